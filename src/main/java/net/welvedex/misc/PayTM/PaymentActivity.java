package net.welvedex.misc.PayTM;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import c.b.k.h_2;

import d.h.a.e_2;

import app.payment.PaytmResponseCallback;

import app.util.PrefsHelper;

import net.ellazo.ApiService;

import net.ellazo.RetrofitFactory;

import net.welvedex.misc.R;

public class PaymentActivity extends h_2 implements e_2
{
    public EditText amountField;
    public Typeface boldTypeface, regularTypeface;
    public PrefsHelper sessionManager;
    public TextView subtitleText, titleText;
    public Button submitButton;

    @Override
    public void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        setContentView( R.layout.activity_payment);
        Toolbar localToolbar = (Toolbar)findViewById(R.id.toolbar);
        j(localToolbar);
        g().m(true);
        g().n(true);
        String str1;
        if (getIntent().hasExtra("CurBalance"))
        {
            str1 = getIntent().getStringExtra("CurBalance");
        }
        sessionManager = new PrefsHelper(this);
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
            // Whitespace-only input counts as empty. The amount check runs before the network
            // check, so an empty field is reported first.
            if (amountField.getText().toString().trim().equals(""))
            {
                Toast.makeText(this, "Enter the amount you want to pay!", Toast.LENGTH_SHORT).show();
                return;
            }
            else if (!PrefsHelper.isNetworkAvailable(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), "Check your internet connection!", Toast.LENGTH_SHORT).show();
                return;
            }
            // A missing entity id falls back to "0". A stored id that is not a decimal integer
            // makes parseInt throw NumberFormatException.
            int i = Integer.parseInt(sessionManager.getString(PrefsHelper.PrefKey.LoggedInEntityID.toString(), "0"));
            String str = sessionManager.getString(PrefsHelper.PrefKey.ServerTokenID.toString(), "");
            // The amount goes to the server as the trimmed text and is never parsed on the device.
            String amount = amountField.getText().toString().trim();
            RetrofitFactory.getRetrofit().b(ApiService.class).getPaytmChecksum(i, str, amount).e0(new PaytmResponseCallback(this));
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem paramMenuItem)
    {
        // Every menu item, not just Up, closes the screen. The superclass is still called for its
        // return value.
        onBackPressed();
        return super.onOptionsItemSelected(paramMenuItem);
    }
}
