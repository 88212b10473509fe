/*
 * Shows or hides the fragment's service-time bar as the delivery list scrolls. With exactly one
 * time slot the bar is hidden on any scroll event. Otherwise, scrolling down (dy > 0) hides it,
 * and scrolling up (dy < 0) shows it again only while no card is marked. A dy of zero leaves the
 * bar as it is.
 */
package app.delivery;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollVisibilityListener extends RecyclerView.OnScrollListener {
    public final ServiceDeliveryFragment fragment;

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (this.fragment.timeSlots.size() == 1) {
            this.fragment.serviceTimeLayout.setVisibility(View.GONE);
        } else if (dy > 0) {
            if (this.fragment.serviceTimeLayout.getVisibility() == View.VISIBLE) {
                this.fragment.serviceTimeLayout.setVisibility(View.GONE);
            }
        } else if (dy < 0) {
            if (this.fragment.serviceTimeLayout.getVisibility() != View.VISIBLE) {
                if (this.fragment.markedPositions.size() == 0) {
                    this.fragment.serviceTimeLayout.setVisibility(View.VISIBLE);
                } else {
                    this.fragment.serviceTimeLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    public ScrollVisibilityListener(ServiceDeliveryFragment fragment) {
        this.fragment = fragment;
    }
}
