/*
 * Tests a service person's delivery list as ServiceDeliveryFragment shows it inside the
 * tab_content container of ServicePersonMainActivity. Each test builds a firm, uses customers to
 * order one unit of milk for today per customer, signs in, and opens the home screen. It then uses
 * list to wait until the fragment shows the expected number of cards with its loading panel
 * hidden. Taps go through real row views laid out by DeliveryFixture.row. Confirmations are
 * answered with confirm. Outcomes are checked three ways: on the fragment's summaries and tab
 * labels, and on the server rows that firm.rows reads back. Tests read customerSummaries for a
 * card's state and filteredSummaries for what the current tab shows.
 */
package app.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.welvedex.misc.Entity.EntityProfileActivity;
import net.welvedex.misc.R;
import net.welvedex.misc.ViewServicePerson.ServicePersonMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.util.ConfirmationDialogFragment;
import app.util.PreferenceHelper;
import testutil.TestSupport;

/** A service person's day: cards per customer, status tabs, status and quantity changes, and the vendor's bulk marking. */
@RunWith(RobolectricTestRunner.class)
public class ServiceDeliveryFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Computed once per test instance and used both for placing orders and for reading rows back,
     * so every step of a test refers to the same day.
     */
    private final String today = PreferenceHelper.formatDate(System.currentTimeMillis());

    /**
     * Passes only the person's id and display name. setup() brings the activity to resumed, which
     * is when the tab fragment is attached.
     */
    private static ServicePersonMainActivity open(int personId, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServicePersonMainActivity.class)
                .putExtra("EntityID", personId).putExtra("EntityName", name);
        return Robolectric.buildActivity(ServicePersonMainActivity.class, intent).setup().get();
    }

    /**
     * Waits for both conditions together, so it returns only after a load has finished and
     * produced that many cards. With 0 cards, the hidden panel is what shows the empty answer has
     * arrived.
     */
    private static ServiceDeliveryFragment list(ServicePersonMainActivity home, int cards) {
        ServiceDeliveryFragment f = (ServiceDeliveryFragment) home.getSupportFragmentManager().findFragmentById(R.id.tab_content);
        TestSupport.waitFor(() -> f.filteredSummaries.size() == cards && f.loadingPanel.getVisibility() == View.GONE);
        return f;
    }

    /**
     * Idling the main looper shows the confirmation dialog, whose yes button is then tapped
     * directly.
     */
    private static void confirm(ServicePersonMainActivity home) {
        shadowOf(Looper.getMainLooper()).idle();
        ((ConfirmationDialogFragment) home.getSupportFragmentManager().findFragmentByTag("Sample Fragment")).yesButton.performClick();
    }

    /** Orders a litre of milk today for each named customer (the owner serves them) and returns their ids. */
    private int[] customers(DeliveryFixture firm, String... names) throws Exception {
        // Each call adds its own Milk product at 30. Every named customer gets an order for
        // quantity 1 starting and ending today.
        int milk = firm.product("Milk", 30);
        int[] ids = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            // member returns a string array whose first element is the new id.
            ids[i] = Integer.parseInt(firm.member(names[i], "CUSTOMER")[0]);
            firm.order(ids[i], milk, 1, today, today);
        }
        return ids;
    }

    @Test
    public void deliveredCardLeavesThePendingTabWhoseQuantityButtonsActOnTheCardShown() throws Exception {
        DeliveryFixture firm = DeliveryFixture.firm();
        int[] ids = customers(firm, "Asha", "Binu");
        firm.signInOwner(context);
        ServicePersonMainActivity home = open(firm.ownerId, "Owner");
        ServiceDeliveryFragment f = list(home, 2);
        // Each tab label holds the status name and its count on two lines. Here both cards start
        // as pending.
        assertEquals("Pending\n2", f.pendingView.getText().toString());

        // Row 0 of the unfiltered list is Asha's card. Tapping its delivered icon asks for
        // confirmation first.
        DeliveryFixture.row(f.recyclerView, 0).findViewById(R.id.imgDelivered).performClick();
        confirm(home);
        // Polls the model rather than the view, since the status arrives from the server after the
        // confirmation.
        TestSupport.waitFor(() -> f.customerSummaries.get(0).ServStatus.equals("Delivered"));
        assertEquals("Delivered\n1", f.deliveredView.getText().toString());
        assertEquals("Delivered", firm.rows(ids[0], today).get(0).ServStatus);

        // With Asha delivered, the Pending tab keeps only Binu, so row 0 is now Binu's card. The
        // plus tap must change Binu's order, and the asserts below confirm that Asha's quantity
        // and status stay untouched.
        f.pendingView.performClick();
        assertEquals(1, f.filteredSummaries.size());
        // Each customer card nests its own RecyclerView of products, and the plus button sits on a
        // product row.
        RecyclerView products = DeliveryFixture.row(f.recyclerView, 0).findViewById(R.id.recyler_product);
        DeliveryFixture.row(products, 0).findViewById(R.id.imgExpPlus).performClick();
        // The card's total rises from 1 to 2 once the server accepts the new quantity.
        TestSupport.waitFor(() -> f.filteredSummaries.get(0).TotalQty == 2);
        assertEquals(2, firm.rows(ids[1], today).get(0).ExpQty);
        assertEquals(1, firm.rows(ids[0], today).get(0).ExpQty);
        assertEquals("Delivered", firm.rows(ids[0], today).get(0).ServStatus);
    }

    @Test
    public void vendorMarksOnlyTheChosenCardOfTheTabAndMarksItCancelled() throws Exception {
        DeliveryFixture firm = DeliveryFixture.firm();
        int[] ids = customers(firm, "Asha", "Binu", "Cai");
        // Asha is delivered before the screen opens, so the Pending tab holds Binu at position 0
        // and Cai at position 1.
        firm.deliver(ids[0], today);
        firm.signInOwner(context);
        ServicePersonMainActivity home = open(firm.ownerId, "Owner");
        ServiceDeliveryFragment f = list(home, 3);

        f.pendingView.performClick();
        assertEquals(2, f.filteredSummaries.size());
        // A long press on Cai's card starts selection mode, which shows the mark panel with a
        // count of 1.
        DeliveryFixture.row(f.recyclerView, 1).findViewById(R.id.llCard).performLongClick();
        assertEquals(View.VISIBLE, f.markPanel.getVisibility());
        assertEquals("Total Selected Delivery : 1", f.totalView.getText().toString());

        // Cancelling the selection and confirming closes the panel. The list then shows all three
        // cards again, which is what the wait checks for.
        f.markCancelledView.performClick();
        confirm(home);
        TestSupport.waitFor(() -> f.markPanel.getVisibility() == View.GONE && f.filteredSummaries.size() == 3);
        // Only Cai, the card that was long-pressed, becomes Cancelled. Binu shares the tab but
        // stays Pending, and Asha stays Delivered.
        assertEquals("Cancelled", firm.rows(ids[2], today).get(0).ServStatus);
        assertEquals("Pending", firm.rows(ids[1], today).get(0).ServStatus);
        assertEquals("Delivered", firm.rows(ids[0], today).get(0).ServStatus);
    }

    @Test
    public void minusOnTheLastUnitUnderATabCancelsTheCardShown() throws Exception {
        DeliveryFixture firm = DeliveryFixture.firm();
        int[] ids = customers(firm, "Asha", "Binu");
        firm.deliver(ids[0], today);
        firm.signInOwner(context);
        ServicePersonMainActivity home = open(firm.ownerId, "Owner");
        ServiceDeliveryFragment f = list(home, 2);

        // Under the Pending tab, Binu's card is at position 0.
        f.pendingView.performClick();
        assertEquals(1, f.filteredSummaries.size());
        RecyclerView products = DeliveryFixture.row(f.recyclerView, 0).findViewById(R.id.recyler_product);
        // Minus on a quantity of 1 asks for confirmation and then cancels the order rather than
        // setting it to 0.
        DeliveryFixture.row(products, 0).findViewById(R.id.imgExpMinus).performClick();
        confirm(home);
        // The card at filtered position 0 turns Cancelled, and the server agrees for Binu while
        // Asha keeps Delivered.
        TestSupport.waitFor(() -> f.filteredSummaries.get(0).ServStatus.equals("Cancelled"));
        assertEquals("Cancelled", firm.rows(ids[1], today).get(0).ServStatus);
        assertEquals("Delivered", firm.rows(ids[0], today).get(0).ServStatus);
    }

    @Test
    public void quantityTheServerRefusesStaysAsItWas() throws Exception {
        DeliveryFixture firm = DeliveryFixture.firm();
        int[] ids = customers(firm, "Asha");
        firm.signInOwner(context);
        ServicePersonMainActivity home = open(firm.ownerId, "Owner");
        ServiceDeliveryFragment f = list(home, 1);
        // The day's service is cancelled while the list is open.
        assertEquals(200, firm.api.addServiceCancel(firm.ownerId, firm.ownerToken, firm.vendorId, 0, today, today, "Holiday").execute().body().Code);

        RecyclerView products = DeliveryFixture.row(f.recyclerView, 0).findViewById(R.id.recyler_product);
        DeliveryFixture.row(products, 0).findViewById(R.id.imgExpPlus).performClick();
        // The wait ends when the reply has been handled and the loading panel is hidden.
        TestSupport.waitFor(() -> f.loadingPanel.getVisibility() == View.GONE);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Service is cancelled"));
        // The card total, the product's quantity and the server row all stay at 1, so the refused
        // change shows nowhere.
        assertEquals(1, f.customerSummaries.get(0).TotalQty);
        assertEquals(1, f.customerSummaries.get(0).serviceDeliveryModelList.get(0).ExpQty);
        assertEquals(1, firm.rows(ids[0], today).get(0).ExpQty);
    }

    @Test
    public void cardWithoutAnExpectedDateStillShowsWithItsProduct() throws Exception {
        DeliveryFixture firm = DeliveryFixture.firm();
        customers(firm, "Asha");
        firm.signInOwner(context);
        ServiceDeliveryFragment f = list(open(firm.ownerId, "Owner"), 1);
        // A reply without ExpServiceDate leaves the field null on the card and on its product.
        f.customerSummaries.get(0).ExpServiceDate = null;
        f.customerSummaries.get(0).serviceDeliveryModelList.get(0).ExpServiceDate = null;
        // Rebinding after the change means the row laid out next is bound from the models with
        // null dates.
        f.recyclerView.getAdapter().notifyDataSetChanged();

        RecyclerView products = DeliveryFixture.row(f.recyclerView, 0).findViewById(R.id.recyler_product);
        // The product row still binds and shows its quantity of 1.
        assertEquals("1", ((android.widget.TextView) DeliveryFixture.row(products, 0).findViewById(R.id.tvExpQty)).getText().toString());
    }

    @Test
    public void servicePersonHomeOpensTheProfileAndNeedsTwoBacksToExit() throws Exception {
        DeliveryFixture firm = DeliveryFixture.firm();
        // A plain service person with no orders assigned, so the list settles on zero cards and
        // the empty view.
        String[] sam = firm.member("Sam", "SERVICE_PERSON");
        firm.signIn(context, Integer.parseInt(sam[0]), sam[1], "Sam");
        ServicePersonMainActivity home = open(Integer.parseInt(sam[0]), "Sam");
        ServiceDeliveryFragment f = list(home, 0);
        assertEquals(View.VISIBLE, f.noRecordView.getVisibility());

        // The profile menu item starts EntityProfileActivity for the signed-in person's own id.
        shadowOf(home).clickMenuItem(R.id.action_profile);
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(EntityProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(Integer.parseInt(sam[0]), profile.getIntExtra("LoggedInEntityID", 0));

        // The first back press leaves the activity open, and only the second finishes it.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
