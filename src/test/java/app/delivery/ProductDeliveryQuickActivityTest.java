/*
 * Tests the quick one-product order screen end to end, using the firm, product and signed-in
 * customer that DeliveryFixture builds. Each test launches ProductDeliveryQuickActivity through
 * open, fills the form and picks a day with pickFromDate. It then submits and waits for the
 * activity to finish. Only after that does it check the rows firm.rows returns for that day, or a
 * field left on the activity. The first test orders for tomorrow and then opens a second screen in
 * Remove mode to clear the same day. The second test checks the weekday string the screen sends
 * when some days are switched off.
 */
package app.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import net.welvedex.misc.Product.ProductDeliveryQuickActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import app.util.ConfirmationDialogFragment;
import app.util.PreferenceHelper;
import testutil.TestSupport;

/** The quick order of one product from the grid: added for a day, then removed again. */
@RunWith(RobolectricTestRunner.class)
public class ProductDeliveryQuickActivityTest {
    /**
     * The Robolectric application, used only to store the sign-in that the screens read.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The customer and product ids come from the fixture, while the name, the price of 30.0 and
     * the empty image are fixed. setup() takes the activity through create, start and resume, so
     * its views exist when this returns.
     */
    private static ProductDeliveryQuickActivity open(int customerId, int productId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDeliveryQuickActivity.class)
                .putExtra("EntityID", customerId).putExtra("EntityName", "Asha").putExtra("ProductID", productId)
                .putExtra("ProductName", "Milk").putExtra("ProductPrice", 30.0).putExtra("Image1", "");
        return Robolectric.buildActivity(ProductDeliveryQuickActivity.class, intent).setup().get();
    }

    /** Picks the given day as the From date; the To date follows it. */
    private static void pickFromDate(ProductDeliveryQuickActivity a, Calendar day) {
        // The click shows the date picker as a fragment tagged "DatePickerDialog" in the platform
        // fragment manager. Without executePendingTransactions that fragment is not yet added, and
        // findFragmentByTag would return null.
        a.fromDateText.performClick();
        a.getFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) a.getFragmentManager().findFragmentByTag("DatePickerDialog");
        // onDayOfMonthSelected only moves the dialog's own selection. notifyOnDateListener is what
        // hands the date to the activity, and the activity then fills both From and To. The
        // Calendar fields are passed as they are, so the month stays zero-based as Calendar keeps
        // it.
        picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.notifyOnDateListener();
        // Dismissing and flushing removes the dialog, so a later call on the same activity finds a
        // fresh picker instead of this one.
        picker.dismiss();
        a.getFragmentManager().executePendingTransactions();
    }

    @Test
    public void customerOrdersForTomorrowThenRemovesIt() throws Exception {
        DeliveryFixture firm = DeliveryFixture.firm();
        int milk = firm.product("Milk", 30);
        String[] asha = firm.member("Asha", "CUSTOMER");
        int ashaId = Integer.parseInt(asha[0]);
        firm.signIn(context, ashaId, asha[1], "Asha");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The day is formatted with the same helper the screen uses, so the To field and the
        // stored rows can be compared with it as plain strings.
        String day = PreferenceHelper.formatDate(tomorrow.getTimeInMillis());

        ProductDeliveryQuickActivity order = open(ashaId, milk);
        // The 30.0 price extra is shown with the rupee sign and two decimals.
        assertEquals("₹ 30.00", order.priceText.getText().toString());
        assertEquals("Any-Time", order.serviceTimeText.getText().toString());
        order.expQtyEdit.setText("2");
        pickFromDate(order, tomorrow);
        // Only From was picked, yet To already holds the same day.
        assertEquals(day, order.toDateText.getText().toString());
        order.submitButton.performClick();
        // The order is sent over the network, so the test polls until the activity finishes before
        // it reads the server's rows.
        TestSupport.waitFor(order::isFinishing);
        // The quantity typed as "2" is stored as ExpQty on the first row for tomorrow.
        assertEquals(2, firm.rows(ashaId, day).get(0).ExpQty);

        ProductDeliveryQuickActivity removal = open(ashaId, milk);
        // Spinner position 1 is the Remove entry. Idling the main looper runs the selection
        // listener, which sets mode and hides the quantity field before the asserts read them.
        removal.entryTypeSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Remove", removal.mode);
        assertEquals(View.GONE, removal.expQtyLayout.getVisibility());
        pickFromDate(removal, tomorrow);
        removal.submitButton.performClick();
        // Idling lets the confirmation dialog commit to the support fragment manager, where it is
        // found under "Sample Fragment" so its yes button can be tapped.
        shadowOf(Looper.getMainLooper()).idle();
        ((ConfirmationDialogFragment) removal.getSupportFragmentManager().findFragmentByTag("Sample Fragment")).yesButton.performClick();
        TestSupport.waitFor(removal::isFinishing);
        // After the confirmed removal, no row is left for that customer on that day.
        assertTrue(firm.rows(ashaId, day).isEmpty());
    }

    @Test
    public void weekdaysWithoutMondayAreSentAsAPlainList() throws Exception {
        DeliveryFixture firm = DeliveryFixture.firm();
        int milk = firm.product("Milk", 30);
        String[] asha = firm.member("Asha", "CUSTOMER");
        int ashaId = Integer.parseInt(asha[0]);
        firm.signIn(context, ashaId, asha[1], "Asha");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);

        ProductDeliveryQuickActivity order = open(ashaId, milk);
        order.expQtyEdit.setText("1");
        pickFromDate(order, tomorrow);
        // Every day starts selected; the customer keeps only Tuesday and Friday.
        order.monday.performClick();
        order.wednesday.performClick();
        order.thursday.performClick();
        order.saturday.performClick();
        order.sunday.performClick();
        // Quantity 1 and tomorrow as From are entered first, so the only thing left to submit is
        // the weekday selection.
        order.submitButton.performClick();
        TestSupport.waitFor(order::isFinishing);
        // days is read after the activity finishes, so it holds the value that was sent: Tuesday
        // and Friday as upper-case three-letter codes, comma-joined in week order with no spaces.
        assertEquals("TUE,FRI", order.days);
    }
}
