/*
 * Hides the fragment's service-time bar on downward scrolls and shows it on upward ones. It keeps
 * the bar hidden whenever the fragment holds exactly one service time.
 */
package app.customer.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DeliveryScrollListener extends RecyclerView.OnScrollListener {
	public final CustomerDeliveryFragment fragment;
	
	public DeliveryScrollListener(CustomerDeliveryFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		if (fragment.serviceTimes.size() == 1) {
			fragment.serviceTimeLayout.setVisibility(View.GONE);
			return;
		}
		// A zero dy, as in a sideways scroll, changes nothing.
		if (dy > 0 && fragment.serviceTimeLayout.getVisibility() == View.VISIBLE)
			fragment.serviceTimeLayout.setVisibility(View.GONE);
		
		else if (dy < 0 && fragment.serviceTimeLayout.getVisibility() != View.VISIBLE)
			fragment.serviceTimeLayout.setVisibility(View.VISIBLE);
		
	}
}
