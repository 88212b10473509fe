/*
 * Drives the daily tab of CustomerMainActivity end to end under Robolectric. Each test builds a
 * firm, members and one-day orders on the test server through DeliveryFixture, stores a session,
 * opens the activity and reaches the fragment through dailyTab. Card actions go through tap, touch
 * and confirm; each of these idles the main looper or follows a click that queues work on it.
 * Every check reads both the fragment's summaries and the server's rows from firm.rows, so screen
 * and server must agree. Confirmation and remark dialogs are both found under the fragment tag
 * "Sample Fragment".
 */
package app.customer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.welvedex.misc.Models.ServiceDelivery.ServiceDeliveryModel;
import net.welvedex.misc.R;
import net.welvedex.misc.ViewCustomer.CustomerMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.delivery.DeliveryFixture;
import app.util.ConfirmationDialogFragment;
import app.util.MessageDialogFragment;
import app.util.PreferenceHelper;
import testutil.TestSupport;

/** The daily delivery tab: the customer changes quantities, cancels and restores a day and leaves a remark; the vendor marks it delivered. */
@RunWith(RobolectricTestRunner.class)
public class CustomerDeliveryFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * All orders run from today to today, so the tab holds exactly one day's card and
     * firm.rows(id, today) reads back the same rows.
     */
    private final String today = PreferenceHelper.formatDate(System.currentTimeMillis());

    /**
     * Selecting tab index 1 swaps the fragment into tab_content, and idling the looper commits
     * that transaction before findFragmentById. The wait requires one summary and a hidden loading
     * panel, so no action races the first load.
     */
    private static CustomerDeliveryFragment dailyTab(CustomerMainActivity home) {
        home.tabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        CustomerDeliveryFragment f = (CustomerDeliveryFragment) home.getSupportFragmentManager().findFragmentById(R.id.tab_content);
        TestSupport.waitFor(() -> f.summaries.size() == 1 && f.loadingPanel.getVisibility() == View.GONE);
        return f;
    }

    /** Taps a view of today's card (the card is laid out again first, as after each change). */
    private static void tap(CustomerDeliveryFragment f, int id) {
        // row measures and lays out the list before each lookup, so the holder at position 0 is
        // bound to the data as it stands after the last change.
        DeliveryFixture.row(f.recyclerView, 0).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap on the view (unlike performClick, it does nothing on a disabled view). */
    private static void touch(View view) {
        // Down and up land on the same point 50 ms apart, which the view takes as a click rather
        // than a long press.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses yes on the confirmation dialog that the last tap opened; the change it starts is
     * checked afterwards with waitFor.
     */
    private static void confirm(CustomerMainActivity home) {
        ((ConfirmationDialogFragment) home.getSupportFragmentManager().findFragmentByTag("Sample Fragment")).yesButton.performClick();
    }

    @Test
    public void customerChangesQuantityCancelsRestoresAndRemarks() throws Exception {
        DeliveryFixture firm = DeliveryFixture.firm();
        int milk = firm.product("Milk", 30);
        String[] asha = firm.member("Asha", "CUSTOMER");
        int ashaId = Integer.parseInt(asha[0]);
        firm.order(ashaId, milk, 1, today, today);
        firm.order(ashaId, firm.product("Bread", 40), 1, today, today);
        firm.signIn(context, ashaId, asha[1], "Asha");
        CustomerMainActivity home = CustomerMainActivityTest.open(ashaId, "Asha");
        CustomerDeliveryFragment f = dailyTab(home);
        // Milk at 30 and Bread at 40, one of each today, give the card's price 30 + 40 = 70, shown
        // as ₹ 70.00.
        assertEquals("₹ 70.00", ((android.widget.TextView) DeliveryFixture.row(f.recyclerView, 0).findViewById(R.id.tvPrice)).getText().toString());

        // Bread sorts first; its plus makes 2 loaves.
        RecyclerView products = DeliveryFixture.row(f.recyclerView, 0).findViewById(R.id.recyler_product);
        DeliveryFixture.row(products, 0).findViewById(R.id.imgExpPlus).performClick();
        // The card total goes from 1 + 1 = 2 to 2 + 1 = 3, and the server's first row, the Bread
        // row, now expects 2.
        TestSupport.waitFor(() -> f.summaries.get(0).TotalQty == 3);
        assertEquals(2, firm.rows(ashaId, today).get(0).ExpQty);

        // imgDelete toggles the day. The first confirmed tap cancels it with a remark naming the
        // customer, the second restores it to Pending, and the server's second row follows both
        // times.
        tap(f, R.id.imgDelete);
        confirm(home);
        TestSupport.waitFor(() -> f.summaries.get(0).ServStatus.equals("Cancelled"));
        assertEquals("Service Cancelled by Asha", f.summaries.get(0).ServRemarks);
        assertEquals("Cancelled", firm.rows(ashaId, today).get(1).ServStatus);
        tap(f, R.id.imgDelete);
        confirm(home);
        TestSupport.waitFor(() -> f.summaries.get(0).ServStatus.equals("Pending"));
        assertEquals("Pending", firm.rows(ashaId, today).get(1).ServStatus);

        tap(f, R.id.imgaddMessage);
        // The remark dialog reuses the "Sample Fragment" tag; its text is saved as CustRemarks on
        // the day's first row.
        MessageDialogFragment remark = (MessageDialogFragment) home.getSupportFragmentManager().findFragmentByTag("Sample Fragment");
        remark.messageInput.setText("Leave at the door");
        remark.yesButton.performClick();
        TestSupport.waitFor(() -> "Leave at the door".equals(f.summaries.get(0).CustRemarks));
        assertEquals("Leave at the door", firm.rows(ashaId, today).get(0).CustRemarks);
    }

    @Test
    public void vendorMarksTheDayDeliveredAndTheBalanceFalls() throws Exception {
        DeliveryFixture firm = DeliveryFixture.firm();
        String[] ravi = firm.member("Ravi", "CUSTOMER");
        int raviId = Integer.parseInt(ravi[0]);
        firm.order(raviId, firm.product("Milk", 30), 2, today, today);
        firm.signInOwner(context);
        CustomerMainActivity home = CustomerMainActivityTest.open(raviId, "Ravi");
        CustomerDeliveryFragment f = dailyTab(home);
        // Two Milk at 30 make the day worth 2 × 30 = 60, which the balance must fall by once the
        // owner, signed in here instead of Ravi, marks it delivered. The balance is read after
        // dailyTab has waited out the load.
        double before = f.balance;

        tap(f, R.id.imgDelivered);
        confirm(home);
        TestSupport.waitFor(() -> f.summaries.get(0).ServStatus.equals("Delivered"));
        assertEquals(before - 60, f.balance, 0.001);
        List<ServiceDeliveryModel> rows = firm.rows(raviId, today);
        assertEquals("Delivered", rows.get(0).ServStatus);
        // ServQty takes the expected quantity 2, and the remark names the signed-in owner.
        assertEquals(2, rows.get(0).ServQty);
        assertEquals("Delivered by Owner", f.summaries.get(0).ServRemarks);
    }

    @Test
    public void serverErrorOnLoadLeavesTheTabAndRefreshLoadsIt() throws Exception {
        DeliveryFixture firm = DeliveryFixture.firm();
        String[] asha = firm.member("Asha", "CUSTOMER");
        int ashaId = Integer.parseInt(asha[0]);
        firm.order(ashaId, firm.product("Milk", 30), 1, today, today);
        firm.signIn(context, ashaId, asha[1], "Asha");
        CustomerMainActivity home = CustomerMainActivityTest.open(ashaId, "Asha");
        // failNext makes only the next call to the customer list endpoint return 500. The first
        // load fails, the panel still hides with zero summaries, and the refresh button's reload
        // gets through.
        TestSupport.server().failNext("api/serviceDelivery/list_for_customer", 500);
        home.tabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        CustomerDeliveryFragment f = (CustomerDeliveryFragment) home.getSupportFragmentManager().findFragmentById(R.id.tab_content);
        TestSupport.waitFor(() -> f.loadingPanel.getVisibility() == View.GONE);
        assertEquals(0, f.summaries.size());

        f.refreshButton.performClick();
        TestSupport.waitFor(() -> f.summaries.size() == 1 && f.loadingPanel.getVisibility() == View.GONE);
    }

    @Test
    public void changesTheServerRefusesLeaveTheDayAsItWas() throws Exception {
        DeliveryFixture firm = DeliveryFixture.firm();
        String[] asha = firm.member("Asha", "CUSTOMER");
        int ashaId = Integer.parseInt(asha[0]);
        firm.order(ashaId, firm.product("Milk", 30), 1, today, today);
        firm.signIn(context, ashaId, asha[1], "Asha");
        CustomerMainActivity home = CustomerMainActivityTest.open(ashaId, "Asha");
        CustomerDeliveryFragment f = dailyTab(home);
        // The vendor stops the day's service while the tab is open.
        assertEquals(200, firm.api.addServiceCancel(firm.ownerId, firm.ownerToken, firm.vendorId, 0, today, today, "Holiday").execute().body().Code);

        // With the vendor's stop in place the plus is refused: a toast starting "Service is
        // cancelled" shows, and the quantity stays 1 both on the card and on the server.
        RecyclerView products = DeliveryFixture.row(f.recyclerView, 0).findViewById(R.id.recyler_product);
        DeliveryFixture.row(products, 0).findViewById(R.id.imgExpPlus).performClick();
        TestSupport.waitFor(() -> f.loadingPanel.getVisibility() == View.GONE);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Service is cancelled"));
        assertEquals(1, f.summaries.get(0).TotalQty);
        assertEquals(1, firm.rows(ashaId, today).get(0).ExpQty);

        // Cancelling the customer's own day still goes through. The second tap, which would
        // restore it to Pending, is refused with the same toast, and the day stays Cancelled.
        tap(f, R.id.imgDelete);
        confirm(home);
        TestSupport.waitFor(() -> f.summaries.get(0).ServStatus.equals("Cancelled"));
        tap(f, R.id.imgDelete);
        confirm(home);
        TestSupport.waitFor(() -> f.loadingPanel.getVisibility() == View.GONE);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Service is cancelled"));
        assertEquals("Cancelled", f.summaries.get(0).ServStatus);
        assertEquals("Cancelled", firm.rows(ashaId, today).get(0).ServStatus);
    }

    @Test
    public void vendorTakesBackADeliveryAndStillOpensTheCustomersNote() throws Exception {
        DeliveryFixture firm = DeliveryFixture.firm();
        String[] ravi = firm.member("Ravi", "CUSTOMER");
        int raviId = Integer.parseInt(ravi[0]);
        firm.order(raviId, firm.product("Milk", 30), 2, today, today);
        // The note is added with Ravi's own id and token before the owner signs in, so it belongs
        // to the customer.
        firm.api.addServiceDeliveryRemarks(raviId, ravi[1], firm.rows(raviId, today).get(0).ID, "Ring twice", "Any-Time").execute();
        firm.signInOwner(context);
        CustomerMainActivity home = CustomerMainActivityTest.open(raviId, "Ravi");
        CustomerDeliveryFragment f = dailyTab(home);

        // Marking the day delivered and then taking it back with imgPending leaves it Pending
        // again.
        tap(f, R.id.imgDelivered);
        confirm(home);
        TestSupport.waitFor(() -> f.summaries.get(0).ServStatus.equals("Delivered"));
        tap(f, R.id.imgPending);
        confirm(home);
        TestSupport.waitFor(() -> f.summaries.get(0).ServStatus.equals("Pending"));

        // Uses touch rather than performClick, so the note opens only if lvMessage still takes
        // real taps after the take-back; the dialog must show the customer's text.
        touch(DeliveryFixture.row(f.recyclerView, 0).findViewById(R.id.lvMessage));
        MessageDialogFragment note = (MessageDialogFragment) home.getSupportFragmentManager().findFragmentByTag("Sample Fragment");
        assertEquals("Ring twice", note.messageInput.getText().toString());
    }
}
