/*
 * Passes the search box text to VendorListActivity.filterVendors on each change; the before and
 * after callbacks do nothing.
 */
package app.vendor.ui;

import android.text.Editable;
import android.text.TextWatcher;

import net.welvedex.misc.ViewVendor.VendorListActivity;

/**
 * Filters the loaded vendor list locally on every edit of the search box.
 */
public class SearchTextWatcher implements TextWatcher {

    public final VendorListActivity activity;

    public SearchTextWatcher(VendorListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // s is the whole text after the edit, not just the changed span, so the filter always gets
        // the full query.
        activity.filterVendors(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
