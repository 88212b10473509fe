package app.entity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the loaded entity list locally on every edit of the search box.
 */
public class SearchTextWatcher implements TextWatcher {

    public final VendorEntityListFragment fragment;

    public SearchTextWatcher(VendorEntityListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        fragment.filterEntities(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
