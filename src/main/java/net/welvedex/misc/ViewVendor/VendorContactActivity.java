/*
 * Shows one vendor's contact details, fetched from a server using the vendor ID stored in
 * preferences. onCreate binds the views, applies fonts and wires tap-to-dial on the two contact
 * rows, then calls loadVendorDetails. That method builds a QR bitmap of the vendor ID and enqueues
 * an asynchronous Retrofit request. Its callback stores the vendor in a field that the dial
 * listeners read, fills the text rows, hides rows that have no value, and swaps the loading panel
 * for the detail panel. btnRefreshClick reruns the same load, and any options item navigates back.
 */
package net.welvedex.misc.ViewVendor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidmads.library.qrgenearator.QRGEncoder;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import app.util.PreferenceHelper;
import app.util.PreferenceHelper.PrefKey;

import net.ellazo.ApiService;
import net.ellazo.RetrofitFactory;

import net.welvedex.misc.Models.Vendor.VendorModel;
import net.welvedex.misc.Models.Vendor.VendorResponseModel;
import net.welvedex.misc.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VendorContactActivity extends AppCompatActivity {

    /**
     * loadingPanel is shown while a request runs and hidden by both callbacks; vendorDetailPanel
     * stays hidden from onCreate until a response arrives.
     */
    public RelativeLayout loadingPanel, vendorDetailPanel;

    public LinearLayout aboutLayout, emailLayout, websiteLayout, contact1Layout,
            contact2Layout, serviceTermsLayout, bankDetailsLayout;

    public TextView vendorNameText, aboutText, addressText, emailText, websiteText,
            contact1Text, contact2Text, serviceTermsText, bankDetailsText;

    public CircleImageView vendorImage;
    public QRGEncoder qrEncoder;
    /**
     * Stays null if QR encoding throws on the first load.
     */
    public Bitmap qrBitmap;
    /**
     * Null until a response carries at least one record; the dial listeners check it, so taps made
     * before loading finishes do nothing.
     */
    public VendorModel vendor;
    public PreferenceHelper prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendor_contact);
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        prefs = new PreferenceHelper(this);

        loadingPanel = findViewById(R.id.loadingPanel);
        RelativeLayout internetPanel = findViewById(R.id.internetPanel);
        vendorDetailPanel = findViewById(R.id.relVendorDetail);
        aboutLayout = findViewById(R.id.llAbout);
        LinearLayout addressLayout = findViewById(R.id.llAddress);
        emailLayout = findViewById(R.id.llEmail);
        websiteLayout = findViewById(R.id.llWebsite);
        contact1Layout = findViewById(R.id.llContact1);
        contact2Layout = findViewById(R.id.llContact2);
        serviceTermsLayout = findViewById(R.id.llServiceTerms);
        bankDetailsLayout = findViewById(R.id.llBankDetails);

        vendorNameText = findViewById(R.id.tvVendorName);
        aboutText = findViewById(R.id.tvAbout);
        addressText = findViewById(R.id.tvAddress);
        emailText = findViewById(R.id.tvEmail);
        websiteText = findViewById(R.id.tvWebsite);
        contact1Text = findViewById(R.id.tvContact1);
        contact2Text = findViewById(R.id.tvContact2);
        serviceTermsText = findViewById(R.id.tvServiceTerms);
        bankDetailsText = findViewById(R.id.tvBankDetails);

        vendorImage = findViewById(R.id.imgVendorImage);

        // Kept hidden so the user never sees half-filled rows; onResponse makes it visible.
        vendorDetailPanel.setVisibility(View.GONE);

        Typeface regularFont = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Regular.otf");
        Typeface boldFont = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Bold.otf");

        aboutText.setTypeface(regularFont);
        vendorNameText.setTypeface(boldFont);
        addressText.setTypeface(regularFont);
        emailText.setTypeface(regularFont);
        websiteText.setTypeface(regularFont);
        contact1Text.setTypeface(regularFont);
        contact2Text.setTypeface(regularFont);
        serviceTermsText.setTypeface(regularFont);
        bankDetailsText.setTypeface(regularFont);

        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call, so
        // no call permission is needed; a null number means the tap is ignored.
        contact1Layout.setOnClickListener(view -> {
            if (vendor != null)
                if (vendor.getContactNumber1() != null) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + vendor.getContactNumber1()));
                    startActivity(intent);
                }
        });
        contact2Layout.setOnClickListener(view -> {
            if (vendor != null)
                if (vendor.getContactNumber2() != null) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + vendor.getContactNumber2()));
                    startActivity(intent);
                }
        });
        // Runs last because it uses prefs and the bound views set up above.
        loadVendorDetails();
    }

    public final void loadVendorDetails() {
        // With no selected vendor (preference missing or "0") this returns before showing the
        // loading panel, so the screen keeps its hidden detail panel; a non-numeric stored value
        // makes parseInt throw.
        if (Integer.parseInt(prefs.getString(PrefKey.SelectedVendorID.toString(), "0")) == 0)
            return;
        loadingPanel.setVisibility(View.VISIBLE);

        int userID = Integer.parseInt(prefs.getString(PrefKey.LoggedInEntityID.toString(), "0"));
        String token = prefs.getString(PrefKey.ServerTokenID.toString(), "");
        int vendorID = Integer.parseInt(prefs.getString(PrefKey.SelectedVendorID.toString(), "0"));

        // The QR payload is the vendor ID as decimal text, so ID 42 encodes the string "42".
        String vendorCode = String.valueOf(vendorID);
        if (vendorCode.length() > 0) {
            // QR code sized to three quarters of the smaller screen side
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            int smallerDimension = width < height ? width : height;
            // Multiplying before dividing keeps integer precision: a 1080x1920 display gives min
            // 1080, then 1080*3/4 = 810 pixels per side.
            smallerDimension = smallerDimension * 3 / 4;
            qrEncoder = new QRGEncoder(vendorCode, null, "TEXT_TYPE",
                    smallerDimension);
            // On WriterException qrBitmap keeps whatever it held before, which is null on the
            // first load.
            try {
                qrBitmap = qrEncoder.encodeAsBitmap();
            } catch (com.google.zxing.WriterException e) {
                e.toString();
            }
        } else {
            Toast.makeText(this, "No vendor code found!", Toast.LENGTH_SHORT).show();
        }

        Call<VendorResponseModel> vendorCall;
        // The request carries the logged-in user ID, the server token and the vendor ID; enqueue
        // runs it off the main thread, and Retrofit on Android delivers both callbacks on the main
        // thread, so they may touch views.
        vendorCall = RetrofitFactory.getRetrofit().create(ApiService.class).getVendorById(userID, token, vendorID);
        vendorCall.enqueue(new Callback<VendorResponseModel>() {
            @Override
            public void onResponse(Call<VendorResponseModel> call, Response<VendorResponseModel> response) {
                VendorResponseModel result = response.body();

                // A body is used only when it is non-null, has Code 200 and holds at least one
                // record, and only the first record is shown; any other response still falls
                // through to the panel swap below.
                if (result != null && result.Code == 200 && result.Data.size() > 0) {
                    vendor = result.Data.get(0);
                    vendorNameText.setText(vendor.VendorFirm);
                    // The four address parts are joined with ", " and no field is checked, so a
                    // null part is rendered as the text "null".
                    addressText.setText(vendor.Address + ", " + vendor.City + ", " + vendor.State + ", "
                            + vendor.Country);
                    // Each optional row below follows the same rule: show the value when it is
                    // non-null and non-empty, otherwise hide the whole row.
                    if (vendor.ContactNumber1 != null && vendor.ContactNumber1.length() > 0) {
                        // Displayed as "person - number", while the dial listener uses only the
                        // number.
                        contact1Text.setText(vendor.ContactPerson1 + " - " + vendor.ContactNumber1);
                    } else {
                        contact1Layout.setVisibility(View.GONE);
                    }

                    if (vendor.ContactNumber2 != null && vendor.ContactNumber2.length() > 0) {
                        contact2Text.setText(vendor.ContactPerson2 + " - " + vendor.ContactNumber2);
                    } else {
                        contact2Layout.setVisibility(View.GONE);
                    }
                    if (vendor.EmailID != null && vendor.EmailID.length() > 0) {
                        emailText.setText(vendor.EmailID);
                    } else {
                        emailLayout.setVisibility(View.GONE);
                    }

                    if (vendor.Website != null && vendor.Website.length() > 0) {
                        websiteText.setText(vendor.Website);
                    } else {
                        websiteLayout.setVisibility(View.GONE);
                    }

                    if (vendor.AboutUs != null && vendor.AboutUs.length() > 0) {
                        aboutText.setText(vendor.AboutUs);
                    } else {
                        aboutLayout.setVisibility(View.GONE);
                    }

                    if (vendor.BankDetails != null && vendor.BankDetails.length() > 0) {
                        bankDetailsText.setText(vendor.BankDetails);
                    } else {
                        bankDetailsLayout.setVisibility(View.GONE);
                    }

                    if (vendor.TermCondition != null && vendor.TermCondition.length() > 0) {
                        serviceTermsText.setText(vendor.TermCondition);
                    } else {
                        serviceTermsLayout.setVisibility(View.GONE);
                    }

                    // A null or whitespace-only logo falls back to the launcher icon dimmed to 40%
                    // opacity.
                    if (vendor.VendorLogo == null || vendor.VendorLogo.trim().equals("")) {
                        vendorImage.setAlpha(.4f);
                        vendorImage.setImageResource(R.mipmap.ic_launcher_round);
                    } else {
                        StringBuilder urlBuilder = new StringBuilder();
                        // The base path preference and the logo path are joined with no separator
                        // added, so the stored base must end exactly where the logo path begins.
                        urlBuilder.append(prefs.getString(PrefKey.BasePath.toString(), ""));
                        urlBuilder.append(vendor.VendorLogo);
                        String logoUrl = urlBuilder.toString();

                        // Picasso loads into the view asynchronously with no callback; the alpha
                        // is reset to full in case an earlier load dimmed the placeholder.
                        Picasso.get().load(logoUrl).into(vendorImage, null);
                        vendorImage.setAlpha(1f);
                    }

                    if (vendor.AboutUs != null && vendor.AboutUs.equals("")) {
                        aboutLayout.setVisibility(View.GONE);
                    }
                }
                // These two lines run for every response, including a non-200 code or an empty
                // list, so the detail panel appears even when nothing was filled in.
                loadingPanel.setVisibility(View.GONE);
                vendorDetailPanel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<VendorResponseModel> call, Throwable t) {
                // On a network or parse failure only the loading panel is hidden, so on a first
                // load the detail panel stays hidden; the toast uses the application context and
                // shows the throwable's message.
                loadingPanel.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Repeats the whole load, which regenerates the QR bitmap and sends a new request.
     */
    public void btnRefreshClick(View view) {
        loadVendorDetails();
    }

    /**
     * Every menu item, not just the up arrow, triggers back navigation before the superclass
     * result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
