/*
 * Exercises the vendor's service-cancel list and its add form in a Robolectric activity that talks
 * to a test server through TestSupport. openCancels places the list fragment and waits for its
 * load, and openForm opens the add form from the floating button. pickDate drives the date picker
 * a date view opens, pull imitates a finished pull-down refresh, and find searches a dialog's view
 * tree for a view of a given type. The tests add a cancel for a chosen service person and delete
 * it after one failed try, refuse a reversed date range, stop the spinner on every failed pull,
 * and keep the form after a failed save. Each test signs in before openCancels, which sets
 * activity and fm for the helpers.
 */
package app.servicecancel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import net.welvedex.misc.R;
import net.welvedex.misc.ViewVendor.VendorMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;

import app.transaction.VendorFixture;
import app.util.ConfirmationDialogFragment;
import testutil.TestSupport;

/** The vendor's service cancels: added with a date range and a service person, then removed. */
@RunWith(RobolectricTestRunner.class)
public class ServiceCancelListFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by openCancels. pickDate needs it because the date picker is shown through the framework
     * fragment manager, not the support one.
     */
    private VendorMainActivity activity;
    /**
     * The support fragment manager; the add form and the confirmation dialog are found in it by
     * tag.
     */
    private FragmentManager fm;

    /** Opens the list the way the service summary's "Service Cancel" tile does. */
    private ServiceCancelListFragment openCancels() {
        activity = Robolectric.buildActivity(VendorMainActivity.class).setup().get();
        fm = activity.getSupportFragmentManager();
        ServiceCancelListFragment cancels = new ServiceCancelListFragment();
        fm.beginTransaction().replace(R.id.frameContainer, cancels, "SERVICE_CANCEL").commit();
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.waitFor(() -> cancels.loadingPanel.getVisibility() == View.GONE);
        return cancels;
    }

    private AddServiceCancelFragment openForm(ServiceCancelListFragment cancels) {
        cancels.fab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // If the button added no fragment with this tag, the cast gives null and the caller's
        // first field read throws.
        return (AddServiceCancelFragment) fm.findFragmentByTag("Add Service Cancel");
    }

    /** Picks the day that is daysFromToday away in the date picker the view opens. */
    private void pickDate(View dateView, int daysFromToday) {
        dateView.performClick();
        // The picker is added through the framework FragmentManager, so its pending transaction
        // must run before findFragmentByTag can return it.
        activity.getFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("DatePickerDialog");
        Calendar day = Calendar.getInstance();
        // Calendar.add carries over into the month and year, so three days from the 30th lands in
        // the next month. The zero-based Calendar.MONTH value is passed on unchanged.
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Selecting a day only changes the picker; notifyOnDateListener hands the date to the
        // form's listener, which fills the date view.
        picker.notifyOnDateListener();
        picker.dismiss();
        // The dismissal is executed at once, so a later pickDate call finds its own new picker and
        // not this one.
        activity.getFragmentManager().executePendingTransactions();
    }

    /** What a finished pull-down does: the spinner shows and the layout's refresh listener runs. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // SwipeRefreshLayout keeps its refresh listener in the private field mListener, read here
        // by reflection so onRefresh can be called as a finished pull would call it. If the field
        // is not there, getDeclaredField throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is turned on first, so the later assertFalse checks show that the fragment
        // itself turned it off.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search: returns the view itself if it has the type, else the first match among
     * its descendants in child order, or null when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void cancelForOnePersonIsListedAndRemoved() throws Exception {
        VendorFixture v = VendorFixture.signIn(context, false);
        // Exactly one service person exists, so the person dialog has a single row to choose from.
        v.addMember("Ramesh", "SERVICE_PERSON");
        ServiceCancelListFragment cancels = openCancels();
        assertEquals(View.VISIBLE, cancels.noRecordText.getVisibility());

        AddServiceCancelFragment form = openForm(cancels);
        pickDate(form.fromDateView, 1);
        pickDate(form.toDateView, 3);
        // The first tap on the person field fails with this error and shows the toast. The second
        // tap then repeats the request, and this time the people dialog opens.
        TestSupport.server().failNext("api/entity/list", 500);
        form.servicePersonView.performClick();
        TestSupport.waitFor(() -> "Try after sometime!".equals(ShadowToast.getTextOfLatestToast()));
        form.servicePersonView.performClick();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog people = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The search text is typed before position 0 is clicked, and the assertion below shows
        // that this row is Ramesh.
        find(people.getWindow().getDecorView(), EditText.class).setText("ram");
        find(people.getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
        assertEquals("Ramesh", form.servicePersonView.getText().toString());
        form.remarksEdit.setText("Festival");
        form.submitButton.performClick();
        TestSupport.waitFor(() -> cancels.recyclerView.getAdapter().getItemCount() == 1);

        RecyclerView list = cancels.recyclerView;
        // Without a measured size the list creates no view holders and the lookup at position 0
        // finds none.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        ServiceCancelAdapter.ServiceCancelViewHolder row = (ServiceCancelAdapter.ServiceCancelViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals("Ramesh", row.personNameText.getText().toString());
        // The remarks are shown with a " : " prefix.
        assertEquals(" : Festival", row.remarksText.getText().toString());

        // The first delete answers 500 and the row stays. The same holder's delete button is then
        // used again for the retry, which succeeds.
        TestSupport.server().failNext("api/service_cancel/delete", 500);
        row.deleteButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ConfirmationDialogFragment) fm.findFragmentByTag("Sample Fragment")).yesButton.performClick();
        // The hidden loading panel marks the end of the failed delete.
        TestSupport.waitFor(() -> cancels.loadingPanel.getVisibility() == View.GONE);
        assertEquals(1, cancels.recyclerView.getAdapter().getItemCount());
        row.deleteButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ConfirmationDialogFragment) fm.findFragmentByTag("Sample Fragment")).yesButton.performClick();
        TestSupport.waitFor(() -> cancels.recyclerView.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, cancels.noRecordText.getVisibility());
        // The server is asked directly through the fixture's API, so the removal is checked in the
        // stored data as well as on screen.
        assertEquals(0, v.api.listServiceCancels(v.entityId, v.token, v.vendorId).execute().body().Data.size());
    }

    @Test
    public void toDateBeforeFromDateIsRefusedWithoutSaving() throws Exception {
        VendorFixture v = VendorFixture.signIn(context, false);
        ServiceCancelListFragment cancels = openCancels();
        AddServiceCancelFragment form = openForm(cancels);
        // The from date is three days ahead and the to date one day ahead, which makes the range
        // reversed.
        pickDate(form.fromDateView, 3);
        pickDate(form.toDateView, 1);
        form.remarksEdit.setText("Holiday");
        form.submitButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The range is refused before any request is sent, so an idle is enough. The form panel
        // stays visible and nothing is stored.
        assertEquals("To Date must be greather or equal to From Sate", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, form.formPanel.getVisibility());
        assertEquals(0, v.api.listServiceCancels(v.entityId, v.token, v.vendorId).execute().body().Data.size());
    }

    @Test
    public void pullThatFailsStopsTheSpinner() throws Exception {
        VendorFixture.signIn(context, false);
        ServiceCancelListFragment cancels = openCancels();

        // With code 0 passed to failNext the pull ends with the internet panel shown. With 500,
        // below, it ends with that panel hidden and the toast. In both cases the spinner stops.
        TestSupport.server().failNext("api/service_cancel/list", 0);
        pull(cancels.swipeRefresh);
        TestSupport.waitFor(() -> cancels.internetPanel.getVisibility() == View.VISIBLE);
        assertFalse(cancels.swipeRefresh.isRefreshing());

        TestSupport.server().failNext("api/service_cancel/list", 500);
        pull(cancels.swipeRefresh);
        TestSupport.waitFor(() -> cancels.internetPanel.getVisibility() == View.GONE);
        assertEquals("Try after sometime!", ShadowToast.getTextOfLatestToast());
        assertFalse(cancels.swipeRefresh.isRefreshing());

        // Offline, the checks need no waitFor: the panel is already visible and the spinner
        // already off once pull has idled the looper.
        TestSupport.setOnline(false);
        pull(cancels.swipeRefresh);
        assertEquals(View.VISIBLE, cancels.internetPanel.getVisibility());
        assertFalse(cancels.swipeRefresh.isRefreshing());
    }

    @Test
    public void serverErrorOnAddKeepsTheFormWithAMessage() throws Exception {
        VendorFixture v = VendorFixture.signIn(context, false);
        ServiceCancelListFragment cancels = openCancels();
        AddServiceCancelFragment form = openForm(cancels);
        pickDate(form.fromDateView, 1);
        pickDate(form.toDateView, 2);
        form.remarksEdit.setText("Holiday");
        // The dates and remarks are valid, so the only failure comes from the add request.
        TestSupport.server().failNext("api/service_cancel/add", 500);
        form.submitButton.performClick();
        // The loading panel shown during the save is hidden again when the save fails.
        TestSupport.waitFor(() -> form.loadingPanel.getVisibility() == View.GONE);
        assertEquals("Try after sometime!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, form.formPanel.getVisibility());
        assertEquals(0, v.api.listServiceCancels(v.entityId, v.token, v.vendorId).execute().body().Data.size());
    }
}
