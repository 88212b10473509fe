/*
 * Lists the vendors linked to the logged-in entity and opens the one the user picks. onCreate
 * restores the last chosen vendor from preferences, wires the views and starts loadVendors, which
 * fetches the list from the server into allVendors and shows it through vendors. filterVendors
 * narrows vendors from allVendors whenever the search text or a voice result changes.
 * onActivityResult handles voice results, a reload keyed to addVendorRequestCode, and logo uploads
 * for the vendor at selectedIndex. openVendor saves the pick in preferences and starts the main
 * screen that fits the vendor's relation type, while the Firebase instance token is fetched and
 * stored after the list request is queued.
 */
package net.welvedex.misc.ViewVendor;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import net.ellazo.ApiService;
import net.ellazo.RetrofitFactory;
import app.util.AppConstants;
import app.util.PreferenceHelper;
import app.vendor.ui.VendorListScrollListener;
import app.vendor.ui.SearchTextWatcher;
import app.vendor.ui.VendorListAdapter;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.util.AppUtils;

import net.welvedex.misc.Models.GeneralModel;
import net.welvedex.misc.Models.Vendor.VendorListModel;
import net.welvedex.misc.Models.Vendor.VendorResponseListModel;
import net.welvedex.misc.R;
import net.welvedex.misc.ViewCustomer.CustomerMainActivity;
import net.welvedex.misc.ViewServicePerson.ServicePersonMainActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class VendorListActivity extends AppConstants {
    /**
     * Position in vendors of the vendor that a picked logo image is uploaded for in
     * onActivityResult.
     */
    public int selectedIndex = 0;
    /**
     * Vendor restored from the SelectedVendorObject preference in onCreate; it stays null when
     * nothing was stored.
     */
    public VendorListModel selectedVendor;
    public PreferenceHelper prefs;
    /**
     * vendors backs the visible list and is rebuilt by filtering; allVendors keeps the full server
     * result so each filter starts over from it.
     */
    public List<VendorListModel> vendors;
    public List<VendorListModel> allVendors;
    public EditText searchEditText;
    public RecyclerView recyclerView;
    public VendorListAdapter adapter;
    public RecyclerView.LayoutManager layoutManager;
    public TextView noRecordText, vendorNameText;
    public SwipeRefreshLayout swipeRefresh;
    public ImageView voiceImage;
    public RelativeLayout loadingPanel;
    public RelativeLayout internetPanel;
    public LinearLayout fabLayout;
    public Typeface regularFont, boldFont;
    /**
     * Request code used when starting AddVendorActivity.
     */
    public int addVendorRequestCode = 101;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vendor_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        prefs = new PreferenceHelper(this);
        // An empty string means no vendor was saved by an earlier openVendor, so selectedVendor
        // stays null.
        String prefVendor = prefs.getString(PreferenceHelper.PrefKey.SelectedVendorObject.toString(), "");
        if (!prefVendor.equals(""))
            selectedVendor = VendorListModel.fromJson(prefs.getString(PreferenceHelper.PrefKey.SelectedVendorObject.toString(), ""));

        // The two action bar calls run only when a previously chosen vendor with a positive ID was
        // restored.
        if (selectedVendor != null && selectedVendor.ID > 0) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Shared instance setup; failures are ignored
        try {
            Context applicationContext = getApplicationContext();
            Picasso.setSingletonInstance(new Picasso.Builder(applicationContext).build());
        } catch (Exception e) {
        }

        fabLayout = (LinearLayout) findViewById(R.id.linfab);
        // The floating button opens AddVendorActivity for a result under addVendorRequestCode.
        fabLayout.setOnClickListener(view -> {
            Intent intent = new Intent(VendorListActivity.this, AddVendorActivity.class);
            startActivityForResult(intent, addVendorRequestCode);
        });

        vendors = new ArrayList<>();
        allVendors = new ArrayList<>();

        fabLayout = (LinearLayout) findViewById(R.id.linfab);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_vendor);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        vendorNameText = (TextView) findViewById(R.id.tvVendorName);
        // A grid with a span count of 1 lays the items out as a single column.
        layoutManager = new GridLayoutManager(getApplicationContext(), 1);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts on the still-empty vendors list; loadVendors and filterVendors later
        // install new adapters over other lists.
        adapter = new VendorListAdapter(this, vendors);
        recyclerView.setAdapter(adapter);
        searchEditText = (EditText) findViewById(R.id.editSearchText);
        voiceImage = (ImageView) findViewById(R.id.imgVoice);
        noRecordText = (TextView) findViewById(R.id.tvNoRecord);
        loadingPanel = (RelativeLayout) findViewById(R.id.loadingPanel);
        internetPanel = (RelativeLayout) findViewById(R.id.internetPanel);
        regularFont = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Regular.otf");
        boldFont = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Bold.otf");

        noRecordText.setTypeface(regularFont);
        searchEditText.setTypeface(regularFont);
        vendorNameText.setTypeface(boldFont);

        // A pull-to-refresh reruns loadVendors; in that case the refresh layout's own spinner
        // stands in for loadingPanel.
        swipeRefresh.setOnRefreshListener(this::loadVendors);
        recyclerView.addOnScrollListener(new VendorListScrollListener(this));
        searchEditText.addTextChangedListener(new SearchTextWatcher(this));
        voiceImage.setOnClickListener(this::startVoiceSearch);
        // The list request is queued before Firebase is initialized; the token fetch below runs on
        // its own and reports to onFcmTokenComplete.
        loadVendors();
        FirebaseApp.initializeApp(this);
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(this::onFcmTokenComplete);
    }

    /**
     * Any menu item, including the up arrow, hides the keyboard and then goes back; when the
     * restored vendor has a positive ID it is first reopened through openVendor.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        PreferenceHelper.hideKeyboard(VendorListActivity.this, searchEditText);

        if (selectedVendor.ID > 0)
            openVendor(selectedVendor);

        onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds vendors from allVendors, keeping each vendor whose VendorFirm contains the keyword,
     * ignoring case. For example, the keyword "ab" keeps "Cabin Supplies" but drops "Dairy". An
     * empty keyword keeps every firm, since every string contains the empty string.
     */
    public final void filterVendors(String keyword) {
        // Removes from the end so that no removal shifts the indexes still to be visited.
        for (int i = vendors.size(); i > 0; i--)
            vendors.remove(i - 1);

        // With nothing loaded at all, only the no-record label is shown; the adapter is left as it
        // is and the label keeps its current text.
        if (allVendors.size() == 0) {
            noRecordText.setVisibility(View.VISIBLE);
            return;
        }

        for (int i = 0; i < allVendors.size(); i++) {
            if (allVendors.get(i).VendorFirm.toLowerCase()
                    .contains(keyword.toLowerCase()))
                vendors.add(allVendors.get(i));
        }

        if (vendors.size() == 0) {
            noRecordText.setVisibility(View.VISIBLE);
            noRecordText.setText("No Data Found!");
        } else
            noRecordText.setVisibility(View.GONE);

        // A fresh adapter over the filtered list is set so the RecyclerView redraws from it.
        adapter = new VendorListAdapter(this, vendors);
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Fetches the vendors for the logged-in entity, using the stored entity ID (0 when absent) and
     * server token, and shows them when the response arrives. allVendors is cleared first, so
     * until the reply a filter finds nothing and shows the no-record label.
     */
    public final void loadVendors() {
        allVendors.clear();

        // While a pull-to-refresh already shows its spinner, the full loading panel stays hidden.
        loadingPanel.setVisibility(swipeRefresh.isRefreshing() ? View.GONE : View.VISIBLE);

        int entityId = Integer.parseInt(prefs.getString(PreferenceHelper.PrefKey.LoggedInEntityID.toString(), "0"));
        String token = prefs.getString(PreferenceHelper.PrefKey.ServerTokenID.toString(), "");
        RetrofitFactory.getRetrofit().create(ApiService.class)
                .listVendorsByEntity(entityId, token).enqueue(new Callback<VendorResponseListModel>() {
            @Override
            public void onResponse(Call<VendorResponseListModel> apiCall, Response<VendorResponseListModel> apiResponse) {
                swipeRefresh.setRefreshing(false);
                if (apiResponse.body() != null) {
                    // vendors now points at the server's list and allVendors receives its
                    // elements, so a later filter that empties vendors leaves allVendors whole.
                    vendors = apiResponse.body().Data;
                    allVendors.addAll(vendors);
                    if (vendors.size() == 0) {
                        noRecordText.setVisibility(View.VISIBLE);
                        adapter = new VendorListAdapter(VendorListActivity.this, vendors);
                        recyclerView.setAdapter(adapter);
                    } else {
                        noRecordText.setVisibility(View.GONE);
                        adapter = new VendorListAdapter(VendorListActivity.this, vendors);
                        recyclerView.setAdapter(adapter);
                    }
                }

                // When the body is null, the previous list stays on screen while allVendors stays
                // empty; in every reply both panels are hidden.
                internetPanel.setVisibility(View.GONE);
                loadingPanel.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<VendorResponseListModel> apiCall, Throwable throwable) {
                // On failure the internet panel replaces the loading panel.
                internetPanel.setVisibility(View.VISIBLE);
                loadingPanel.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Launches the speech recognizer for free-form speech in the device's default locale under
     * request code 103; onActivityResult puts the first match into the search box. A device with
     * no recognizer gets a toast instead.
     */
    public void startVoiceSearch(View view) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say the topic you want to search!");

        try {
            startActivityForResult(intent, 103);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(VendorListActivity.this, "Sorry! Your device doesn't support speech input!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles the voice result under 103, a list reload when the result code equals
     * addVendorRequestCode (101), and a picked logo image under PICK_IMAGE_REQUEST.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 103: {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                    // The first entry is the recognizer's top match; the cursor moves to its end
                    // and the list is filtered at once.
                    searchEditText.setText(result.get(0));
                    searchEditText.setSelection(searchEditText.getText().length());
                    filterVendors(searchEditText.getText().toString());
                }
                break;
            }
        }

        if (resultCode == addVendorRequestCode)
            loadVendors();

        // The picker's result carries a picked image URI in the "path" extra, which is uploaded as
        // the logo of vendors.get(selectedIndex).
        if (requestCode == PICK_IMAGE_REQUEST) {
            if (resultCode == RESULT_OK) {
                loadingPanel.setVisibility(View.VISIBLE);

                // The picked image arrives as a URI in the "path" extra and is turned into a File
                // through java.net.URI, which File accepts only as an absolute file: URI.
                Uri selectedImageUri = data.getParcelableExtra("path");
                String entityId = prefs.getString(PreferenceHelper.PrefKey.LoggedInEntityID.toString(), "0");
                String sessionToken = prefs.getString(PreferenceHelper.PrefKey.ServerTokenID.toString(), "");
                int vendorId = vendors.get(selectedIndex).ID;
                File file = null;
                try {
                    file = new File(new URI(selectedImageUri.toString()));
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }

                Toast.makeText(this, file.getAbsolutePath(), Toast.LENGTH_LONG).show();
                // The photo goes as the multipart field "photo" under the file's name, and the
                // entity ID, token and vendor ID go as plain-text parts.
                RequestBody photoBody = RequestBody.create(MediaType.parse("image/*"), file);
                MultipartBody.Part photoPart = MultipartBody.Part.createFormData("photo", file.getName(), photoBody);
                RequestBody entityIdPart = RequestBody.create(MediaType.parse("text/plain"), entityId);
                RequestBody tokenPart = RequestBody.create(MediaType.parse("text/plain"), sessionToken);
                RequestBody vendorIdPart = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(vendorId));

                RetrofitFactory.getRetrofit().create(ApiService.class).uploadVendorPhoto(entityIdPart, tokenPart, vendorIdPart, photoPart)
                        .enqueue(new Callback<GeneralModel>() {
                            @Override
                            public void onResponse(Call<GeneralModel> apiCall, Response<GeneralModel> apiResponse) {
                                if (apiResponse.body() == null) {
                                    Toast.makeText(getApplicationContext(), "Try after sometime!", Toast.LENGTH_SHORT).show();
                                    loadingPanel.setVisibility(View.GONE);
                                    return;
                                }

                                // On code 200 the server's Data replaces the logo set locally
                                // below and the list redraws; the server's message is shown
                                // whatever the code.
                                if (apiResponse.body().Code == 200) {
                                    vendors.get(selectedIndex).VendorLogo = apiResponse.body().Data;
                                    adapter.notifyDataSetChanged();
                                }

                                Toast.makeText(getApplicationContext(), apiResponse.body().Message, Toast.LENGTH_SHORT).show();

                                loadingPanel.setVisibility(View.GONE);
                            }

                            @Override
                            public void onFailure(Call<GeneralModel> apiCall, Throwable throwable) {
                                AppUtils.showError(throwable, getApplicationContext(), Toast.LENGTH_LONG);
                                loadingPanel.setVisibility(View.GONE);
                            }
                        });

                // This runs right after the upload is queued, before any reply, so the vendor
                // holds the local file path as its logo until a 200 response replaces it.
                vendors.get(selectedIndex).VendorLogo = selectedImageUri.getPath();
            }
        }
    }

    /**
     * Saves the vendor as JSON under SelectedVendorObject, even when it is not approved, so
     * onCreate here and setupTabs in VendorMainActivity can read it back.
     */
    public void openVendor(VendorListModel vendor) {
        String vendorJson = VendorListModel.toJson(vendor);
        prefs.putString(PreferenceHelper.PrefKey.SelectedVendorObject.toString(), vendorJson);

        // For an approved vendor, its ID, firm name and relation type are stored first; the device
        // must then be online, otherwise the method returns and this list stays open.
        if (vendor.IsApproved) {
            prefs.putString(PreferenceHelper.PrefKey.SelectedVendorID.toString(), String.valueOf(vendor.ID));
            prefs.putString(PreferenceHelper.PrefKey.SelectedVendorName.toString(), vendor.VendorFirm);
            prefs.putString(PreferenceHelper.PrefKey.SelectedVendorRelation.toString(), vendor.RelationType);

            if (!PreferenceHelper.isNetworkAvailable(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), "Check your internet connection!", Toast.LENGTH_SHORT).show();
                return;
            }

            // Each relation type stores the vendor's service time and count and opens its own
            // screen; the customer and service-person screens also get the logged-in entity ID and
            // name as extras.
            if (vendor.RelationType.equals(PreferenceHelper.PartyType.VENDOR.toString())) {
                Intent intent = new Intent(VendorListActivity.this, VendorMainActivity.class);
                prefs.putString(PreferenceHelper.PrefKey.ServiceTime.toString(), vendor.ServiceTime);
                prefs.putString(PreferenceHelper.PrefKey.ServiceTimeCount.toString(), String.valueOf(vendor.ServiceTimeCount));
                startActivity(intent);
            }

            if (vendor.RelationType.equals(PreferenceHelper.PartyType.CUSTOMER.toString())) {
                Intent intent = new Intent(VendorListActivity.this, CustomerMainActivity.class);
                intent.putExtra("EntityID", Integer.parseInt(prefs.getString(PreferenceHelper.PrefKey.LoggedInEntityID.toString(), "0")));
                intent.putExtra("EntityName", prefs.getString(PreferenceHelper.PrefKey.EntityName.toString(), ""));
                intent.putExtra("EntityServiceArea", vendor.ServiceArea);
                prefs.putString(PreferenceHelper.PrefKey.ServiceTime.toString(), vendor.ServiceTime);
                prefs.putString(PreferenceHelper.PrefKey.ServiceTimeCount.toString(), String.valueOf(vendor.ServiceTimeCount));
                intent.putExtra("IsActive", String.valueOf(vendor.IsApproved));
                startActivity(intent);
            }

            if (vendor.RelationType.equals(PreferenceHelper.PartyType.SERVICE_PERSON.toString())) {
                Intent intent = new Intent(VendorListActivity.this, ServicePersonMainActivity.class);
                intent.putExtra("EntityID", Integer.parseInt(prefs.getString(PreferenceHelper.PrefKey.LoggedInEntityID.toString(), "0")));
                intent.putExtra("EntityName", prefs.getString(PreferenceHelper.PrefKey.EntityName.toString(), ""));
                prefs.putString(PreferenceHelper.PrefKey.ServiceTime.toString(), vendor.ServiceTime);
                prefs.putString(PreferenceHelper.PrefKey.ServiceTimeCount.toString(), String.valueOf(vendor.ServiceTimeCount));
                startActivity(intent);
            }

            // finish runs after the three checks whether or not one matched, so the list closes
            // once an approved vendor is opened online.
            finish();
        } else {
            Toast.makeText(VendorListActivity.this, "Your association request is under approval!", Toast.LENGTH_LONG).show();
        }
    }

    public void btnRefreshClick(View view) {
        loadVendors();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The add-vendor button is shown again each time the activity returns to the front.
        fabLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the new token under FCMToken before registerDeviceToken runs, so that preference
     * already holds it then; a failed task stores nothing.
     */
    public final void onFcmTokenComplete(Task<InstanceIdResult> task) {
        if (!task.isSuccessful())
            return;

        String token = task.getResult().getToken();
        prefs.putString(PreferenceHelper.PrefKey.FCMToken.toString(), token);
        prefs.registerDeviceToken();
    }
}
