/*
 * Toggles the fabLayout of a VendorEntityListFragment from the vertical scroll delta alone,
 * without tracking position.
 */
package app.entity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EntityScrollListener extends RecyclerView.OnScrollListener {
    public final VendorEntityListFragment fragment;

    public EntityScrollListener(VendorEntityListFragment fragment) {
        this.fragment = fragment;
    }
    // Hides the bottom layout while scrolling down and shows it again when scrolling up
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Checking visibility first avoids a setVisibility call on every scroll frame. A dy of 0,
        // such as during a layout pass, leaves the layout unchanged.
        if (dy > 0 && fragment.fabLayout.getVisibility() == View.VISIBLE) {
            fragment.fabLayout.setVisibility(View.GONE);
        }
        else if (dy < 0 && fragment.fabLayout.getVisibility() != View.VISIBLE) {
            fragment.fabLayout.setVisibility(View.VISIBLE);
        }
    }
}
