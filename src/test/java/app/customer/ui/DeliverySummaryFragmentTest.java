/*
 * Opens the summary tab (index 3) of CustomerMainActivity as the owner, for a customer with one
 * delivered day, and works the month picker through pickThisMonth before reading the month's card.
 * One test toggles the payment status both ways; the other makes the first load and a payment call
 * fail and checks that nothing changes. The picker's NumberPicker wheels are found by walking the
 * dialog's view tree with collect.
 */
package app.customer.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import net.welvedex.misc.R;
import net.welvedex.misc.ViewCustomer.CustomerMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.delivery.DeliveryFixture;
import app.util.PreferenceHelper;
import testutil.TestSupport;

/** The delivery summary tab: the vendor picks a month and marks it paid, then un-paid. */
@RunWith(RobolectricTestRunner.class)
public class DeliverySummaryFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void vendorPicksTheMonthAndMarksItPaid() throws Exception {
        DeliveryFixture firm = DeliveryFixture.firm();
        String[] mina = firm.member("Mina", "CUSTOMER");
        int minaId = Integer.parseInt(mina[0]);
        String today = PreferenceHelper.formatDate(System.currentTimeMillis());
        // Two Milk at 30 are ordered and delivered today, so this month's card totals 2 × 30 = 60,
        // shown as ₹ 60.00.
        firm.order(minaId, firm.product("Milk", 30), 2, today, today);
        firm.deliver(minaId, today);
        firm.signInOwner(context);
        CustomerMainActivity home = CustomerMainActivityTest.open(minaId, "Mina");
        home.tabLayout.getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        DeliverySummaryFragment f = (DeliverySummaryFragment) home.getSupportFragmentManager().findFragmentById(R.id.tab_content);
        // It opens on the month three months back, which has no delivery.
        TestSupport.waitFor(() -> f.noRecordText.getVisibility() == View.VISIBLE);

        pickThisMonth(f);
        assertEquals("₹ 60.00", ((TextView) DeliveryFixture.row(f.recyclerView, 0).findViewById(R.id.tvTotalAmt)).getText().toString());

        // btn_markas toggles the month's payment: the first click marks it Paid and relabels the
        // button, the second marks it Un-Paid.
        DeliveryFixture.row(f.recyclerView, 0).findViewById(R.id.btn_markas).performClick();
        TestSupport.waitFor(() -> f.monthlySummaries.get(0).PaymentStatus.equals("Paid"));
        assertEquals("Mark As Un-Paid", ((TextView) DeliveryFixture.row(f.recyclerView, 0).findViewById(R.id.btn_markas)).getText().toString());
        DeliveryFixture.row(f.recyclerView, 0).findViewById(R.id.btn_markas).performClick();
        TestSupport.waitFor(() -> f.monthlySummaries.get(0).PaymentStatus.equals("Un-Paid"));
    }

    @Test
    public void serverErrorsLeaveTheTabAndTheCardAsTheyWere() throws Exception {
        DeliveryFixture firm = DeliveryFixture.firm();
        String[] mina = firm.member("Mina", "CUSTOMER");
        int minaId = Integer.parseInt(mina[0]);
        String today = PreferenceHelper.formatDate(System.currentTimeMillis());
        firm.order(minaId, firm.product("Milk", 30), 2, today, today);
        firm.deliver(minaId, today);
        firm.signInOwner(context);
        CustomerMainActivity home = CustomerMainActivityTest.open(minaId, "Mina");
        // Only the first summary load fails; the panel must still hide, and the later load from
        // pickThisMonth gets through.
        TestSupport.server().failNext("api/serviceDelivery/list_for_customer_summary", 500);
        home.tabLayout.getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        DeliverySummaryFragment f = (DeliverySummaryFragment) home.getSupportFragmentManager().findFragmentById(R.id.tab_content);
        TestSupport.waitFor(() -> f.loadingPanel.getVisibility() == View.GONE);

        pickThisMonth(f);
        String status = f.monthlySummaries.get(0).PaymentStatus;
        // Failing the payment call must leave the status read just before the click unchanged on
        // the card.
        TestSupport.server().failNext("api/servicedelivery/paymentrec", 500);
        DeliveryFixture.row(f.recyclerView, 0).findViewById(R.id.btn_markas).performClick();
        TestSupport.waitFor(() -> f.loadingPanel.getVisibility() == View.GONE);
        assertEquals(status, f.monthlySummaries.get(0).PaymentStatus);
    }

    /** Picks the current month in the month picker the header opens, and waits for its card. */
    private static void pickThisMonth(DeliverySummaryFragment f) {
        // Clicking the month header opens an AlertDialog, and the latest one is taken as the
        // picker.
        f.serviceMonth.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), wheels);
        Calendar now = Calendar.getInstance();
        // The first wheel takes the 0-based Calendar.MONTH value as it stands and the second takes
        // the year, so the positive button asks for this month's summary; in March, for example,
        // the month wheel gets 2.
        wheels.get(0).setValue(now.get(Calendar.MONTH));
        wheels.get(1).setValue(now.get(Calendar.YEAR));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> f.monthlySummaries.size() == 1);
    }

    private static void collect(View view, List<NumberPicker> out) {
        // Depth-first, in view order: a NumberPicker is collected and not searched further, so its
        // own child views are never added. The month wheel comes before the year wheel only if it
        // comes first in the tree.
        if (view instanceof NumberPicker) {
            out.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
