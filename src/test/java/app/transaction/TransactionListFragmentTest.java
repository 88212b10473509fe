/*
 * Tests the customer ledger tab of CustomerMainActivity, opened for one customer with id, name and
 * mobile-number extras. openLedger starts the activity, and ledger takes the
 * TransactionListFragment from its tab container. Entries are seeded on the test server through
 * VendorFixture. The tests check the month list and the balance before and after an entry is added
 * through AddTransactionActivity, whose result is handed back to the activity by hand. They also
 * check the SMS reminder, loading a month picked in the month dialog, and saving the statement as
 * an image.
 */
package app.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.appcompat.widget.Toolbar;

import net.welvedex.misc.R;
import net.welvedex.misc.Transaction.AddTransactionActivity;
import net.welvedex.misc.ViewCustomer.CustomerMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.util.PreferenceHelper;
import testutil.TestSupport;

/** The customer's ledger: month list, balance and reminders, and entries added through the form. */
@RunWith(RobolectricTestRunner.class)
public class TransactionListFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private CustomerMainActivity openLedger(int customerId) {
        Intent intent = new Intent(context, CustomerMainActivity.class)
                .putExtra("EntityID", customerId).putExtra("EntityName", "Asha").putExtra("MobileNo", "9876543210");
        return Robolectric.buildActivity(CustomerMainActivity.class, intent).setup().get();
    }

    private static TransactionListFragment ledger(CustomerMainActivity activity) {
        return (TransactionListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.tab_content);
    }

    @Test
    public void addedEntryShowsInTheMonthAndMovesTheBalance() throws Exception {
        VendorFixture v = VendorFixture.signIn(context, false);
        int customer = v.addMember("Asha", "CUSTOMER");
        v.addTransaction(customer, "GIVEN", 300, PreferenceHelper.formatDate(System.currentTimeMillis()));
        CustomerMainActivity activity = openLedger(customer);
        TransactionListFragment f = ledger(activity);
        // The balance is filled from the loaded entries, so its checks wait for the list.
        TestSupport.waitFor(() -> f.recyclerView.getAdapter().getItemCount() == 1);
        // The vendor gave 300: the customer owes it, and the reminders are offered.
        assertEquals("You'll Receive", f.balanceTitle.getText().toString());
        assertEquals("₹ 300.00", f.balanceAmount.getText().toString());
        // The toolbar menu is read after 100 ms of main-looper time, so the sms item's visibility
        // reflects the loaded balance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.action_sms).isVisible());
        f.smsButton.performClick();
        // The SMS button starts an activity whose data is smsto: plus the number and whose body
        // names the pending amount.
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("smsto:9876543210", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("₹ 300.00 is still pending"));

        f.fabLayout.performClick();
        // The floating button starts the form for a result. The recorded intent carries the
        // customer, so that same intent builds the form here.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddTransactionActivity.class.getName(), started.intent.getComponent().getClassName());
        AddTransactionActivity form = Robolectric.buildActivity(AddTransactionActivity.class, started.intent).setup().get();
        form.amountEdit.setText("500");
        form.submitButton.performClick();
        TestSupport.waitFor(form::isFinishing);

        // Robolectric does not send the result back on its own, so the form's result code and
        // intent are delivered to the ledger here, and the ledger reloads.
        shadowOf(activity).receiveResult(started.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        TestSupport.waitFor(() -> f.recyclerView.getAdapter().getItemCount() == 2);
        // 300 was given and 500 received, and 300 minus 500 is minus 200. That shows as ₹ 200.00
        // under "You'll Give", and the SMS reminder is hidden.
        TestSupport.waitFor(() -> f.balanceAmount.getText().toString().equals("₹ 200.00"));
        assertEquals("You'll Give", f.balanceTitle.getText().toString());
        assertFalse(menu.findItem(R.id.action_sms).isVisible());
    }

    @Test
    public void pickedServiceMonthLoadsThatMonth() throws Exception {
        VendorFixture v = VendorFixture.signIn(context, false);
        int customer = v.addMember("Ravi", "CUSTOMER");
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        // Day 10 of the previous month lies outside the month the ledger opens on, so the ledger
        // first shows no records.
        last.set(Calendar.DAY_OF_MONTH, 10);
        v.addTransaction(customer, "RECEIVED", 120, PreferenceHelper.formatDate(last.getTimeInMillis()));
        TransactionListFragment f = ledger(openLedger(customer));
        TestSupport.waitFor(() -> f.noRecordLayout.getVisibility() == View.VISIBLE);

        f.serviceMonthText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        // collect gathers the dialog's NumberPickers in view order. The first is set as the month
        // wheel and the second as the year wheel.
        collect(picker.getWindow().getDecorView(), wheels);
        // The month wheel is given Calendar's zero-based month value as it is.
        wheels.get(0).setValue(last.get(Calendar.MONTH));
        wheels.get(1).setValue(last.get(Calendar.YEAR));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> f.recyclerView.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, f.noRecordLayout.getVisibility());
    }

    @Test
    public void statementIsSavedAsImageAndOpened() throws Exception {
        VendorFixture v = VendorFixture.signIn(context, false);
        int customer = v.addMember("Mina", "CUSTOMER");
        v.addTransaction(customer, "RECEIVED", 80, PreferenceHelper.formatDate(System.currentTimeMillis()));
        CustomerMainActivity activity = openLedger(customer);
        TransactionListFragment f = ledger(activity);
        TestSupport.waitFor(() -> f.recyclerView.getAdapter().getItemCount() == 1);

        f.downloadButton.performClick();
        // The statement is opened for viewing as an image through a content URI with the named
        // provider authority.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertEquals("com.github.dewinjm.monthyearpicker.provider", view.getData().getAuthority());
        // The image is written as a .jpg in the app's external Downloads directory, and at least
        // one such file must exist and be non-empty.
        File[] saved = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).listFiles((dir, name) -> name.endsWith(".jpg"));
        assertTrue(saved.length > 0 && saved[0].length() > 0);
    }

    @Test
    public void statementOfAnEmptyMonthOpensNothing() throws Exception {
        VendorFixture v = VendorFixture.signIn(context, false);
        CustomerMainActivity activity = openLedger(v.addMember("Nita", "CUSTOMER"));
        TransactionListFragment f = ledger(activity);
        TestSupport.waitFor(() -> f.noRecordLayout.getVisibility() == View.VISIBLE);
        // With no entries in the month, the download button starts no activity.
        f.downloadButton.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Depth-first search that does not look inside a NumberPicker's own children.
     */
    private static void collect(View view, List<NumberPicker> out) {
        if (view instanceof NumberPicker) {
            out.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
