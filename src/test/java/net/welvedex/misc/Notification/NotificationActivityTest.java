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

import testutil.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    /** A customer whom two vendors added, so the server holds two "Welcome to" notifications for him. */
    private static void customerWithTwoNotifications() throws Exception {
        TestSupport.server();
        ApiService api = RetrofitFactory.getRetrofit().create(ApiService.class);
        String[] owner = api.registerEntity("Asha", "9833300001").execute().body().Data.split("\u00f4");
        String[] customer = api.registerEntity("Ravi", "9833300002").execute().body().Data.split("\u00f4");
        for (String firm : new String[]{"Fresh Milk", "Daily Bread"}) {
            VendorModel vendor = new VendorModel();
            vendor.VendorFirm = firm;
            int vendorId = Integer.parseInt(api.registerVendor(Integer.parseInt(owner[0]), owner[1], vendor).execute().body().Data);
            EntityModel entity = new EntityModel();
            entity.EntityName = "Ravi";
            entity.ContactNo1 = "9833300002";
            entity.RelationType = "CUSTOMER";
            assertEquals(200, api.addEntity(entity, vendorId).execute().body().Code);
        }
        PreferenceHelper prefs = new PreferenceHelper(RuntimeEnvironment.getApplication());
        prefs.putString(PrefKey.LoggedInEntityID.toString(), customer[0]);
        prefs.putString(PrefKey.ServerTokenID.toString(), customer[1]);
    }

    private static int rows(NotificationActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerNoti);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.getChildCount();
    }

    private static void answerYes(NotificationActivity activity) {
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Sample Fragment");
        dialog.getDialog().findViewById(R.id.btnOk).performClick();
    }

    @Test
    public void loadsThenRemovesOneThenClearsAll() throws Exception {
        customerWithTwoNotifications();
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();

        TestSupport.waitFor(() -> activity.notifications.size() == 2);
        assertEquals(2, rows(activity));
        RecyclerView list = activity.findViewById(R.id.recyclerNoti);
        assertEquals("Welcome to Daily Bread", ((TextView) list.getChildAt(0).findViewById(R.id.txtNotiTitle)).getText().toString());

        list.getChildAt(0).findViewById(R.id.imgdelete).performClick();
        answerYes(activity);
        TestSupport.waitFor(() -> activity.notifications.size() == 1);
        assertEquals(1, rows(activity));
        assertEquals("Welcome to Fresh Milk", ((TextView) list.getChildAt(0).findViewById(R.id.txtNotiTitle)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.action_notification_clear_all);
        answerYes(activity);
        TestSupport.waitFor(() -> activity.notifications.isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoRecord).getVisibility());

        activity.loadNotifications();
        TestSupport.waitFor(() -> activity.findViewById(R.id.loadingPanel).getVisibility() == View.GONE);
        assertEquals(0, activity.notifications.size());
    }
}
