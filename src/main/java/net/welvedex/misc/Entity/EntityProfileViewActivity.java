/*
 * Shows one entity's profile fetched from the server and lets the user change its photo, assign a
 * service person, open the edit screen or start a deletion. onCreate binds the views and click
 * handlers and keeps the content and delete button hidden. onResume calls loadProfile, whose
 * response fills the shared entity field that the photo, service person and delete handlers all
 * read, so those handlers rely on an earlier successful load. Assigning a service person takes two
 * steps: showServicePersonPicker fills the parallel name and ID lists from the server, and
 * selectServicePerson sends the picked position's ID. onActivityResult handles a confirmed delete
 * and a picked photo to upload.
 */
package net.welvedex.misc.Entity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import net.ellazo.ApiService;
import net.ellazo.RetrofitFactory;
import app.util.AppConstants;
import app.util.PreferenceHelper;

import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.squareup.picasso.Picasso;

import app.util.AppUtils;

import in.galaxyofandroid.spinerdialog.SpinnerDialog;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import net.welvedex.misc.Models.Entity.EntityModel;
import net.welvedex.misc.Models.Entity.EntityResponseListModel;
import net.welvedex.misc.Models.GeneralModel;
import net.welvedex.misc.Models.Vendor.VendorListModel;
import net.welvedex.misc.R;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class EntityProfileViewActivity extends AppConstants {
    /**
     * Comes from the "EntityID" extra, 0 if absent. It is used for the profile request and for the
     * delete-button rule.
     */
    public int entityId;
    public String relationType = "";

    public ImageView entityImage;
    public ImageView editImage;
    public TextView entityNameView;
    public TextView contactView;
    public TextView addressView;
    public TextView areaView;
    public TextView servicePersonView;
    public Button deleteButton;
    public RelativeLayout loadingPanel;
    public RelativeLayout profileLayout;
    public LinearLayout servicePersonLayout;
    public LinearLayout areaLayout;
    public CardView servicePersonCard;
    public ScrollView profileScroll;
    public PreferenceHelper prefs;

    public Typeface boldTypeface;

    /**
     * Null until the first successful load, then replaced by each later successful load.
     */
    public EntityModel entity;
    public VendorListModel selectedVendor;

    // Service Person
    public List<EntityModel> entities;
    /**
     * Parallel to entityIds: index i in both lists refers to the same approved entity, because the
     * two lists are cleared and filled together.
     */
    public ArrayList<String> entityNames;
    public ArrayList<Integer> entityIds;
    /**
     * Rebuilt on each call of showServicePersonPicker.
     */
    public SpinnerDialog servicePersonPicker;

    /**
     * Request code 102 is the delete screen started from deleteButton. On RESULT_OK this screen
     * passes RESULT_OK to its own caller and closes, because the entity has been deleted.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            Intent resultIntent = new Intent();
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
            return;
        }

        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK) {
            // The picked photo arrives as a Uri in the "path" extra and is turned into a File
            // through java.net.URI.
            Uri selectedPhotoUri = data.getParcelableExtra("path");
            int entityId = this.entity.ID;

            File selectedPhotoFile = null;
            try {
                selectedPhotoFile = new File(new URI(selectedPhotoUri.toString()));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), selectedPhotoFile);
            MultipartBody.Part body = MultipartBody.Part.createFormData("photo", selectedPhotoFile.getName(), requestFile);
            RequestBody id = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(entityId));

            ApiService apiService = RetrofitFactory.getRetrofit().create(ApiService.class);
            Callback<GeneralModel> callback = new Callback<GeneralModel>() {
                @Override
                public void onResponse(Call<GeneralModel> call, Response<GeneralModel> response) {
                    GeneralModel result = response.body();
                    // A missing body, for example on an HTTP error status in Retrofit, ends the
                    // handler without a toast.
                    if (result == null) {
                        return;
                    }
                    Toast toast;
                    if (result.Code == 200) {
                        // A non-blank Data is the new image path. It is loaded at full opacity
                        // from the BasePath preference followed by that path. A blank Data shows
                        // the launcher icon at 40% opacity.
                        if (result.Data != null && !result.Data.trim().equals("")) {
                            //load the image
                            entityImage.setAlpha(1f);
                            StringBuilder imageUrlBuilder = new StringBuilder();
                            AppUtils.appendPref(PreferenceHelper.PrefKey.BasePath, prefs, "", imageUrlBuilder);
                            imageUrlBuilder.append(response.body().Data);
                            String imageUrl = imageUrlBuilder.toString();
                            Picasso.get().load(imageUrl).into(entityImage, null);
                        } else {
                            entityImage.setAlpha(0.4f);
                            entityImage.setImageResource(R.mipmap.ic_launcher_round);
                        }
                        toast = Toast.makeText(EntityProfileViewActivity.this, response.body().Message, Toast.LENGTH_SHORT);
                    } else {
                        toast = Toast.makeText(EntityProfileViewActivity.this, result.Message, Toast.LENGTH_SHORT);
                    }
                    toast.show();
                }

                @Override
                public void onFailure(Call<GeneralModel> call, Throwable t) {
                    Toast toast = Toast.makeText(EntityProfileViewActivity.this, t.getMessage(), Toast.LENGTH_LONG);
                    toast.show();
                }
            };
            apiService.uploadEntityPhoto(id, body).enqueue(callback);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entity_profile_view);

        prefs = new PreferenceHelper(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The title comes from the "EntityName" extra and is set before the toolbar becomes the
        // action bar.
        toolbar.setTitle(getIntent().getStringExtra("EntityName"));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        entityId = getIntent().getIntExtra("EntityID", 0);
        relationType = getIntent().getStringExtra("RelationType");

        entityNames = new ArrayList<>();
        entityIds = new ArrayList<>();

        entityImage = findViewById(R.id.imageEntity);
        editImage = findViewById(R.id.imgEdit);
        entityNameView = findViewById(R.id.tvEntityName);
        contactView = findViewById(R.id.tvContact);
        addressView = findViewById(R.id.tvAddress);
        areaView = findViewById(R.id.tvAreaName);
        servicePersonView = findViewById(R.id.tvServicePerson);
        deleteButton = findViewById(R.id.btnDelete);
        loadingPanel = findViewById(R.id.loadingPanel);
        profileLayout = findViewById(R.id.rlEntityProfile);
        servicePersonLayout = findViewById(R.id.llInfo5);
        servicePersonCard = findViewById(R.id.cvServicePerson);
        areaLayout = findViewById(R.id.llInfo4);
        profileScroll = findViewById(R.id.scroll_profile);
        // Both stay hidden until loadProfile receives an entity.
        profileScroll.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);

        // Parsed from the stored vendor JSON. loadProfile later compares its refID_EntityMas with
        // entityId.
        selectedVendor = VendorListModel.fromJson(prefs.getString(PreferenceHelper.PrefKey.SelectedVendorObject.toString(), ""));
        // A service person's profile has no service person card or area, and its button is
        // relabelled.
        if (relationType.equals(PreferenceHelper.PartyType.SERVICE_PERSON.toString())) {
            servicePersonCard.setVisibility(View.GONE);
            areaLayout.setVisibility(View.GONE);
            deleteButton.setText("Delete Service Person");
        }

        entityImage.setOnClickListener(view -> {
            // A photo change is offered only while the entity's FcmID is null.
            if (entity.getFcmID() != null) {
                return;
            }
            checkImagePermissions();
        });

        editImage.setOnClickListener(imgEditView -> {
            Intent updateEntityIntent = new Intent(EntityProfileViewActivity.this, EntityProfileActivity.class);
            updateEntityIntent.putExtra("ProfileCalledFrom", PreferenceHelper.EntryPoint.FROM_VENDOR_ACTIVITY.toString());
            updateEntityIntent.putExtra("LoggedInEntityID", entityId);
            updateEntityIntent.putExtra("RelationType", relationType);
            startActivity(updateEntityIntent);
            // This screen closes after starting the edit screen, which receives this entity's ID
            // as "LoggedInEntityID".
            finish();
        });

        servicePersonLayout.setOnClickListener(v -> {
            showServicePersonPicker();
        });

        deleteButton.setOnClickListener(view -> {
            Intent deleteEntityIntent = new Intent(EntityProfileViewActivity.this, DeleteEntityActivity.class);
            // The entity travels as JSON, which DeleteEntityActivity parses back with Gson.
            String entityModelJson = EntityModel.toJson(entity);
            deleteEntityIntent.putExtra("SelectedEntityModel", entityModelJson);
            // onActivityResult matches code 102 to close this screen after a confirmed delete.
            startActivityForResult(deleteEntityIntent, 102);
        });

        // The font is loaded from assets on each onCreate.
        boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Bold.otf");

        deleteButton.setTypeface(boldTypeface);
    }

    public void showServicePersonPicker() {
        loadingPanel.setVisibility(View.VISIBLE);
        // A missing preference falls back to "0" and so parses to 0.
        int loggedInEntityId = Integer.parseInt(prefs.getString(PreferenceHelper.PrefKey.LoggedInEntityID.toString(), "0"));
        String authToken = prefs.getString(PreferenceHelper.PrefKey.ServerTokenID.toString(), "");
        int vendorId = Integer.parseInt(prefs.getString(PreferenceHelper.PrefKey.SelectedVendorID.toString(), "0"));
        ApiService apiService = RetrofitFactory.getRetrofit().create(ApiService.class);

        Callback<EntityResponseListModel> callback = new Callback<EntityResponseListModel>() {
            @Override
            public void onResponse(Call<EntityResponseListModel> call, Response<EntityResponseListModel> response) {
                // On Code 200 the lists are rebuilt from approved entries only. For example, [A
                // approved, B not approved, C approved] gives names [A, C] and IDs [idA, idC].
                if (response.body() != null && response.body().Code == 200) {
                    if (entities != null) {
                        entities = null;
                    }
                    entityNames.clear();
                    entityIds.clear();
                    entities = response.body().Data;
                    for (int i = 0; i < response.body().Data.size(); i++) {
                        if (entities.get(i).IsApproved) {
                            entityNames.add(entities.get(i).EntityName);
                            entityIds.add(entities.get(i).ID);
                        }
                    }
                    // servicePersonPicker is already assigned by the time this runs. Retrofit on
                    // Android delivers enqueue callbacks on the main thread, after this method has
                    // returned.
                    servicePersonPicker.showSpinerDialog();
                } else {
                    Toast toast = Toast.makeText(EntityProfileViewActivity.this, "Try after sometime!", Toast.LENGTH_SHORT);
                    toast.show();
                }
                loadingPanel.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<EntityResponseListModel> call, Throwable t) {
                loadingPanel.setVisibility(View.GONE);
            }
        };
        // The list is requested for the relation type "VENDOR_SERVICE_PERSON" with an empty final
        // argument.
        apiService.listEntities(loggedInEntityId, authToken, vendorId, "VENDOR_SERVICE_PERSON", "").enqueue(callback);

        // The dialog is given the entityNames list that the response refills. A pick passes its
        // position on to selectServicePerson.
        servicePersonPicker = new SpinnerDialog(this, entityNames, "Select Service Person", "Cancel");
        servicePersonPicker.setCancellable(true);
        servicePersonPicker.setShowKeyboard(false);
        servicePersonPicker.bindOnSpinerListener((item, position) -> {
            selectServicePerson(position);
        });
    }

    /**
     * position indexes both parallel lists. With names [A, C] and IDs [idA, idC], position 1
     * assigns C with idC.
     */
    public void selectServicePerson(int position) {
        loadingPanel.setVisibility(View.VISIBLE);
        int loggedInEntityId = Integer.parseInt(prefs.getString(PreferenceHelper.PrefKey.LoggedInEntityID.toString(), "0"));
        String authToken = prefs.getString(PreferenceHelper.PrefKey.ServerTokenID.toString(), "");
        int vendorId = Integer.parseInt(prefs.getString(PreferenceHelper.PrefKey.SelectedVendorID.toString(), "0"));
        ApiService apiService = RetrofitFactory.getRetrofit().create(ApiService.class);

        Callback<GeneralModel> callback = new Callback<GeneralModel>() {
            @Override
            public void onResponse(Call<GeneralModel> call, Response<GeneralModel> response) {
                GeneralModel genModel = response.body();

                // The local entity and its label change only on Code 200, so a failed update
                // leaves the shown service person unchanged.
                if (genModel != null && genModel.Code == 200) {
                    Toast toast = Toast.makeText(EntityProfileViewActivity.this, genModel.Message, Toast.LENGTH_SHORT);
                    toast.show();
                // Update UI
                entity.refID_EntityMas_ServicePerson = entityIds.get(position);
                entity.ServicePerson = entityNames.get(position);
                servicePersonView.setText(entity.ServicePerson);
                }
                loadingPanel.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<GeneralModel> call, Throwable t) {
                loadingPanel.setVisibility(View.GONE);
            }
        };
        apiService.updateServicePerson(loggedInEntityId, authToken, vendorId, entity.ID, entityIds.get(position)).enqueue(callback);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the up arrow included, acts as back.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on the first display and again on every return to this screen, for example after
        // picking a photo or leaving the delete screen without deleting.
        loadProfile();
    }

    public void checkImagePermissions() {
        // CAMERA and WRITE_EXTERNAL_STORAGE are requested together through Dexter.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).withListener(new MultiplePermissionsListener() {
            @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                // The two checks are independent. A full grant calls onPermissionsGranted, a
                // permanent denial calls onPermissionsPermanentlyDenied, and a plain denial calls
                // neither.
                if (report.areAllPermissionsGranted()) {
                    onPermissionsGranted();
                }

                // check for permanent denial of any permission
                if (report.isAnyPermissionPermanentlyDenied()) {
                    onPermissionsPermanentlyDenied();
                }
            }
            // The request continues without showing any rationale.
            @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {token.continuePermissionRequest();}
        }).check();
    }

    /**
     * Hides the content while it requests the profile. A response with an entity fills the views
     * and decides the delete button; otherwise the same error path as onFailure runs.
     */
    public final void loadProfile() {
        loadingPanel.setVisibility(View.VISIBLE);
        profileScroll.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);

        int vendorId = Integer.parseInt(prefs.getString(PreferenceHelper.PrefKey.SelectedVendorID.toString(), "0"));
        ApiService apiService = RetrofitFactory.getRetrofit().create(ApiService.class);
        Callback<EntityResponseListModel> callback = new Callback<EntityResponseListModel>() {
            @Override
            public void onResponse(Call<EntityResponseListModel> call, Response<EntityResponseListModel> response) {
                EntityResponseListModel profileResponse = response.body();
                if (profileResponse != null && profileResponse.Code == 200) {
                    // Only the first item of Data is used. An empty list leaves entity as it was.
                    if (profileResponse.Data.size() > 0) {
                        entity = profileResponse.Data.get(0);
                        entityNameView.setText(entity.EntityName);
                        contactView.setText(entity.ContactNo1);
                        addressView.setText(entity.Address);
                        areaView.setText(entity.Area);
                        servicePersonView.setText(entity.ServicePerson);

                        //Load entity image
                        String entityImageUrlStr = entity.EntityImage;
                        if (entityImageUrlStr != null && !entityImageUrlStr.trim().equals("")) {
                            entityImage.setAlpha(1f);
                            StringBuilder imageUrlBuilder = new StringBuilder();
                            AppUtils.appendPref(PreferenceHelper.PrefKey.BasePath, prefs, "", imageUrlBuilder);
                            imageUrlBuilder.append(entity.EntityImage);
                            String imageUrl = imageUrlBuilder.toString();
                            Picasso.get().load(imageUrl).into(entityImage, null);
                        } else {
                            entityImage.setAlpha(0.4f);
                            entityImage.setImageResource(R.mipmap.ic_launcher_round);
                        }
                    }
                }
                // With no entity loaded yet (an HTTP error, another Code or an empty list on the
                // first load) there is nothing to show or delete, so it is handled as a failure.
                if (entity == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                loadingPanel.setVisibility(View.GONE);
                profileScroll.setVisibility(View.VISIBLE);

                int loggedInEntityId = AppUtils.getIntPref(PreferenceHelper.PrefKey.LoggedInEntityID, prefs, "0");
                // The delete button stays hidden for a service person who is the selected vendor's
                // own entity or the logged-in user. For example, with entityId 7, a logged-in ID
                // of 7 and relation SERVICE_PERSON, it is hidden.
                if (relationType.equals(PreferenceHelper.PartyType.SERVICE_PERSON.toString()) && (entityId == selectedVendor.refID_EntityMas || entityId == loggedInEntityId)) {
                    deleteButton.setVisibility(View.GONE);
                }
                else {
                    deleteButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<EntityResponseListModel> call, Throwable t) {
                // The snackbar stays until the user taps RETRY, which runs loadProfile again.
                Snackbar snack = Snackbar.make(profileLayout, "We are enable to connect to server, Try after some time!", Snackbar.LENGTH_INDEFINITE);
                snack.setAction("RETRY", (View v) -> {
                    loadProfile();
                });
                snack.setActionTextColor(Color.RED);
                snack.show();
                loadingPanel.setVisibility(View.GONE);
                profileScroll.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
            }
        };
        // The request sends entityId and relationType from the intent and the vendor ID from
        // preferences.
        apiService.viewEntityProfile(entityId, vendorId, relationType).enqueue(callback);
    }
}
