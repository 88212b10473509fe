/*
 * Rebuilds the preview address when the country input changes, placing the new country last, after
 * the address, city and state inputs.
 */
package app.vendor.ui;

import android.text.Editable;
import android.text.TextWatcher;

import net.welvedex.misc.ViewVendor.VendorBusinessCardActivity;

public class CountryWatcher implements TextWatcher {

    public final VendorBusinessCardActivity activity;

    public CountryWatcher(VendorBusinessCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Country is the final part, so no ",\n" follows it. An empty country leaves the preview
        // ending in the state followed by ",\n".
        activity.addressText.setText(activity.addressInput.getText().toString() + ",\n" +
                activity.cityInput.getText().toString().trim() + ",\n"
                + activity.stateInput.getText().toString().trim() + ",\n"
                + s.toString().trim());

    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
