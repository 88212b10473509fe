/*
 * Hides the host fragment's floating-button layout when a list scrolls down and restores it on
 * scroll up, but keeps it hidden for a customer relation or a dashboard launch.
 */
package app.transaction;

import static app.util.PreferenceHelper.PartyType.CUSTOMER;
import static app.util.PreferenceHelper.PrefKey.SelectedVendorRelation;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollVisibilityListener extends RecyclerView.OnScrollListener {

    public final TransactionListFragment host;

    public ScrollVisibilityListener(TransactionListFragment host) {
        this.host = host;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // Positive dy scrolls down and negative dy scrolls up; a zero dy changes nothing.
        if (dy > 0 && host.fabLayout.getVisibility() == View.VISIBLE)
            host.fabLayout.setVisibility(View.GONE);
        else if (dy < 0 && host.fabLayout.getVisibility() != View.VISIBLE) {
            // The host's arguments must hold a CallFrom string, since equals is called on the
            // value read.
            if (host.prefs.getString(SelectedVendorRelation.toString(), "").equals(CUSTOMER.toString()) || host.getArguments().getString("CallFrom").equals("DASHBOARD"))
                host.fabLayout.setVisibility(View.GONE);
            else
                host.fabLayout.setVisibility(View.VISIBLE);
        }
    }
}
