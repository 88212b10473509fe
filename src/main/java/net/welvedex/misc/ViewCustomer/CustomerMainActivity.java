/*
 * Hosts the customer-facing screen for one entity, whose id, name, mobile number and service area
 * arrive as intent extras and are kept in static fields. The vendor relation stored in preferences
 * decides the toolbar layout, which menu items show and how back behaves. When the selected vendor
 * from preferences has its service module enabled, four tabs are built, a product grid is shown
 * first and CustomerTabListener switches the content. Otherwise the tab bar is hidden and a
 * transaction list fills the content area. onActivityResult can finish the screen or open a
 * profile, and it forwards results to the attached fragments.
 */
package net.welvedex.misc.ViewCustomer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;

import com.squareup.picasso.Picasso;

import app.customer.ui.CustomerTabListener;
import app.product.CustomerProductGridFragment;
import app.transaction.TransactionListFragment;
import app.util.PreferenceHelper;

import net.welvedex.misc.Chat.ChatActivity;
import net.welvedex.misc.Entity.EntityProfileActivity;
import net.welvedex.misc.Entity.EntityProfileViewActivity;
import net.welvedex.misc.Models.Vendor.VendorListModel;
import net.welvedex.misc.Notification.NotificationActivity;
import net.welvedex.misc.R;
import net.welvedex.misc.ViewVendor.VendorContactActivity;
import net.welvedex.misc.ViewVendor.VendorListActivity;

public class CustomerMainActivity extends AppCompatActivity {
    /**
     * Set by the first back press under a CUSTOMER relation and cleared 2000 ms later; a second
     * press while it is true finishes the activity.
     */
    public boolean exitPending = false;
    public PreferenceHelper sessionManager;
    /**
     * Static, so these values are shared by every instance and overwritten by each onCreate from
     * its launching intent.
     */
    public static int entityId;
    public static String entityName, serviceArea, mobileNo;
    public TabLayout tabLayout;
    /**
     * Assigned only when the stored vendor JSON is non-empty, so otherwise any value set by an
     * earlier onCreate stays in place.
     */
    public static VendorListModel selectedVendor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_main);
        sessionManager = new PreferenceHelper(this);
        entityId = getIntent().getIntExtra("EntityID", 0);
        entityName = getIntent().getStringExtra("EntityName");
        mobileNo = getIntent().getStringExtra("MobileNo");
        serviceArea = getIntent().getStringExtra("EntityServiceArea");

        Toolbar toolbar;
        // Under a VENDOR relation, the activity title is set to the entity name before the toolbar
        // becomes the action bar.
        if (
                sessionManager.getString(PreferenceHelper.PrefKey.SelectedVendorRelation.toString(), "").equals(PreferenceHelper.PartyType.VENDOR.toString())
        ) {
            setTitle(entityName);
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (sessionManager.getString(PreferenceHelper.PrefKey.SelectedVendorRelation.toString(), "").equals(PreferenceHelper.PartyType.CUSTOMER.toString())) {
            // Under a CUSTOMER relation, the title is the stored vendor name with two leading
            // spaces and a down arrow. Tapping the toolbar opens the vendor list and finishes this
            // screen.
            toolbar.setTitle(new StringBuilder("  ").append(sessionManager.getString(PreferenceHelper.PrefKey.SelectedVendorName.toString(), "")).append(" ").append(getResources().getString(R.string.DownArrow)).toString());
            toolbar.setSubtitle("  " + entityName);
            toolbar.setLogo(R.drawable.home);
            toolbar.setOnClickListener(view -> {
                Intent intent = new Intent(CustomerMainActivity.this, VendorListActivity.class);
                startActivity(intent);
                CustomerMainActivity.this.finish();
            });
        } else {
            toolbar.setTitle(sessionManager.getString(PreferenceHelper.PrefKey.SelectedVendorName.toString(), ""));
            toolbar.setSubtitle(entityName);

            // Up navigation is enabled here. The home item matches none of the menu ids in
            // onOptionsItemSelected, so it reaches the final else and calls onBackPressed.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Any exception while building the Picasso instance is discarded so the screen still opens.
        try {
            Context context = getApplicationContext();
            // Picasso allows its singleton to be set only once per process, so a later onCreate
            // would throw here. The catch lets the screen open anyway.
            Picasso.setSingletonInstance(new Picasso.Builder(context).build());
        } catch (Exception exc) {

        }

        // The font is loaded from the app's assets and is applied only to the tab labels in the
        // service-module branch.
        Typeface mTypeface = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Bold.otf");

        if (!sessionManager.getString(PreferenceHelper.PrefKey.SelectedVendorObject.toString(), "").equals("")) {
            selectedVendor = VendorListModel.fromJson(sessionManager.getString(PreferenceHelper.PrefKey.SelectedVendorObject.toString(), ""));
        }

        tabLayout = findViewById(R.id.tab_layout);
        // The four tabs are built only when a vendor is stored and its ServiceModuleEnabled flag
        // is true.
        if (selectedVendor != null && selectedVendor.ServiceModuleEnabled) {
            TabLayout.Tab productTab = tabLayout.newTab();
            productTab.setText("Product\nListing");
            // Passing true selects the product tab, which matches the product grid committed below
            // as the first content.
            tabLayout.addTab(productTab, true);
            TabLayout.Tab deliveryTab = tabLayout.newTab();
            deliveryTab.setText("Daily\nDelivery");
            tabLayout.addTab(deliveryTab);
            TabLayout.Tab accountTab = tabLayout.newTab();
            accountTab.setText("Account\nData");
            tabLayout.addTab(accountTab);
            TabLayout.Tab summaryTab = tabLayout.newTab();
            summaryTab.setText("Delivery\nSummary");
            tabLayout.addTab(summaryTab);

            //Initial Fragment as CustomerProductGridFragment
            Fragment fragment = new CustomerProductGridFragment();
            Bundle bundle = new Bundle();
            fragment.setArguments(bundle);

            androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.tab_content, fragment, null);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.commit();

            // The listener receives the same bundle object that was given to the first fragment as
            // its arguments.
            CustomerTabListener tabListener = new CustomerTabListener(this, bundle);
            tabLayout.addOnTabSelectedListener(tabListener);

            // The first child of the TabLayout holds one view per tab; each TextView inside those
            // tab views gets the bold font.
            ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);

            int tabsCount = tabStrip.getChildCount();
            for (int j = 0; j < tabsCount; j++) {
                ViewGroup tabView = (ViewGroup) tabStrip.getChildAt(j);
                int tabChildCount = tabView.getChildCount();
                for (int i = 0; i < tabChildCount; i++) {
                    View tabViewChild = tabView.getChildAt(i);
                    if (tabViewChild instanceof TextView) {
                        ((TextView) tabViewChild).setTypeface(mTypeface);
                    }
                }
            }
        } else {
            tabLayout.setVisibility(View.GONE);
            // Call Transaction Fragment instead of the tabs
            Fragment fragment = new TransactionListFragment();
            Bundle bundle = new Bundle();
            // The transaction list is told it was opened from this activity and receives the
            // entity id and mobile number.
            bundle.putString("CallFrom", "CUSTOMER_ACTIVITY");
            bundle.putInt("CustomerID", entityId);
            bundle.putString("mobileno", mobileNo);
            fragment.setArguments(bundle);

            androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.tab_content, fragment, null);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 501 comes from the profile view opened in onOptionsItemSelected. A
        // RESULT_OK from it finishes this screen and skips forwarding the result to the fragments.
        if (requestCode == 501 && resultCode == RESULT_OK) {
            finish();
            return;
        } else if (resultCode == 102) {
            Intent profileIntent = new Intent(this, EntityProfileViewActivity.class);
            profileIntent.putExtra("EntityID", data.getIntExtra("EntityID", 0));
            profileIntent.putExtra("EntityName", data.getStringExtra("EntityName"));
            profileIntent.putExtra("RelationType", PreferenceHelper.PartyType.CUSTOMER.toString());
            startActivity(profileIntent);
        }

        // Forwards every result that did not end in finish to each attached fragment, so fragments
        // that started activities also receive their results.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Under a CUSTOMER relation, exiting needs two presses within 2000 ms. A press at 0 ms warns
     * and arms exitPending, a press at 1500 ms finishes, and a press at 2500 ms only warns again.
     * Any other relation, including an empty one, finishes at once.
     */
    @Override public void onBackPressed() {
        String relation = sessionManager.getString(PreferenceHelper.PrefKey.SelectedVendorRelation.toString(), "");

        if (relation.equals(PreferenceHelper.PartyType.CUSTOMER.toString())) {
            if (exitPending) {
                finish();
            } else {
                Toast.makeText(this, "Press back again to Exit!", Toast.LENGTH_SHORT).show();
                exitPending = true;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        exitPending = false;
                    }
                }, 2000);
            }
        } else {
            finish();
        }
    }

    //Setup Menu Options on Toolbar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A VENDOR relation hides notifications and the vendor profile; any other relation,
        // including an empty one, hides SMS and WhatsApp.
        getMenuInflater().inflate(R.menu.menu_customer, menu);

        if (sessionManager.getString(PreferenceHelper.PrefKey.SelectedVendorRelation.toString(), "").equals(PreferenceHelper.PartyType.VENDOR.toString())) {
            menu.findItem(R.id.action_notification).setVisible(false);
            menu.findItem(R.id.action_vendor_profile).setVisible(false);
        } else {
            menu.findItem(R.id.action_sms).setVisible(false);
            menu.findItem(R.id.action_whatapp).setVisible(false);
        }

        return true;
    }

    //Handle Menu Click to respective method
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The party type is always CUSTOMER in this method, including when the profile view is
        // opened under a VENDOR relation.
        PreferenceHelper.PartyType mPartyType = PreferenceHelper.PartyType.CUSTOMER;
        if (item.getItemId() == R.id.action_notification) {
            Intent intent;
            if (PreferenceHelper.isNetworkAvailable(getApplicationContext())) {
                intent = new Intent(this, NotificationActivity.class);
                startActivity(intent);
            } else {
                Toast.makeText(getApplicationContext(), "Check your internet connection!", Toast.LENGTH_SHORT).show();
            }
        } else if (item.getItemId() == R.id.action_profile) {
            Intent intent;
            if (PreferenceHelper.isNetworkAvailable(getApplicationContext())) {
                // Under a VENDOR relation, the profile view is started with request code 501, so a
                // RESULT_OK from it closes this screen in onActivityResult.
                if (sessionManager.getString(PreferenceHelper.PrefKey.SelectedVendorRelation.toString(), "").equals(PreferenceHelper.PartyType.VENDOR.toString())) {
                    intent = new Intent(this, EntityProfileViewActivity.class);
                    intent.putExtra("EntityID", entityId);
                    intent.putExtra("EntityName", entityName);
                    intent.putExtra("RelationType", mPartyType.toString());
                    startActivityForResult(intent, 501);
                } else {
                    // Otherwise call EntityProfileActivity to complete the profile
                    intent = new Intent(this, EntityProfileActivity.class);
                    intent.putExtra("ProfileCalledFrom", PreferenceHelper.EntryPoint.FROM_CUSTOMER_ACTIVITY.toString());
                    intent.putExtra("RelationType", mPartyType.toString());
                    intent.putExtra("LoggedInEntityID", entityId);
                    startActivity(intent);
                }
            } else {
                Toast.makeText(getApplicationContext(), "Check your internet connection!", Toast.LENGTH_SHORT).show();
            }
        } else if (item.getItemId() == R.id.action_vendor_profile) {
            Intent intent;
            if (PreferenceHelper.isNetworkAvailable(getApplicationContext())) {
                intent = new Intent(this, VendorContactActivity.class);
                startActivity(intent);
            } else {
                Toast.makeText(getApplicationContext(), "Check your internet connection!", Toast.LENGTH_SHORT).show();
            }
        } else if (item.getItemId() == R.id.action_chat) {
            startActivity(new Intent(this, ChatActivity.class));
        } else if (item.getItemId() == R.id.action_sms || item.getItemId() == R.id.action_whatapp || item.getItemId() == R.id.action_pay) {
        } else {
            // Every other item, including the toolbar's home button, is treated as a back press.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
