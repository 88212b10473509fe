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
import app.util.PrefsHelper;

import c.l.a.a_2;
import c.l.a.h_2;
import c.l.a.i_2;
import c.l.a.o_2;

import com.google.android.material.tabs.TabLayout;

import d.i.b.b0;
import d.i.b.n_2;
import d.i.b.t;
import d.i.b.u;
import d.i.b.w;

import lib.support.shared.helper.AppUtils;

import net.welvedex.misc.Models.Vendor.VendorListModel;
import net.welvedex.misc.Notification.NotificationActivity;
import net.welvedex.misc.R;
import net.welvedex.misc.Report.ReportActivity;

/**
 * Main screen for a selected vendor. It shows the customers, delivery and settings tabs, and each
 * tab swaps the fragment in frameContainer.
 */
public class VendorMainActivity extends AppConstants {
    public PrefsHelper prefs;
    public static TabLayout tabLayout;
    public Toolbar toolbar;
    public VendorServiceSummaryFragment deliveryFragment;
    public VendorListModel vendor;
    public static Typeface regularFont, boldFont;
    public boolean backPressedOnce = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_vendor);
        prefs = new PrefsHelper(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title is two spaces, the stored vendor name, a space and the DownArrow string, for
        // example "  Acme ▼".
        String current_title = AppUtils.createBuilder("  ")
                .append(prefs.getString(PrefsHelper.PrefKey.SelectedVendorName.toString(), ""))
                .append(" ").append(getResources().getString(R.string.DownArrow)).toString();

        toolbar.setTitle(current_title);
        toolbar.setLogo(R.drawable.home);
        j(toolbar);
        toolbar.setOnClickListener(view -> {
            // currentScreen is a static on AppConstants and is shared across screens. The toolbar
            // goes back to the vendor list only while it is "MAIN".
            if (AppConstants.currentScreen.equals("MAIN")) {
                Intent vendorActivity = new Intent(VendorMainActivity.this, VendorListActivity.class);
                startActivity(vendorActivity);
                finish();
            }
        });

        // Shared instance setup; failures are ignored
        try {
            Context applicationContext = getApplicationContext();
            t downloader = new t(applicationContext);
            n_2 cache = new n_2(applicationContext);
            w executor = new w();
            u.f_2 transformer = u.f_2.a;
            b0 stats = new b0(cache);
            d.i.b.i_2 dispatcher = new d.i.b.i_2(applicationContext, executor, u.o, downloader, cache, stats);
            u.g(new u(applicationContext, dispatcher, cache, null, transformer, null, stats, null, false, false));
        } catch (Exception e) {
        }

        regularFont = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Regular.otf");
        boldFont = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Bold.otf");
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        // The first fragment matches the CUSTOMERS tab, which setupTabs(false) selects right
        // after.
        i_2 fm = (i_2) getSupportFragmentManager();
        o_2 ft = fragmentTransaction(fm);

        currentScreen = "MAIN";
        Fragment fragment = new VendorEntityListFragment();
        Bundle args = new Bundle();
        args.putString("EntityType", "VENDOR_CUSTOMER");
        fragment.setArguments(args);
        ft.g(R.id.frameContainer, fragment, null);
        ft.c();

        setupTabs(false);
    }

    public final void setupTabs(boolean makeExpenseActive) {
        String vendorJson = prefs.getString(PrefsHelper.PrefKey.SelectedVendorObject.toString(), "");
        // Reads the vendor that VendorListActivity.openVendor saved, so ServiceModuleEnabled
        // reflects the last chosen vendor.
        vendor = VendorListModel.fromJson(vendorJson);

        /** Initialize the Three Tabs and add them to the tabLayout */
        TabLayout.Tab customersTab = tabLayout.h();
        customersTab.a("CUSTOMERS");
        // The same string is stored in tab.a and compared in the listener's c() to decide which
        // fragment to show.
        customersTab.a = "CUSTOMERS";

        TabLayout.Tab deliveryTab = tabLayout.h();
        deliveryTab.a("DELIVERY");
        deliveryTab.a = "DELIVERY";

        TabLayout.Tab settingsTab = tabLayout.h();
        settingsTab.a("SETTINGS");
        settingsTab.a = "SETTINGS";

        // With makeExpenseActive false, CUSTOMERS is selected. With true, SETTINGS is selected.
        // DELIVERY is added only when the vendor has ServiceModuleEnabled.
        tabLayout.a(customersTab, !makeExpenseActive);
        if(vendor.ServiceModuleEnabled)
            tabLayout.a(deliveryTab, tabLayout.b.isEmpty());
        tabLayout.a(settingsTab, makeExpenseActive);

        TabLayout.d_2 tabListener = new TabLayout.d_2() {
            public h_2 fm = getSupportFragmentManager();
            public o_2 ft;

            @Override
            public void a(TabLayout.Tab tab) {
            }

            @Override
            public void c(TabLayout.Tab tab) {
                Fragment fragment;
                Bundle args = new Bundle();

                String tabValue = String.valueOf(tab.a);

                if (tabValue.equals("CUSTOMERS")) {
                    currentScreen = "MAIN";
                    ft = new a_2((i_2) fm);
                    fragment = new VendorEntityListFragment();
                    args.putString("EntityType", "VENDOR_CUSTOMER");
                    fragment.setArguments(args);
                    ft.g(R.id.frameContainer, fragment, null);
                    ft.f = 4097;

                    ft.c();
                }

                if (tabValue.equals("DELIVERY")) {
                    currentScreen = "MAIN";
                    ft = new a_2((i_2) fm);
                    VendorServiceSummaryFragment serviceFragment = new VendorServiceSummaryFragment();
                    ft.g(R.id.frameContainer, serviceFragment, null);
                    ft.f = 4097;

                    ft.c();
                }

                if (tabValue.equals("SETTINGS")) {
                    currentScreen = "MAIN";
                    ft = new a_2((i_2) fm);
                    VendorSettingsFragment settingsFragment = new VendorSettingsFragment();
                    ft.g(R.id.frameContainer, settingsFragment, null);
                    ft.f = 4097;

                    ft.c();
                }
            }

            @Override
            public void b(TabLayout.Tab tab) {

            }
        };
        // Register the listener only once
        if (!tabLayout.F.contains(tabListener)) {
            tabLayout.F.add(tabListener);
        }

        // Runs after the tabs are added, so their views exist. It walks each tab view and sets the
        // bold font on any TextView child.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);

        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {

            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(boldFont);
                }
            }
        }
    }

    /**
     * Every transaction built here plays the enter and exit animations.
     */
    private o_2 fragmentTransaction(i_2 ft) {
        o_2 fragmentTransaction = new a_2(ft);
        fragmentTransaction.h(R.anim.enter, R.anim.exit);

        return fragmentTransaction;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            if (AppConstants.currentScreen.equals("MAIN")) {
                // A second back press within 2000 ms finishes the screen. Otherwise the flag is
                // cleared by the delayed Runnable.
                if (backPressedOnce) {
                    VendorMainActivity.this.finish();
                } else {
                    Toast.makeText(this, "Press back again to Exit!", Toast.LENGTH_SHORT).show();
                    backPressedOnce = true;

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            backPressedOnce = false;
                        }
                    }, 2000);
                }
            } else {
                tabLayout.setVisibility(View.VISIBLE);
                // Set before the transaction, so the delivery fragment is tagged "MAIN".
                currentScreen = "MAIN";
                i_2 fm = (i_2) getSupportFragmentManager();
                o_2 ft = fragmentTransaction(fm);
                deliveryFragment = new VendorServiceSummaryFragment();
                ft.g(R.id.frameContainer, deliveryFragment, AppConstants.currentScreen);
                ft.c();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are forwarded by hand to every fragment in the list returned by d().
        for (Fragment fragment : getSupportFragmentManager().d()) {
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
            // Notifications need a connection, while reports open without one.
            if (!PrefsHelper.isNetworkAvailable(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), "Check your internet connection!", Toast.LENGTH_SHORT).show();
            } else {
                Intent notoficationActivity = new Intent(VendorMainActivity.this, NotificationActivity.class);
                startActivity(notoficationActivity);
            }
        } else if (id == R.id.action_reports) {
            Intent reportActivity = new Intent(VendorMainActivity.this, ReportActivity.class);
            startActivity(reportActivity);
        } else if (id == R.id.action_share) {
            int appNameStringRes = getApplicationInfo().labelRes;
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(appNameStringRes));
            // The subject is the app's label resource, and the body is fixed text followed by the
            // download link.
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Install the Daily Delivery application to place your orders and view transactions online : " + " " + "https://download.example/app");
            startActivity(Intent.createChooser(sendIntent, "Share link:"));
        } else
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }
}
