/*
 * Collects an individual or firm name and registers it as a new vendor for the logged-in entity.
 * The submit handler checks the name and the network, then fills a VendorModel with the session's
 * entity ID, name and mobile number and sends it through ApiService.registerVendor. The response
 * goes to AddVendorCallback, which receives this activity.
 */
package net.welvedex.misc.ViewVendor;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import app.util.PreferenceHelper;
import app.util.PreferenceHelper.PrefKey;
import app.vendor.ui.AddVendorCallback;
import net.ellazo.ApiService;
import net.ellazo.RetrofitFactory;

import net.welvedex.misc.Models.Vendor.VendorModel;
import net.welvedex.misc.R;

public class AddVendorActivity extends AppCompatActivity {
    public PreferenceHelper session;
    public VendorModel vendor;
    public EditText firmNameInput;
    public Button submitButton;
    public RelativeLayout loadingPanel;
    public Typeface regularFont, boldFont;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendor_add);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        vendor = new VendorModel();

        firmNameInput = findViewById(R.id.editVendorFirm);
        submitButton = findViewById(R.id.btnSubmit);
        loadingPanel = findViewById(R.id.loadingPanel);

        // Focus is requested before showKeyboard so the keyboard opens on the firm name field.
        firmNameInput.requestFocus();
        PreferenceHelper.showKeyboard(this, firmNameInput);

        session = new PreferenceHelper(this);

        regularFont = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Regular.otf");
        boldFont = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Bold.otf");

        firmNameInput.setTypeface(regularFont);

        submitButton.setTypeface(boldFont);
        submitButton.setOnClickListener(view -> {
            // Checks run in order: a blank or whitespace-only name shows a toast and refocuses,
            // and only a non-blank name reaches the network check.
            if (firmNameInput.getText().toString().trim().equals("")) {
                Toast.makeText(getApplicationContext(), "Enter Individual / Firm Name!", Toast.LENGTH_SHORT).show();
                firmNameInput.requestFocus();
            }
            else if (!PreferenceHelper.isNetworkAvailable(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), "Check your internet connection!", Toast.LENGTH_SHORT).show();
            }
            else {
                loadingPanel.setVisibility(View.VISIBLE);
                // Hiding the submit button blocks a second tap while the request runs; nothing in
                // this class shows it again.
                submitButton.setVisibility(View.GONE);

                // A missing LoggedInEntityID falls back to "0", giving entity 0; a stored value
                // must be numeric text, or parseInt throws NumberFormatException.
                int entityID = Integer.parseInt(session.getString(PrefKey.LoggedInEntityID.toString(), "0"));
                String tokenID = session.getString(PrefKey.ServerTokenID.toString(), "");

                vendor.setRefID_EntityMas(entityID);
                vendor.setVendorFirm(firmNameInput.getText().toString().trim());
                vendor.setContactPerson1(session.getString(PrefKey.EntityName.toString(), ""));
                vendor.setContactNumber1(session.getString(PrefKey.MobileNo.toString(), ""));
                // New vendors are always flagged as serviceable at any time; this screen has no
                // input for it.
                vendor.setServiceAnyTime(true);

                // enqueue runs the call off the main thread and returns at once, leaving the
                // loading panel visible until the callback acts.
                RetrofitFactory.getRetrofit()
                        .create(ApiService.class)
                        .registerVendor(entityID, tokenID, vendor)
                        .enqueue(new AddVendorCallback(AddVendorActivity.this));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AddVendorActivity.this.onBackPressed();
        PreferenceHelper.hideKeyboard(AddVendorActivity.this, firmNameInput);

        return super.onOptionsItemSelected(item);
    }
}
