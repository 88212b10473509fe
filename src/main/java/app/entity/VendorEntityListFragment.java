/*
 * Shows a vendor's customers or service persons in a one-column list fetched from the server, with
 * local search and balance filtering. loadEntities fetches the full set into allEntities, using
 * IDs and a token from PreferenceHelper, and then filterEntities copies the matching rows into
 * entities, which is the list the adapter draws. The "EntityType" argument chooses customers or
 * service persons and sets the toolbar, add button, filter icon and menu to match. Activity
 * results feed voice search text and photo uploads back into the list. A confirmed payment
 * reminder sends a text to each shown entity with a negative balance.
 */
package app.entity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.ellazo.ApiService;
import net.ellazo.RetrofitFactory;
import app.transaction.TransactionFilterDialog;
import app.util.AppConstants;
import app.util.ConfirmationDialogFragment;
import app.util.PreferenceHelper;
import app.util.PreferenceHelper.EntryPoint;
import app.util.PreferenceHelper.PartyType;
import app.util.PreferenceHelper.PrefKey;
import app.util.PreferenceHelper.SortOrder;
import app.util.SettingsDialogFragment;

import net.welvedex.misc.Entity.EntityProfileActivity;
import net.welvedex.misc.Models.Entity.EntityModel;
import net.welvedex.misc.Models.Entity.EntityResponseListModel;
import net.welvedex.misc.Models.GeneralModel;
import net.welvedex.misc.Models.Vendor.VendorListModel;
import net.welvedex.misc.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class VendorEntityListFragment extends SettingsDialogFragment implements ConfirmationDialogFragment.ConfirmationListener, TransactionFilterDialog.FilterListener{

    /**
     * loadingPanel covers the first load and any load not started by pull-to-refresh;
     * internetPanel is shown when a load fails.
     */
    public RelativeLayout loadingPanel, internetPanel;
    public TextView noRecordText, relationText;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView.LayoutManager layoutManager;
    /**
     * entities is the list object handed to the adapter, so it is refilled in place and never
     * replaced; that keeps the adapter in step after notifyDataSetChanged.
     */
    public List<EntityModel> entities;
    /**
     * allEntities holds the unfiltered server result, and each search or filter change rebuilds
     * entities from it.
     */
    public List<EntityModel> allEntities;
    public View rootView;
    public PreferenceHelper prefs;
    public EditText searchField;
    public ImageView searchIcon, voiceIcon, filterIcon;
    public Typeface regularFont, boldFont;
    /**
     * selectedIndex is the row whose photo a PICK_IMAGE_REQUEST result updates; it indexes
     * entities, not allEntities.
     */
    public int selectedIndex = 0;
    public Button refreshButton;
    public EntityListAdapter adapter;
    public LinearLayout fabLayout;
    public VendorListModel vendor;
    /**
     * spinnerValue is sent to the server as the sort order, and filterType is the balance filter
     * applied locally; both go to the filter dialog so it reopens with the current choice.
     */
    public String spinnerValue="",filterType="";

    public VendorEntityListFragment() { }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The arguments must carry "EntityType", or this call fails. Service-person lists drop the
        // whole menu, so the payment reminder is offered only for other types.
        if(getArguments().getString("EntityType").equals("VENDOR_SERVICE_PERSON")){
            menu.clear();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_entity_list, menu);
    }

    /**
     * The payment reminder asks for SEND_SMS first; once it is granted, the item opens the
     * confirmation whose "Yes" reaches onChoice with the status "MESSAGE_SEND".
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_payment_reminder) {
            return super.onOptionsItemSelected(item);
        }
        if (ContextCompat.checkSelfPermission(SettingsDialogFragment.appContext, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            // Without the permission, this path asks for it under request code 104 and returns
            // without showing the confirmation.
            requestPermissions(new String[]{Manifest.permission.SEND_SMS}, 104);
            return true;
        }
        ConfirmationDialogFragment confirmationDialogFragment = new ConfirmationDialogFragment();
        confirmationDialogFragment.setTargetFragment(this, 0);
        Bundle bundle = new Bundle();
        bundle.putString("message", getString(R.string.entity_reminder_message));
        bundle.putString("buttonNo", getString(R.string.entity_no));
        bundle.putString("buttonYes", getString(R.string.entity_yes));
        bundle.putString("status", "MESSAGE_SEND");
        confirmationDialogFragment.setArguments(bundle);
        confirmationDialogFragment.show(getActivity().getSupportFragmentManager(), "MESSAGE_SEND");
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_entity_list, container, false);

        // Both lists are created before the adapter so it can be bound to entities directly.
        entities = new ArrayList<>();
        allEntities = new ArrayList<>();

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_product);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // A span count of 1 gives a single-column list.
        layoutManager = new GridLayoutManager(SettingsDialogFragment.appContext, 1);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new EntityListAdapter(this, entities,getArguments().getString("EntityType"));
        recyclerView.setAdapter(adapter);

        relationText = (TextView) rootView.findViewById(R.id.tvRelationType);
        noRecordText = (TextView) rootView.findViewById(R.id.tvNoRecord);
        loadingPanel = (RelativeLayout) rootView.findViewById(R.id.loadingPanel);
        internetPanel = (RelativeLayout) rootView.findViewById(R.id.internetPanel);
        searchField = (EditText) rootView.findViewById(R.id.editSearchText);
        searchIcon = (ImageView) rootView.findViewById(R.id.imgSearch);
        voiceIcon = (ImageView) rootView.findViewById(R.id.imgVoice);
        refreshButton = (Button) rootView.findViewById(R.id.btnRefresh);
        prefs = new PreferenceHelper(SettingsDialogFragment.appContext);
        fabLayout = (LinearLayout) rootView.findViewById(R.id.linfab);
        relationText = (TextView) rootView.findViewById(R.id.tvRelationType);
        filterIcon= (ImageView) rootView.findViewById(R.id.filter_service_person);

        // The toolbar belongs to the host activity. appContext is cast to AppCompatActivity below,
        // so it must be that activity for these calls to work.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // "VENDOR_CUSTOMER" gets the vendor-name title, the home logo and the balance filter; any
        // other type is treated as a service-person list with an up arrow and no filter.
        if(getArguments().getString("EntityType").equals("VENDOR_CUSTOMER"))
        {
            toolbar.setTitle("  " + prefs.getString(PrefKey.SelectedVendorName.toString(), "") + " " +
                    SettingsDialogFragment.appContext.getResources().getString(R.string.DownArrow));
            ((AppCompatActivity) SettingsDialogFragment.appContext).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            ((AppCompatActivity) SettingsDialogFragment.appContext).getSupportActionBar().setDisplayShowHomeEnabled(false);
            toolbar.setLogo(R.drawable.home);
            filterIcon.setVisibility(View.VISIBLE);
            relationText.setText("Add Customer");

            // The add button opens the profile screen only when the selected vendor relation is
            // VENDOR; otherwise its layout visibility is left as inflated.
            if (prefs.getString(PrefKey.SelectedVendorRelation.toString(), "")
                    .equals(PartyType.VENDOR.toString())) {
                fabLayout.setVisibility(View.VISIBLE);
                fabLayout.setOnClickListener(v ->
                {
                    Intent entityIntent = new Intent(SettingsDialogFragment.appContext, EntityProfileActivity.class);
                    entityIntent.putExtra("ProfileCalledFrom", EntryPoint.FROM_VENDOR_ACTIVITY.toString());
                    entityIntent.putExtra("RelationType", PartyType.CUSTOMER.toString());
                    // A customer profile is opened with "0" as the logged-in entity ID, while the
                    // service-person branch passes an empty string.
                    entityIntent.putExtra("LoggedInEntityID", "0");
                    startActivity(entityIntent);
                });
            }
        }
        else
        {
            toolbar.setTitle("Service Person");
            ((AppCompatActivity) SettingsDialogFragment.appContext).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity) SettingsDialogFragment.appContext).getSupportActionBar().setDisplayShowHomeEnabled(true);
            relationText.setText("Add Service Person");
            filterIcon.setVisibility(View.GONE);

            if (prefs.getString(PrefKey.SelectedVendorRelation.toString(), "")
                    .equals(PartyType.VENDOR.toString())) {
                fabLayout.setVisibility(View.VISIBLE);
                fabLayout.setOnClickListener(v ->
                {
                    Intent entityIntent = new Intent(SettingsDialogFragment.appContext, EntityProfileActivity.class);
                    entityIntent.putExtra("ProfileCalledFrom", EntryPoint.FROM_VENDOR_ACTIVITY.toString());
                    entityIntent.putExtra("RelationType", PartyType.SERVICE_PERSON.toString());
                    entityIntent.putExtra("LoggedInEntityID", "");
                    startActivity(entityIntent);
                });
            }
        }
        setHasOptionsMenu(true);
        regularFont = Typeface.createFromAsset(SettingsDialogFragment.appContext.getAssets(),"fonts/Quicksand-Regular.otf");
        boldFont = Typeface.createFromAsset(SettingsDialogFragment.appContext.getAssets(),"fonts/Quicksand-Bold.otf");

        noRecordText.setTypeface(regularFont);
        relationText.setTypeface(boldFont);

        // Pull-to-refresh, the search icon and the refresh button all reload from the server, and
        // the reload then reapplies the current search text.
        swipeRefresh.setOnRefreshListener(this::loadEntities);
        searchIcon.setOnClickListener(view -> loadEntities());
        voiceIcon.setOnClickListener(this::startVoiceSearch);
        refreshButton.setOnClickListener(view -> loadEntities());
        recyclerView.addOnScrollListener(new EntityScrollListener(this));
        searchField.addTextChangedListener(new SearchTextWatcher(this));
        // The filter dialog reports back through onFilterApplied because this fragment is set as
        // its target.
        filterIcon.setOnClickListener(view -> {
            androidx.fragment.app.FragmentManager fragmentManager =getActivity().getSupportFragmentManager();
            TransactionFilterDialog dialog=new TransactionFilterDialog();
            dialog.setTargetFragment(this, 0);
            Bundle args = new Bundle();
            args.putString("spinnerValue",  spinnerValue);
            args.putString("typeValue",  filterType);
            dialog.setArguments(args);
            dialog.show(fragmentManager, "Sample Bottom Sheet");
        });
        // The panel stays up until the first load answers; onResume starts that load.
        loadingPanel.setVisibility(View.VISIBLE);
        return rootView;
    }

    @Override
    public void onFilterApplied(String sortType,String typeValue) {
        // The type is refiltered locally against the current search text; a new sort is kept and
        // the list is loaded again from the server in that order.
        filterType=typeValue;
        filterEntities(searchField.getText().toString());
        if (!sortType.equals(spinnerValue)) {
            spinnerValue = sortType;
            loadEntities();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The add button is made visible on every resume, whatever the relation checks in
        // onCreateView decided.
        fabLayout.setVisibility(View.VISIBLE);

        // The Handler is tied to the main thread's looper, so the reload runs on the UI thread
        // half a second after resume.
        Handler handler = new Handler();
        handler.postDelayed(this::loadEntities, 500);
    }

    /**
     * Rebuilds entities from allEntities. A row must match the search text in at least one of
     * seven text fields, ignoring case, and must also pass the balance filter. An empty searchText
     * matches every row.
     */
    public final void filterEntities(String searchText) {
        entities.clear();
        for (int i = 0; i < allEntities.size(); i++) {
            // Every field read here is lowercased, so each must be non-null for every loaded
            // entity. Example: a search of "sh" keeps a row named "Shop Two".
            if ((allEntities.get(i).EntityName.toLowerCase().contains(searchText.toLowerCase()) ||
                    allEntities.get(i).City.toLowerCase().contains(searchText.toLowerCase()) ||
                    allEntities.get(i).Address.toLowerCase().contains(searchText.toLowerCase()) ||
                    allEntities.get(i).ContactNo1.toLowerCase().contains(searchText.toLowerCase()) ||
                    allEntities.get(i).ServiceArea.toLowerCase().contains(searchText.toLowerCase()) ||
                    allEntities.get(i).ServicePerson.toLowerCase().contains(searchText.toLowerCase()) ||
                    allEntities.get(i).HouseNo.toLowerCase().contains(searchText.toLowerCase())) &&
                    (filterType.equals("") || filterType.equals(SortOrder.ALL.toString()) ||
                            (filterType.equals(SortOrder.RECEIVABLES.toString())?
                                    allEntities.get(i).BalanceAmt < 0:
                                    filterType.equals(SortOrder.PAYABLES.toString())?
                                            allEntities.get(i).BalanceAmt > 0:
                                            !filterType.equals(SortOrder.SETTLED.toString()) ||
                                                    allEntities.get(i).BalanceAmt == 0))) {
                entities.add(allEntities.get(i));
            }
        }
        // The "no record" text is shown both when nothing was loaded and when the filter removes
        // every row.
        if (entities.size() == 0) {
            noRecordText.setVisibility(View.VISIBLE);
        } else {
            noRecordText.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    public final void loadEntities() {
        // vendor is reread from preferences on every load, so a vendor switch is picked up on the
        // next refresh.
        vendor = VendorListModel.fromJson(prefs.getString(PrefKey.SelectedVendorObject.toString(), ""));
        // allEntities is cleared at once, but entities keeps showing the old rows until a
        // successful response refilters.
        allEntities.clear();
        // the loading panel is not needed while the pull-to-refresh spinner is showing
        loadingPanel.setVisibility(swipeRefresh.isRefreshing() ? View.GONE : View.VISIBLE);
        // Missing IDs fall back to "0", and a missing token to an empty string, before the request
        // is built.
        int entityID = AppUtils.getIntPref(PrefKey.LoggedInEntityID, prefs, "0");
        String tokenID = prefs.getString(PrefKey.ServerTokenID.toString(), "");
        int vendorID = AppUtils.getIntPref(PrefKey.SelectedVendorID, prefs, "0");
        String entityType = getArguments().getString("EntityType");
        String searchTxt = AppUtils.getText(searchField);
        String orderBy = spinnerValue;

        // Typing "all" or "clear" empties the search field, so the reloaded list is not narrowed.
        if (searchTxt.toLowerCase().equals("all") || searchTxt.toLowerCase().equals("clear")) {
            searchField.setText("");
        }

        ApiService apiInterface = RetrofitFactory.getRetrofit().create(ApiService.class);
        Call<EntityResponseListModel> loadCall = apiInterface.listEntities(entityID, tokenID, vendorID,
                entityType, orderBy);

        loadCall.enqueue(new Callback<EntityResponseListModel>() {
            @Override
            public void onResponse(Call<EntityResponseListModel> call, Response<EntityResponseListModel> response) {
                // The refresh spinner is stopped on every response, good or bad.
                swipeRefresh.setRefreshing(false);
                EntityResponseListModel responseModel = response.body();
                // An HTTP error status brings no body and is shown as a failure.
                if (responseModel == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The server's own Code field decides success, separate from the HTTP status. On
                // any other code its Message is toasted and allEntities stays empty.
                if (responseModel.Code == HttpURLConnection.HTTP_OK) {
                    List<EntityModel> loadedEntities = responseModel.Data;
                    allEntities.clear();
                    allEntities.addAll(loadedEntities);
                    // The filter runs on the text currently in the field, not on searchTxt, so it
                    // sees the field after any "all"/"clear" reset.
                    filterEntities(searchField.getText().toString());
                } else
                    Toast.makeText(SettingsDialogFragment.appContext, responseModel.Message, Toast.LENGTH_SHORT).show();

                internetPanel.setVisibility(View.GONE);
                loadingPanel.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<EntityResponseListModel> call, Throwable t) {
                internetPanel.setVisibility(View.VISIBLE);
                loadingPanel.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onChoice(String choice, String from) {
        if (choice.equals("Yes") && from.equals("MESSAGE_SEND")) {
            String vendorName = prefs.getString(PrefKey.SelectedVendorName.toString(), "");
            // Only the currently shown, filtered rows are visited. Each row with a negative
            // balance gets its own text message and "Message Sent" toast.
            for (int i = 0; i < entities.size(); i++) {
                // The absolute value is formatted to two places, so a balance of -1250.5 appears
                // as "1250.50" in the message.
                @SuppressLint("DefaultLocale") String strBalanceAmount = String.format("%.2f", Math.abs(entities.get(i).BalanceAmt));
                try {
                    if (entities.get(i).BalanceAmt < 0) {
                        String msg = "Dear sir/madam, your payment of ₹ " + strBalanceAmount + " is still pending. Make the payment at earliest. \n-"
                                + vendorName + "\n\nYou can see your transaction history at https://transactions.example/history";
                        SmsManager smsManager = SmsManager.getDefault();
                        // divideMessage splits text longer than one SMS into parts, and
                        // sendMultipartTextMessage sends them as one message to ContactNo1.
                        ArrayList<String> parts = smsManager.divideMessage(msg);
                        smsManager.sendMultipartTextMessage(entities.get(i).ContactNo1, null, parts, null, null);
                        Toast.makeText(SettingsDialogFragment.appContext, "Message Sent", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(SettingsDialogFragment.appContext, ex.getMessage().toString(), Toast.LENGTH_LONG).show();
                    ex.printStackTrace();
                }
            }
        }
    }

    // start the speech input of android
    public void startVoiceSearch(View view) {
        // Free-form recognition in the device locale; the result comes back to onActivityResult
        // under request code 103.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say the topic you want to search!");

        try {
            startActivityForResult(intent, 103);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(SettingsDialogFragment.appContext, "Sorry! Your device doesn\\'t support speech input!",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the first, most likely result is used. It replaces the search text, the cursor goes
        // to the end and the list reloads from the server.
        if (requestCode == 103 && resultCode == Activity.RESULT_OK && null != data) {
            // get the list of words in which the user has spoken
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            searchField.setText(result.get(0));
            searchField.setSelection(searchField.getText().length());
            loadEntities();
        }
        // Request 101 rebuilds the adapter over the same entities list, empty or not, so later
        // loads still show.
        if (requestCode == 101) {
            if (entities.size() == 0) {
                noRecordText.setVisibility(View.VISIBLE);
                adapter = new EntityListAdapter(this, entities,getArguments().getString("EntityType"));
            } else {
                noRecordText.setVisibility(View.GONE);
                adapter = new EntityListAdapter(this, entities,getArguments().getString("EntityType"));
            }
            recyclerView.setAdapter(adapter);
        }
        // The picker returns a file URI in the "path" extra. It is uploaded as the multipart part
        // "photo" along with the entity ID as plain text.
        if (requestCode == AppConstants.PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK) {
            Uri selectedImage = data.getParcelableExtra("path");
            // The ID comes from entities at selectedIndex, so the shown list must not shrink
            // between picking the image and this result.
            int entityID = entities.get(selectedIndex).ID;
            File file = null;
            try {
                file = new File(new URI(selectedImage.toString()));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("photo", file.getName(), requestFile);
            RequestBody id = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(entityID));

            ApiService apiInterface = RetrofitFactory.getRetrofit().create(ApiService.class);
            Call<GeneralModel> updateCall = apiInterface.uploadEntityPhoto(id, body);

            updateCall.enqueue(new Callback<GeneralModel>() {
                @Override
                public void onResponse(Call<GeneralModel> call, Response<GeneralModel> response) {
                    GeneralModel responseModel = response.body();
                    if (responseModel != null) {
                        Toast toast;
                        // On success, the row's image is replaced by the server's Data value; the
                        // server's Message is toasted either way.
                        if (responseModel.Code == HttpURLConnection.HTTP_OK) {
                            entities.get(selectedIndex).EntityImage = response.body().Data;
                            adapter.notifyDataSetChanged();
                            toast = Toast.makeText(SettingsDialogFragment.appContext, response.body().Message, Toast.LENGTH_SHORT);
                        } else
                            toast = Toast.makeText(SettingsDialogFragment.appContext, responseModel.Message, Toast.LENGTH_SHORT);

                        toast.show();
                    }
                }

                @Override
                public void onFailure(Call<GeneralModel> call, Throwable t) {
                    AppUtils.showError(t, appContext, Toast.LENGTH_LONG);
                }
            });
            // The local file path is shown at once, before the upload answers; a successful
            // response later replaces it with the server's value.
            entities.get(selectedIndex).EntityImage = selectedImage.getPath();
            adapter.notifyDataSetChanged();
        }
    }
}
