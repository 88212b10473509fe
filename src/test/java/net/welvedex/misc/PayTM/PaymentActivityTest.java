/*
 * Drives the customer payment flow with DeliveryFixture and the test server. In the first test,
 * the owner records a GIVEN entry for the customer, the customer's home shows the Pay menu item
 * only once the ledger tab has a non-zero balance, and Pay opens PaymentActivity with that
 * balance. Submitting an amount must start PaytmPGActivity with the order parameters, and pressing
 * back there reports a cancelled transaction. The second test starts PaymentActivity directly and
 * makes the checksum request fail, which must show the server's error and start no gateway.
 */
package net.welvedex.misc.PayTM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.paytm.pgsdk.PaytmPGActivity;

import app.delivery.DeliveryFixture;
import app.transaction.TransactionListFragment;
import app.util.PreferenceHelper;

import net.welvedex.misc.Models.Transaction.TransactionModel;
import net.welvedex.misc.R;
import net.welvedex.misc.ViewCustomer.CustomerMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import testutil.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void customerLedgerMenuOpensPaymentWhoseAmountGoesToTheGatewayAndAnswersUnpaid() throws Exception {
        DeliveryFixture firm = DeliveryFixture.firm();
        String[] customer = firm.member("Ravi", "CUSTOMER");
        TransactionModel given = new TransactionModel();
        given.TranType = "GIVEN";
        // The owner, not the customer, saves a GIVEN entry of 150 dated today, so the customer's
        // ledger has a non-zero balance.
        given.TranAmt = 150;
        given.TranDate = PreferenceHelper.formatDate(System.currentTimeMillis());
        given.TranDesc = "Milk";
        given.refID_EntityMas = Integer.parseInt(customer[0]);
        firm.api.saveTransaction(firm.ownerId, firm.ownerToken, firm.vendorId, given).execute();
        // The customer is signed in only after the owner's save, so the screens that follow run
        // under the customer's session.
        firm.signIn(context, Integer.parseInt(customer[0]), customer[1], "Ravi");
        Intent homeIntent = new Intent(context, CustomerMainActivity.class)
                .putExtra("EntityID", Integer.parseInt(customer[0])).putExtra("EntityName", "Ravi").putExtra("EntityServiceArea", "");
        CustomerMainActivity home = Robolectric.buildActivity(CustomerMainActivity.class, homeIntent).setup().get();
        Menu menu = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
        // Lets the menu be prepared; Pay must be hidden before the ledger has loaded a balance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(menu.findItem(R.id.action_pay).isVisible());

        // Tab index 2 is the third tab, which places TransactionListFragment in tab_content.
        home.tabLayout.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        TransactionListFragment ledger = (TransactionListFragment) home.getSupportFragmentManager().findFragmentById(R.id.tab_content);
        // Waits for the ledger's balance to turn non-zero, after which Pay must become visible.
        TestSupport.waitFor(() -> ledger.balance != 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(menu.findItem(R.id.action_pay).isVisible());
        shadowOf(home).clickMenuItem(R.id.action_pay);
        Intent payIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), payIntent.getComponent().getClassName());
        // CurBalance is passed as String.valueOf of the ledger's balance.
        assertEquals(String.valueOf(ledger.balance), payIntent.getStringExtra("CurBalance"));
        // Opening the payment screen must leave the home activity running.
        assertFalse(home.isFinishing());
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class, payIntent).setup().get();

        ((EditText) activity.findViewById(R.id.editAmount)).setText("150");
        activity.findViewById(R.id.btnSubmit).performClick();
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent gateway = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaytmPGActivity.class.getName(), gateway.getComponent().getClassName());
        Bundle order = gateway.getBundleExtra("Parameters");
        // The entered "150" must reach the gateway as "150.00", with two decimal places.
        assertEquals("150.00", order.getString("TXN_AMOUNT"));
        // The customer id sent is "CUST" followed by the member id.
        assertEquals("CUST" + customer[0], order.getString("CUST_ID"));
        assertTrue(order.getString("CHECKSUMHASH").length() > 0);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("created!"));

        PaytmPGActivity payScreen = Robolectric.buildActivity(PaytmPGActivity.class, gateway).setup().get();
        // Backing out of the gateway screen must show "Transaction cancelled" and finish that
        // screen.
        payScreen.onBackPressed();

        assertEquals("Transaction cancelled", ShadowToast.getTextOfLatestToast());
        assertTrue(payScreen.isFinishing());
    }

    @Test
    public void checksumErrorStatusIsShownAndOpensNoGateway() throws Exception {
        DeliveryFixture firm = DeliveryFixture.firm();
        String[] customer = firm.member("Ravi", "CUSTOMER");
        firm.signIn(context, Integer.parseInt(customer[0]), customer[1], "Ravi");
        // The balance extra is given directly as "-150.0", so this test skips the home screen.
        Intent payIntent = new Intent(context, PaymentActivity.class).putExtra("CurBalance", "-150.0");
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class, payIntent).setup().get();
        // Makes the next checksum request get HTTP 500 before the user submits.
        TestSupport.server().failNext("api/paytm/checksum", 500);

        ((EditText) activity.findViewById(R.id.editAmount)).setText("150");
        activity.findViewById(R.id.btnSubmit).performClick();
        // Waits for any toast, since the failure is reported asynchronously; its text must be
        // "Internal Server Error", and no activity may have been started.
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Internal Server Error", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
