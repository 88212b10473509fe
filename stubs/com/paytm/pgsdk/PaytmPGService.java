package com.paytm.pgsdk;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.util.Map;

/**
 * Stand-in for the Paytm payment SDK's PaytmPGService (the SDK is not served). It keeps the order
 * and opens the payment screen (PaytmPGActivity) with its parameters, one transaction at a time;
 * offline it answers networkNotAvailable, an order without parameters onTransactionCancel
 * ("Invalid Params passed"). The payment screen never takes a payment: it answers unpaid.
 */
public class PaytmPGService {
    private static PaytmPGService service;

    PaytmOrder order;
    PaytmPaymentTransactionCallback callback;
    private boolean running;

    public static synchronized PaytmPGService getProductionService() {
        if (service == null) {
            service = new PaytmPGService();
        }
        return service;
    }

    static synchronized PaytmPGService getService() {
        return service;
    }

    public synchronized void initialize(PaytmOrder order, PaytmClientCertificate certificate) {
        this.order = order;
    }

    public synchronized void startPaymentTransaction(Context context, boolean hideHeader,
                                                     boolean sendAllChecksumResponseParametersToPGServer,
                                                     PaytmPaymentTransactionCallback callback) {
        try {
            if (!isNetworkAvailable(context)) {
                stopService();
                callback.networkNotAvailable();
                return;
            }
            Map<String, String> params = order == null ? null : order.requestParamMap;
            if (params == null || params.isEmpty()) {
                callback.onTransactionCancel("Invalid Params passed", null);
                return;
            }
            if (running) {
                return;
            }
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            Intent intent = new Intent(context, PaytmPGActivity.class);
            intent.putExtra("mid", params.get("MID"));
            intent.putExtra("orderId", params.get("ORDER_ID"));
            intent.putExtra("Parameters", bundle);
            intent.putExtra("HIDE_HEADER", hideHeader);
            intent.putExtra("SEND_ALL_CHECKSUM_RESPONSE_PARAMETERS_TO_PG_SERVER", sendAllChecksumResponseParametersToPGServer);
            running = true;
            this.callback = callback;
            context.startActivity(intent);
        } catch (Exception e) {
            stopService();
            e.printStackTrace();
        }
    }

    /** Ends the transaction: the next startPaymentTransaction opens a new payment screen. */
    static synchronized void stopService() {
        service = null;
    }

    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
