/*
 * Shows or hides the email line of the business card as the email input changes, and mirrors the
 * trimmed text whenever there is any.
 */
package app.vendor.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import net.welvedex.misc.ViewVendor.VendorBusinessCardActivity;

public class EmailWatcher implements TextWatcher {

    public final VendorBusinessCardActivity activity;

    public EmailWatcher(VendorBusinessCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Whitespace-only input counts as empty, so typing only spaces hides both the icon and the
        // label. Any other text shows both, with the label holding the trimmed value.
        if (s.toString().trim().length() == 0) {
            activity.emailIcon.setVisibility(View.GONE);
            activity.emailText.setVisibility(View.GONE);
        } else {
            activity.emailIcon.setVisibility(View.VISIBLE);
            activity.emailText.setVisibility(View.VISIBLE);
            activity.emailText.setText(s.toString().trim());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
