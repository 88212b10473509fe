/*
 * Tests AddTransactionActivity, the form for one entry in a customer's ledger, against a test
 * server. openEdit reads the current month's first entry through the fixture's API, turns it into
 * JSON with Gson and starts the form with it as an edit. Starting the form without that extra
 * opens a new entry instead. month reads the month's entries straight from the server, so each
 * test can check what was really stored, and firstOfMonth gives the date used for seeded entries.
 * The tests cover editing and deleting, a linked product, the picker's starting day, a blank
 * amount, an entry JSON without an id, and server errors on the product list, the save and the
 * delete.
 */
package app.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import net.welvedex.misc.Models.Transaction.TransactionModel;
import net.welvedex.misc.Models.Transaction.TransactionResponseListModel;
import net.welvedex.misc.Transaction.AddTransactionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import app.util.ConfirmationDialogFragment;
import app.util.PreferenceHelper;
import testutil.TestSupport;

/** Editing and removing a saved ledger entry, and the form's own checks. */
@RunWith(RobolectricTestRunner.class)
public class AddTransactionActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The form as TransactionListFragment.editTransaction opens it for the month's first entry. */
    private AddTransactionActivity openEdit(VendorFixture v, int customer) throws Exception {
        // Data.get(0) throws when the month has no entries, so every caller seeds one with
        // addTransaction first.
        TransactionModel entry = month(v, customer).Data.get(0);
        Intent intent = new Intent(context, AddTransactionActivity.class).putExtra("CustomerID", customer)
                .putExtra("CustomerName", "Asha").putExtra("TransactionModel", new Gson().toJson(entry));
        return Robolectric.buildActivity(AddTransactionActivity.class, intent).setup().get();
    }

    private static TransactionResponseListModel month(VendorFixture v, int customer) throws Exception {
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so March is 2 and the request is sent 3.
        return v.api.listTransactions(v.entityId, v.token, v.vendorId, customer, now.get(Calendar.MONTH) + 1,
                now.get(Calendar.YEAR), "", 0).execute().body();
    }

    private static String firstOfMonth() {
        Calendar day = Calendar.getInstance();
        // Seeded entries fall on day 1, so they always lie in the current month that month()
        // queries, whatever today's date is.
        day.set(Calendar.DAY_OF_MONTH, 1);
        return PreferenceHelper.formatDate(day.getTimeInMillis());
    }

    @Test
    public void editedEntryIsSavedAndRemovedEntryIsGone() throws Exception {
        VendorFixture v = VendorFixture.signIn(context, false);
        int customer = v.addMember("Asha", "CUSTOMER");
        v.addTransaction(customer, "RECEIVED", 100, firstOfMonth());

        AddTransactionActivity form = openEdit(v, customer);
        assertEquals(firstOfMonth(), form.dateText.getText().toString());
        // The saved TranType checked below shows that position 1 of the type spinner is GIVEN.
        form.typeSpinner.setSelection(1);
        form.amountEdit.setText("75");
        form.submitButton.performClick();
        // The form only finishes after the save succeeds, so this wait covers the round trip.
        TestSupport.waitFor(form::isFinishing);
        // The same result code 105 is expected after the delete below.
        assertEquals(105, shadowOf(form).getResultCode());
        TransactionModel saved = month(v, customer).Data.get(0);
        assertEquals("GIVEN", saved.TranType);
        assertEquals(75.0, saved.TranAmt, 0.001);

        AddTransactionActivity again = openEdit(v, customer);
        again.deleteButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The delete button first opens a ConfirmationDialogFragment, and only its yes button
        // sends the delete request.
        ConfirmationDialogFragment confirm = (ConfirmationDialogFragment) again.getSupportFragmentManager().findFragmentByTag("Sample Fragment");
        confirm.yesButton.performClick();
        TestSupport.waitFor(again::isFinishing);
        assertEquals(105, shadowOf(again).getResultCode());
        assertEquals(0, month(v, customer).Data.size());
    }

    @Test
    public void linkedProductIsSavedWithTheEntry() throws Exception {
        // This test signs in with true, and with that setting the link-product text is visible, as
        // checked once the form opens.
        VendorFixture v = VendorFixture.signIn(context, true);
        int customer = v.addMember("Asha", "CUSTOMER");
        // Curd is added before Milk, and the click on position 1 below picks Milk, as the
        // assertion after it confirms.
        v.addProduct("Curd", 40);
        int milk = v.addProduct("Milk", 50);
        Intent intent = new Intent(context, AddTransactionActivity.class).putExtra("CustomerID", customer)
                .putExtra("CustomerName", "Asha");
        AddTransactionActivity form = Robolectric.buildActivity(AddTransactionActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, form.linkProductText.getVisibility());
        form.linkProductText.performClick();
        form.productText.performClick();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ListView list = findList(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
        // performItemClick with a null view still calls the list's item click listener with
        // position 1.
        list.performItemClick(null, 1, 1);
        assertEquals("Milk", form.productText.getText().toString());
        form.qtyEdit.setText("2");
        form.amountEdit.setText("100");
        form.submitButton.performClick();
        TestSupport.waitFor(form::isFinishing);
        TransactionModel saved = month(v, customer).Data.get(0);
        // The stored entry carries the id that addProduct returned for Milk and the typed
        // quantity.
        assertEquals(milk, saved.refID_ProductMas);
        assertEquals(2.0, saved.TranQty, 0.001);
    }

    /**
     * Depth-first search returning the first ListView in child order, or null when there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void dateOfAnEditedEntryOpensThePickerOnThatDay() throws Exception {
        VendorFixture v = VendorFixture.signIn(context, false);
        int customer = v.addMember("Asha", "CUSTOMER");
        v.addTransaction(customer, "RECEIVED", 100, firstOfMonth());

        AddTransactionActivity form = openEdit(v, customer);
        form.dateText.performClick();
        // The date picker is added through the framework FragmentManager, so pending transactions
        // must run before it can be found by tag.
        form.getFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) form.getFragmentManager().findFragmentByTag("DatePickerDialog");
        Calendar now = Calendar.getInstance();
        // The picker opens on the entry's stored date, day 1 of this month, not on today.
        assertEquals(now.get(Calendar.YEAR), picker.getSelectedDay().getYear());
        assertEquals(now.get(Calendar.MONTH), picker.getSelectedDay().getMonth());
        assertEquals(1, picker.getSelectedDay().getDay());
    }

    @Test
    public void blankAmountIsRejectedWithoutSaving() throws Exception {
        VendorFixture v = VendorFixture.signIn(context, false);
        int customer = v.addMember("Asha", "CUSTOMER");
        Intent intent = new Intent(context, AddTransactionActivity.class).putExtra("CustomerID", customer)
                .putExtra("CustomerName", "Asha");
        AddTransactionActivity form = Robolectric.buildActivity(AddTransactionActivity.class, intent).setup().get();
        // A new entry offers no delete: the button reads CANCEL.
        assertEquals("CANCEL", form.deleteButton.getText().toString());
        form.submitButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty amount puts an error on the field, the form stays open, and nothing is stored.
        assertEquals("Enter transaction amount!", form.amountEdit.getError().toString());
        assertFalse(form.isFinishing());
        assertEquals(0, month(v, customer).Data.size());
    }

    @Test
    public void entryPassedWithoutAnIdOpensOnToday() throws Exception {
        VendorFixture v = VendorFixture.signIn(context, false);
        int customer = v.addMember("Asha", "CUSTOMER");
        // What TransactionListFragment.editTransaction sends when the entry cannot be written as JSON.
        Intent intent = new Intent(context, AddTransactionActivity.class).putExtra("CustomerID", customer)
                .putExtra("CustomerName", "Asha").putExtra("TransactionModel", "{}");
        AddTransactionActivity form = Robolectric.buildActivity(AddTransactionActivity.class, intent).setup().get();
        // With "{}" the form still opens, on today's date and as a new entry.
        assertEquals(PreferenceHelper.formatDate(System.currentTimeMillis()), form.dateText.getText().toString());
        assertEquals("CANCEL", form.deleteButton.getText().toString());
    }

    @Test
    public void serverErrorsGiveTheFormBack() throws Exception {
        VendorFixture v = VendorFixture.signIn(context, true);
        int customer = v.addMember("Asha", "CUSTOMER");
        v.addTransaction(customer, "RECEIVED", 100, firstOfMonth());
        AddTransactionActivity form = openEdit(v, customer);

        // Each failNext fails only the next request to its path, so each of the three steps below
        // meets exactly one error.
        TestSupport.server().failNext("api/product/list", 500);
        form.linkProductText.performClick();
        form.productText.performClick();
        // After the failed product request the loader is hidden again and the toast shows.
        TestSupport.waitFor(() -> form.loader.getVisibility() == View.GONE);
        assertEquals("Try after sometime!", ShadowToast.getTextOfLatestToast());

        TestSupport.server().failNext("api/transaction/save", 500);
        form.amountEdit.setText("75");
        form.submitButton.performClick();
        // After the failed save the account layout shows again, giving the form back for another
        // try.
        TestSupport.waitFor(() -> form.accountLayout.getVisibility() == View.VISIBLE);

        TestSupport.server().failNext("api/transaction/delete", 500);
        form.deleteButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ConfirmationDialogFragment confirm = (ConfirmationDialogFragment) form.getSupportFragmentManager().findFragmentByTag("Sample Fragment");
        confirm.yesButton.performClick();
        TestSupport.waitFor(() -> form.accountLayout.getVisibility() == View.VISIBLE);
        assertFalse(form.isFinishing());
        // The seeded 100 is still stored, so neither the edit to 75 nor the delete reached the
        // data.
        assertEquals(100.0, month(v, customer).Data.get(0).TranAmt, 0.001);
    }
}
