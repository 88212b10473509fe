/*
 * Handles the server's reply to a Paytm checksum request made from the payment activity. When the
 * body has Code 200, it shows the server message and copies the returned order fields and checksum
 * into a parameter map. It then hands that map to the SDK's production service, which runs the
 * payment and reports back to the activity. Any other reply, or a network failure, only produces a
 * toast.
 */
package app.payment;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.paytm.pgsdk.PaytmPGActivity;

import app.util.AppUtils;

import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;

import java.util.HashMap;
import java.util.Map;

import net.welvedex.misc.Models.PayTM.PaytmCheckSumResponse;
import net.welvedex.misc.Models.PayTM.PaytmModel;
import net.welvedex.misc.PayTM.PaymentActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaytmResponseCallback implements Callback<PaytmCheckSumResponse> {

    public final PaymentActivity activity;

    public PaytmResponseCallback(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<PaytmCheckSumResponse> call, Response<PaytmCheckSumResponse> response) {
        // Retrofit gives a null body for an unsuccessful HTTP status, so that case also falls
        // through to the else branch.
        if (response.body() != null && response.body().Code == 200) {
            PaytmModel paytm = response.body().Data;
            Toast.makeText(activity.getApplicationContext(), response.body().Message, Toast.LENGTH_SHORT).show();
            // The keys are the Paytm request parameter names, and each value is taken unchanged
            // from the returned model.
            HashMap<String, String> mapParams = new HashMap<>();
            mapParams.put("MID", paytm.MID);
            mapParams.put("CHANNEL_ID", paytm.CHANNEL_ID);
            mapParams.put("WEBSITE", paytm.WEBSITE);
            mapParams.put("CALLBACK_URL", paytm.CALLBACK_URL);
            mapParams.put("CUST_ID", paytm.CUST_ID);
            mapParams.put("MOBILE_NO", paytm.MOBILE_NO);
            mapParams.put("EMAIL", paytm.EMAIL);
            mapParams.put("ORDER_ID", paytm.ORDER_ID);
            mapParams.put("INDUSTRY_TYPE_ID", paytm.INDUSTRY_TYPE_ID);
            mapParams.put("TXN_AMOUNT", paytm.TXN_AMOUNT);
            mapParams.put("CHECKSUMHASH", paytm.CHECKSUMHASH);

            // The SDK keeps the order, opens its payment screen with these parameters (header hidden,
            // all checksum response parameters sent to the gateway) and answers on the activity.
            PaytmPGService transactionManager = PaytmPGService.getProductionService();
            PaytmOrder paytmOrder = new PaytmOrder(mapParams);
            // The null second argument means no client certificate is supplied.
            transactionManager.initialize(paytmOrder, null);
            transactionManager.startPaymentTransaction(activity, true, true, activity);
        } else {
            // The server's own Message is preferred, and the HTTP status message is used only when
            // there is no body.
            Toast.makeText(activity.getApplicationContext(), response.body() != null ? response.body().Message : response.message(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Call<PaytmCheckSumResponse> call, Throwable t) {
        // Transport or parsing failures go to AppUtils.showError with the throwable and a short
        // toast duration.
        AppUtils.showError(t, activity.getApplicationContext(), Toast.LENGTH_SHORT);
    }
}
