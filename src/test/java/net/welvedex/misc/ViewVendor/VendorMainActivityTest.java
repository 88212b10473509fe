/*
 * Covers the vendor home activity, whose tab layout is a static field read straight off
 * VendorMainActivity. open signs in an owner and builds the activity, and shown returns whichever
 * fragment sits in the frame container. Tests check three tabs with DELIVERY second and each tab
 * mapped to its fragment, plus the notification, report and share menu items. They also check how
 * back leaves a detail screen, the two-press exit, and how the toolbar leads back to the vendor
 * list.
 */
package net.welvedex.misc.ViewVendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import net.welvedex.misc.Notification.NotificationActivity;
import net.welvedex.misc.R;
import net.welvedex.misc.Report.ReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.entity.VendorEntityListFragment;
import app.util.AppConstants;
import app.entity.VendorServiceSummaryFragment;
import app.vendor.settings.VendorSettingsFragment;
import testutil.TestSupport;

/** The vendor home: its tabs, menu, toolbar and back key. */
@RunWith(RobolectricTestRunner.class)
public class VendorMainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private VendorMainActivity open() throws Exception {
        VendorKit.owner(context);
        return Robolectric.buildActivity(VendorMainActivity.class).setup().get();
    }

    private static Fragment shown(VendorMainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }

    @Test
    public void tabsSwapTheFragments() throws Exception {
        VendorMainActivity activity = open();
        // tabLayout is static and is read right after this activity is built, so it reflects this
        // activity's tabs.
        assertEquals(3, VendorMainActivity.tabLayout.getTabCount());
        assertEquals("DELIVERY", VendorMainActivity.tabLayout.getTabAt(1).getText().toString());
        // The first tab shows the entity list fragment on launch; selecting tab 2 shows settings
        // and tab 1 the service summary.
        TestSupport.waitFor(() -> shown(activity) instanceof VendorEntityListFragment);
        VendorMainActivity.tabLayout.getTabAt(2).select();
        TestSupport.waitFor(() -> shown(activity) instanceof VendorSettingsFragment);
        VendorMainActivity.tabLayout.getTabAt(1).select();
        TestSupport.waitFor(() -> shown(activity) instanceof VendorServiceSummaryFragment);
    }

    @Test
    public void menuOpensNotificationsReportsAndShare() throws Exception {
        VendorMainActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.action_notification);
        assertEquals(NotificationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_reports);
        assertEquals(ReportActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share starts a chooser that wraps the real SEND intent in EXTRA_INTENT, so the text is
        // read from the inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://download.example/app"));
    }

    @Test
    public void backTwiceExitsAndTheToolbarSwitchesVendor() throws Exception {
        VendorMainActivity activity = open();
        // Setting currentScreen to DELIVERY_DETAIL and hiding the tabs puts the screen in a detail
        // state. Back must then return to the service summary, show the tabs and reset
        // currentScreen to MAIN instead of counting toward exit.
        AppConstants.currentScreen = "DELIVERY_DETAIL";
        VendorMainActivity.tabLayout.setVisibility(View.GONE);
        activity.onBackPressed();
        TestSupport.waitFor(() -> shown(activity) instanceof VendorServiceSummaryFragment);
        assertEquals(View.VISIBLE, VendorMainActivity.tabLayout.getVisibility());
        assertEquals("MAIN", AppConstants.currentScreen);

        // From MAIN, the first back press only shows the toast, and the second finishes the
        // activity.
        activity.onBackPressed();
        assertEquals("Press back again to Exit!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // A second activity is built because the first has finished. Tapping its toolbar starts
        // the vendor list and finishes the home.
        VendorMainActivity other = Robolectric.buildActivity(VendorMainActivity.class).setup().get();
        other.toolbar.performClick();
        assertEquals(VendorListActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        assertTrue(other.isFinishing());
    }
}
