package app.customer.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import c.l.a.a_2;
import c.l.a.h_2;
import c.l.a.i_2;
import c.l.a.o_2;

import com.google.android.material.tabs.TabLayout;

import app.product.CustomerProductGridFragment;
import app.transaction.TransactionListFragment;

import net.welvedex.misc.R;
import net.welvedex.misc.ViewCustomer.CustomerMainActivity;

/**
 * Replaces the tab content with a new fragment each time a tab is selected, so no fragment state
 * carries across selections.
 */
public class CustomerTabListener implements TabLayout.d_2 {
    public final CustomerMainActivity activity;
    public final Bundle args;
    public o_2 transaction;
    public h_2 fragmentManager;

    public CustomerTabListener(CustomerMainActivity activity, Bundle args) {
        super();
        this.activity = activity;
        this.args = args;
        this.fragmentManager = this.activity.getSupportFragmentManager();
    }

    @Override
    public void c(TabLayout.g_2 gVar) {
        Fragment preInitializedFragment = null;
        // Cases 0 to 3 each build a new fragment. Any other value returns without changing the
        // content.
        switch (gVar.e) {
            case 0:
                transaction = new a_2((i_2) fragmentManager);
                preInitializedFragment = new CustomerProductGridFragment();
                break;
            case 1:
                transaction = new a_2((i_2) fragmentManager);
                preInitializedFragment = new CustomerDeliveryFragment();
                break;
            case 2:
                transaction = new a_2((i_2) fragmentManager);
                preInitializedFragment = new TransactionListFragment();
                // args is one Bundle shared by every selection, so keys stay once put. For
                // example, mobileno set here is still present when tab 3 opens later.
                this.args.putString("CallFrom", "CUSTOMER_ACTIVITY");
                this.args.putInt("CustomerID", CustomerMainActivity.entityId);
                this.args.putString("mobileno", CustomerMainActivity.mobileNo);
                break;
            case 3:
                transaction = new a_2((i_2) fragmentManager);
                preInitializedFragment = new DeliverySummaryFragment();
                this.args.putString("CallFrom", "CUSTOMER_ACTIVITY");
                this.args.putInt("CustomerID", CustomerMainActivity.entityId);
                break;
            default:
                return;
        }

        // The first tab gets no arguments
        if (gVar.e != 0) preInitializedFragment.setArguments(args);

        transaction.g(R.id.tab_content, preInitializedFragment, null);
        // Fragment open transition
        transaction.f = 4097;
        transaction.c();
    }

    @Override
    public void a(TabLayout.g_2 gVar) {
    }

    @Override
    public void b(TabLayout.g_2 gVar) {
    }
}
