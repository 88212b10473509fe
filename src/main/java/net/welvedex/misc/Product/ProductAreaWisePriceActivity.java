/*
 * Shows and edits a product's per-area prices for one effective date at a time. onCreate reads the
 * product from a JSON intent extra, wires the views and calls loadPrices. loadPrices fetches every
 * dated price entry for the product and fills a date spinner. Choosing a date copies that entry
 * into selectedPrice and feeds its area list to the recycler adapter. submitPrice sends
 * selectedPrice, carrying the adapter's area list, to the server; on success it swaps the returned
 * entry into prices at selectedPosition. The load callback, the spinner listener and the submit
 * callback all share prices, effectiveDates, areaPrices, selectedPrice and selectedPosition.
 */
package net.welvedex.misc.Product;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import app.product.AreaPriceAdapter;
import net.ellazo.ApiService;
import net.ellazo.RetrofitFactory;
import app.util.ConfirmationDialogFragment;
import app.util.PreferenceHelper;

import net.welvedex.misc.Models.Product.ProductAreaWisePriceModel;
import net.welvedex.misc.Models.Product.ProductModel;
import net.welvedex.misc.Models.Product.ProductPriceModel;
import net.welvedex.misc.Models.Product.ProductPriceResponseListModel;
import net.welvedex.misc.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductAreaWisePriceActivity extends AppCompatActivity implements ConfirmationDialogFragment.ConfirmationListener {
    public PreferenceHelper prefs;

    public TextView productNameText, priceText;
    public CircleImageView productImage;
    public RelativeLayout loadingPanel, contentPanel, internetPanel;
    public Button refreshButton, submitButton;
    public TextView noRecordText;
    public Spinner dateSpinner;
    public RecyclerView recyclerView;

    /**
     * Holds one date string per entry of prices, in the same order, so a spinner position indexes
     * both lists alike.
     */
    public List<String> effectiveDates;
    public List<ProductPriceModel> prices;
    /**
     * The list object handed to AreaPriceAdapter; it is cleared and refilled in place, so the
     * adapter only shows changes after notifyDataSetChanged.
     */
    public List<ProductAreaWisePriceModel> areaPrices;

    public Typeface quicksandRegular, quicksandBold;

    public ProductModel product;
    public int productId;
    public AreaPriceAdapter adapter;
    public RecyclerView.LayoutManager layoutManager;
    /**
     * Starts as an empty model in onCreate and is replaced when a date is chosen or a save
     * succeeds; submitPrice sends it as the request body.
     */
    public ProductPriceModel selectedPrice;

    public Toolbar toolbar;

    /**
     * Spinner index of the chosen date; submitPrice uses it to decide which entry of prices the
     * saved result replaces.
     */
    public int selectedPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_area_wise_price);

        prefs = new PreferenceHelper(this);
        // The product arrives as a JSON string in the "ProductModel" extra, while the id used for
        // the price request comes separately from the "productid" extra below, defaulting to 0.
        product = ProductModel.fromJson(getIntent().getStringExtra("ProductModel"));
        selectedPrice = new ProductPriceModel();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(product.ProductName);
        toolbar.setSubtitle("Area Wise Pricing");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        productNameText = (TextView) findViewById(R.id.tvProductName);
        priceText = (TextView) findViewById(R.id.tvProductPrice);

        effectiveDates = new ArrayList<>();
        prices = new ArrayList<>();
        areaPrices = new ArrayList<>();

        productId = getIntent().getIntExtra("productid", 0);

        dateSpinner = (Spinner) findViewById(R.id.spin_Date);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        loadingPanel = (RelativeLayout) findViewById(R.id.loadingPanel);
        contentPanel = (RelativeLayout) findViewById(R.id.relSroll);
        internetPanel = (RelativeLayout) findViewById(R.id.internetPanel);
        refreshButton = (Button) findViewById(R.id.btnRefresh);
        noRecordText = (TextView) findViewById(R.id.tvNoRecord);
        submitButton = (Button) findViewById(R.id.btnSubmit);

        productImage = (CircleImageView) findViewById(R.id.imageProduct);

        quicksandBold = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Bold.otf");
        submitButton.setTypeface(quicksandBold);

        // Content stays hidden until a load returns area data.
        contentPanel.setVisibility(View.GONE);

        // A span count of 1 lays the area rows out as a single column.
        layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the same areaPrices list that the spinner listener later clears and
        // refills.
        adapter = new AreaPriceAdapter(this, areaPrices);
        recyclerView.setAdapter(adapter);

        // First load; the refresh button repeats the same call after a network error or a non-200
        // reply.
        loadPrices();

        refreshButton.setOnClickListener(v -> {
            loadPrices();
        });

        submitButton.setOnClickListener(v -> {
           submitPrice();
        });
    }

    /**
     * Shows the loading panel, fills the header from product, then requests the price entries; the
     * callback decides whether the content, the no-record text or the internet panel ends up
     * visible.
     */
    public final void loadPrices() {
        // Without a network only the internet panel is made visible, and no request is made.
        if (PreferenceHelper.isNetworkAvailable(this)) {
            loadingPanel.setVisibility(View.VISIBLE);
            internetPanel.setVisibility(View.GONE);
            contentPanel.setVisibility(View.GONE);

            productNameText.setText(product.ProductName);
            // For example, a CurrentPrice of 12.5 becomes "₹ 12.50"; String.format uses the
            // default locale, so the decimal separator can differ by device.
            priceText.setText("\u20B9 " + String.format("%.2f", product.CurrentPrice));
            // A null, empty or whitespace-only image name counts as no image.
            if (product.Image1 != null && !(product.Image1.trim().equals(""))) {
                productImage.setAlpha(1f);
                // The stored base path and the image name are joined with no separator added, so a
                // base ending in "/img/" plus "p1.png" gives "/img/p1.png".
                String imageUrl = prefs.getString(PreferenceHelper.PrefKey.BasePath.toString(), "")
                        + product.Image1;
                Picasso.get()
                        .load(imageUrl)
                        .into(productImage, null);
            } else {
                // No image: the launcher icon is shown dimmed to 40% opacity.
                productImage.setAlpha(0.4f);
                productImage.setImageResource(R.mipmap.ic_launcher_round);
            }

            // Ids are stored as strings; a missing id falls back to "0" and parses to 0, while a
            // non-numeric value would throw NumberFormatException.
            int loggedInEntityId = Integer.parseInt(prefs.getString(PreferenceHelper.PrefKey.LoggedInEntityID.toString(), "0"));
            String serverToken = prefs.getString(PreferenceHelper.PrefKey.ServerTokenID.toString(), "");
            int selectedVendorId = Integer.parseInt(prefs.getString(PreferenceHelper.PrefKey.SelectedVendorID.toString(), "0"));

            RetrofitFactory
                    .getRetrofit()
                    .create(ApiService.class)
                    .listProductPrices(
                            loggedInEntityId, serverToken, selectedVendorId, productId
                    )
                    .enqueue(new Callback<ProductPriceResponseListModel>() {
                        @Override
                        public void onResponse(
                                Call<ProductPriceResponseListModel> call,
                                Response<ProductPriceResponseListModel> response) {
                            internetPanel.setVisibility(View.GONE);
                            loadingPanel.setVisibility(View.GONE);

                            // Only Code 200 counts as success; any other code takes the else
                            // branch below.
                            if (response.body().Code == 200) {
                                List<ProductPriceModel> data = response.body().Data;
                                // Entries are appended to prices, and effectiveDates is then
                                // rebuilt from the whole of prices.
                                prices.addAll(data);

                                // Emptiness is judged from the first area of the first entry. A
                                // null AreaName shows the no-record text, leaves the content
                                // hidden and sets no spinner adapter.
                                if (data.get(0).AreaWisePriceList.get(0).AreaName == null) {
                                    noRecordText.setVisibility(View.VISIBLE);
                                } else {
                                    effectiveDates.clear();
                                    for (int i = 0; i < prices.size(); i++) {
                                        effectiveDates.add(prices.get(i).EffectiveDte);
                                    }

                                    // Loaded here because both overridden adapter views below
                                    // apply it to every row.
                                    quicksandRegular = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Regular.otf");

                                    // Both the closed spinner view and each dropdown row are
                                    // restyled; the casts require each row view to be a TextView.
                                    ArrayAdapter<String> spinnerArrayAdapter = new
                                            ArrayAdapter<String>(ProductAreaWisePriceActivity.this, R.layout.row_product_addupdate, effectiveDates) {
                                        @Override
                                        public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                            View view = super.getDropDownView(position, convertView, parent);

                                            ((TextView) view).setTypeface(quicksandRegular);
                                            ((TextView) view).setTextSize(18);

                                            return view;
                                        }

                                        @Override
                                        public View getView(int position, View convertView, ViewGroup parent) {
                                            View view = super.getView(position, convertView, parent);

                                            ((TextView) view).setTypeface(quicksandRegular);
                                            ((TextView) view).setTextSize(18);

                                            return view;
                                        }
                                    };

                                    // The closed spinner uses row_product_addupdate, while open
                                    // dropdown rows use the platform's
                                    // simple_spinner_dropdown_item.
                                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    dateSpinner.setAdapter(spinnerArrayAdapter);

                                    contentPanel.setVisibility(View.VISIBLE);

                                    // Attached after the adapter is set; the spinner reports its
                                    // initial selection once laid out, so the first date's areas
                                    // appear without a tap.
                                    dateSpinner.setOnItemSelectedListener(
                                            new AdapterView.OnItemSelectedListener() {
                                                @Override
                                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                    // Recorded so a later save replaces the right entry.
                                                    selectedPosition = position;
                                                    PreferenceHelper.hideKeyboard(ProductAreaWisePriceActivity.this, dateSpinner);
                                                    // The header price switches from the product's
                                                    // current price to the chosen entry's ProductPrice.
                                                    priceText.setText("\u20B9 " + String.format("%.2f", prices.get(position).ProductPrice));

                                                    areaPrices.clear();
                                                    // For every entry whose date equals the chosen date,
                                                    // the fields of the entry at the chosen position are
                                                    // copied into a fresh selectedPrice and its areas
                                                    // appended. For example, with dates [A, B] and
                                                    // position 1, only i=1 matches, so areaPrices
                                                    // receives the areas of prices[1].
                                                    for (int i = 0; i < prices.size(); i++) {
                                                        if (prices.get(i).EffectiveDte.equals(effectiveDates.get(position))) {
                                                            selectedPrice = new ProductPriceModel();
                                                            selectedPrice.PriceID = prices.get(position).PriceID;
                                                            selectedPrice.refID_VendorMas = prices.get(position).refID_VendorMas;
                                                            selectedPrice.refID_ProductMas = prices.get(position).refID_ProductMas;
                                                            selectedPrice.EffectiveDte = prices.get(position).EffectiveDte;
                                                            selectedPrice.ProductPrice = prices.get(position).ProductPrice;
                                                            // Plain assignment, so selectedPrice and the entry
                                                            // in prices share one area list object.
                                                            selectedPrice.AreaWisePriceList = prices.get(position).AreaWisePriceList;

                                                            areaPrices.addAll(prices.get(position).AreaWisePriceList);
                                                        }
                                                    }
                                                    // Needed because areaPrices was changed in place
                                                    // rather than replaced.
                                                    adapter.notifyDataSetChanged();
                                                }

                                                @Override
                                                public void onNothingSelected(AdapterView<?> parent) {

                                                }
                                            }
                                    );
                                }
                            } else {
                                // The server's Message is shown and the internet panel offers a
                                // retry.
                                Toast.makeText(ProductAreaWisePriceActivity.this,
                                        response.body().Message, Toast.LENGTH_SHORT).show();
                                contentPanel.setVisibility(View.GONE);
                                internetPanel.setVisibility(View.VISIBLE);
                                loadingPanel.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFailure(Call<ProductPriceResponseListModel> call, Throwable throwable) {
                            // A transport failure shows the internet panel so the refresh button
                            // can retry.
                            contentPanel.setVisibility(View.GONE);
                            internetPanel.setVisibility(View.VISIBLE);
                            loadingPanel.setVisibility(View.GONE);
                        }
                    });

        } else {

            internetPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Saves the chosen date's prices. Without a network it only shows a toast; otherwise it posts
     * selectedPrice and, on a 200 reply, refreshes the list from the server's answer.
     */
    public final void submitPrice() {
        if (!PreferenceHelper.isNetworkAvailable(this)) {
            Toast.makeText(this, "Check your internet connection!", Toast.LENGTH_SHORT).show();
            return;
        }

        int loggedInEntityId = Integer.parseInt(prefs.getString(PreferenceHelper.PrefKey.LoggedInEntityID.toString(), "0"));
        String serverToken = prefs.getString(PreferenceHelper.PrefKey.ServerTokenID.toString(), "");
        int selectedVendorId = Integer.parseInt(prefs.getString(PreferenceHelper.PrefKey.SelectedVendorID.toString(), "0"));

        PreferenceHelper.hideKeyboard(this, dateSpinner);

        // The area list sent is the adapter's areas field, so the values the adapter holds go into
        // the request.
        selectedPrice.AreaWisePriceList = adapter.areas;

        RetrofitFactory
                .getRetrofit()
                .create(ApiService.class)
                .saveProductPrice(
                        loggedInEntityId,
                        serverToken,
                        selectedVendorId,
                        selectedPrice
                ).enqueue(new Callback<ProductPriceResponseListModel>() {

            @Override
            public void onResponse(Call<ProductPriceResponseListModel> call,
                          Response<ProductPriceResponseListModel> response) {
                if (response.body().Code == 200) {
                    areaPrices.clear();
                    List<ProductPriceModel> data = response.body().Data;
                    // The first entry the server returns replaces the entry at selectedPosition;
                    // effectiveDates is not rebuilt, so the spinner labels stay as they were.
                    prices.set(selectedPosition, data.get(0));

                    // Rebuilt from the stored entry so a further save starts from the server's
                    // values.
                    selectedPrice = new ProductPriceModel();
                    selectedPrice.PriceID = prices.get(selectedPosition).PriceID;
                    selectedPrice.refID_VendorMas = prices.get(selectedPosition).refID_VendorMas;
                    selectedPrice.refID_ProductMas = prices.get(selectedPosition).refID_ProductMas;
                    selectedPrice.EffectiveDte = prices.get(selectedPosition).EffectiveDte;
                    selectedPrice.ProductPrice = prices.get(selectedPosition).ProductPrice;
                    selectedPrice.AreaWisePriceList = prices.get(selectedPosition).AreaWisePriceList;

                    areaPrices.addAll(prices.get(selectedPosition).AreaWisePriceList);

                    // A new adapter is bound to the refilled areaPrices list.
                    adapter = new AreaPriceAdapter(ProductAreaWisePriceActivity.this, areaPrices);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    Toast.makeText(ProductAreaWisePriceActivity.this,
                            response.body().Message, Toast.LENGTH_SHORT).show();
                } else {
                    // Non-200 replies keep the current rows and only show the server's Message.
                    Toast.makeText(ProductAreaWisePriceActivity.this,
                            response.body().Message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ProductPriceResponseListModel> call, Throwable throwable) {
                // Shows the failure's own message; the rows on screen are left unchanged.
                Toast.makeText(ProductAreaWisePriceActivity.this,
                        throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onChoice(String choice, String status) {
        // Only the answer "Yes" saves. The status argument is not used, and the submit button
        // calls submitPrice directly.
        if (choice.equals("Yes")) {
            submitPrice();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar up arrow enabled in onCreate, leads back.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
