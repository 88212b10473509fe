package app.payment;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import c.v.u;

import com.paytm.pgsdk.PaytmPGActivity;

import common.AppUtils;

import d.h.a.a_2;
import d.h.a.c_2;
import d.h.a.n_2;

import java.util.HashMap;
import java.util.Map;

import net.welvedex.misc.Models.PayTM.PaytmCheckSumResponse;
import net.welvedex.misc.Models.PayTM.PaytmModel;
import net.welvedex.misc.PayTM.PaymentActivity;

import o.d_2;
import o.f_2;
import o.z;

/**
 * Handles the checksum response. On Code 200 it copies the returned order fields into a parameter
 * map and starts PaytmPGActivity with them.
 */
public class PaytmResponseCallback implements f_2<PaytmCheckSumResponse> {

    public final PaymentActivity activity;

    public PaytmResponseCallback(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(d_2<PaytmCheckSumResponse> call, z<PaytmCheckSumResponse> response) {
        // A payment starts only for a non-null body with Code 200. Other codes show the server's
        // Message.
        if (response.b != null && response.b.Code == 200) {
            PaytmModel paytm = response.b.Data;
            Toast.makeText(activity.getApplicationContext(), response.b.Message, Toast.LENGTH_SHORT).show();
            // Values are copied unchanged from the server response. These key names become the
            // entries of the bundle passed as "Parameters".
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

            d.h.a.d_2 transactionManager = d.h.a.d_2.a();
            c_2 paytmOrder = new c_2(mapParams);

            // The order is stored, and MID and ORDER_ID are copied out into h and i under the
            // manager's lock. The launch block below reads h and i for the intent extras.
            synchronized (transactionManager) {
                transactionManager.a = paytmOrder;
                if (transactionManager.a.a != null) {
                    transactionManager.h = transactionManager.a.a.get("MID");
                    transactionManager.i = transactionManager.a.a.get("ORDER_ID");
                }
                transactionManager.b = null;
            }

            synchronized (transactionManager) {
                try {
                    ApplicationInfo info = null;
                    try {
                        info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), 0);
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                    // Debug mode follows the app's debuggable flag
                    a_2.a = info != null && (info.flags &= ApplicationInfo.FLAG_DEBUGGABLE) != 0;
                    if (u.k0(activity)) {
                        // An order with an empty or null parameter map is rejected with a toast,
                        // and nothing is launched.
                        if (transactionManager.a != null && (transactionManager.a.a == null || transactionManager.a.a.size() <= 0)) {
                            Toast.makeText(activity.getApplicationContext(), "Invalid Params passed", Toast.LENGTH_SHORT).show();
                        } else {
                            // Open the payment screen only if no transaction is already running
                            if (!transactionManager.e) {
                                Bundle bundle = new Bundle();
                                if (transactionManager.a != null) {
                                    for (Map.Entry<String, String> entry : transactionManager.a.a.entrySet()) {
                                        u.G();
                                        bundle.putString(entry.getKey(), entry.getValue());
                                    }
                                }
                                u.G();
                                Intent intent = new Intent(activity, PaytmPGActivity.class);
                                intent.putExtra("mid", transactionManager.h);
                                intent.putExtra("orderId", transactionManager.i);
                                intent.putExtra("Parameters", bundle);
                                intent.putExtra("HIDE_HEADER", true);
                                intent.putExtra("SEND_ALL_CHECKSUM_RESPONSE_PARAMETERS_TO_PG_SERVER", true);
                                // Set before startActivity, so a second callback arriving while
                                // the screen is open fails the check above and does not open a
                                // second payment screen.
                                transactionManager.e = true;
                                transactionManager.g = activity;
                                n_2.a().a = activity;
                                activity.startActivity(intent);
                            }
                            u.G();
                        }
                    } else {
                        // When u.k0(activity) is false, c() is called on the manager before the
                        // Network Error toast, the same as in the catch below.
                        transactionManager.c();
                        Toast.makeText(activity.getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any exception while launching calls c() and passes the exception to u.z0.
                    // Nothing is rethrown to the caller.
                    transactionManager.c();
                    u.z0(e);
                }
            }
        } else {
            Toast.makeText(activity.getApplicationContext(), response.b.Message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void b(d_2<PaytmCheckSumResponse> call, Throwable t) {
        // A transport failure only shows an error. No payment state is touched.
        AppUtils.showError(t, activity.getApplicationContext(), Toast.LENGTH_SHORT);
    }
}
