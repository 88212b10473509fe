/*
 * Lists the service areas of the selected vendor, fetched with the logged-in entity id and token
 * from preferences. loadServiceAreas runs on creation, on swipe-to-refresh, on the retry button
 * and after a dialog reports a save. It switches the loading, no-internet and empty panels and
 * installs a fresh adapter after each successful reply. The floating button opens
 * ServiceAreaFormFragment in add mode, and a row tap through the adapter opens it in edit mode.
 * Both set this fragment as the target, so a successful save reaches onConfirmed. The scroll
 * listener, the network check and onResume also change the floating button's visibility.
 */
package app.servicearea;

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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.ellazo.ApiService;
import net.ellazo.RetrofitFactory;

import app.util.BaseFragment;
import app.util.PreferenceHelper;

import net.welvedex.misc.Models.ServiceArea.ServiceAreaListModel;
import net.welvedex.misc.Models.ServiceArea.ServiceAreaModel;
import net.welvedex.misc.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceAreaListFragment extends BaseFragment implements ServiceAreaFormFragment.AreaChangeListener {
    public View rootView;
    /**
     * Replaced by the server's list on each successful load. openEditDialog indexes it, so it must
     * match what the adapter shows.
     */
    public List<ServiceAreaModel> serviceAreas;
    public RecyclerView recyclerView;
    public ServiceAreaAdapter adapter;
    public RecyclerView.LayoutManager layoutManager;
    public TextView emptyText;
    public SwipeRefreshLayout swipeRefresh;
    public RelativeLayout loadingPanel;
    public RelativeLayout internetPanel;
    public Button refreshButton;
    public LinearLayout floatingButton;
    public PreferenceHelper prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_service_area, container, false);
        setHasOptionsMenu(true);
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("Service Area");
        ((androidx.appcompat.app.AppCompatActivity) appContext).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((androidx.appcompat.app.AppCompatActivity) appContext).getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The list starts empty so the adapter can be attached before the first reply arrives.
        serviceAreas = new ArrayList<>();
        floatingButton = (LinearLayout) rootView.findViewById(R.id.linfab);
        prefs = new PreferenceHelper(appContext);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_service);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // A span count of 1 lays the rows out as a single column.
        layoutManager = new GridLayoutManager(appContext.getApplicationContext(), 1);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ServiceAreaAdapter(this, serviceAreas);
        recyclerView.setAdapter(adapter);
        emptyText = (TextView) rootView.findViewById(R.id.tvNoRecord);
        loadingPanel = (RelativeLayout) rootView.findViewById(R.id.loadingPanel);
        internetPanel = (RelativeLayout) rootView.findViewById(R.id.internetPanel);
        refreshButton = (Button) rootView.findViewById((R.id.btnRefresh));

        // show or hide floating button based on recycler view swipe up and down
        recyclerView.addOnScrollListener(new ServiceAreaScrollListener(this));

        // The add dialog gets only the flag, so the form keeps its id 0 and empty old name.
        // Because it is not cancelable, back or an outside touch will not close it; only its
        // buttons or a successful save will.
        floatingButton.setOnClickListener(v -> {
            androidx.fragment.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            ServiceAreaFormFragment fragmentDialog = new ServiceAreaFormFragment();
            // The submit callback looks up this target fragment to call onConfirmed once the save
            // succeeds.
            fragmentDialog .setTargetFragment(ServiceAreaListFragment.this, 0);
            Bundle args= new Bundle();
            args.putString("flag", PreferenceHelper.ServiceAreaMode.ADD_SERVICE_AREA.toString());
            fragmentDialog.setArguments(args);
            fragmentDialog.setCancelable(false);
            fragmentDialog.show(fragmentManager,"Sample Fragment");
        });

        swipeRefresh.setOnRefreshListener(this::loadServiceAreas);

        refreshButton.setOnClickListener(view -> {
            loadServiceAreas();
        });

        // The first load starts as soon as the views are wired.
        loadServiceAreas();
        return rootView;
    }

    public final void loadServiceAreas() {
        // When offline, no request is sent: the refresh spinner stops, the no-internet panel
        // appears and the floating button is hidden.
        if (!PreferenceHelper.isNetworkAvailable(appContext)) {
            swipeRefresh.setRefreshing(false);
            internetPanel.setVisibility(View.VISIBLE);
            floatingButton.setVisibility(View.GONE);
            return;
        }

        floatingButton.setVisibility(View.VISIBLE);
        // A spinner that is already running means the user swiped to refresh, so the full-screen
        // loading panel is not shown as well.
        if (!swipeRefresh.isRefreshing()) {
            loadingPanel.setVisibility(View.VISIBLE); // show progress bar on initial load
        } else {
            loadingPanel.setVisibility(View.GONE); // hide progress bar on swipe refresh
        }

        int entityId = Integer.parseInt(prefs.getString(PreferenceHelper.PrefKey.LoggedInEntityID.toString(), "0"));
        String serverTokenId = prefs.getString(PreferenceHelper.PrefKey.ServerTokenID.toString(), "");
        int officeId = Integer.parseInt(prefs.getString(PreferenceHelper.PrefKey.SelectedVendorID.toString(), "0"));

        ApiService apiService = RetrofitFactory.getRetrofit().create(ApiService.class);
        apiService.listServiceAreas(entityId, serverTokenId, officeId).enqueue(new Callback<ServiceAreaListModel>() {
            @Override
            public void onResponse(Call<ServiceAreaListModel> call, Response<ServiceAreaListModel> response) {
                swipeRefresh.setRefreshing(false);
                ServiceAreaListModel body = response.body();
                // Retrofit returns a null body for an unsuccessful HTTP status, so those replies
                // fall to the else branch, as do replies whose own Code is not 200.
                if (body != null && body.Code == 200) {
                    serviceAreas = body.Data;
                    // For example, a reply with zero areas shows the empty text and gets an
                    // adapter over a new empty list; two areas would hide the text and bind
                    // body.Data.
                    if (serviceAreas.size() == 0) {
                        emptyText.setVisibility(View.VISIBLE);
                        adapter = new ServiceAreaAdapter(ServiceAreaListFragment.this, new ArrayList<>());
                    } else {
                        emptyText.setVisibility(View.GONE);
                        adapter = new ServiceAreaAdapter(ServiceAreaListFragment.this, serviceAreas);
                    }
                    // A new adapter is installed each time instead of notifying the old one, so
                    // the rows always follow the latest list.
                    recyclerView.setAdapter(adapter);
                }
                else {
                    // On a reply other than 200, or one without a body, the previous list and
                    // adapter stay in place and only a message is shown.
                    Toast.makeText(appContext, body != null ? body.Message : "Try after sometime!", Toast.LENGTH_SHORT).show();
                }
                // These panels are hidden after any response, whether it succeeded or not.
                internetPanel.setVisibility(View.GONE);
                loadingPanel.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ServiceAreaListModel> call, Throwable t) {
                // A network or conversion failure shows the no-internet panel, whose refresh
                // button retries the load.
                swipeRefresh.setRefreshing(false);
                internetPanel.setVisibility(View.VISIBLE);
                loadingPanel.setVisibility(View.GONE);
                floatingButton.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * The position comes from the adapter's bind. The area's id and current name are passed so the
     * form opens prefilled in edit mode.
     */
    public void openEditDialog(int position) {
        ServiceAreaModel area = serviceAreas.get(position);

        androidx.fragment.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        ServiceAreaFormFragment fragmentDialog = new ServiceAreaFormFragment();
        fragmentDialog .setTargetFragment(ServiceAreaListFragment.this, 0);
        Bundle args= new Bundle();
        args.putString("flag", PreferenceHelper.ServiceAreaMode.EDIT_SERVICE_AREA.toString());
        args.putInt("areaId", area.AreaID);
        args.putString("oldAreaName", area.AreaName);
        fragmentDialog.setArguments(args);
        fragmentDialog.setCancelable(false);
        fragmentDialog.show(fragmentManager,"Sample Fragment");
    }

    @Override
    public void onConfirmed(String result) {
        // The check ignores case; any value other than "Yes" leaves the list as it is.
        if (result.equalsIgnoreCase("Yes")) {
            // service area updated successfully. reload service area names
            loadServiceAreas();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Every item is removed each time the menu is prepared, so this screen shows no options
        // even though setHasOptionsMenu is on.
        menu.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The button is shown again on return, because scrolling down or an offline load may have
        // hidden it.
        floatingButton.setVisibility(View.VISIBLE);
    }
}
