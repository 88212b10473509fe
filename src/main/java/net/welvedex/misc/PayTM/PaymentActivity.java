/*
 * Collects an amount to pay, checks that it is not blank and that the device is online, then sends
 * it with the stored entity ID and server token to request a checksum through the Retrofit API.
 * The reply goes to a callback that is given this activity. The activity also implements the
 * gateway's transaction callback interface. It reduces each gateway answer to a short toast,
 * except the back-press cancel, which shows nothing.
 */
package net.welvedex.misc.PayTM;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import app.payment.PaytmResponseCallback;

import app.util.PreferenceHelper;

import net.ellazo.ApiService;

import net.ellazo.RetrofitFactory;

import net.welvedex.misc.R;

/**
 * Fields are public and are filled only in onCreate, so they are null until the layout has been
 * inflated.
 */
public class PaymentActivity extends AppCompatActivity implements PaytmPaymentTransactionCallback
{
    public EditText amountField;
    public Typeface boldTypeface, regularTypeface;
    public PreferenceHelper sessionManager;
    public TextView subtitleText, titleText;
    public Button submitButton;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_payment);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        String str1;
        if (getIntent().hasExtra("CurBalance"))
        {
            str1 = getIntent().getStringExtra("CurBalance");
        }
        sessionManager = new PreferenceHelper(this);
        titleText = (TextView)findViewById(R.id.tvTitle1);
        subtitleText = (TextView)findViewById(R.id.tvTitle2);
        amountField = (EditText)findViewById(R.id.editAmount);
        submitButton = (Button)findViewById(R.id.btnSubmit);
        regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Regular.otf");
        boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Bold.otf");
        titleText.setTypeface(regularTypeface);
        subtitleText.setTypeface(boldTypeface);
        amountField.setTypeface(boldTypeface);
        submitButton.setTypeface(boldTypeface);
        submitButton.setOnClickListener(v -> {
            // The amount is checked for blankness first, then connectivity is checked; either
            // failure shows a toast and sends nothing. The amount is only trimmed, not parsed, so
            // any non-blank text is passed on as a string.
            if (amountField.getText().toString().trim().equals(""))
            {
                Toast.makeText(this, "Enter the amount you want to pay!", Toast.LENGTH_SHORT).show();
                return;
            }
            else if (!PreferenceHelper.isNetworkAvailable(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), "Check your internet connection!", Toast.LENGTH_SHORT).show();
                return;
            }
            // A missing logged-in ID falls back to "0" and a missing token to the empty string,
            // and the request is still sent in that case.
            int i = Integer.parseInt(sessionManager.getString(PreferenceHelper.PrefKey.LoggedInEntityID.toString(), "0"));
            String str = sessionManager.getString(PreferenceHelper.PrefKey.ServerTokenID.toString(), "");
            String amount = amountField.getText().toString().trim();
            // The call is asynchronous, so its result reaches the callback after this click
            // handler has already returned.
            RetrofitFactory.getRetrofit().create(ApiService.class).getPaytmChecksum(i, str, amount).enqueue(new PaytmResponseCallback(this));
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every menu item, not only the up arrow, is treated as back navigation.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    // Answers of the payment screen. Nothing is credited here: the server learns the outcome
    // through the order's CALLBACK_URL; the screen only shows what the gateway said.
    @Override
    public void onTransactionResponse(Bundle inResponse) {
        // Only the RESPMSG entry of the response bundle is shown; other fields such as status are
        // not read here.
        Toast.makeText(getApplicationContext(), inResponse.getString("RESPMSG"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void networkNotAvailable() {
        Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void clientAuthenticationFailed(String inErrorMessage) {
        Toast.makeText(getApplicationContext(), inErrorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void someUIErrorOccurred(String inErrorMessage) {
        Toast.makeText(getApplicationContext(), inErrorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {
        Toast.makeText(getApplicationContext(), inErrorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Backing out of the payment screen shows no message, unlike the explicit cancel below.
     */
    @Override
    public void onBackPressedCancelTransaction() {
    }

    @Override
    public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
        // Only the message is shown; the response bundle passed alongside it is ignored.
        Toast.makeText(getApplicationContext(), inErrorMessage, Toast.LENGTH_SHORT).show();
    }
}
