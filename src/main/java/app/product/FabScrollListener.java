/*
 * Hides the vendor list's add button while the list scrolls down and shows it again when it
 * scrolls up; a dy of zero leaves it unchanged.
 */
package app.product;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FabScrollListener extends RecyclerView.OnScrollListener{

    public final VendorProductListFragment fragment;

    public FabScrollListener(VendorProductListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Current visibility is checked first, so the view is changed only when it has to switch.
        if (dy > 0 && fragment.fabLayout.getVisibility() == View.VISIBLE) {
            fragment.fabLayout.setVisibility(View.GONE);
        } else if (dy < 0 && fragment.fabLayout.getVisibility() != View.VISIBLE) {
            fragment.fabLayout.setVisibility(View.VISIBLE);
        }
    }
}
