/*
 * Shows one vendor's business card, lets the user edit and save its fields and replace its logo,
 * and exports the card as an image. The vendor, the logged-in entity ID and the server token are
 * read from preferences through sessionManager. Loading starts in onCreateOptionsMenu, not
 * onCreate, so the save and edit menu items exist before they are handed to the load callback. The
 * editMode flag splits behaviour. While it is false, a tap on the share area renders the card to a
 * JPEG and opens it in a viewer. Once the edit item sets it, a logo tap starts the image picker,
 * whose result onActivityResult uploads, and the save item validates and sends the edited fields.
 */
package net.welvedex.misc.ViewVendor;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import net.ellazo.ApiService;
import net.ellazo.RetrofitFactory;
import app.vendor.ui.AddressWatcher;
import app.vendor.ui.BusinessCardSaveCallback;
import app.vendor.ui.CityWatcher;
import app.vendor.ui.ContactNumberWatcher;
import app.vendor.ui.ContactPersonWatcher;
import app.vendor.ui.CountryWatcher;
import app.vendor.ui.EmailWatcher;
import app.vendor.ui.FirmNameWatcher;
import app.vendor.ui.StateWatcher;
import app.vendor.ui.VendorLoadCallback;
import app.util.AppConstants;
import app.util.PreferenceHelper;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.List;

import app.util.AppUtils;

import net.welvedex.misc.Models.GeneralModel;
import net.welvedex.misc.Models.Vendor.VendorListModel;
import net.welvedex.misc.Models.Vendor.VendorModel;
import net.welvedex.misc.Models.Vendor.VendorResponseModel;
import net.welvedex.misc.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class VendorBusinessCardActivity extends AppConstants {

    /**
     * Preference store holding the selected vendor ID and JSON object, the logged-in entity ID,
     * the server token and the image base path that the network calls and the logo URL use.
     */
    public PreferenceHelper sessionManager;
    /**
     * Request body for the save call; its fields are overwritten from the inputs on save, so it
     * must already be set by the time the save item is chosen.
     */
    public VendorModel vendorModel;
    /**
     * Kept from onCreateOptionsMenu so the edit handler can toggle the save and edit items later;
     * it stays null until the menu has been created.
     */
    public Menu optionsMenu;
    public TextView firmNameText, firmValue, addressValue, cityValue, stateValue, countryValue, emailValue, contactPersonValue, personNameText, phoneNumberText, emailText, addressText, firmHeaderText, addressHeaderText, cityHeaderText, stateHeaderText, countryHeaderText, emailHeaderText, phoneHeaderText, phoneValue, contactPersonHeaderText;
    public LinearLayout businessCardContainer;
    public RelativeLayout shareCardLayout, businessCardLayout;
    /**
     * Selected vendor parsed from the stored JSON in onCreateOptionsMenu; the logo upload reads
     * its ID and writes its new logo path back into it.
     */
    public VendorListModel vendorListModel;
    public CircleImageView vendorImage;
    public ImageView emailIcon;
    /**
     * Gates the two tap actions: the logo tap opens the picker only when true, and the share tap
     * exports the card only when false.
     */
    public boolean editMode = false;
    public EditText firmNameInput, addressInput, cityInput, stateInput, countryInput, emailInput, contactPersonInput, phoneInput;
    public RelativeLayout loadingPanel;
    public Typeface regularTypeface, boldTypeface;
    public String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";


    @Override
    public void onCreate(Bundle savedInstanceState) {



        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or each lookup returns null.
        setContentView(R.layout.activity_vendor_business_card);

        sessionManager = new PreferenceHelper(this);




        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title is set before setSupportActionBar so the action bar shows it from the start.
        toolbar.setTitle("Vendor Business Card");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        emailIcon = (ImageView) findViewById(R.id.tv_EmailIcon);
        vendorImage = (CircleImageView) findViewById(R.id.imageVendor);

        businessCardLayout = (RelativeLayout) findViewById(R.id.relBusinessCard);
        // The card stays hidden until the vendor load in onCreateOptionsMenu finishes.
        businessCardLayout.setVisibility(View.GONE);
        RelativeLayout internetPanel;
        Button btnRefresh = (Button) findViewById(R.id.btnRefresh);

        loadingPanel = (RelativeLayout) findViewById(R.id.loadingPanel);
        internetPanel = (RelativeLayout) findViewById(R.id.internetPanel);

        shareCardLayout = (RelativeLayout) findViewById(R.id.relsharebusinesscard);
        firmValue = (TextView) findViewById(R.id.tvFirmName);
        phoneValue = (TextView) findViewById(R.id.tvPhoneNo);

        firmNameText = (TextView) findViewById(R.id.tv_FirmName);
        personNameText = (TextView) findViewById(R.id.tv_PersonName);
        phoneNumberText = (TextView) findViewById(R.id.tv_PhoneNo);
        emailText = (TextView) findViewById(R.id.tv_Email);

        addressText = (TextView) findViewById(R.id.tv_Address);
        firmHeaderText = (TextView) findViewById(R.id.tv_header_Firm);
        addressHeaderText = (TextView) findViewById(R.id.tv_header_Address);
        addressValue = (TextView) findViewById(R.id.tvAddress);
        cityHeaderText = (TextView) findViewById(R.id.tv_header_City);
        cityValue = (TextView) findViewById(R.id.tvCity);
        stateHeaderText = (TextView) findViewById(R.id.tv_header_State);
        stateValue = (TextView) findViewById(R.id.tvState);
        countryHeaderText = (TextView) findViewById(R.id.tv_header_Country);
        countryValue = (TextView) findViewById(R.id.tvCountry);
        phoneHeaderText = (TextView) findViewById(R.id.tv_header_PhoneNo);
        contactPersonValue = (TextView) findViewById(R.id.tvContactPerson1);
        emailHeaderText = (TextView) findViewById(R.id.tv_header_Email);
        emailValue = (TextView) findViewById(R.id.tvEmail);
        contactPersonHeaderText = (TextView) findViewById(R.id.tv_headerContactPerson1);
        phoneValue = (TextView) findViewById(R.id.tvPhoneNo);

        CardView shareBusinessCard = (CardView) findViewById(R.id.shareBusinessCard);
        businessCardContainer = (LinearLayout) findViewById(R.id.business_card);

        firmNameInput = (EditText) findViewById(R.id.edtFirmName);
        addressInput = (EditText) findViewById(R.id.edtServiceAddress);
        cityInput = (EditText) findViewById(R.id.edtCity);
        stateInput = (EditText) findViewById(R.id.edtState);
        countryInput = (EditText) findViewById(R.id.edtCountry);
        contactPersonInput = (EditText) findViewById(R.id.edtContactPerson1);
        emailInput = (EditText) findViewById(R.id.edtEmail);
        phoneInput = (EditText) findViewById(R.id.edtPhoneNo);


        vendorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Outside edit mode a logo tap does nothing, so the logo cannot be replaced while
                // only viewing.
                if (editMode) {
                    openImagePicker();
                }
            }
        });

        shareCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {


                    // Export is skipped in edit mode, so an image is never made from the card
                    // while inputs are showing.
                    if (!editMode) {

                        Date now = new Date();
                        android.text.format.DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);
                        // The file name is the Date's default string form plus ".jpg" in the
                        // public Downloads folder. That form has one-second resolution, so two
                        // exports within the same second share a path, and the second overwrites
                        // the first.
                        String cardImagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + now + ".jpg";

                        // create bitmap screen capture
                        Bitmap bitmap;
                        businessCardContainer.setDrawingCacheEnabled(true);
                        // The copy is made while the drawing cache is still enabled; turning it
                        // off on the next line drops the cached bitmap.
                        bitmap = Bitmap.createBitmap(businessCardContainer.getDrawingCache());
                        businessCardContainer.setDrawingCacheEnabled(false);

                        File imageFile = new File(cardImagePath);
                        FileOutputStream outputStream = new FileOutputStream(imageFile);
                        int quality = 100;
                        // Quality 100 is the highest JPEG quality, trading file size for a sharp
                        // card.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                        outputStream.flush();
                        outputStream.close();

                        // This runs only after the stream is flushed and closed, so the viewer
                        // opens a complete file.
                        openSharedImage(imageFile);
                    }

                } catch (Throwable e) {
                    // Any failure here, from storage access to FileProvider, is only printed, and
                    // the user gets no message.
                    e.printStackTrace();
                }
            }
        });


        // Each watcher receives the activity itself, so it can reach the public fields declared
        // above.
        firmNameInput.addTextChangedListener(new FirmNameWatcher(this));
        addressInput.addTextChangedListener(new AddressWatcher(this));
        cityInput.addTextChangedListener(new CityWatcher(this));
        stateInput.addTextChangedListener(new StateWatcher(this));
        countryInput.addTextChangedListener(new CountryWatcher(this));
        contactPersonInput.addTextChangedListener(new ContactPersonWatcher(this));
        phoneInput.addTextChangedListener(new ContactNumberWatcher(this));
        emailInput.addTextChangedListener(new EmailWatcher(this));

        // createFromAsset throws if the font asset is absent, which would abort onCreate.
        regularTypeface = Typeface.createFromAsset(getAssets(),"fonts/Quicksand-Regular.otf");
        boldTypeface = Typeface.createFromAsset(getAssets(),"fonts/Quicksand-Bold.otf");

        // Header and name labels use the bold face; values and inputs use the regular one.
        firmNameText.setTypeface(boldTypeface);
        firmValue.setTypeface(regularTypeface);
        personNameText.setTypeface(regularTypeface);
        phoneNumberText.setTypeface(regularTypeface);
        emailText.setTypeface(regularTypeface);
        addressText.setTypeface(regularTypeface);

        firmHeaderText.setTypeface(boldTypeface);
        addressHeaderText.setTypeface(boldTypeface);
        addressValue.setTypeface(regularTypeface);

        cityHeaderText.setTypeface(boldTypeface);
        cityValue.setTypeface(regularTypeface);

        stateHeaderText.setTypeface(boldTypeface);
        stateValue.setTypeface(regularTypeface);

        countryHeaderText.setTypeface(boldTypeface);
        countryValue.setTypeface(regularTypeface);

        phoneHeaderText.setTypeface(boldTypeface);
        contactPersonValue.setTypeface(regularTypeface);

        emailHeaderText.setTypeface(boldTypeface);
        emailValue.setTypeface(regularTypeface);

        contactPersonHeaderText.setTypeface(boldTypeface);
        phoneValue.setTypeface(regularTypeface);

        firmNameInput.setTypeface(regularTypeface);
        addressInput.setTypeface(regularTypeface);
        cityInput.setTypeface(regularTypeface);
        stateInput.setTypeface(regularTypeface);
        countryInput.setTypeface(regularTypeface);
        contactPersonInput.setTypeface(regularTypeface);
        emailInput.setTypeface(regularTypeface);
        phoneInput.setTypeface(regularTypeface);
    }

    /**
     * Opens the exported card with ACTION_VIEW through a content URI instead of a raw file path.
     */
    public final void openSharedImage(File imageFile) {
        Intent businessCardIntent = new Intent();
        businessCardIntent.setAction(Intent.ACTION_VIEW);

        // The authority must match a provider declared in the manifest, and the file must lie
        // under a path that provider exposes; otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri photoURI = FileProvider.getUriForFile(this, "net.welvedex.misc.provider", imageFile);
        businessCardIntent.setDataAndType(photoURI, "image/*");
        // Without this read grant, the receiving viewer could not open the content URI.
        businessCardIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(businessCardIntent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Upload the picked image as the new vendor logo
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK) {

            loadingPanel.setVisibility(View.VISIBLE);
            // The picker returns the image URI in the "path" extra, not in the intent's data
            // field.
            Uri imageUri = data.getParcelableExtra("path");

            String loggedInEntityID = sessionManager.getString(PreferenceHelper.PrefKey.LoggedInEntityID.toString(), "0");
            String serverToken = sessionManager.getString(PreferenceHelper.PrefKey.ServerTokenID.toString(), "");
            // This relies on vendorListModel, which onCreateOptionsMenu sets only when a vendor ID
            // is stored.
            int selectedVendorID = vendorListModel.ID;

            File file = null;
            try {
                // File(URI) only accepts a file: scheme URI; URISyntaxException is caught, but an
                // IllegalArgumentException for another scheme is not.
                file = new File(new URI(imageUri.toString()));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

            RequestBody photoBody = RequestBody.create(MediaType.parse("image/*"), file);

            // The form field is named "photo" and carries the local file name; the other three
            // parts are sent as plain text.
            MultipartBody.Part photoPart = MultipartBody.Part.createFormData("photo", file.getName(), photoBody);
            RequestBody entityIdPart = RequestBody.create(MediaType.parse("text/plain"), loggedInEntityID);
            RequestBody tokenPart = RequestBody.create(MediaType.parse("text/plain"), serverToken);


            RequestBody vendorIdPart = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(selectedVendorID));

            ApiService service = RetrofitFactory.getRetrofit().create(ApiService.class);
            Call<GeneralModel> call = service.uploadVendorPhoto(entityIdPart, tokenPart, vendorIdPart, photoPart);
            call.enqueue(new Callback<GeneralModel>() {
                @Override
                public void onResponse(Call<GeneralModel> call, Response<GeneralModel> response) {
                    // A null body covers responses with no parsable body, such as non-2xx replies;
                    // the spinner is hidden before returning.
                    if (response.body() == null) {
                        Toast.makeText(VendorBusinessCardActivity.this, "Try after sometime!", Toast.LENGTH_SHORT).show();
                        loadingPanel.setVisibility(View.GONE);
                        return;
                    }

                    // Success is judged by the Code inside the body, not only by the HTTP status.
                    if (response.body().Code == 200) {
                        vendorListModel.VendorLogo = response.body().Data;
                        // The new logo path is saved into the stored vendor JSON, so the next
                        // onCreateOptionsMenu shows the new logo.
                        sessionManager.putString(PreferenceHelper.PrefKey.SelectedVendorObject.toString(), VendorListModel.toJson(vendorListModel));

                        String vendorImagePathSaved = vendorListModel.VendorLogo;
                        if (vendorImagePathSaved != null && !vendorImagePathSaved.trim().equals("")) {
                            vendorImage.setAlpha(1.0f);
                            StringBuilder stringBuilder = new StringBuilder();
                            // The URL is the stored base path followed by the logo path; for
                            // example, base "base/" and logo "img/12.png" give "base/img/12.png".
                            AppUtils.appendPref(PreferenceHelper.PrefKey.BasePath, sessionManager, "", stringBuilder);
                            stringBuilder.append(vendorListModel.VendorLogo);
                            String companyLogoImageUrlPath = stringBuilder.toString();
                            Picasso.get().load(companyLogoImageUrlPath).into(vendorImage, null);
                        } else {
                            // With no logo, the launcher icon is shown dimmed to 40 percent as a
                            // placeholder.
                            vendorImage.setAlpha(0.4f);
                            vendorImage.setImageResource(R.mipmap.ic_launcher_round);
                        }
                    } else {
                        Toast.makeText(VendorBusinessCardActivity.this, response.body().Message, Toast.LENGTH_SHORT).show();
                    }
                    // Reached for both success and a non-200 code, so the spinner always clears.
                    loadingPanel.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<GeneralModel> call, Throwable t) {
                    // Called for transport or conversion failures; the spinner is cleared here,
                    // too.
                    Toast.makeText(VendorBusinessCardActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                    loadingPanel.setVisibility(View.GONE);
                }
            });

        }
    }

    /**
     * The network is checked first, so no permission prompt appears while offline.
     */
    public final void openImagePicker() {
        if (PreferenceHelper.isNetworkAvailable(this)) {
            Dexter.withActivity(this)
                    .withPermissions(
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE

                    ).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    // check if all permissions are granted
                    if (report.areAllPermissionsGranted()) {
                        onPermissionsGranted();
                    }
                    // check for permanent denial of any permission
                    if (report.isAnyPermissionPermanentlyDenied()) {
                        onPermissionsPermanentlyDenied();
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    // The request continues without showing any rationale to the user.
                    token.continuePermissionRequest();
                }
            }).check();

        } else {
            Toast.makeText(this, "Check your internet connection!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Stored before inflating, so the edit handler can find the items later.
        optionsMenu = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_businesscard, menu);

        MenuItem saveMenuItem = menu.findItem(R.id.action_save);
        MenuItem editMenuItem = menu.findItem(R.id.action_edit);
        // Both items start hidden; they are passed to the load callback below, and with no stored
        // vendor they stay hidden.
        saveMenuItem.setVisible(false);
        editMenuItem.setVisible(false);

        // A stored vendor ID of 0 means no vendor is selected, so nothing loads and the card stays
        // hidden.
        if (AppUtils.getIntPref(PreferenceHelper.PrefKey.SelectedVendorID, sessionManager, "0") != 0) {
            // Get the vendor image file path if saved

            businessCardLayout.setVisibility(View.GONE);
            loadingPanel.setVisibility(View.VISIBLE);

            // Because this runs in onCreateOptionsMenu, invalidating the menu repeats the parse,
            // the logo load and the fetch below.
            vendorListModel = VendorListModel.fromJson(sessionManager.getString(PreferenceHelper.PrefKey.SelectedVendorObject.toString(), ""));

            String vendorImagePathSaved = vendorListModel.VendorLogo;
            // This is the same logo rule as after an upload: a blank or null path falls back to
            // the dimmed launcher icon.
            if (vendorImagePathSaved != null && !vendorImagePathSaved.trim().equals("")) {
                vendorImage.setAlpha(1.0f);
                StringBuilder stringBuilder = new StringBuilder();
                AppUtils.appendPref(PreferenceHelper.PrefKey.BasePath, sessionManager, "", stringBuilder);
                stringBuilder.append(vendorListModel.VendorLogo);
                String companyLogoImageUrlPath = stringBuilder.toString();
                Picasso.get().load(companyLogoImageUrlPath).into(vendorImage, null);
            } else {
                vendorImage.setAlpha(0.4f);
                vendorImage.setImageResource(R.mipmap.ic_launcher_round);
            }

            int loggedInEntityID = AppUtils.getIntPref(PreferenceHelper.PrefKey.LoggedInEntityID, sessionManager, "0");
            String serverToken = sessionManager.getString(PreferenceHelper.PrefKey.ServerTokenID.toString(), "");
            int selectedVendorId = AppUtils.getIntPref(PreferenceHelper.PrefKey.SelectedVendorID, sessionManager, "0");

            // Load the selected vendor's details
            ApiService service = RetrofitFactory.getRetrofit().create(ApiService.class);
            Call<VendorResponseModel> call = service.getVendorById(loggedInEntityID, serverToken, selectedVendorId);
            // The callback gets the activity and both menu items, since the response arrives after
            // this method has returned.
            call.enqueue(new VendorLoadCallback(this, editMenuItem, saveMenuItem));
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_save) {
            View invalidField;
            // Checks run in order, and the first empty or invalid field wins: firm, address, city,
            // state, country, phone, phone length, then email.
            if (AppUtils.isEmpty(firmNameInput, "")) {
                invalidField = firmNameInput;
                Toast.makeText(VendorBusinessCardActivity.this, "Please Enter Individual / Firm Name", Toast.LENGTH_SHORT).show();
            } else if (AppUtils.isEmpty(addressInput, "")) {
                invalidField = addressInput;
                Toast.makeText(VendorBusinessCardActivity.this, "Please Enter Address", Toast.LENGTH_SHORT).show();
            } else if (AppUtils.isEmpty(cityInput, "")) {
                invalidField = cityInput;
                Toast.makeText(VendorBusinessCardActivity.this, "Please Enter City", Toast.LENGTH_SHORT).show();
            } else if (AppUtils.isEmpty(stateInput, "")) {
                invalidField = stateInput;
                Toast.makeText(VendorBusinessCardActivity.this, "Please Enter State", Toast.LENGTH_SHORT).show();
            } else if (AppUtils.isEmpty(countryInput, "")) {
                invalidField = countryInput;
                Toast.makeText(VendorBusinessCardActivity.this, "Please Enter Country", Toast.LENGTH_SHORT).show();
            } else if (AppUtils.isEmpty(phoneInput, "")) {
                invalidField = phoneInput;
                Toast.makeText(VendorBusinessCardActivity.this, "Please Enter Phone Number", Toast.LENGTH_SHORT).show();
            } else if (!(phoneInput.getText().toString().trim().length() >= 10)) {
                invalidField = phoneInput;
                Toast.makeText(VendorBusinessCardActivity.this, "Please Enter 10 digit mobile no", Toast.LENGTH_SHORT).show();
            } else if (emailInput.getText().toString().length() > 0 && !AppUtils.getText(emailInput).matches(emailPattern))
            {
                invalidField = emailInput;
                Toast.makeText(VendorBusinessCardActivity.this, "Please Enter valid email address", Toast.LENGTH_SHORT).show();
            } else {
                if (PreferenceHelper.isNetworkAvailable(VendorBusinessCardActivity.this)) {

                    loadingPanel.setVisibility(View.VISIBLE);

                    int loggedInEntityID = AppUtils.getIntPref(PreferenceHelper.PrefKey.LoggedInEntityID, sessionManager, "0");
                    String serverToken = sessionManager.getString(PreferenceHelper.PrefKey.ServerTokenID.toString(), "");

                    // The inputs are copied into vendorModel only after every check passes, so a
                    // failed save leaves the model unchanged.
                    vendorModel.VendorFirm = AppUtils.getText(firmNameInput);
                    vendorModel.Address = AppUtils.getText(addressInput);
                    vendorModel.City = AppUtils.getText(cityInput);
                    vendorModel.State = AppUtils.getText(stateInput);
                    vendorModel.Country = AppUtils.getText(countryInput);
                    // The contact person is not validated and is read as raw text, unlike the
                    // fields around it.
                    vendorModel.ContactPerson1 = contactPersonInput.getText().toString();
                    vendorModel.ContactNumber1 = AppUtils.getText(phoneInput);
                    vendorModel.EmailID = AppUtils.getText(emailInput);

                    // Save the edited vendor details
                    ApiService service = RetrofitFactory.getRetrofit().create(ApiService.class);
                    Call<GeneralModel> call = service.registerVendor(loggedInEntityID, serverToken, vendorModel);
                    // The callback receives the activity, so it can update the screen once the
                    // save completes.
                    call.enqueue(new BusinessCardSaveCallback(VendorBusinessCardActivity.this));
                } else {
                    Toast.makeText(VendorBusinessCardActivity.this, "Check your internet connection!", Toast.LENGTH_SHORT).show();
                }
                // Returns here so that control never reaches the focus request below after a valid
                // save.
                return super.onOptionsItemSelected(item);
            }
            // This line is reached only when a check failed, so invalidField is always set.
            invalidField.requestFocus();
        } else if (id == R.id.action_edit) {
            // editMode is set even if the menu is still null; the fields and menu items are
            // switched only when the menu exists.
            editMode = true;
            if (optionsMenu != null) {
                MenuItem saveMenuItem = optionsMenu.findItem(R.id.action_save);
                MenuItem editMenuItem = optionsMenu.findItem(R.id.action_edit);
                // The save item is shown and the edit item hidden, so only one of the two is
                // offered at a time.
                saveMenuItem.setVisible(true);
                editMenuItem.setVisible(false);
                showEditFields();
            }
        } else {
            // Any other item, including the toolbar's up arrow, closes the screen through
            // onBackPressed.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Swaps each value TextView for its EditText, pairing firm, address, city, state, country,
     * contact person, phone and email one for one.
     */
    public final void showEditFields() {
        firmNameInput.setVisibility(View.VISIBLE);
        addressInput.setVisibility(View.VISIBLE);
        cityInput.setVisibility(View.VISIBLE);
        stateInput.setVisibility(View.VISIBLE);
        countryInput.setVisibility(View.VISIBLE);
        contactPersonInput.setVisibility(View.VISIBLE);
        phoneInput.setVisibility(View.VISIBLE);
        emailInput.setVisibility(View.VISIBLE);
        firmValue.setVisibility(View.GONE);
        addressValue.setVisibility(View.GONE);
        cityValue.setVisibility(View.GONE);
        stateValue.setVisibility(View.GONE);
        countryValue.setVisibility(View.GONE);
        contactPersonValue.setVisibility(View.GONE);
        phoneValue.setVisibility(View.GONE);
        emailValue.setVisibility(View.GONE);
    }

    // Hides the edit fields and shows the read-only card values again
    public static void showViewFields(VendorBusinessCardActivity activity) {
        // Static and taking the activity, so code outside this class that holds the activity can
        // return the card to view mode; it reverses showEditFields field for field.
        activity.firmNameInput.setVisibility(View.GONE);
        activity.addressInput.setVisibility(View.GONE);
        activity.cityInput.setVisibility(View.GONE);
        activity.stateInput.setVisibility(View.GONE);
        activity.countryInput.setVisibility(View.GONE);
        activity.contactPersonInput.setVisibility(View.GONE);
        activity.phoneInput.setVisibility(View.GONE);
        activity.emailInput.setVisibility(View.GONE);
        activity.firmValue.setVisibility(View.VISIBLE);
        activity.addressValue.setVisibility(View.VISIBLE);
        activity.cityValue.setVisibility(View.VISIBLE);
        activity.stateValue.setVisibility(View.VISIBLE);
        activity.countryValue.setVisibility(View.VISIBLE);
        activity.contactPersonValue.setVisibility(View.VISIBLE);
        activity.phoneValue.setVisibility(View.VISIBLE);
        activity.emailValue.setVisibility(View.VISIBLE);
    }
}
