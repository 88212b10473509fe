/*
 * Ties the visibility of VendorListActivity's fabLayout to the direction in which the vendor list
 * scrolls.
 */
package app.vendor.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.welvedex.misc.ViewVendor.VendorListActivity;

public class VendorListScrollListener extends RecyclerView.OnScrollListener {
    public final VendorListActivity activity;

    public VendorListScrollListener(VendorListActivity activity) {
        super();
        this.activity = activity;
    }

    // Hides the layout while scrolling down and shows it again when scrolling up
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Visibility is checked first, so the view changes only when the direction switches. A dy
        // of zero, as RecyclerView reports after a layout pass, changes nothing.
        if (dy > 0 && activity.fabLayout.getVisibility() == View.VISIBLE) {
            activity.fabLayout.setVisibility(View.GONE);
        } else if (dy < 0&& activity.fabLayout.getVisibility() != View.VISIBLE) {
            activity.fabLayout.setVisibility(View.VISIBLE);
        }
    }
}
