/*
 * Shows and submits the profile of a customer or service person for the vendor stored in
 * preferences. onCreateView binds the views, parses the vendor from its stored JSON and wires the
 * contact-book, submit and service-area clicks, then calls refreshProfile. refreshProfile either
 * shows an empty form or fetches the existing record and fills it in. Static fields of
 * EntityProfileActivity (relation type, entry point, logged-in ID) decide which fields are
 * editable and which area control appears. Submissions and area lookups finish in SubmitCallback
 * and ServiceAreaCallback, which read and write this fragment's public fields directly.
 */
package app.entity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.Dexter;

import java.util.ArrayList;
import java.util.List;

import net.ellazo.ApiService;
import net.ellazo.RetrofitFactory;
import app.util.BaseFragment;
import app.util.PreferenceHelper;
import app.util.PreferenceHelper.EntryPoint;
import app.util.PreferenceHelper.PartyType;
import app.util.PreferenceHelper.PrefKey;

import app.util.AppUtils;

import net.welvedex.misc.Entity.EntityProfileActivity;
import net.welvedex.misc.Models.Entity.EntityModel;
import net.welvedex.misc.Models.Entity.EntityResponseListModel;
import net.welvedex.misc.Models.GeneralModel;
import net.welvedex.misc.Models.ServiceArea.ServiceAreaListModel;
import net.welvedex.misc.Models.ServiceArea.ServiceAreaModel;
import net.welvedex.misc.Models.Vendor.VendorListModel;
import net.welvedex.misc.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import in.galaxyofandroid.spinerdialog.SpinnerDialog;

public class EntityProfileFragment extends BaseFragment {

    public PreferenceHelper prefs;
    public View rootView;
    public SpinnerDialog areaDialog;
    /**
     * Starts as a fixed greeting, which onCreateView replaces with PreferenceHelper.getGreeting()
     * before refreshProfile shows it.
     */
    public String welcomeMessage;
    /**
     * Parsed from the SelectedVendorObject preference in onCreateView. Its AreaWisePriceEnabled
     * and ServiceModuleEnabled flags choose the area control and switch on the extra customer
     * checks.
     */
    public VendorListModel vendor;
    /**
     * Starts as an empty EntityModel and is replaced by the fetched record. On submit, its ID
     * decides between adding (0) and saving.
     */
    public EntityModel entity;
    public RelativeLayout profileRoot, loadingPanel;
    public ScrollView scrollView;
    public TextView welcomeText, entityNameText, serviceAreaText, contactBookText;

    public EditText entityNameEdit, contactEdit, houseNoEdit, addressEdit, cityEdit, serviceAreaEdit;
    public Button submitButton;
    /**
     * Created once in onCreateView and filled by ServiceAreaCallback with area names, in the order
     * the server lists them.
     */
    public ArrayList<String> areaNames;
    public List<ServiceAreaModel> serviceAreas;
    /**
     * Shared with ContactPermissionListener, which starts the picker with it, and with
     * onActivityResult, which ignores results carrying any other code.
     */
    public int contactPickRequestCode = 1;
    public LinearLayout serviceAreaLayout;

    public EntityProfileFragment() {
        this.welcomeMessage = "Welcome!";
    }

    /**
     * Hides the form behind the loading panel and ends in one of four states: the form with the
     * stored name when the profile is not yet submitted, a blank new-entry form when no entity ID
     * is set, the server record filled in, or an error snackbar.
     */
    public final void refreshProfile() {

        int loggedInEntityId;

        loadingPanel.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        welcomeText.setText(welcomeMessage);

        entityNameText.setText(prefs.getString(PrefKey.EntityName.toString() , ""));
        entityNameEdit.setText(prefs.getString(PrefKey.EntityName.toString() , ""));

        // Only the exact value "No" takes this path. A missing key yields "", which goes on to the
        // ID checks.
        if (prefs.getString(PrefKey.ProfileSubmitted.toString(), "").equals("No")) {
            loadingPanel.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            return;
        }

        loggedInEntityId = EntityProfileActivity.loggedInEntityId;

        // An ID of 0 means a new record: the title follows the relation type, the name is cleared
        // and no request is made.
        if (loggedInEntityId == 0) {
            loadingPanel.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            if(EntityProfileActivity.relationType.equals(PartyType.CUSTOMER.toString())){
                entityNameText.setText("Add Customer");
                // With area-wise pricing off, the area is typed into the edit box. With it on, the
                // tappable text view is shown, so the area is picked from the server list.
                if(!vendor.AreaWisePriceEnabled) {
                    serviceAreaEdit.setVisibility(View.VISIBLE);
                    serviceAreaText.setVisibility(View.GONE);
                } else {
                    serviceAreaEdit.setVisibility(View.GONE);
                    serviceAreaText.setVisibility(View.VISIBLE);
                }
            } else if (EntityProfileActivity.relationType.equals(PartyType.SERVICE_PERSON.toString())){
                entityNameText.setText("Add Service Person");
            } else {
                Toast.makeText(appContext, "Invalid relation type", Toast.LENGTH_SHORT).show();
            }
            entityNameEdit.setText("");
            return;
        } else if (EntityProfileActivity.profileCalledFrom == EntryPoint.FROM_SPLASH) {
            contactBookText.setVisibility(View.GONE);
            contactEdit.setEnabled(false);
            contactEdit.setBackgroundResource(R.drawable.edit_round_disable);
            serviceAreaEdit.setVisibility(View.VISIBLE);
            serviceAreaText.setVisibility(View.GONE);
        }

        // Integer.parseInt throws NumberFormatException on a non-numeric stored ID; the default
        // "0" parses to 0.
        int vendorId = Integer.parseInt(prefs.getString(PrefKey.SelectedVendorID.toString(), "0"));

        String relationType = EntityProfileActivity.relationType;

        ApiService apiService = RetrofitFactory.getRetrofit().create(ApiService.class);

        Call<EntityResponseListModel> callGetProfile = apiService.viewEntityProfile(loggedInEntityId, vendorId, relationType);

        callGetProfile.enqueue(new Callback<EntityResponseListModel>() {
            @Override
            public void onResponse(Call<EntityResponseListModel> apiCall, Response<EntityResponseListModel> apiResponse) {

                EntityResponseListModel profileResponse = apiResponse.body();

                // Only code 200 fills the form, from the first record in Data. Any other code
                // still reveals the form as it was set above.
                if (profileResponse.Code == 200) {

                    entity = profileResponse.Data.get(0);

                    entityNameText.setText(entity.EntityName);
                    entityNameEdit.setText(entity.EntityName);

                    contactEdit.setText(entity.ContactNo1);
                    houseNoEdit.setText(entity.HouseNo);
                    addressEdit.setText(entity.Address);
                    cityEdit.setText(entity.City);

                    serviceAreaEdit.setText(entity.Area);
                    serviceAreaText.setText(entity.Area);

                    // For the vendor-activity entry point, the visibility finally applied follows
                    // AreaWisePriceEnabled: the text view when it is on, the edit box when it is
                    // off.
                    if(EntityProfileActivity.profileCalledFrom.equals(EntryPoint.FROM_VENDOR_ACTIVITY)) {
                        serviceAreaEdit.setVisibility(View.GONE);
                        serviceAreaText.setVisibility(View.VISIBLE);
                        if(!vendor.AreaWisePriceEnabled) {
                            serviceAreaEdit.setVisibility(View.VISIBLE);
                            serviceAreaText.setVisibility(View.GONE);
                        } else {
                            serviceAreaEdit.setVisibility(View.GONE);
                            serviceAreaText.setVisibility(View.VISIBLE);
                        }
                    }

                    if(EntityProfileActivity.profileCalledFrom.equals(EntryPoint.FROM_VENDOR_ACTIVITY)){
                        // A non-null FcmID locks both the name and the contact on the
                        // vendor-activity path.
                        if(entity.FcmID != null){
                            entityNameEdit.setEnabled(false);
                            contactEdit.setEnabled(false);
                            entityNameEdit.setBackgroundResource(R.drawable.edit_round_disable);
                            contactEdit.setBackgroundResource(R.drawable.edit_round_disable);
                            if(!vendor.AreaWisePriceEnabled) {
                                serviceAreaEdit.setVisibility(View.VISIBLE);
                                serviceAreaText.setVisibility(View.GONE);
                            } else {
                                serviceAreaEdit.setVisibility(View.GONE);
                                serviceAreaText.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    // Customer-activity entry locks only the contact number; the name stays
                    // editable.
                    if(EntityProfileActivity.profileCalledFrom.equals(EntryPoint.FROM_CUSTOMER_ACTIVITY)){
                        contactEdit.setEnabled(false);
                        contactEdit.setBackgroundResource(R.drawable.edit_round_disable);
                        if(!vendor.AreaWisePriceEnabled) {
                            serviceAreaEdit.setVisibility(View.VISIBLE);
                            serviceAreaText.setVisibility(View.GONE);
                        } else {
                            serviceAreaEdit.setVisibility(View.GONE);
                            serviceAreaText.setVisibility(View.VISIBLE);
                        }
                    }

                    // The contact-book link is hidden whenever a record loads with code 200.
                    contactBookText.setVisibility(View.GONE);
                }

                loadingPanel.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<EntityResponseListModel> apiCall, Throwable t) {

                // Both panels are hidden below, so the snackbar's RETRY, which reruns the whole
                // refresh, is the only way back to the form.
                Snackbar snackbar = Snackbar.make(profileRoot, "We are enable to connect to server, Try after some time!", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("RETRY", (view) -> { refreshProfile(); });

                snackbar.setActionTextColor(Color.RED);
                snackbar.show();

                loadingPanel.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Checks run in screen order and stop at the first failure, which gets an error message and,
     * except for the area, focus. The length check trims only the ends, so "98765 43210" (11
     * characters with the inner space) fails while "9876543210" passes.
     */
    public final boolean validateInput() {

        if (AppUtils.isEmpty(entityNameEdit, "")) {
            entityNameEdit.setError("Enter name!");
            entityNameEdit.requestFocus();
            return false;
        }

        if (AppUtils.isEmpty(contactEdit, "")) {
            contactEdit.setError("Enter contact number!");
            contactEdit.requestFocus();
            return false;
        }
        if (contactEdit.getText().toString().trim().length() != 10) {
            contactEdit.setError("Invalid contact number!");
            contactEdit.requestFocus();
            return false;
        }

        // House number, address and area are required only for customers of a vendor with the
        // service module on. These compare the untrimmed text with "", unlike the name and contact
        // checks.
        if(vendor.ServiceModuleEnabled) {
            if(EntityProfileActivity.relationType.equals(PartyType.CUSTOMER.toString())) {
                if (houseNoEdit.getText().toString().equals("")) {
                    houseNoEdit.setError("Enter house number!");
                    houseNoEdit.requestFocus();
                    return false;
                }
                if (addressEdit.getText().toString().equals("")) {
                    addressEdit.setError("Enter address");
                    addressEdit.requestFocus();
                    return false;
                }

                if(vendor.AreaWisePriceEnabled && EntityProfileActivity.relationType.equals(PartyType.CUSTOMER.toString())){
                    // The area is checked on the text view, the control shown when area-wise
                    // pricing is on. The area dialog's pick listener clears this error.
                    if (serviceAreaText.getText().toString().equals("")) {
                        serviceAreaText.setError("Select service area!");
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes and cancelled picks return here, so the data is read only for this
        // picker on RESULT_OK.
        if (requestCode != contactPickRequestCode || resultCode != Activity.RESULT_OK) return;

        Uri contactData = data.getData();

        Cursor cursor = appContext.getContentResolver().query(contactData, null, null, null, null);
        cursor.moveToFirst();

        // Strip the country code and separators from the picked number
        String contactNumber = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
        // "+91" has to go before the lone "+" is stripped, or its digits would remain. For
        // example, "+91 98765-43210" becomes "9876543210", the ten digits that validateInput
        // requires.
        contactNumber = contactNumber.replace("+91", "");
        contactNumber = contactNumber.replace("+", "");
        contactNumber = contactNumber.replace(" ", "");
        contactNumber = contactNumber.replace("-", "");
        // Removes at most one leading zero: "09876543210" becomes "9876543210".
        if (contactNumber.startsWith("0")) contactNumber = contactNumber.substring(1);
        String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

        entityNameEdit.setText(contactName);
        contactEdit.setText(contactNumber);

        cursor.close();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_entity_profile, container, false);

        prefs = new PreferenceHelper(BaseFragment.appContext);

        // Parsed before any view logic runs, because refreshProfile and validateInput read its
        // flags.
        vendor = VendorListModel.fromJson(prefs.getString(PrefKey.SelectedVendorObject.toString(), ""));
        areaNames = new ArrayList<>();
        entity = new EntityModel();

        profileRoot = rootView.findViewById(R.id.rlEntityProfile);
        loadingPanel = rootView.findViewById(R.id.loadingPanel);
        serviceAreaLayout = rootView.findViewById(R.id.linServiceArea);

        scrollView = rootView.findViewById(R.id.scroll_entityProfile);

        contactBookText = rootView.findViewById(R.id.tvContactBook);

        welcomeText = rootView.findViewById(R.id.tvWelcome);
        entityNameText = rootView.findViewById(R.id.tvEntityName);
        serviceAreaText = rootView.findViewById(R.id.tvServiceArea);

        entityNameEdit = rootView.findViewById(R.id.editEntityName);
        contactEdit = rootView.findViewById(R.id.editContact);
        houseNoEdit = rootView.findViewById(R.id.editHouseNo);
        addressEdit = rootView.findViewById(R.id.editAddress);
        cityEdit = rootView.findViewById(R.id.editCity);
        serviceAreaEdit = rootView.findViewById(R.id.editServiceArea);
        submitButton = rootView.findViewById(R.id.btnSubmit);

        welcomeMessage = PreferenceHelper.getGreeting();

        // Service persons have no service area, so the whole area row is hidden.
        if(EntityProfileActivity.relationType.equals(PartyType.SERVICE_PERSON.toString())){
            serviceAreaLayout.setVisibility(View.GONE);
        }

        Typeface regularFont = Typeface.createFromAsset(appContext.getAssets(), "fonts/Quicksand-Regular.otf");
        Typeface boldFont = Typeface.createFromAsset(appContext.getAssets(), "fonts/Quicksand-Bold.otf");

        welcomeText.setTypeface(regularFont);
        entityNameText.setTypeface(boldFont);
        serviceAreaText.setTypeface(regularFont);

        entityNameEdit.setTypeface(regularFont);
        contactEdit.setTypeface(regularFont);
        houseNoEdit.setTypeface(regularFont);
        addressEdit.setTypeface(regularFont);
        cityEdit.setTypeface(regularFont);
        serviceAreaEdit.setTypeface(regularFont);

        // Dexter checks READ_CONTACTS and reports to ContactPermissionListener, which opens the
        // picker only when the permission is granted.
        contactBookText.setOnClickListener(view -> Dexter.withActivity(getActivity())
                .withPermissions(Manifest.permission.READ_CONTACTS)
                .withListener(new ContactPermissionListener(EntityProfileFragment.this))
                .check());

        submitButton.setOnClickListener(v -> {

            // Network and input are checked before the button is hidden, so a rejected tap leaves
            // the form usable.
            if (!PreferenceHelper.isNetworkAvailable(appContext)) {
                Toast.makeText(appContext, "Check your internet connection!", Toast.LENGTH_SHORT).show();
                return;
            }

            if (!validateInput()) return;

            if (entity == null) entity = new EntityModel();
            PreferenceHelper.hideKeyboard(getContext(), rootView);

            loadingPanel.setVisibility(View.VISIBLE);
            // Hiding the button blocks repeat submissions while the request runs. SubmitCallback
            // shows it again on an error code or a failure.
            submitButton.setVisibility(View.GONE);
            contactBookText.setVisibility(View.GONE);

            entity.setEntityName(entityNameEdit.getText().toString().trim());
            entity.setHouseNo(houseNoEdit.getText().toString().trim());
            entity.setAddress(addressEdit.getText().toString().trim());
            entity.setCity(cityEdit.getText().toString().trim());
            // The area is read from the edit box, which the area dialog also fills, so the same
            // value is sent whichever control is visible.
            entity.setArea(serviceAreaEdit.getText().toString().trim());
            entity.setContactNo1(contactEdit.getText().toString().trim());
            entity.setRelationType(EntityProfileActivity.relationType);

            int vendorId = AppUtils.getIntPref(PrefKey.SelectedVendorID, prefs, "0");

            ApiService apiService = RetrofitFactory.getRetrofit().create(ApiService.class);

            Call<GeneralModel> callPost;

            // An ID of 0 (a new record, or one never fetched) goes to addEntity; any other ID
            // saves the existing record.
            if (entity.getID() == 0)
                callPost = apiService.addEntity(entity, vendorId);
            else
                callPost = apiService.saveEntityProfile(entity, vendorId);

            callPost.enqueue(new SubmitCallback(EntityProfileFragment.this));
        });

        serviceAreaText.setOnClickListener(view -> {

            loadingPanel.setVisibility(View.VISIBLE);

            // Same parsing rule as refreshProfile: a missing ID becomes 0, and a non-numeric one
            // throws.
            int loggedInId = Integer.parseInt(prefs.getString(PrefKey.LoggedInEntityID.toString(), "0"));
            String serverToken = prefs.getString(PrefKey.ServerTokenID.toString(), "");
            int vendorID = Integer.parseInt(prefs.getString(PrefKey.SelectedVendorID.toString(), "0"));

            Call<ServiceAreaListModel> callAreas = RetrofitFactory.getRetrofit().create(ApiService.class)
                    .listServiceAreas(loggedInId, serverToken, vendorID);

            callAreas.enqueue(new ServiceAreaCallback(EntityProfileFragment.this));

            // The dialog gets areaNames, which ServiceAreaCallback clears and refills in place. It
            // is assigned here because that callback calls showSpinerDialog on it.
            areaDialog = new SpinnerDialog(getActivity(), areaNames, "Select Service Area", "Cancel");
            areaDialog.setCancellable(true);
            areaDialog.setShowKeyboard(false);
            // A pick writes the area name to both controls and clears the error that validateInput
            // may have set.
            areaDialog.bindOnSpinerListener((areaName, index) -> {

                serviceAreaEdit.setText(areaName);
                serviceAreaText.setText(areaName);
                serviceAreaText.setError(null);
            });
        });

        // Runs last, after every view and the vendor are bound, because it uses all of them.
        refreshProfile();

        return rootView;
    }
}
