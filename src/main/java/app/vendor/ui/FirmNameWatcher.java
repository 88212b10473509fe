/*
 * Copies the firm name input into the card's firm name label on VendorBusinessCardActivity on
 * every text change.
 */
package app.vendor.ui;

import android.text.Editable;
import android.text.TextWatcher;

import net.welvedex.misc.ViewVendor.VendorBusinessCardActivity;

public class FirmNameWatcher implements TextWatcher {

    public final VendorBusinessCardActivity activity;

    public FirmNameWatcher(VendorBusinessCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the trimmed full text is used, so leading and trailing spaces typed in the input
        // never reach the label.
        activity.firmNameText.setText(s.toString().trim());

    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
