/*
 * Rebuilds the card's preview address each time the street address input changes, joining it with
 * the current city, state and country inputs.
 */
package app.vendor.ui;

import android.text.Editable;
import android.text.TextWatcher;

import net.welvedex.misc.ViewVendor.VendorBusinessCardActivity;

public class AddressWatcher implements TextWatcher {

    public final VendorBusinessCardActivity activity;

    public AddressWatcher(VendorBusinessCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each part is trimmed and followed by ",\n" except the last, so " 12 Main St " with Pune,
        // MH and India gives "12 Main St,\nPune,\nMH,\nIndia".
        activity.addressText.setText(s.toString().trim() + ",\n"
                + activity.cityInput.getText().toString().trim() + ",\n"
                + activity.stateInput.getText().toString().trim() + ",\n"
                + activity.countryInput.getText().toString().trim());

    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
