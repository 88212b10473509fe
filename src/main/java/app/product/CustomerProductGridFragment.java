/*
 * Shows the selected vendor's products to a customer in a two-column grid and loads them from the
 * server. Before any load it checks whether the vendor uses area-wise pricing while the customer
 * has no service area; in that case it shows a confirmation dialog instead, and a Yes choice opens
 * a profile screen where the area can be set. A load can start from onResume while the list is
 * empty, from the swipe gesture, from the retry button or from an activity result, and each reply
 * replaces both the list and the adapter. Static fields of CustomerMainActivity supply the
 * customer id and name, the selected vendor and the service area.
 */
package app.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.BaseFragment;
import app.util.ConfirmationDialogFragment;
import app.util.PreferenceHelper.EntryPoint;
import app.util.PreferenceHelper.PartyType;
import app.util.PreferenceHelper.PrefKey;
import app.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import net.ellazo.ApiService;
import net.ellazo.RetrofitFactory;

import net.welvedex.misc.Entity.EntityProfileActivity;
import net.welvedex.misc.Entity.EntityProfileViewActivity;
import net.welvedex.misc.Models.Product.ProductModel;
import net.welvedex.misc.Models.Product.ProductResponseListModel;
import net.welvedex.misc.R;
import net.welvedex.misc.ViewCustomer.CustomerMainActivity;
import net.welvedex.misc.ViewVendor.VendorMainActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomerProductGridFragment extends BaseFragment implements ConfirmationDialogFragment.ConfirmationListener {

    public View rootView;
    public RecyclerView productList;
    /**
     * Starts empty and is replaced, not filled, by each successful fetch; onResume treats an empty
     * list as not yet loaded.
     */
    public List<ProductModel> products;
    public ProductGridAdapter adapter;
    public PreferenceHelper prefs;
    public RecyclerView.LayoutManager layoutManager;
    public SwipeRefreshLayout refreshLayout;
    public RelativeLayout loadingPanel, internetPanel;
    public TextView emptyText;
    public Button refreshButton;

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Both items must exist in the host menu, since the findItem results are used without a
        // null check.
        MenuItem whatsAppItem =  menu.findItem(R.id.action_whatapp);
        MenuItem smsItem =  menu.findItem(R.id.action_sms);
        whatsAppItem.setVisible(false);
        smsItem.setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_product_grid, container, false);

        Toolbar toolbar;

        prefs = new PreferenceHelper(appContext);

        // Customer Side Menu
        if(prefs.getString(PrefKey.SelectedVendorRelation.toString(), "").equals(PartyType.CUSTOMER.toString())) {
            toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
            toolbar.setTitle("  " + prefs.getString(PrefKey.SelectedVendorName.toString(), "")+ " " + appContext.getResources().getString(R.string.DownArrow));
        }
        else {
            toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
            toolbar.setTitle("  " + prefs.getString(
                    PrefKey.SelectedVendorName.toString(), ""));
        }

        // The subtitle reads the static entityName, so CustomerMainActivity must have set it
        // before this view is created.
        toolbar.setSubtitle("  " + CustomerMainActivity.entityName);
        ((AppCompatActivity) appContext).setSupportActionBar(toolbar);

        // Needed so that onPrepareOptionsMenu above is called for this fragment.
        setHasOptionsMenu(true);

        prefs = new PreferenceHelper(appContext);
        products = new ArrayList<>();

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_product);
        productList = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        refreshButton = (Button) rootView.findViewById(R.id.btnRefresh);

        // Two columns per row; the adapter starts on the empty list and is replaced after each
        // fetch.
        layoutManager = new GridLayoutManager(appContext.getApplicationContext(), 2);
        productList.setLayoutManager(layoutManager);
        adapter = new ProductGridAdapter(this, products);
        productList.setAdapter(adapter);

        emptyText = (TextView) rootView.findViewById(R.id.tvNoRecord);
        loadingPanel = (RelativeLayout) rootView.findViewById(R.id.loadingPanel);
        internetPanel = (RelativeLayout) rootView.findViewById(R.id.internetPanel);

        emptyText.setTypeface(VendorMainActivity.regularFont);

        // The swipe gesture and the retry button both run the same area check before fetching.
        refreshLayout.setOnRefreshListener(this::refreshProducts);
        refreshButton.setOnClickListener(this::onRefreshClicked);
        productList.addOnScrollListener(new GridScrollListener(this));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetches only while nothing is loaded, so coming back to the screen keeps the current
        // list; a server reply with zero products leads to a new fetch on every resume.
        if(products.size() == 0) {
            // A vendor with area-wise pricing needs a customer service area; null or "" blocks the
            // fetch and asks the user to set one up.
            if (CustomerMainActivity.selectedVendor.AreaWisePriceEnabled &&
                    (CustomerMainActivity.serviceArea == null || CustomerMainActivity.serviceArea.equals(""))) {
                // Stops any spinner and shows the empty message behind the dialog, since nothing
                // will load.
                refreshLayout.setRefreshing(false);
                emptyText.setVisibility(View.VISIBLE);
                showAreaSetupDialog();
            }
            else {
                fetchProducts();
            }
        }
    }

    /**
     * Run by the swipe gesture; the same check as onResume, but without the empty-list condition.
     */
    public void refreshProducts() {
        if (CustomerMainActivity.selectedVendor.AreaWisePriceEnabled &&
                (CustomerMainActivity.serviceArea == null || CustomerMainActivity.serviceArea.equals(""))) {
            refreshLayout.setRefreshing(false);
            emptyText.setVisibility(View.VISIBLE);
            showAreaSetupDialog();
        }
        else {
            fetchProducts();
        }
    }

    /**
     * Run by the retry button, following the same check as refreshProducts.
     */
    public void onRefreshClicked(View v) {
        if (CustomerMainActivity.selectedVendor.AreaWisePriceEnabled &&
                (CustomerMainActivity.serviceArea == null || CustomerMainActivity.serviceArea.equals(""))) {
            refreshLayout.setRefreshing(false);
            emptyText.setVisibility(View.VISIBLE);
            showAreaSetupDialog();
        }
        else {
            fetchProducts();
        }
    }

    public final void fetchProducts(){

        // The full loading panel shows only when the swipe spinner is not already visible, so the
        // two indicators never appear together.
        if(!refreshLayout.isRefreshing())
            loadingPanel.setVisibility(View.VISIBLE);
        else
            loadingPanel.setVisibility(View.GONE);

        // Missing preferences fall back to "0" so parseInt gets a number; a stored value that is
        // not an integer would throw here.
        int loggedInEntityId = Integer.parseInt(prefs.getString(PrefKey.LoggedInEntityID.toString(), "0"));
        String serverToken =  prefs.getString(PrefKey.ServerTokenID.toString(), "");
        int vendorId = Integer.parseInt(prefs.getString(PrefKey.SelectedVendorID.toString(), "0"));
        // Unlike the vendor list, a real customer id is sent with this request.
        int customerId = CustomerMainActivity.entityId;

        RetrofitFactory.getRetrofit().create(ApiService.class)
                .listProducts(loggedInEntityId, serverToken, vendorId, customerId)
                .enqueue(new Callback<ProductResponseListModel>() {
                    @Override
                    public void onResponse(Call<ProductResponseListModel> call, Response<ProductResponseListModel> response) {

                        // The swipe spinner is stopped on every reply, even one where
                        // response.body() is null.
                        refreshLayout.setRefreshing(false);

                        if(response.body() != null) {
                            // The list reference is replaced, so the adapter built in onCreateView
                            // no longer sees the data and a new one is set below.
                            products = response.body().Data;

                            if(products.size() == 0)
                                emptyText.setVisibility(View.VISIBLE);
                            else
                                emptyText.setVisibility(View.GONE);

                            adapter = new ProductGridAdapter(CustomerProductGridFragment.this, products);
                            productList.setAdapter(adapter);
                        }

                        // The retry panel is hidden on any reply, even one with a null body, which
                        // leaves the previous list and empty text as they were.
                        internetPanel.setVisibility(View.GONE);
                        loadingPanel.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<ProductResponseListModel> call, Throwable t) {
                        // A network failure shows the retry panel; the list keeps whatever it
                        // held.
                        refreshLayout.setRefreshing(false);
                        internetPanel.setVisibility(View.VISIBLE);
                        loadingPanel.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void onChoice(String choice, String status) {

        // Only Yes on the service area dialog acts; No or any other status does nothing.
        if (choice.equals("Yes") && status.equals("SET_SERVICE_AREA")) {
            // When the stored relation is VENDOR, the customer's profile is opened for viewing
            // with request code 501; otherwise the profile editor is started without waiting for a
            // result.
            if(prefs.getString(PrefKey.SelectedVendorRelation.toString(), "").
                    equals(PartyType.VENDOR.toString())) {

                Intent intent = new Intent(appContext, EntityProfileViewActivity.class);
                intent.putExtra("EntityID", CustomerMainActivity.entityId);
                intent.putExtra("EntityName", CustomerMainActivity.entityName);
                intent.putExtra("RelationType", PartyType.CUSTOMER.toString());
                startActivityForResult(intent, 501);
            }
            else {
                Intent intent = new Intent(appContext, EntityProfileActivity.class);
                intent.putExtra("ProfileCalledFrom", EntryPoint.FROM_CUSTOMER_ACTIVITY.toString());
                intent.putExtra("RelationType", PartyType.CUSTOMER.toString());
                intent.putExtra("LoggedInEntityID", CustomerMainActivity.entityId);
                startActivity(intent);
            }
        }
    }

    public final void showAreaSetupDialog() {

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        ConfirmationDialogFragment dialogFragment = new ConfirmationDialogFragment();
        // The target fragment lets the dialog deliver the choice to onChoice on this fragment,
        // together with the status below.
        dialogFragment.setTargetFragment(CustomerProductGridFragment.this, 0);
        // Not cancelable, so the user has to pick Cancel or Continue.
        dialogFragment.setCancelable(false);

        Bundle bundle = new Bundle();
        bundle.putString("message", "Either service product or customer service area not configure!" +
                "\n\nTap on Continue button to setup the customer service area!");
        bundle.putString("buttonNo", "Cancel");
        bundle.putString("buttonYes", "Continue");
        // This status must match the string onChoice checks.
        bundle.putString("status", "SET_SERVICE_AREA");
        dialogFragment.setArguments(bundle);
        dialogFragment.show(fragmentManager, "Sample Fragment");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A result code of 105 reloads whatever the request code was.
        if(resultCode == 105)
            fetchProducts();

        // When the profile view opened from onChoice returns RESULT_OK, the host activity is
        // closed.
        if (requestCode == 501) {
            if (resultCode == Activity.RESULT_OK) {
                getActivity().finish();
            }
        }
    }

}
