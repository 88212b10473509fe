/*
 * Swaps the fragment shown in the customer screen's tab area when a tab is selected: positions 0
 * to 3 map to the product grid, deliveries, transaction list and delivery summary, and any other
 * position does nothing. Each selection starts its own fragment transaction, fills the shared args
 * bundle for tabs 2 and 3 from the activity's static customer fields, and replaces whatever
 * fragment sits in R.id.tab_content.
 */
package app.customer.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;

import app.product.CustomerProductGridFragment;
import app.transaction.TransactionListFragment;

import net.welvedex.misc.R;
import net.welvedex.misc.ViewCustomer.CustomerMainActivity;

public class CustomerTabListener implements TabLayout.OnTabSelectedListener {
    public final CustomerMainActivity activity;
    /**
     * Supplied by the caller and written into on each selection of tabs 2 and 3; the same instance
     * is set on tabs 1 to 3, so keys written on an earlier selection stay in it for later tabs,
     * tab 1 included.
     */
    public final Bundle args;
    /**
     * Set to a fresh transaction in every case that goes on to commit; the default case returns
     * first, so an earlier, already committed transaction is never reused.
     */
    public FragmentTransaction transaction;
    public FragmentManager fragmentManager;

    public CustomerTabListener(CustomerMainActivity activity, Bundle args) {
        super();
        this.activity = activity;
        this.args = args;
        this.fragmentManager = this.activity.getSupportFragmentManager();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Fragment fragment = null;
        switch (tab.getPosition()) {
            case 0:
                transaction = fragmentManager.beginTransaction();
                fragment = new CustomerProductGridFragment();
                break;
            case 1:
                transaction = fragmentManager.beginTransaction();
                fragment = new CustomerDeliveryFragment();
                break;
            case 2:
                transaction = fragmentManager.beginTransaction();
                fragment = new TransactionListFragment();
                this.args.putString("CallFrom", "CUSTOMER_ACTIVITY");
                // Read from the activity's static fields at selection time, so the values are
                // those of the customer current when the tab is tapped.
                this.args.putInt("CustomerID", CustomerMainActivity.entityId);
                this.args.putString("mobileno", CustomerMainActivity.mobileNo);
                break;
            case 3:
                transaction = fragmentManager.beginTransaction();
                fragment = new DeliverySummaryFragment();
                this.args.putString("CallFrom", "CUSTOMER_ACTIVITY");
                this.args.putInt("CustomerID", CustomerMainActivity.entityId);
                break;
            default:
                return;
        }

        // The first tab gets no arguments
        if (tab.getPosition() != 0) fragment.setArguments(args);

        transaction.replace(R.id.tab_content, fragment, null);
        // Fragment open transition
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }
}
