/*
 * Shows the vendor's service cancellations in a list, with pull-to-refresh, a retry button and an
 * add button. Loading fetches the list, keeps the rows in items and installs a new adapter; with
 * no network or a failed call, the internet panel appears and the add button is hidden. Adding
 * opens AddServiceCancelFragment with this fragment as target, and a "Yes" result reloads the
 * list. Deleting goes through confirmDelete, which stores selectedPosition and opens a
 * confirmation dialog. A "Yes" answer there sends the delete for that row, and DeleteCallback
 * removes it from the list.
 */
package app.servicecancel;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import net.ellazo.ApiService;
import net.ellazo.RetrofitFactory;
import app.util.ConfirmationDialogFragment;
import app.util.PreferenceHelper;
import app.util.PreferenceHelper.PrefKey;
import app.util.SettingsDialogFragment;

import net.welvedex.misc.Models.ServiceCancel.ServiceCancelListModel;
import net.welvedex.misc.Models.ServiceCancel.ServiceCancelModel;
import net.welvedex.misc.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceCancelListFragment extends SettingsDialogFragment implements ConfirmationDialogFragment.ConfirmationListener, AddServiceCancelFragment.ResultListener {

    public ServiceCancelAdapter adapter;
    public View rootView;
    public PreferenceHelper prefs;
    public RecyclerView recyclerView;
    /**
     * Rows shown by the adapter, replaced by each successful load and shrunk by DeleteCallback.
     */
    public List<ServiceCancelModel> items;
    public TextView noRecordText, titleText;
    public Button refreshButton;
    public SwipeRefreshLayout swipeRefresh;
    public RelativeLayout loadingPanel, internetPanel;
    public LinearLayout fab;
    public RecyclerView.LayoutManager layoutManager;
    public Typeface regularFont, boldFont;
    /**
     * Set by confirmDelete, then read by onChoice to pick the id and by DeleteCallback to remove
     * the row.
     */
    public int selectedPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_service_cancel_list,
                container, false);

        // Together with onPrepareOptionsMenu, which clears the menu, this leaves the toolbar with
        // no menu items on this screen.
        setHasOptionsMenu(true);
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("Service Cancel");
        // appContext is cast to AppCompatActivity, so it must be an activity of that type or this throws
        // ClassCastException.
        AppCompatActivity activity = (AppCompatActivity) appContext;
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        items = new ArrayList<>();
        fab = (LinearLayout) rootView.findViewById(R.id.linfab);
        prefs = new PreferenceHelper(appContext);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_service);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // A single column, so the grid lays the rows out as a plain vertical list.
        layoutManager = new GridLayoutManager(appContext.getApplicationContext(), 1);
        recyclerView.setLayoutManager(layoutManager);
        // Starts over the empty list until the first load answers.
        adapter = new ServiceCancelAdapter(this, items);
        recyclerView.setAdapter(adapter);
        noRecordText = (TextView) rootView.findViewById(R.id.tvNoRecord);
        titleText = (TextView) rootView.findViewById(R.id.tvServiceCancel);
        loadingPanel = (RelativeLayout) rootView.findViewById(R.id.loadingPanel);
        internetPanel = (RelativeLayout) rootView.findViewById(R.id.internetPanel);
        refreshButton = (Button) rootView.findViewById(R.id.btnRefresh);

        regularFont = Typeface.createFromAsset(appContext.getAssets(), "fonts/Quicksand-Regular.otf");
        boldFont = Typeface.createFromAsset(appContext.getAssets(), "fonts/Quicksand-Bold.otf");
        noRecordText.setTypeface(regularFont);
        titleText.setTypeface(boldFont);

        fab.setOnClickListener(v -> {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            AddServiceCancelFragment serviceCancelFragment = new AddServiceCancelFragment();
            // The target lets the dialog report back through onResult. Because the dialog is not
            // cancelable, it closes only through its own buttons.
            serviceCancelFragment.setTargetFragment(ServiceCancelListFragment.this, 0);
            serviceCancelFragment.setCancelable(false);
            serviceCancelFragment.show(fragmentManager, "Add Service Cancel");
        });

        refreshButton.setOnClickListener(v -> loadServiceCancels());
        recyclerView.addOnScrollListener(new FabScrollListener(this));
        // Pull-to-refresh and the retry button reload the same way, and the list also loads once
        // when the view is built.
        swipeRefresh.setOnRefreshListener(this::loadServiceCancels);
        loadServiceCancels();

        return rootView;
    }

    public final void loadServiceCancels() {
        // With no network no request is made; the spinner stops and the internet panel shows.
        if (!PreferenceHelper.isNetworkAvailable(appContext)) {
            swipeRefresh.setRefreshing(false);
            internetPanel.setVisibility(View.VISIBLE);
            fab.setVisibility(View.GONE);
            return;
        }

        fab.setVisibility(View.VISIBLE);

        // show the loading panel only when the swipe refresh indicator is not already running
        if (!swipeRefresh.isRefreshing())
            loadingPanel.setVisibility(View.VISIBLE);
        else
            loadingPanel.setVisibility(View.GONE);

        // Stored ids default to "0"; a non-numeric stored value makes parseInt throw.
        int loggedInEntityId = Integer.parseInt(prefs.getString(PrefKey.LoggedInEntityID.toString(),"0"));
        String serverToken = prefs.getString(PrefKey.ServerTokenID.toString(), "");
        int vendorId = Integer.parseInt(prefs.getString(PrefKey.SelectedVendorID.toString(),"0"));
        ApiService apiService = RetrofitFactory.getRetrofit().create(ApiService.class);
        apiService.listServiceCancels(loggedInEntityId, serverToken, vendorId).enqueue(new Callback<ServiceCancelListModel>() {
            @Override
            public void onResponse(Call<ServiceCancelListModel> call, Response<ServiceCancelListModel> response) {

                // The spinner stops on every reply, whether the Code is 200 or not.
                swipeRefresh.setRefreshing(false);

                if (response.body() != null && response.body().Code == 200) {
                    // items is replaced rather than refilled, so onChoice and DeleteCallback index
                    // the newest list.
                    items = response.body().Data;

                    if (items.size() == 0) {
                        noRecordText.setVisibility(View.VISIBLE);
                        // An empty reply gets a fresh empty list and the no-record text.
                        adapter = new ServiceCancelAdapter(ServiceCancelListFragment.this, new ArrayList<>());
                    } else {
                        noRecordText.setVisibility(View.GONE);
                        adapter = new ServiceCancelAdapter(ServiceCancelListFragment.this, items);
                    }

                    recyclerView.setAdapter(adapter);
                } else {
                    // On a code other than 200, or a reply without a body, a message is shown and
                    // the current rows stay.
                    Toast.makeText(appContext, response.body() != null ? response.body().Message : "Try after sometime!", Toast.LENGTH_SHORT).show();
                }

                // Both panels are hidden after any reply, including one with a Code other than
                // 200.
                internetPanel.setVisibility(View.GONE);
                loadingPanel.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ServiceCancelListModel> call, Throwable throwable) {
                // A failed call keeps the current rows and shows the internet panel.
                swipeRefresh.setRefreshing(false);
                internetPanel.setVisibility(View.VISIBLE);
                loadingPanel.setVisibility(View.GONE);
                fab.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onResult(String result) {
        // Only "Yes", sent after a successful add, reloads the list; "No" from Cancel changes
        // nothing. result must not be null.
        if (result.equals("Yes"))
            loadServiceCancels();
    }

    @Override
    public void onChoice(String result, String status) {
        // Only a "Yes" answer sends the delete; any other answer leaves the list as it is.
        if (result.equals("Yes")) {
            // With no network the delete is not sent and the internet panel is shown instead.
            if(!PreferenceHelper.isNetworkAvailable(appContext)) {
                internetPanel.setVisibility(View.VISIBLE);
                fab.setVisibility(View.GONE);
                return;
            }

            fab.setVisibility(View.VISIBLE);

            if(!swipeRefresh.isRefreshing())
                loadingPanel.setVisibility(View.VISIBLE);
            else
                loadingPanel.setVisibility(View.GONE);

            int loggedInEntityId = Integer.parseInt(prefs.getString(PrefKey.LoggedInEntityID.toString(), "0"));
            String serverToken = prefs.getString(PrefKey.ServerTokenID.toString(), "");
            int vendorId = Integer.parseInt(prefs.getString(PrefKey.SelectedVendorID.toString(), "0"));
            // selectedPosition was set by confirmDelete before the dialog opened, so this is the
            // id of the row whose delete icon was tapped.
            int cancelId = items.get(selectedPosition).ID;
            ApiService apiService = RetrofitFactory.getRetrofit().create(ApiService.class);
            // DeleteCallback removes the row on success and hides the loading panel.
            apiService.deleteServiceCancel(loggedInEntityId, serverToken, vendorId, cancelId).enqueue(new DeleteCallback(this));
        }
    }

    public void confirmDelete(int position) {

        // Stored first, because the answer arrives later in onChoice without a position.
        this.selectedPosition = position;

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        ConfirmationDialogFragment confirmDialog = new ConfirmationDialogFragment();
        // Targeting this fragment lets the dialog deliver its answer to onChoice; the dialog
        // cannot be dismissed by the back key or an outside touch.
        confirmDialog.setTargetFragment(ServiceCancelListFragment.this, 0);
        confirmDialog.setCancelable(false);

        // The bundle supplies the dialog's message, its two button labels and a status string.
        Bundle bundle = new Bundle();
        bundle.putString("message", "Are you sure to remove Service ?");
        bundle.putString("buttonNo", "No");
        bundle.putString("buttonYes", "Yes Please!");
        bundle.putString("status", "DELETE_ENTITY");
        confirmDialog.setArguments(bundle);

        confirmDialog.show(fragmentManager, "Sample Fragment");
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Removes every menu item, so this screen shows none.
        menu.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks the network each time the fragment resumes. When the network is back, only the
        // add button returns; the internet panel stays until a reply arrives.
        if(!PreferenceHelper.isNetworkAvailable(appContext)) {
            internetPanel.setVisibility(View.VISIBLE);
            fab.setVisibility(View.GONE);
        } else
            fab.setVisibility(View.VISIBLE);
    }
}
