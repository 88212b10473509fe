/*
 * Tests NotificationActivity against the test server. A helper has two firms add the same
 * customer, which gives him two notifications, and stores his session in prefs. The tests then
 * load the list, delete one entry, clear all and reload, or make the server fail and check that
 * the list survives. Each delete and clear goes through the confirmation dialog tagged "Sample
 * Fragment". Rows are counted after a manual measure and layout, since a RecyclerView only creates
 * child views during layout.
 */
package net.welvedex.misc.Notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.util.PreferenceHelper;
import app.util.PreferenceHelper.PrefKey;

import net.ellazo.ApiService;
import net.ellazo.RetrofitFactory;
import net.welvedex.misc.Models.Entity.EntityModel;
import net.welvedex.misc.Models.Vendor.VendorModel;
import net.welvedex.misc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import testutil.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    /**
     * A customer whom two vendors added, so the server holds two "Welcome to" notifications for him. Each
     * test gives its own mobile prefix and firm suffix, as the server outlives a test.
     */
    private static void customerWithTwoNotifications(String mobilePrefix, String firmSuffix) throws Exception {
        TestSupport.server();
        ApiService api = RetrofitFactory.getRetrofit().create(ApiService.class);
        // The owner and the customer take mobiles that end in 1 and 2 after the given prefix.
        String[] owner = api.registerEntity("Asha", mobilePrefix + "1").execute().body().Data.split("\u00f4");
        String[] customer = api.registerEntity("Ravi", mobilePrefix + "2").execute().body().Data.split("\u00f4");
        for (String firm : new String[]{"Fresh Milk" + firmSuffix, "Daily Bread" + firmSuffix}) {
            VendorModel vendor = new VendorModel();
            vendor.VendorFirm = firm;
            int vendorId = Integer.parseInt(api.registerVendor(Integer.parseInt(owner[0]), owner[1], vendor).execute().body().Data);
            EntityModel entity = new EntityModel();
            entity.EntityName = "Ravi";
            // Using Ravi's registered mobile makes each addEntity call attach the existing
            // customer to the firm rather than add an unrelated person.
            entity.ContactNo1 = mobilePrefix + "2";
            entity.RelationType = "CUSTOMER";
            assertEquals(200, api.addEntity(entity, vendorId).execute().body().Code);
        }
        PreferenceHelper prefs = new PreferenceHelper(RuntimeEnvironment.getApplication());
        // The session stored is the customer's, not the owner's, so the activity loads Ravi's
        // notifications.
        prefs.putString(PrefKey.LoggedInEntityID.toString(), customer[0]);
        prefs.putString(PrefKey.ServerTokenID.toString(), customer[1]);
    }

    /**
     * Gives the list an exact 480x1600 size and lays it out, so getChildCount returns the rows
     * actually bound rather than the adapter's count.
     */
    private static int rows(NotificationActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerNoti);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.getChildCount();
    }

    private static void answerYes(NotificationActivity activity) {
        // Idles the looper so the dialog's show transaction commits and the fragment can be found
        // by its tag; pressing btnOk answers yes.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Sample Fragment");
        dialog.getDialog().findViewById(R.id.btnOk).performClick();
    }

    @Test
    public void loadsThenRemovesOneThenClearsAll() throws Exception {
        customerWithTwoNotifications("983330000", "");
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();

        // Loading is asynchronous, so the test polls the list size before checking rows.
        TestSupport.waitFor(() -> activity.notifications.size() == 2);
        assertEquals(2, rows(activity));
        RecyclerView list = activity.findViewById(R.id.recyclerNoti);
        // The firm that was added second, Daily Bread, must be in row 0.
        assertEquals("Welcome to Daily Bread", ((TextView) list.getChildAt(0).findViewById(R.id.txtNotiTitle)).getText().toString());

        // Deletes the first row; after confirmation, only Fresh Milk should remain.
        list.getChildAt(0).findViewById(R.id.imgdelete).performClick();
        answerYes(activity);
        TestSupport.waitFor(() -> activity.notifications.size() == 1);
        assertEquals(1, rows(activity));
        assertEquals("Welcome to Fresh Milk", ((TextView) list.getChildAt(0).findViewById(R.id.txtNotiTitle)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.action_notification_clear_all);
        answerYes(activity);
        TestSupport.waitFor(() -> activity.notifications.isEmpty());
        // The empty-state view must appear once the list has been cleared.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoRecord).getVisibility());

        activity.loadNotifications();
        // After clearing, the size stays 0 whether or not the reload has finished, so the test
        // waits for the loading panel to hide instead.
        TestSupport.waitFor(() -> activity.findViewById(R.id.loadingPanel).getVisibility() == View.GONE);
        assertEquals(0, activity.notifications.size());
    }

    @Test
    public void failedReloadOrRemovalKeepsTheList() throws Exception {
        // A separate prefix and suffix keep this test's accounts and firms apart from the other
        // test's on a server that keeps data between tests.
        customerWithTwoNotifications("983330001", " Co");
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        TestSupport.waitFor(() -> activity.notifications.size() == 2);
        View loading = activity.findViewById(R.id.loadingPanel);

        // An error status, then an answer with another Code (an expired session).
        TestSupport.server().failNext("api/Notification/list", 500);
        activity.refreshButton.performClick();
        // The wait is on the loading panel because the list size is expected not to change.
        TestSupport.waitFor(() -> loading.getVisibility() == View.GONE);
        assertEquals(2, activity.notifications.size());
        PreferenceHelper prefs = new PreferenceHelper(activity);
        // The real token is saved so it can be put back before the delete step.
        String token = prefs.getString(PrefKey.ServerTokenID.toString(), "");
        // With a bad token the server answers with a non-200 Code, which must produce the
        // session-expired toast and leave both rows in place.
        prefs.putString(PrefKey.ServerTokenID.toString(), "expired");
        activity.refreshButton.performClick();
        TestSupport.waitFor(() -> loading.getVisibility() == View.GONE);
        assertEquals("Your session has expired, please register again!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, activity.notifications.size());
        assertEquals(2, rows(activity));
        prefs.putString(PrefKey.ServerTokenID.toString(), token);

        // A failed delete must also keep both entries and both rows.
        TestSupport.server().failNext("api/Notification/Delete", 500);
        RecyclerView list = activity.findViewById(R.id.recyclerNoti);
        list.getChildAt(0).findViewById(R.id.imgdelete).performClick();
        answerYes(activity);
        TestSupport.waitFor(() -> loading.getVisibility() == View.GONE);
        assertEquals(2, activity.notifications.size());
        assertEquals(2, rows(activity));
    }
}
