/*
 * Keeps the business card's phone number line on VendorBusinessCardActivity in step with the phone
 * input.
 */
package app.vendor.ui;

import android.text.Editable;
import android.text.TextWatcher;

import net.welvedex.misc.ViewVendor.VendorBusinessCardActivity;

/**
 * Mirrors the phone input into phoneNumberText while typing, trimmed, so " 98765 " shows as "98765".
 */
public class ContactNumberWatcher implements TextWatcher {

    public final VendorBusinessCardActivity activity;

    public ContactNumberWatcher(VendorBusinessCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every change and copies the whole current text, not just the range given by
        // start and count, so the label always matches the full input.
        activity.phoneNumberText.setText(s.toString().trim());

    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
