/*
 * Mirrors the contact person input into the card's person name label on VendorBusinessCardActivity
 * as the user types.
 */
package app.vendor.ui;

import android.text.Editable;
import android.text.TextWatcher;

import net.welvedex.misc.ViewVendor.VendorBusinessCardActivity;

public class ContactPersonWatcher implements TextWatcher {

    public final VendorBusinessCardActivity activity;

    public ContactPersonWatcher(VendorBusinessCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The whole current text is trimmed and copied on each change, so " Sales Desk " shows as
        // "Sales Desk". The start, before and count arguments are not used.
        activity.personNameText.setText(s.toString().trim());

    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
