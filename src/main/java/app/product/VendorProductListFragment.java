package app.product;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.AppConstants;
import app.util.BaseFragment;
import app.util.ConfirmationDialogFragment;
import app.util.PreferenceHelper.PrefKey;
import app.util.PreferenceHelper;

import com.google.gson.Gson;

import app.util.AppUtils;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import net.ellazo.ApiService;
import net.ellazo.RetrofitFactory;

import net.welvedex.misc.Models.GeneralModel;
import net.welvedex.misc.Models.Product.ProductModel;
import net.welvedex.misc.Models.Product.ProductResponseListModel;
import net.welvedex.misc.Models.Vendor.VendorListModel;
import net.welvedex.misc.Product.AddProductActivity;
import net.welvedex.misc.Product.ProductAreaWisePriceActivity;
import net.welvedex.misc.R;
import net.welvedex.misc.ViewVendor.VendorMainActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Single-column product list for the vendor in preferences, with add, delete, area-wise price and
 * photo upload.
 */
public class VendorProductListFragment extends BaseFragment implements ConfirmationDialogFragment.ConfirmationListener {

    public View rootView;
    public RecyclerView productList;
    public List<ProductModel> products;
    public ProductAdapter adapter;
    public PreferenceHelper prefs;
    public RecyclerView.LayoutManager layoutManager;
    public SwipeRefreshLayout refreshLayout;
    public RelativeLayout loadingPanel, internetPanel;
    public TextView emptyText, addLabel;
    public Button refreshButton;
    public LinearLayout fabLayout;

    public int selectedIndex = 0;
    public VendorListModel vendor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_product_list, container, false);

        setHasOptionsMenu(true);

        fabLayout = (LinearLayout)rootView.findViewById(R.id.linfab);
        // The add button opens the editor with a blank ProductModel at position 0.
        fabLayout.setOnClickListener(v -> openEditProduct(new ProductModel(), 0));

        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("Products");

        ((AppCompatActivity) appContext).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) appContext).getSupportActionBar().setDisplayShowHomeEnabled(true);

        prefs = new PreferenceHelper(appContext);
        products = new ArrayList<>();
        // The selected vendor is read from preferences once. Its AreaWisePriceEnabled flag goes to
        // every adapter built here.
        vendor = VendorListModel.fromJson(prefs.getString(PrefKey.SelectedVendorObject.toString(), ""));

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_product);
        productList = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        refreshButton = (Button) rootView.findViewById(R.id.btnRefresh);

        layoutManager = new GridLayoutManager(appContext.getApplicationContext(), 1);
        productList.setLayoutManager(layoutManager);
        adapter = new ProductAdapter(this, products, vendor.AreaWisePriceEnabled);
        productList.setAdapter(adapter);

        addLabel = (TextView) rootView.findViewById(R.id.tvProductAdd);
        emptyText = (TextView) rootView.findViewById(R.id.tvNoRecord);
        loadingPanel = (RelativeLayout) rootView.findViewById(R.id.loadingPanel);
        internetPanel = (RelativeLayout) rootView.findViewById(R.id.internetPanel);

        emptyText.setTypeface(VendorMainActivity.regularFont);
        addLabel.setTypeface(VendorMainActivity.boldFont);

        refreshLayout.setOnRefreshListener(this::fetchProducts);
        refreshButton.setOnClickListener(v -> fetchProducts());

        productList.addOnScrollListener(new FabScrollListener(this));

        // This fetches on every view creation, unlike the customer grid, which loads only when
        // empty.
        fetchProducts();

        return rootView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clears every item, so this screen shows no options even with setHasOptionsMenu on.
        menu.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings the add button back on return, since scrolling may have hidden it.
        fabLayout.setVisibility(View.VISIBLE);
    }

    public final void fetchProducts(){

        if(!refreshLayout.isRefreshing())
            loadingPanel.setVisibility(View.VISIBLE);
        else
            loadingPanel.setVisibility(View.GONE);

        int LoggedInEntityID = Integer.parseInt(prefs.getString(PrefKey.LoggedInEntityID.toString(), "0"));
        String TokenID =  prefs.getString(PrefKey.ServerTokenID.toString(), "");
        int SelectedVendorID = Integer.parseInt(prefs.getString(PrefKey.SelectedVendorID.toString(), "0"));
        // Passes 0 rather than a customer id for the vendor's own list.
        int CustomerID = 0;

        RetrofitFactory.getRetrofit().create(ApiService.class)
                .listProducts(LoggedInEntityID, TokenID, SelectedVendorID, CustomerID)
                .enqueue(new Callback<ProductResponseListModel>() {
                    @Override
                    public void onResponse(Call<ProductResponseListModel> call, Response<ProductResponseListModel> response) {

                        refreshLayout.setRefreshing(false);

                        // A reply without data only hides the panels. The list and the empty text
                        // stay as they were.
                        if(response.body() == null) {
                            internetPanel.setVisibility(View.GONE);
                            loadingPanel.setVisibility(View.GONE);
                            return;
                        }

                        // The list is replaced, so a new adapter must be set for the rows to show
                        // it.
                        products = response.body().Data;

                        if(products.size() == 0)
                            emptyText.setVisibility(View.VISIBLE);
                        else
                            emptyText.setVisibility(View.GONE);

                        adapter = new ProductAdapter(VendorProductListFragment.this, products, vendor.AreaWisePriceEnabled);
                        productList.setAdapter(adapter);

                        internetPanel.setVisibility(View.GONE);
                        loadingPanel.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<ProductResponseListModel> call, Throwable t) {
                        internetPanel.setVisibility(View.VISIBLE);
                        loadingPanel.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Any "Yes" deletes the product at selectedIndex, whatever the status. That index must point
     * at the intended row before the dialog is shown.
     */
    @Override
    public void onChoice(String choice, String status) {
        if(choice.equals("Yes")){

            int LoggedInEntityID = Integer.parseInt(prefs.getString(PrefKey.LoggedInEntityID.toString(), "0"));
            String TokenID =  prefs.getString(PrefKey.ServerTokenID.toString(), "");
            int SelectedVendorID = Integer.parseInt(prefs.getString(PrefKey.SelectedVendorID.toString(), "0"));
            int ProductID = products.get(selectedIndex).ID;

            RetrofitFactory.getRetrofit().create(ApiService.class)
                    .deleteProduct(LoggedInEntityID, TokenID, SelectedVendorID, ProductID)
                    .enqueue(new Callback<GeneralModel>() {
                        @Override
                        public void onResponse(Call<GeneralModel> call, Response<GeneralModel> response) {

                            if(response.body() != null && response.body().Code == 200) {
                                // The index is read again when the reply arrives, so selectedIndex
                                // must not change while the delete is pending.
                                products.remove(products.get(selectedIndex));
                                adapter.notifyDataSetChanged();

                                if(products.size() == 0)
                                    emptyText.setVisibility(View.VISIBLE);
                                else
                                    emptyText.setVisibility(View.GONE);

                            }

                            internetPanel.setVisibility(View.GONE);
                            loadingPanel.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure(Call<GeneralModel> call, Throwable t) {
                            internetPanel.setVisibility(View.VISIBLE);
                            loadingPanel.setVisibility(View.GONE);

                        }
                    });
        }
    }

    /**
     * colorFilter is cleared on the caller's model so it is not written into the JSON. If
     * serialising fails, "{}" is sent instead.
     */
    public void openEditProduct(ProductModel product, int position) {

        product.colorFilter = null;

        Intent openNew = new Intent(appContext, AddProductActivity.class);
        Gson gson = new Gson();
        String json;

        try {
            json = gson.toJson(product);
        } catch (Exception e) {
            e.printStackTrace();
            json = "{}";
        }

        openNew.putExtra("ProductModel", json);
        openNew.putExtra("SelectedIndex", position);
        // onActivityResult reloads on result code 1001, not on this request code.
        startActivityForResult(openNew, 1001);
    }

    /**
     * This stores position in selectedIndex, which the photo upload and delete read later.
     * Position must index products, because the product ID is taken from there.
     */
    public void openAreaWisePrice(ProductModel product, int position) {

        selectedIndex = position;

        Intent openNew = new Intent(appContext, ProductAreaWisePriceActivity.class);
        Gson gson = new Gson();
        String json;

        try {
            json = gson.toJson(product);
        } catch (Exception e) {
            e.printStackTrace();
            json = "{}";
        }

        openNew.putExtra("ProductModel", json);
        openNew.putExtra("productid", products.get(selectedIndex).ID);
        startActivity(openNew);
    }

    /**
     * A result code of 1001 reloads. Request 100 with RESULT_OK uploads the image at the "path"
     * extra for the product at selectedIndex.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == 1001) {
            fetchProducts();
        }
        else {
            VendorMainActivity activity = (VendorMainActivity) appContext;
            int pendingCode = AppConstants.PICK_IMAGE_REQUEST;
            if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
                Uri imagePath = data.getParcelableExtra("path");

                loadingPanel.setVisibility(View.VISIBLE);

                String EntityID = prefs.getString(PrefKey.LoggedInEntityID.toString(), "0");
                String TokenID = prefs.getString(PrefKey.ServerTokenID.toString(), "");
                int ProductID = products.get(selectedIndex).ID;

                File imageFile = null;
                try {
                    // java.io.File accepts only a file: URI here. Any other scheme throws
                    // IllegalArgumentException.
                    imageFile = new File(new URI(imagePath.toString()));
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }

                // The ids go as separate text/plain parts next to the "photo" file part.
                RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), imageFile);
                MultipartBody.Part body = MultipartBody.Part.createFormData("photo", imageFile.getName(), requestFile);
                RequestBody EntityIDRequest = RequestBody.create(MediaType.parse("text/plain"), EntityID);
                RequestBody TokenIDRequest = RequestBody.create(MediaType.parse("text/plain"), TokenID);
                RequestBody ProductIDRequest = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(ProductID));

                RetrofitFactory.getRetrofit().create(ApiService.class)
                        .uploadProductPhoto(EntityIDRequest, TokenIDRequest, ProductIDRequest, body)
                        .enqueue(new Callback<GeneralModel>() {
                            @Override
                            public void onResponse(Call<GeneralModel> call, Response<GeneralModel> response) {

                                if (response.body() == null) {
                                    loadingPanel.setVisibility(View.GONE);
                                    Toast.makeText(appContext, "Try after sometime!", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                if (response.body().Code == 200) {
                                    products.get(selectedIndex).Image1 = response.body().Data;
                                    adapter.notifyDataSetChanged();

                                    loadingPanel.setVisibility(View.GONE);
                                    Toast.makeText(appContext, response.body().Message,
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(appContext, response.body().Message,
                                            Toast.LENGTH_SHORT).show();
                                    loadingPanel.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onFailure(Call<GeneralModel> call, Throwable t) {
                                AppUtils.showError(t, appContext, 1);
                                loadingPanel.setVisibility(View.GONE);
                            }
                        });

                // The row shows the picked file's local path. A reply with Code 200 overwrites
                // Image1 with the server's Data.
                products.get(selectedIndex).Image1 = imagePath.getPath();
                adapter.notifyDataSetChanged();
            }
        }
    }
}
