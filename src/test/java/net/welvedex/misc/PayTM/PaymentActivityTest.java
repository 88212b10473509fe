package net.welvedex.misc.PayTM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.paytm.pgsdk.PaytmPGActivity;

import app.util.PreferenceHelper;
import app.util.PreferenceHelper.PrefKey;

import net.ellazo.ApiService;
import net.ellazo.RetrofitFactory;
import net.welvedex.misc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testutil.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    @Test
    public void paymentOfAnAmountOpensTheGatewayWithTheServerOrderAndAnswersUnpaid() throws Exception {
        TestSupport.server();
        String[] customer = RetrofitFactory.getRetrofit().create(ApiService.class)
                .registerEntity("Ravi", "9844400001").execute().body().Data.split("\u00f4");
        PreferenceHelper prefs = new PreferenceHelper(RuntimeEnvironment.getApplication());
        prefs.putString(PrefKey.LoggedInEntityID.toString(), customer[0]);
        prefs.putString(PrefKey.ServerTokenID.toString(), customer[1]);
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class).setup().get();

        ((EditText) activity.findViewById(R.id.editAmount)).setText("150");
        activity.findViewById(R.id.btnSubmit).performClick();
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent gateway = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaytmPGActivity.class.getName(), gateway.getComponent().getClassName());
        Bundle order = gateway.getBundleExtra("Parameters");
        assertEquals("150.00", order.getString("TXN_AMOUNT"));
        assertEquals("CUST" + customer[0], order.getString("CUST_ID"));
        assertTrue(order.getString("CHECKSUMHASH").length() > 0);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("created!"));

        PaytmPGActivity payScreen = Robolectric.buildActivity(PaytmPGActivity.class, gateway).setup().get();
        payScreen.onBackPressed();

        assertEquals("Transaction cancelled", ShadowToast.getTextOfLatestToast());
        assertTrue(payScreen.isFinishing());
    }
}
