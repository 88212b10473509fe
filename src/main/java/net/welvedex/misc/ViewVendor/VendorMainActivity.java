/*
 * Hosts the screens for the vendor chosen in VendorListActivity, reading its name and stored JSON
 * from preferences. onCreate titles the toolbar with that name, shows the customer list fragment
 * in frameContainer and builds the tabs through setupTabs, whose listener swaps the customer list,
 * delivery summary or settings fragment into the same container. Each of these sets the static
 * currentScreen from AppConstants to "MAIN"; while it is "MAIN", a toolbar tap returns to the
 * vendor list and back presses follow a press-twice-to-exit rule. Activity results are passed on
 * to the fragments, and the menu opens notifications, reports, a share sheet and a QR code screen.
 */
package net.welvedex.misc.ViewVendor;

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

import app.entity.VendorEntityListFragment;
import app.entity.VendorServiceSummaryFragment;
import app.vendor.settings.VendorSettingsFragment;
import app.util.AppConstants;
import app.util.PreferenceHelper;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;

import com.squareup.picasso.Picasso;

import app.util.AppUtils;

import net.welvedex.misc.Models.Vendor.VendorListModel;
import net.welvedex.misc.Notification.NotificationActivity;
import net.welvedex.misc.R;
import net.welvedex.misc.Report.ReportActivity;
import net.welvedex.misc.Util.QRCodeActivity;

public class VendorMainActivity extends AppConstants {
    public PreferenceHelper prefs;
    /**
     * tabLayout and the fonts are static, so they belong to the class and each onCreate overwrites
     * them.
     */
    public static TabLayout tabLayout;
    public Toolbar toolbar;
    /**
     * Set only when a back press off the main screen shows the delivery summary again.
     */
    public VendorServiceSummaryFragment deliveryFragment;
    public VendorListModel vendor;
    public static Typeface regularFont, boldFont;
    /**
     * True for 2 seconds after the first back press on the main screen; a second press in that
     * window finishes the activity.
     */
    public boolean backPressedOnce = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_vendor);
        prefs = new PreferenceHelper(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title reads two spaces, the SelectedVendorName stored by openVendor, a space and the
        // DownArrow string resource.
        String title = AppUtils.newBuilder("  ")
                .append(prefs.getString(PreferenceHelper.PrefKey.SelectedVendorName.toString(), ""))
                .append(" ").append(getResources().getString(R.string.DownArrow)).toString();

        toolbar.setTitle(title);
        toolbar.setLogo(R.drawable.home);
        setSupportActionBar(toolbar);
        // Tapping the toolbar on the main screen returns to the vendor list and closes this
        // activity; on any other screen the tap does nothing.
        toolbar.setOnClickListener(view -> {
            if (AppConstants.currentScreen.equals("MAIN")) {
                Intent vendorListIntent = new Intent(VendorMainActivity.this, VendorListActivity.class);
                startActivity(vendorListIntent);
                finish();
            }
        });

        // Shared instance setup; failures are ignored
        try {
            Context applicationContext = getApplicationContext();
            Picasso.setSingletonInstance(new Picasso.Builder(applicationContext).build());
        } catch (Exception e) {
        }

        regularFont = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Regular.otf");
        boldFont = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Bold.otf");
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = beginAnimatedTransaction(fm);

        // The first fragment is committed here, with enter and exit animations, because the tab
        // listener registered later in setupTabs is not called for the tab selected while the tabs
        // are added.
        currentScreen = "MAIN";
        Fragment fragment = new VendorEntityListFragment();
        Bundle args = new Bundle();
        args.putString("EntityType", "VENDOR_CUSTOMER");
        fragment.setArguments(args);
        ft.replace(R.id.frameContainer, fragment, null);
        ft.commit();

        setupTabs(false);
    }

    /**
     * Rebuilds vendor from the SelectedVendorObject JSON and adds the tabs, each tagged with the
     * same string as its label.
     */
    public final void setupTabs(boolean selectSettings) {
        String vendorJson = prefs.getString(PreferenceHelper.PrefKey.SelectedVendorObject.toString(), "");
        vendor = VendorListModel.fromJson(vendorJson);

        /** Initialize the Three Tabs and add them to the tabLayout */
        TabLayout.Tab customersTab = tabLayout.newTab();
        customersTab.setText("CUSTOMERS");
        // The same string is stored as the tab tag and compared in onTabSelected to decide which
        // fragment to show.
        customersTab.setTag("CUSTOMERS");

        TabLayout.Tab deliveryTab = tabLayout.newTab();
        deliveryTab.setText("DELIVERY");
        deliveryTab.setTag("DELIVERY");

        TabLayout.Tab settingsTab = tabLayout.newTab();
        settingsTab.setText("SETTINGS");
        settingsTab.setTag("SETTINGS");

        // With selectSettings false, CUSTOMERS is selected. With true, SETTINGS is selected.
        // DELIVERY is added only when the vendor has ServiceModuleEnabled.
        tabLayout.addTab(customersTab, !selectSettings);
        if(vendor.ServiceModuleEnabled)
            tabLayout.addTab(deliveryTab, tabLayout.getTabCount() == 0);
        tabLayout.addTab(settingsTab, selectSettings);

        // The listener keeps its own FragmentManager and starts a new transaction in its shared
        // field on each selection; every branch sets currentScreen to "MAIN" and replaces
        // frameContainer without adding to the back stack.
        TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
            public FragmentManager fm = getSupportFragmentManager();
            public FragmentTransaction ft;

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Fragment fragment;
                Bundle args = new Bundle();

                // String.valueOf turns a null tag into "null", which matches none of the branches.
                String tabValue = String.valueOf(tab.getTag());

                if (tabValue.equals("CUSTOMERS")) {
                    currentScreen = "MAIN";
                    ft = fm.beginTransaction();
                    fragment = new VendorEntityListFragment();
                    // The customer list gets EntityType VENDOR_CUSTOMER, the same argument
                    // onCreate passes.
                    args.putString("EntityType", "VENDOR_CUSTOMER");
                    fragment.setArguments(args);
                    ft.replace(R.id.frameContainer, fragment, null);
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

                    ft.commit();
                }

                if (tabValue.equals("DELIVERY")) {
                    currentScreen = "MAIN";
                    ft = fm.beginTransaction();
                    VendorServiceSummaryFragment serviceFragment = new VendorServiceSummaryFragment();
                    ft.replace(R.id.frameContainer, serviceFragment, null);
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

                    ft.commit();
                }

                if (tabValue.equals("SETTINGS")) {
                    currentScreen = "MAIN";
                    ft = fm.beginTransaction();
                    VendorSettingsFragment settingsFragment = new VendorSettingsFragment();
                    ft.replace(R.id.frameContainer, settingsFragment, null);
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

                    ft.commit();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        };
        // Register the listener only once
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(tabListener);

        // Walks the TabLayout's first child, the strip holding one view per tab, and sets the bold
        // font on each TextView inside a tab view; this relies on TabLayout's internal view layout
        // and has to run after the tabs are added.
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);

        int tabsCount = tabStrip.getChildCount();
        for (int j = 0; j < tabsCount; j++) {

            ViewGroup tabView = (ViewGroup) tabStrip.getChildAt(j);
            int tabChildCount = tabView.getChildCount();
            for (int i = 0; i < tabChildCount; i++) {
                View tabViewChild = tabView.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(boldFont);
                }
            }
        }
    }

    /**
     * Transactions begun here use the enter and exit animations, while the tab listener's
     * transactions use the standard open transition.
     */
    private FragmentTransaction beginAnimatedTransaction(FragmentManager fm) {
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.enter, R.anim.exit);

        return transaction;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The press is handled only when getFragmentManager reports an empty back stack;
     * super.onBackPressed is not called in any branch.
     */
    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            if (AppConstants.currentScreen.equals("MAIN")) {
                if (backPressedOnce) {
                    VendorMainActivity.this.finish();
                } else {
                    Toast.makeText(this, "Press back again to Exit!", Toast.LENGTH_SHORT).show();
                    backPressedOnce = true;

                    // After 2000 ms the flag resets, so the second press must come within two
                    // seconds.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            backPressedOnce = false;
                        }
                    }, 2000);
                }
            } else {
                // Off the main screen, back restores the tabs and shows the delivery summary,
                // tagged "MAIN", instead of leaving.
                tabLayout.setVisibility(View.VISIBLE);
                currentScreen = "MAIN";
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = beginAnimatedTransaction(fm);
                deliveryFragment = new VendorServiceSummaryFragment();
                ft.replace(R.id.frameContainer, deliveryFragment, AppConstants.currentScreen);
                ft.commit();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are forwarded by hand to every fragment in the list returned by getFragments().
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Each fragment sees every result, so each one has to check the request code itself.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_admin, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_notification) {
            if (!PreferenceHelper.isNetworkAvailable(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), "Check your internet connection!", Toast.LENGTH_SHORT).show();
            } else {
                Intent notificationIntent = new Intent(VendorMainActivity.this, NotificationActivity.class);
                startActivity(notificationIntent);
            }
        } else if (id == R.id.action_reports) {
            Intent reportIntent = new Intent(VendorMainActivity.this, ReportActivity.class);
            startActivity(reportIntent);
        } else if (id == R.id.action_share) {
            // The share subject is the app's label, looked up through its resource ID in the
            // application info.
            int appNameStringRes = getApplicationInfo().labelRes;
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(appNameStringRes));
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Install the Daily Delivery application to place your orders and view transactions online : " + " " + "https://download.example/app");
            startActivity(Intent.createChooser(sendIntent, "Share link:"));
        } else if (id == R.id.action_qr_code) {
            startActivity(new Intent(VendorMainActivity.this, QRCodeActivity.class));
        } else
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }
}
