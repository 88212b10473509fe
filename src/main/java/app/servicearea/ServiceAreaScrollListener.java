package app.servicearea;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Drives the list's floating add button from scroll direction. Upward movement (dy below 0) shows
 * it, downward hides it, and a dy of 0 leaves it as it is.
 */
public class ServiceAreaScrollListener extends RecyclerView.OnScrollListener {
    public final ServiceAreaListFragment fragment;

    public ServiceAreaScrollListener(ServiceAreaListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // show floating button if recycler view is scrolling up
        if (dy < 0) {
            // The visibility check skips setting a state the button already has.
            if (fragment.floatingButton.getVisibility() != View.VISIBLE)
                fragment.floatingButton.setVisibility(View.VISIBLE); // FAB UP
        } else if (dy > 0) {
            // hide floating action button if recycler view is scrolling down
            if (fragment.floatingButton.getVisibility() == View.VISIBLE)
                fragment.floatingButton.setVisibility(View.GONE); // FAB DN
        }

    }
}
