package com.paytm.pgsdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the Paytm payment SDK's payment screen (the SDK is not served). No payment can be
 * made here: it shows the order and amount, and Close or Back end the transaction unpaid, answered
 * through the callback as onTransactionCancel with STATUS "TXN_FAILURE" and the order id.
 */
public class PaytmPGActivity extends Activity {
    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle params = getIntent().getBundleExtra("Parameters");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView info = new TextView(this);
        info.setGravity(Gravity.CENTER);
        info.setText("Order " + getIntent().getStringExtra("orderId") + "\nAmount "
                + (params == null ? "" : params.getString("TXN_AMOUNT"))
                + "\n\nPayments are not available here.");
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(v -> answerUnpaid());
        root.addView(info);
        root.addView(close);
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        answerUnpaid();
    }

    private void answerUnpaid() {
        if (!answered) {
            answered = true;
            Bundle response = new Bundle();
            response.putString("ORDERID", getIntent().getStringExtra("orderId"));
            response.putString("MID", getIntent().getStringExtra("mid"));
            response.putString("STATUS", "TXN_FAILURE");
            response.putString("RESPMSG", "Transaction cancelled");
            PaytmPGService service = PaytmPGService.getService();
            PaytmPaymentTransactionCallback callback = service == null ? null : service.callback;
            PaytmPGService.stopService();
            if (callback != null) {
                callback.onTransactionCancel("Transaction cancelled", response);
            }
        }
        finish();
    }
}
