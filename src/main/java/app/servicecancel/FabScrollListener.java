/*
 * Hides the add button while the list scrolls down (dy above 0) and shows it again while it
 * scrolls up; a dy of 0 leaves it unchanged.
 */
package app.servicecancel;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FabScrollListener extends RecyclerView.OnScrollListener {
    public final ServiceCancelListFragment fragment;

    public FabScrollListener(ServiceCancelListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0 && fragment.fab.getVisibility() == View.VISIBLE)
            fragment.fab.setVisibility(View.GONE);

        else if (dy < 0 && fragment.fab.getVisibility() != View.VISIBLE)
            fragment.fab.setVisibility(View.VISIBLE);
    }
}
