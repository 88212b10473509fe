/*
 * Rebuilds the preview address when the state input changes, placing the new state between the
 * city and country inputs.
 */
package app.vendor.ui;

import android.text.Editable;
import android.text.TextWatcher;

import net.welvedex.misc.ViewVendor.VendorBusinessCardActivity;

public class StateWatcher implements TextWatcher {

    public final VendorBusinessCardActivity activity;

    public StateWatcher(VendorBusinessCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // As in the city and country watchers, the address is taken untrimmed. An empty state
        // yields "Address,\nCity,\n,\nCountry", with an empty third line.
        activity.addressText.setText(activity.addressInput.getText().toString() + ",\n" +
                activity.cityInput.getText().toString().trim() + ",\n"
                + s.toString().trim() + ",\n"
                + activity.countryInput.getText().toString().trim());

    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
