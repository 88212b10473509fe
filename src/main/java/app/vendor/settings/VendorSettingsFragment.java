/*
 * Builds a vendor settings screen: onCreateView inflates and wires the views, then loadVendor
 * fills the switches, checkboxes, texts and logo from the stored vendor and requests the vendor's
 * service-person list. Each switch, service-time checkbox and admin toggle sends one Retrofit
 * request with the logged-in entity ID, server token and vendor ID read from prefs, and shows
 * loadingPanel while it runs. Successful service-time changes and logo uploads are written back
 * into the vendor field and saved again as JSON, so the next loadVendor sees them. Child screens
 * started with request codes 109 and 110, and the image-pick result, come back through
 * onActivityResult, which finishes the host, reloads, or uploads the photo.
 */
package app.vendor.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import com.squareup.picasso.Picasso;

import app.util.AppUtils;

import app.util.AppConstants;
import app.util.PreferenceHelper;
import app.util.PreferenceHelper.PrefKey;
import app.util.SettingsDialogFragment;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import net.ellazo.ApiService;
import net.ellazo.RetrofitFactory;

import net.welvedex.misc.Models.Entity.EntityModel;
import net.welvedex.misc.Models.GeneralModel;
import net.welvedex.misc.Models.Vendor.VendorListModel;
import net.welvedex.misc.R;
import net.welvedex.misc.ViewVendor.DeleteVendorActivity;
import net.welvedex.misc.ViewVendor.VendorBusinessCardActivity;
import net.welvedex.misc.ViewVendor.VendorMainActivity;
import net.welvedex.misc.ViewVendor.VendorProfileActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Settings screen for the selected vendor. It reads the vendor only from the SelectedVendorObject
 * JSON in prefs and pushes each toggle to the server at once. appContext is cast to AppCompatActivity and to
 * VendorMainActivity, so the host must be both.
 */
public class VendorSettingsFragment extends SettingsDialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated without attaching it to container. Every findViewById below
        // searches this rootView, and loadVendor later uses the same rootView to look up the title
        // views.
        rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        // prefs wraps appContext and supplies the IDs, token, base path and vendor JSON that every
        // method in this fragment reads.
        prefs = new PreferenceHelper(appContext);
        // The toolbar belongs to the host activity's layout, not to rootView, so the fragment must
        // already be attached to its activity when this runs.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        String vendorName = prefs.getString(PrefKey.SelectedVendorName.toString(), "");
        // Title example: with SelectedVendorName "Acme" the title is two spaces, "Acme", a space,
        // then the DownArrow string resource. An empty name leaves only the spaces and the arrow.
        String title = "  " + vendorName;
        title += " " + appContext.getResources().getString(R.string.DownArrow);
        toolbar.setTitle(title);
        ((AppCompatActivity) appContext).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) appContext).getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setLogo(R.drawable.home);
        // The list is created before the adapter so that the adapter is handed this exact list
        // object. loadVendor clears it, and updateEntityAccess reads entries from it by position.
        adminList = new ArrayList<>();
        settingScroll = (NestedScrollView) rootView.findViewById(R.id.nes_setting);
        vendorFirmText = (TextView) rootView.findViewById(R.id.tvVendorFirm);
        vendorPersonText = (TextView) rootView.findViewById(R.id.tvVendorPerson1);
        vendorContactText = (TextView) rootView.findViewById(R.id.tvVendorContact1);
        customerText = (TextView) rootView.findViewById(R.id.tvCustomer);
        businessCardText = (TextView) rootView.findViewById(R.id.tvBusinessCard);
        editImage = (ImageView) rootView.findViewById(R.id.imgEdit);
        vendorImage = (ImageView) rootView.findViewById(R.id.imageVendor);
        serviceModuleSwitch = (Switch) rootView.findViewById(R.id.switchServiceModule);
        areaPricingSwitch = (Switch) rootView.findViewById(R.id.switchAreaPricing);
        customerAreaSwitch = (Switch) rootView.findViewById(R.id.switchCustomerAreaShow);
        servicePersonSwitch = (Switch) rootView.findViewById(R.id.switchServicePersonShow);
        purchaseSwitch = (Switch) rootView.findViewById(R.id.switchPurchase);
        servicePersonViewSwitch = (Switch) rootView.findViewById(R.id.switchServicePersonViewData);
        morningCheck = (CheckBox) rootView.findViewById(R.id.chbMorning);
        afternoonCheck = (CheckBox) rootView.findViewById(R.id.chbAfternoon);
        eveningCheck = (CheckBox) rootView.findViewById(R.id.chbEvening);
        anyTimeCheck = (CheckBox) rootView.findViewById(R.id.chbAnyTime);
        loadingPanel = (RelativeLayout) rootView.findViewById(R.id.loadingPanel);
        internetPanel = (RelativeLayout) rootView.findViewById(R.id.internetPanel);
        adminRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_ManageAdmin);
        // A grid with one span lays the admin list out as a single column.
        layoutManager = new GridLayoutManager(appContext.getApplicationContext(), 1);
        adminRecycler.setLayoutManager(layoutManager);
        // The adapter gets this fragment and the tag "VENDOR_SERVICE_PERSON", the same type string
        // that loadVendor sends to listEntities.
        adminAdapter = new ServicePersonAdapter(this, adminList, "VENDOR_SERVICE_PERSON");
        adminRecycler.setAdapter(adminAdapter);
        businessCardCard = (CardView) rootView.findViewById(R.id.card_BusinessCard);
        manageAdminCard = (CardView) rootView.findViewById(R.id.llManageAdminCard);
        deleteButton = (Button) rootView.findViewById(R.id.btnDelete);
        refreshButton = (Button) rootView.findViewById(R.id.btnRefresh);
        // loadVendor runs before any listener below is attached, so its setChecked calls send no
        // requests on first display. When it runs again from refresh or onActivityResult, the
        // listeners are in place. Any setChecked that changes a state then fires its listener and
        // sends the matching request.
        loadVendor();
        // Both typefaces are built from assets on every onCreateView. They are applied only to the
        // four time checkboxes, two header texts and the delete button.
        Typeface regularFont = Typeface.createFromAsset(appContext.getAssets(), "fonts/Quicksand-Regular.otf");
        Typeface boldFont = Typeface.createFromAsset(appContext.getAssets(), "fonts/Quicksand-Bold.otf");
        morningCheck.setTypeface(regularFont);
        afternoonCheck.setTypeface(regularFont);
        eveningCheck.setTypeface(regularFont);
        anyTimeCheck.setTypeface(regularFont);
        customerText.setTypeface(boldFont);
        businessCardText.setTypeface(boldFont);
        deleteButton.setTypeface(boldFont);
        refreshButton.setOnClickListener(view -> loadVendor());
        // Editing the profile needs a connection; when offline, only a toast appears. The profile
        // screen uses request code 110, which onActivityResult answers with loadVendor whatever
        // the result code.
        editImage.setOnClickListener(view -> {
            if (!PreferenceHelper.isNetworkAvailable(appContext)) {
                Toast.makeText(appContext, "Check your internet connection!", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent profileIntent = new Intent(appContext, VendorProfileActivity.class);
            startActivityForResult(profileIntent, 110);
        });
        // The business card screen shares code 110, so returning from it also reloads from prefs.
        // Unlike the edit icon, it opens without a network check.
        businessCardCard.setOnClickListener(view -> {
            Intent cardIntent = new Intent(appContext, VendorBusinessCardActivity.class);
            startActivityForResult(cardIntent, 110);
        });
        // Every switch listener follows the same steps: return with a toast when offline, show
        // loadingPanel, read the IDs and token from prefs, and send the new state as 1 or 0. When
        // offline nothing is sent, and the switch keeps the position the user moved it to.
        serviceModuleSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (!PreferenceHelper.isNetworkAvailable(appContext)) {
                Toast.makeText(appContext, "Check your internet connection!", Toast.LENGTH_SHORT).show();
                return;
            }
            loadingPanel.setVisibility(View.VISIBLE);
            // Integer.parseInt turns the stored string into an ID. The "0" default covers a
            // missing key, but a stored value that is not numeric would throw
            // NumberFormatException.
            int entityID = Integer.parseInt(prefs.getString(PrefKey.LoggedInEntityID.toString(), "0"));
            String serverTokenID = prefs.getString(PrefKey.ServerTokenID.toString(), "");
            // The vendor ID comes from the SelectedVendorID pref, not from vendor.ID. Only the
            // photo upload in onActivityResult uses vendor.ID.
            int selectedVendorID = Integer.parseInt(prefs.getString(PrefKey.SelectedVendorID.toString(), "0"));
            ApiService service = RetrofitFactory.getRetrofit().create(ApiService.class);
            Call<GeneralModel> call = service.configureServiceModule(
                    entityID, serverTokenID, selectedVendorID, isChecked ? 1 : 0);
            // This listener does not hide loadingPanel itself. The callback object, built with
            // this fragment and the requested state, handles the reply.
            call.enqueue(new ServiceModuleCallback(this, isChecked));
        });
        // Area pricing follows the service module switch's steps through
        // configureAreaPricingModule. The switch is only enabled if ServiceModuleEnabled was true
        // at the last loadVendor.
        areaPricingSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (!PreferenceHelper.isNetworkAvailable(appContext)) {
                Toast.makeText(appContext, "Check your internet connection!", Toast.LENGTH_SHORT).show();
                return;
            }
            loadingPanel.setVisibility(View.VISIBLE);
            int entityID = Integer.parseInt(prefs.getString(PrefKey.LoggedInEntityID.toString(), "0"));
            String serverTokenID = prefs.getString(PrefKey.ServerTokenID.toString(), "");
            int selectedVendorID = Integer.parseInt(prefs.getString(PrefKey.SelectedVendorID.toString(), "0"));
            ApiService service = RetrofitFactory.getRetrofit().create(ApiService.class);
            Call<GeneralModel> call = service.configureAreaPricingModule(
                    entityID, serverTokenID, selectedVendorID, isChecked ? 1 : 0);
            call.enqueue(new AreaWisePriceCallback(this, isChecked));
        });
        // The purchase module switch uses the same flow, sent through configurePurchaseModule with
        // PurchaseModuleCallback.
        purchaseSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (!PreferenceHelper.isNetworkAvailable(appContext)) {
                Toast.makeText(appContext, "Check your internet connection!", Toast.LENGTH_SHORT).show();
                return;
            }
            loadingPanel.setVisibility(View.VISIBLE);
            int entityID = Integer.parseInt(prefs.getString(PrefKey.LoggedInEntityID.toString(), "0"));
            String serverTokenID = prefs.getString(PrefKey.ServerTokenID.toString(), "");
            int selectedVendorID = Integer.parseInt(prefs.getString(PrefKey.SelectedVendorID.toString(), "0"));
            ApiService service = RetrofitFactory.getRetrofit().create(ApiService.class);
            Call<GeneralModel> call = service.configurePurchaseModule(
                    entityID, serverTokenID, selectedVendorID, isChecked ? 1 : 0);
            call.enqueue(new PurchaseModuleCallback(this, isChecked));
        });
        // This switch sends whether service persons can see each other's data, again as 1 or 0 for
        // the vendor ID in prefs.
        servicePersonViewSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (!PreferenceHelper.isNetworkAvailable(appContext)) {
                Toast.makeText(appContext, "Check your internet connection!", Toast.LENGTH_SHORT).show();
                return;
            }
            loadingPanel.setVisibility(View.VISIBLE);
            int entityID = Integer.parseInt(prefs.getString(PrefKey.LoggedInEntityID.toString(), "0"));
            String serverTokenID = prefs.getString(PrefKey.ServerTokenID.toString(), "");
            int selectedVendorID = Integer.parseInt(prefs.getString(PrefKey.SelectedVendorID.toString(), "0"));
            ApiService service = RetrofitFactory.getRetrofit().create(ApiService.class);
            Call<GeneralModel> call = service.configureServicePersonViewData(
                    entityID, serverTokenID, selectedVendorID, isChecked ? 1 : 0);
            call.enqueue(new ServicePersonViewCallback(this, isChecked));
        });
        // This switch sends whether the customer area is displayed, through
        // configureDisplayCustomerArea.
        customerAreaSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (!PreferenceHelper.isNetworkAvailable(appContext)) {
                Toast.makeText(appContext, "Check your internet connection!", Toast.LENGTH_SHORT).show();
                return;
            }
            loadingPanel.setVisibility(View.VISIBLE);
            int entityID = Integer.parseInt(prefs.getString(PrefKey.LoggedInEntityID.toString(), "0"));
            String serverTokenID = prefs.getString(PrefKey.ServerTokenID.toString(), "");
            int selectedVendorID = Integer.parseInt(prefs.getString(PrefKey.SelectedVendorID.toString(), "0"));
            ApiService service = RetrofitFactory.getRetrofit().create(ApiService.class);
            Call<GeneralModel> call = service.configureDisplayCustomerArea(
                    entityID, serverTokenID, selectedVendorID, isChecked ? 1 : 0);
            call.enqueue(new DisplayCustomerAreaCallback(this, isChecked));
        });
        // The last switch sends service person visibility. Like the other four dependent switches,
        // loadVendor disables it while the service module is off.
        servicePersonSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (!PreferenceHelper.isNetworkAvailable(appContext)) {
                Toast.makeText(appContext, "Check your internet connection!", Toast.LENGTH_SHORT).show();
                return;
            }
            loadingPanel.setVisibility(View.VISIBLE);
            int entityID = Integer.parseInt(prefs.getString(PrefKey.LoggedInEntityID.toString(), "0"));
            String serverTokenID = prefs.getString(PrefKey.ServerTokenID.toString(), "");
            int selectedVendorID = Integer.parseInt(prefs.getString(PrefKey.SelectedVendorID.toString(), "0"));
            ApiService service = RetrofitFactory.getRetrofit().create(ApiService.class);
            Call<GeneralModel> call = service.configureServicePersonVisibility(
                    entityID, serverTokenID, selectedVendorID, isChecked ? 1 : 0);
            call.enqueue(new ServicePersonVisibilityCallback(this, isChecked));
        });
        // Each change to a time slot is sent first, and then the rule that at least one slot stays
        // checked is applied. Example: only Morning is checked and the user clears it. Morning
        // false is sent, all four boxes are now clear, so Any-Time is checked. That fires the
        // Any-Time listener, which sends Any-Time true.
        morningCheck.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            updateServiceTime("Morning", isChecked);
            if (!morningCheck.isChecked() && !afternoonCheck.isChecked() && !eveningCheck.isChecked() && !anyTimeCheck.isChecked())
                anyTimeCheck.setChecked(true);
        });
        afternoonCheck.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            updateServiceTime("Afternoon", isChecked);
            // Same rule as Morning. Here Any-Time true is also sent explicitly after the box is
            // checked again.
            if (!morningCheck.isChecked() && !afternoonCheck.isChecked() && !eveningCheck.isChecked() && !anyTimeCheck.isChecked()) {
                anyTimeCheck.setChecked(true);
                updateServiceTime("Any-Time", true);

            }
        });
        eveningCheck.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            updateServiceTime("Evening", isChecked);
            // Evening applies the same rule as Afternoon, with the same explicit Any-Time call.
            if (!morningCheck.isChecked() && !afternoonCheck.isChecked() && !eveningCheck.isChecked() && !anyTimeCheck.isChecked()) {
                anyTimeCheck.setChecked(true);
                updateServiceTime("Any-Time", true);
            }
        });
        // Any-Time cannot be the last one cleared. Re-checking it fires this listener again with isChecked
        // true, and the early return means the uncheck itself is never sent to the server.
        anyTimeCheck.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (!morningCheck.isChecked() && !afternoonCheck.isChecked() && !eveningCheck.isChecked() && !anyTimeCheck.isChecked()) {
                Toast.makeText(appContext, "Please check atleast one service time", Toast.LENGTH_SHORT).show();
                anyTimeCheck.setChecked(true);
                updateServiceTime("Any-Time", true);
                return;
            }
            updateServiceTime("Any-Time", isChecked);
        });
        // Tapping the logo only asks for permissions. What follows a grant is up to the host's
        // onPermissionsGranted. An image-pick result is handled under PICK_IMAGE_REQUEST in
        // onActivityResult.
        vendorImage.setOnClickListener(view -> {
            requestMediaPermissions();
        });
        // The delete screen uses request code 109. Only a RESULT_OK from it finishes the host
        // activity.
        deleteButton.setOnClickListener(view -> {
            Intent deleteIntent = new Intent(appContext, DeleteVendorActivity.class);
            startActivityForResult(deleteIntent, 109);
        });
        return rootView;
    }

    /**
     * Rebuilds the whole screen from the SelectedVendorObject JSON, then requests the
     * service-person list. It hides the internet panel and the scroll view and shows loadingPanel.
     * Nothing in this method shows the scroll view again or hides the panel.
     */
    public final void loadVendor() {
        PrefKey selectedVendorKey = PrefKey.SelectedVendorObject;
        internetPanel.setVisibility(View.GONE);
        loadingPanel.setVisibility(View.VISIBLE);
        settingScroll.setVisibility(View.GONE);
        // The vendor is parsed again on each call and replaces whatever object the field held.
        // Changes made to the old object but never saved to prefs are therefore dropped.
        vendor = VendorListModel.fromJson(prefs.getString(selectedVendorKey.toString(), ""));
        areaPricingSwitch.setChecked(vendor.AreaWisePriceEnabled);
        serviceModuleSwitch.setChecked(vendor.ServiceModuleEnabled);
        purchaseSwitch.setChecked(vendor.PurchaseModuleEnable);
        servicePersonViewSwitch.setChecked(vendor.ServicePersonViewEachOther);
        customerAreaSwitch.setChecked(vendor.DisplayCustomerArea);
        servicePersonSwitch.setChecked(vendor.ServicePersonVisibility);
        // A null, empty or whitespace-only logo path shows the launcher icon at 40% opacity.
        // Otherwise the image loads at full opacity from the text appendPref writes for BasePath,
        // followed by the logo path. Example: "img/" and "v12.png" load "img/v12.png". The null
        // callback means load errors are not reported here.
        if (vendor.VendorLogo == null || vendor.VendorLogo.trim().equals("")) {
            vendorImage.setAlpha(0.4f);
            vendorImage.setImageResource(R.mipmap.ic_launcher_round);
        } else {
            vendorImage.setAlpha(1f);
            StringBuilder logoUrl = new StringBuilder();
            AppUtils.appendPref(PrefKey.BasePath, prefs, "", logoUrl);
            logoUrl.append(vendor.VendorLogo);
            Picasso.get().load(logoUrl.toString()).into(vendorImage, null);
        }
        // The six title views are looked up on every call rather than once in onCreateView.
        serviceModuleTitle = (TextView) rootView.findViewById(R.id.tvServiceModuleTitle);
        areaPricingTitle = (TextView) rootView.findViewById(R.id.tvAreaPricingTitle);
        purchaseTitle = (TextView) rootView.findViewById(R.id.tvPurchaseTitle);
        servicePersonTitle = (TextView) rootView.findViewById(R.id.tvServicePersonTitle);
        displayCustomerAreaTitle = (TextView) rootView.findViewById(R.id.tvDisplayCustomerAreaTitle);
        displayServicePersonTitle = (TextView) rootView.findViewById(R.id.tvDisplayServicePersonTitle);
        vendorFirmText.setText(vendor.VendorFirm);
        vendorPersonText.setText(vendor.ContactPerson1);
        vendorContactText.setText(vendor.ContactNumber1);
        // Every control below the service module switch is enabled only when the service module is
        // on: the four time checkboxes and five switches. The service module switch itself is
        // never disabled here, so it can turn them back on.
        morningCheck.setEnabled(vendor.ServiceModuleEnabled);
        afternoonCheck.setEnabled(vendor.ServiceModuleEnabled);
        eveningCheck.setEnabled(vendor.ServiceModuleEnabled);
        anyTimeCheck.setEnabled(vendor.ServiceModuleEnabled);
        areaPricingSwitch.setEnabled(vendor.ServiceModuleEnabled);
        purchaseSwitch.setEnabled(vendor.ServiceModuleEnabled);
        servicePersonViewSwitch.setEnabled(vendor.ServiceModuleEnabled);
        customerAreaSwitch.setEnabled(vendor.ServiceModuleEnabled);
        servicePersonSwitch.setEnabled(vendor.ServiceModuleEnabled);
        // The checkboxes are set in the order Morning, Afternoon, Evening, Any-Time. During a
        // reload with listeners attached, each change fires its listener in that order.
        morningCheck.setChecked(vendor.ServiceMorning);
        afternoonCheck.setChecked(vendor.ServiceAfternoon);
        eveningCheck.setChecked(vendor.ServiceEvening);
        anyTimeCheck.setChecked(vendor.ServiceAnyTime);
        // Each title is set from the stored flag, not from the switch position. Nothing else in
        // this file changes the title text.
        if (vendor.ServiceModuleEnabled) {
            serviceModuleTitle.setText("Service module - ON");
        } else {
            serviceModuleTitle.setText("Service module - OFF");
        }
        if (vendor.AreaWisePriceEnabled) {
            areaPricingTitle.setText("Area wise pricing - ON");
        } else {
            areaPricingTitle.setText("Area wise pricing - OFF");
        }
        if (vendor.PurchaseModuleEnable) {
            purchaseTitle.setText("Purchase module - ON");
        } else {
            purchaseTitle.setText("Purchase module - OFF");
        }
        if (vendor.ServicePersonViewEachOther) {
            servicePersonTitle.setText("Service person can view others deliver - ON");
        } else {
            servicePersonTitle.setText("Service person can view others deliver - OFF");
        }
        if (vendor.DisplayCustomerArea) {
            displayCustomerAreaTitle.setText("Service area to display - ON");
        } else {
            displayCustomerAreaTitle.setText("Service area to display - OFF");
        }
        if (vendor.ServicePersonVisibility) {
            displayServicePersonTitle.setText("Service person to display - ON");
        } else {
            displayServicePersonTitle.setText("Service person to display - OFF");
        }
        // The shared list is emptied before the new request is sent. Until a reply fills it,
        // updateEntityAccess has no positions to read.
        adminList.clear();
        vendor = VendorListModel.fromJson(prefs.getString(selectedVendorKey.toString(), ""));
        // Here the IDs are read through AppUtils.getIntPref with a "0" default, whereas the
        // listeners call Integer.parseInt directly.
        int entityID = AppUtils.getIntPref(PrefKey.LoggedInEntityID, prefs, "0");
        String serverTokenID = prefs.getString(PrefKey.ServerTokenID.toString(), "");
        int selectedVendorID = AppUtils.getIntPref(PrefKey.SelectedVendorID, prefs, "0");
        String type = "VENDOR_SERVICE_PERSON";
        ApiService service = RetrofitFactory.getRetrofit().create(ApiService.class);
        // Requests entities of type "VENDOR_SERVICE_PERSON" for the selected vendor, with an empty
        // final argument. ServicePersonListCallback is given this fragment to handle the reply.
        service.listEntities(entityID, serverTokenID, selectedVendorID, type, "").enqueue(new ServicePersonListCallback(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The three request-code checks below are separate ifs, so each one is tested on every
        // result.
        super.onActivityResult(requestCode, resultCode, data);
        // Code 109 with RESULT_OK finishes the host activity, which closes this fragment with it.
        // Any other result from the delete screen is ignored.
        if (requestCode == 109 && resultCode == Activity.RESULT_OK) {
            getActivity().finish();
        }
        // Code 110 reloads whatever the result code, so a back press from the profile or business
        // card screen also reads the stored vendor again.
        if (requestCode == 110) {
            loadVendor();
        }
        VendorMainActivity activity = ((VendorMainActivity) appContext);
        // The picker's RESULT_OK carries a picked image. It is uploaded at once as a multipart
        // "photo" part, with the entity ID, token and vendor ID sent as plain-text parts.
        if (requestCode == AppConstants.PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK) {
            loadingPanel.setVisibility(View.VISIBLE);
            // The picked image arrives as a Uri under the "path" extra.
            Uri resultUri = data.getParcelableExtra("path");
            // The entity ID goes into the upload as its raw pref string, not parsed. The vendor ID
            // comes from the parsed vendor object rather than the SelectedVendorID pref.
            String loggedInEntityID = this.prefs.getString(PrefKey.LoggedInEntityID.toString(), "0");
            String serverTokenID = this.prefs.getString(PrefKey.ServerTokenID.toString(), "");
            int selectedVendorID = this.vendor.ID;
            File file = null;
            try {
                // new File(URI) accepts only absolute hierarchical file: URIs. For others, such as
                // a content: Uri, it throws IllegalArgumentException.
                file = new File(new URI(resultUri.toString()));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            // Create a request body with file and image media type
            RequestBody photoBody = RequestBody.create(MediaType.parse("image/*"), file);
            // The form part is named "photo" and uses the file's own name as its filename.
            MultipartBody.Part photoPart = MultipartBody.Part.createFormData("photo", file.getName(), photoBody);
            RequestBody entityIdPart = RequestBody.create(MediaType.parse("text/plain"), loggedInEntityID);
            RequestBody tokenPart = RequestBody.create(MediaType.parse("text/plain"), serverTokenID);
            RequestBody vendorIdPart = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(selectedVendorID));
            ApiService service = RetrofitFactory.getRetrofit().create(ApiService.class);
            Call<GeneralModel> call = service.uploadVendorPhoto(entityIdPart, tokenPart, vendorIdPart, photoPart);
            call.enqueue(new Callback<GeneralModel>() {
                @Override
                public void onResponse(Call<GeneralModel> call, Response<GeneralModel> response) {
                    GeneralModel resp = response.body();
                    // With no body, for example after a non-2xx HTTP status where Retrofit leaves
                    // the body null, the panel is hidden and a retry toast is shown.
                    if (resp == null) {
                        loadingPanel.setVisibility(View.GONE);
                        Toast.makeText(appContext, "Try after sometime!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // On Code 200, Data becomes the new VendorLogo, and the vendor is saved again
                    // as JSON so a later loadVendor shows the same logo.
                    if (resp.Code == 200) {
                        vendor.VendorLogo = resp.Data;
                        prefs.putString(PrefKey.SelectedVendorObject.toString(),
                                VendorListModel.toJson(vendor));
                        // The redraw repeats loadVendor's logo logic, so a blank Data falls back
                        // to the dimmed launcher icon.
                        if (vendor.VendorLogo == null || vendor.VendorLogo.trim().equals("")) {
                            vendorImage.setAlpha(0.4f);
                            vendorImage.setImageResource(R.mipmap.ic_launcher_round);
                        } else {
                            vendorImage.setAlpha(1f);
                            StringBuilder logoUrl = new StringBuilder();
                            AppUtils.appendPref(PrefKey.BasePath, prefs, "", logoUrl);
                            logoUrl.append(vendor.VendorLogo);
                            Picasso.get().load(logoUrl.toString()).into(vendorImage, null);
                        }
                    } else {
                        // Any other Code shows the server's Message, and the vendor and prefs stay
                        // unchanged.
                        Toast.makeText(appContext, resp.Message, Toast.LENGTH_SHORT).show();
                    }
                    loadingPanel.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<GeneralModel> call, Throwable t) {
                    // A transport failure goes to AppUtils.showError as a long toast. The panel is
                    // hidden on this path too.
                    AppUtils.showError(t, appContext, Toast.LENGTH_LONG);
                    loadingPanel.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * These fields are public and filled in onCreateView. The methods here use the views without
     * null checks, so they assume onCreateView has already run.
     */
    public View rootView;
    public PreferenceHelper prefs;
    /**
     * This is the working copy of the selected vendor. Successful service-time updates and logo
     * uploads change it and then store it as JSON under SelectedVendorObject.
     */
    public VendorListModel vendor;
    public RecyclerView adminRecycler;
    public ServicePersonAdapter adminAdapter;
    public RelativeLayout loadingPanel, internetPanel;
    public ImageView editImage, vendorImage;
    /**
     * Holds the service-person entities shown in adminRecycler. updateEntityAccess reads the entry
     * at the position it is given.
     */
    public List<EntityModel> adminList;
    public TextView vendorFirmText, businessCardText,
            vendorPersonText, vendorContactText, customerText;
    public Button deleteButton, refreshButton;
    public CheckBox morningCheck, afternoonCheck, eveningCheck, anyTimeCheck;
    public Switch serviceModuleSwitch, areaPricingSwitch, customerAreaSwitch, servicePersonSwitch, purchaseSwitch, servicePersonViewSwitch;
    public TextView serviceModuleTitle, areaPricingTitle,
            purchaseTitle, servicePersonTitle, displayCustomerAreaTitle, displayServicePersonTitle;
    public RecyclerView.LayoutManager layoutManager;
    public CardView businessCardCard, manageAdminCard;
    public NestedScrollView settingScroll;

    /**
     * Sends one service-time slot change. In this file, type is always "Morning", "Afternoon",
     * "Evening" or "Any-Time". It is sent as-is, along with 1 or 0.
     */
    public final void updateServiceTime(final String type, final boolean enable) {

        if (!PreferenceHelper.isNetworkAvailable(appContext)) {
            Toast.makeText(appContext, "Check your internet connection!", Toast.LENGTH_SHORT).show();
            return;
        }
        loadingPanel.setVisibility(View.VISIBLE);
        int entityID = Integer.parseInt(prefs.getString(PrefKey.LoggedInEntityID.toString(), "0"));
        String serverTokenID = prefs.getString(PrefKey.ServerTokenID.toString(), "");
        int selectedVendorID = Integer.parseInt(prefs.getString(PrefKey.SelectedVendorID.toString(), "0"));
        ApiService service = RetrofitFactory.getRetrofit().create(ApiService.class);
        Call<GeneralModel> call = service.updateServiceTime(
                entityID, serverTokenID, selectedVendorID, type, enable ? 1 : 0);
        call.enqueue(new Callback<GeneralModel>() {
            @Override
            public void onResponse(Call<GeneralModel> call, Response<GeneralModel> response) {
                // A missing body or a Code other than 200 counts as failure: the panel is hidden
                // and the server Message, or the retry text, is shown. The checkbox is left as the
                // user set it, and nothing is saved.
                if (response.body() == null || response.body().Code != 200) {
                    loadingPanel.setVisibility(View.GONE);
                    Toast.makeText(appContext, response.body() == null ? "Try after sometime!" : response.body().Message, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the flag matching type changes. Example: ("Evening", false) clears
                // ServiceEvening, then the whole vendor is saved again, so the next loadVendor
                // shows Evening unchecked.
                if (type.equals("Morning")) vendor.ServiceMorning = enable;
                if (type.equals("Afternoon")) vendor.ServiceAfternoon = enable;
                if (type.equals("Evening")) vendor.ServiceEvening = enable;
                if (type.equals("Any-Time")) vendor.ServiceAnyTime = enable;
                prefs.putString(PrefKey.SelectedVendorObject.toString(),
                        VendorListModel.toJson(vendor));
                loadingPanel.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<GeneralModel> call, Throwable t) {
                loadingPanel.setVisibility(View.GONE);
                AppUtils.showError(t, appContext, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Sends whether one service person gets admin access. entityPosition must be a valid index
     * into adminList, or List.get throws IndexOutOfBoundsException before any request is made, for
     * example after loadVendor has emptied the list.
     */
    public void updateEntityAccess(final boolean enable, final int entityPosition) {
        if (!PreferenceHelper.isNetworkAvailable(appContext)) {
            Toast.makeText(appContext, "Check your internet connection!", Toast.LENGTH_SHORT).show();
            return;
        }
        loadingPanel.setVisibility(View.VISIBLE);
        int entityID = Integer.parseInt(prefs.getString(PrefKey.LoggedInEntityID.toString(), "0"));
        String serverTokenID = prefs.getString(PrefKey.ServerTokenID.toString(), "");
        int selectedVendorID = Integer.parseInt(prefs.getString(PrefKey.SelectedVendorID.toString(), "0"));
        int selectedEntityID = adminList.get(entityPosition).ID;
        ApiService service = RetrofitFactory.getRetrofit().create(ApiService.class);
        Call<GeneralModel> call = service.setupAdmin(
                entityID, serverTokenID, selectedVendorID, selectedEntityID, enable ? 1 : 0);
        call.enqueue(new Callback<GeneralModel>() {
            @Override
            public void onResponse(Call<GeneralModel> call, Response<GeneralModel> response) {
                // Unlike updateServiceTime, success and failure are handled alike here: no local
                // state changes either way.
                loadingPanel.setVisibility(View.GONE);
                // The server's Message (a retry hint when no body came) is shown whatever the outcome.
                Toast.makeText(appContext, response.body() == null ? "Try after sometime!" : response.body().Message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<GeneralModel> call, Throwable t) {
                loadingPanel.setVisibility(View.GONE);
                AppUtils.showError(t, appContext, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * The network is checked before any prompt, so when offline the user sees only a toast. Dexter
     * then asks for CAMERA and WRITE_EXTERNAL_STORAGE through getActivity(), so the fragment must
     * be attached.
     */
    public final void requestMediaPermissions() {
        if (!PreferenceHelper.isNetworkAvailable(appContext)) {
            Toast.makeText(appContext, "Check your internet connection!", Toast.LENGTH_SHORT).show();
            return;
        }
        Dexter.withActivity(getActivity())
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // The two checks are independent. If all permissions are granted, the host's
                // onPermissionsGranted is called; any permanent denial calls
                // onPermissionsPermanentlyDenied. A denial that is not permanent calls neither.
                // Both calls cast appContext to VendorMainActivity.
                if (report.areAllPermissionsGranted()) {
                    ((VendorMainActivity) appContext).onPermissionsGranted();
                }
                if (report.isAnyPermissionPermanentlyDenied()) {
                    ((VendorMainActivity) appContext).onPermissionsPermanentlyDenied();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continuing the token lets the system prompt appear again, without any rationale
                // screen of this fragment's own.
                token.continuePermissionRequest();
            }
        }).check();
    }
}
