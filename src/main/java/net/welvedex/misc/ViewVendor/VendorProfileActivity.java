/*
 * Shows a vendor's profile as an editable form, fills it from the server and sends edits back. On
 * create it binds the views, styles the headings and wires the submit button, then calls
 * loadProfile. loadProfile reads the selected vendor ID and session values from preferences and
 * fetches the vendor in the background; on success the first returned record becomes vendorModel
 * and fills the fields. Submit checks the firm name and the network, swaps the button for the
 * loading panel, copies the trimmed field text into vendorModel and sends it, and
 * ProfileUpdateCallback receives this activity to handle the result.
 */
package net.welvedex.misc.ViewVendor;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import app.util.PreferenceHelper;
import app.vendor.ui.ProfileUpdateCallback;

import app.util.AppUtils;
import net.ellazo.ApiService;
import net.ellazo.RetrofitFactory;

import net.welvedex.misc.Models.Vendor.VendorListModel;
import net.welvedex.misc.Models.Vendor.VendorModel;
import net.welvedex.misc.Models.Vendor.VendorResponseModel;
import net.welvedex.misc.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VendorProfileActivity extends AppCompatActivity {
    public Typeface boldTypeface;
    /**
     * Holds the record that submit sends: empty at start, replaced by the loaded record on a
     * successful fetch, then written into by submit. Values the form does not edit keep what the
     * fetch brought.
     */
    public VendorModel vendorModel;
    public TextView contactTitle, otherTitle;
    public EditText firmName, address, city, state, country, contactPerson1, contactNumber1;
    public EditText contactPerson2, contactNumber2, email, website, aboutUs, bankDetails, termsCondition;
    public Button submitButton;
    public RelativeLayout vendorView;
    public RelativeLayout loadingPanel;
    public ScrollView vendorScrollView;
    public PreferenceHelper prefs;
    public VendorListModel selectedVendor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendor_profile);

        prefs = new PreferenceHelper(this);
        // Parsed from JSON kept in preferences under the selected-vendor key, with an empty string
        // as the default when nothing is stored.
        selectedVendor = VendorListModel.fromJson(prefs.getString(PreferenceHelper.PrefKey.SelectedVendorObject.toString(), ""));

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Vendor Profile");
        setSupportActionBar(toolbar);

        // getSupportActionBar is available only after setSupportActionBar above. The up arrow it
        // shows is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Starts empty, so a submit before any load sends only what the user typed.
        vendorModel = new VendorModel();

        contactTitle = findViewById(R.id.tvRegContactTitle);
        otherTitle = findViewById(R.id.tvRegOtherTitle);
        firmName = findViewById(R.id.editVendorFirm);
        address = findViewById(R.id.editAddress);
        city = findViewById(R.id.editCity);
        state = findViewById(R.id.editState);
        country = findViewById(R.id.editCountry);
        contactPerson1 = findViewById(R.id.editContactPerson1);
        contactNumber1 = findViewById(R.id.editContactNumber1);
        contactPerson2 = findViewById(R.id.editContactPerson2);
        contactNumber2 = findViewById(R.id.editContactNumber2);
        email = findViewById(R.id.editEmail);
        website = findViewById(R.id.editWebsite);
        aboutUs = findViewById(R.id.editAbout);
        bankDetails = findViewById(R.id.editBankDetail);
        termsCondition = findViewById(R.id.editTermsCondition);
        submitButton = findViewById(R.id.btnSubmit);

        vendorView = findViewById(R.id.rel_vendor_view);
        loadingPanel = findViewById(R.id.loadingPanel);
        vendorScrollView = findViewById(R.id.scroll_vendor_profile);

        Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Regular.otf");
        boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Bold.otf");

        contactTitle.setTypeface(boldTypeface);
        otherTitle.setTypeface(boldTypeface);
        submitButton.setTypeface(boldTypeface);

        submitButton.setOnClickListener(view -> {
            // validateFirmName returns true when the name is missing, so this return stops the
            // submit after its toast.
            if (validateFirmName()) return;

            if (!PreferenceHelper.isNetworkAvailable(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), "Check your internet connection!", Toast.LENGTH_SHORT).show();
                return;
            }
            // Hiding the button keeps a second tap from queueing a duplicate request while this
            // one is pending.
            submitButton.setVisibility(View.GONE);
            loadingPanel.setVisibility(View.VISIBLE);

            // Read through AppUtils with "0" as the fallback, while loadProfile parses the same
            // key directly.
            int loggedInEntityID = AppUtils.getIntPref(PreferenceHelper.PrefKey.LoggedInEntityID, prefs, "0");
            String serverToken = prefs.getString(PreferenceHelper.PrefKey.ServerTokenID.toString(), "");

            // Each field is trimmed, so "  Acme  " is sent as "Acme" and a blank field as an empty
            // string.
            vendorModel.setVendorFirm(firmName.getText().toString().trim());
            vendorModel.setAddress(address.getText().toString().trim());
            vendorModel.setCity(city.getText().toString().trim());
            vendorModel.setState(state.getText().toString().trim());
            vendorModel.setCountry(country.getText().toString().trim());
            vendorModel.setContactPerson1(contactPerson1.getText().toString().trim());
            vendorModel.setContactNumber1(contactNumber1.getText().toString().trim());
            vendorModel.setContactPerson2(contactPerson2.getText().toString().trim());
            vendorModel.setContactNumber2(contactNumber2.getText().toString().trim());
            vendorModel.setEmailID(email.getText().toString().trim());
            vendorModel.setWebsite(website.getText().toString().trim());
            vendorModel.setTermCondition(termsCondition.getText().toString().trim());
            vendorModel.setBankDetails(bankDetails.getText().toString().trim());
            vendorModel.setAboutUs(aboutUs.getText().toString().trim());

            // enqueue runs the call off the main thread and returns at once. The result goes to
            // ProfileUpdateCallback, which is handed this activity.
            RetrofitFactory.getRetrofit().create(ApiService.class).registerVendor(loggedInEntityID, serverToken,
                    vendorModel).enqueue(new ProfileUpdateCallback(this));
        });

        // Called last so that every view and the submit listener exist before the fetch can
        // answer.
        loadProfile();
    }

    /**
     * Public with a single View parameter, the shape a layout onClick attribute needs. It repeats
     * the fetch.
     */
    public void btnRefreshClick(View v){
        loadProfile();
    }

    // Returns true when the firm name is missing.
    public final boolean validateFirmName() {
        // On a missing name the field also takes focus, so the user can type into it right away.
        if (AppUtils.isEmpty(firmName, "")) {
            Toast.makeText(getApplicationContext(), "Enter Individual / Firm Name!", Toast.LENGTH_SHORT).show();
            firmName.requestFocus();
            return true;
        }
        return false;
    }

    public final void loadProfile(){
        // IDs are stored as strings and parsed here, so a non-numeric value throws
        // NumberFormatException. The "0" default means no vendor is selected, and the method then
        // leaves the views untouched, keeping the form empty and visible.
        int selectedVendorID = Integer.parseInt(prefs.getString(PreferenceHelper.PrefKey.SelectedVendorID.toString(), "0"));
        if (selectedVendorID == 0) return;
        // The form stays hidden behind the loading panel until a response or failure arrives.
        loadingPanel.setVisibility(View.VISIBLE);
        vendorScrollView.setVisibility(View.GONE);

        int loggedInEntityID = Integer.parseInt(prefs.getString(PreferenceHelper.PrefKey.LoggedInEntityID.toString(), "0"));
        String serverToken = prefs.getString(PreferenceHelper.PrefKey.ServerTokenID.toString(), "");
        int vendorID = Integer.parseInt(prefs.getString(PreferenceHelper.PrefKey.SelectedVendorID.toString(), "0"));
        RetrofitFactory.getRetrofit().create(ApiService.class).getVendorById(loggedInEntityID,
                serverToken, vendorID).enqueue(new Callback<VendorResponseModel>() {
            @Override
            public void onResponse(Call<VendorResponseModel> call, Response<VendorResponseModel> response) {
                VendorResponseModel vendorResponse = response.body();
                // A response counts only with a body, Code 200 and at least one record. If Data
                // holds two vendors, only index 0 fills the form.
                if (vendorResponse != null && vendorResponse.Code == 200 && vendorResponse.Data.size() > 0) {
                    vendorModel = vendorResponse.Data.get(0);
                    firmName.setText(vendorModel.VendorFirm);
                    address.setText(vendorModel.Address);
                    city.setText(vendorModel.City);
                    state.setText(vendorModel.State);
                    country.setText(vendorModel.Country);

                    contactPerson1.setText(vendorModel.ContactPerson1);
                    contactNumber1.setText(vendorModel.ContactNumber1);
                    contactPerson2.setText(vendorModel.ContactPerson2);
                    contactNumber2.setText(vendorModel.ContactNumber2);
                    email.setText(vendorModel.EmailID);
                    website.setText(vendorModel.Website);
                    aboutUs.setText(vendorModel.AboutUs);
                    bankDetails.setText(vendorModel.BankDetails);
                    termsCondition.setText(vendorModel.TermCondition);
                }
                // Runs for every response, including non-200 codes, so the form comes back showing
                // whatever text it had before.
                loadingPanel.setVisibility(View.GONE);
                vendorScrollView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<VendorResponseModel> call, Throwable t) {
                // The snackbar stays until dismissed, and RETRY runs loadProfile again. The scroll
                // view is not made visible here, so the form stays hidden until a retry succeeds.
                Snackbar snackbar = Snackbar
                        .make(vendorView, "We are enable to connect to server, Try after some time!", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("RETRY", view -> loadProfile());
                snackbar.setActionTextColor(Color.RED);
                snackbar.show();
                loadingPanel.setVisibility(View.GONE);
                AppUtils.showError(t, getApplicationContext(), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected menu item, not only the up arrow, leads to onBackPressed.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
