/*
 * Customer-facing grid adapter that shows each product's image, name, price and description, with
 * an order button for visible products. Image, price and grayscale handling follow the same steps
 * as the vendor list adapter, including caching each image's color filter on its model. Tapping
 * the order button checks connectivity, then opens the quick delivery screen with the product and
 * the current customer entity. Preferences, the network check, toasts and the intent all use the
 * application context held in SettingsDialogFragment.appContext.
 */
package app.product;

import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import com.squareup.picasso.Picasso;

import java.util.List;

import app.util.PreferenceHelper;
import app.util.SettingsDialogFragment;

import net.welvedex.misc.Models.Product.ProductModel;
import net.welvedex.misc.Product.ProductDeliveryQuickActivity;
import net.welvedex.misc.R;
import net.welvedex.misc.ViewCustomer.CustomerMainActivity;

public class ProductGridAdapter extends RecyclerView.Adapter {

    public List<ProductModel> products;
    public CustomerProductGridFragment fragment;
    public PreferenceHelper prefs;
    public ColorMatrix saturationMatrix = new ColorMatrix();

    public ProductGridAdapter(CustomerProductGridFragment fragment, List<ProductModel> products) {
        this.fragment = fragment;
        this.products = products;
        // Preferences come from the static appContext instead of the fragment, so that field must
        // already be set when the adapter is built.
        prefs = new PreferenceHelper(SettingsDialogFragment.appContext);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public class GridViewHolder extends RecyclerView.ViewHolder {

        public TextView mainGroup, price, description;
        public ImageView image, placeOrderButton;

        public GridViewHolder(View view) {
            super(view);
            placeOrderButton = view.findViewById(R.id.imgPlaceOrder);
            image = view.findViewById(R.id.imageView);
            mainGroup = view.findViewById(R.id.tvMainGroup);
            price = view.findViewById(R.id.tvPrice);
            description = view.findViewById(R.id.tvProductDesc);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = AppUtils.inflate(parent, R.layout.row_product_grid, parent, false);
        return new GridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GridViewHolder viewHolder = (GridViewHolder) holder;
        ProductModel product = products.get(position);
        // A null or blank image path falls back to the faded launcher icon. Otherwise the image
        // loads from the stored BasePath preference followed by Image1.
        if (product.Image1 == null || product.Image1.trim().equals("")) {
            viewHolder.image.setAlpha(.4f);
            viewHolder.image.setImageResource(R.mipmap.ic_launcher_round);
        } else {
            viewHolder.image.setAlpha(1f);
            StringBuilder urlBuilder = new StringBuilder();
            AppUtils.appendPref(PreferenceHelper.PrefKey.BasePath, prefs, "", urlBuilder);
            urlBuilder.append(product.Image1);
            String fileUrl = urlBuilder.toString();
            Picasso.get().load(fileUrl).into(viewHolder.image, null);
        }
        viewHolder.mainGroup.setText(product.ProductName);
        StringBuilder priceText = AppUtils.newBuilder("\u20B9 ");
        // The %.2f pattern after the rupee prefix gives two decimals, so a price of 12.5 reads "₹
        // 12.50".
        AppUtils.setFormattedText("%.2f", new Object[]{product.CurrentPrice}, priceText, viewHolder.price);
        // The description is hidden when it is blank after trimming and shown otherwise. Both
        // branches are needed because holders are recycled.
        viewHolder.description.setText(product.ProductDesc);
        if (product.ProductDesc.trim().equals("")) {
            viewHolder.description.setVisibility(View.GONE);
        } else {
            viewHolder.description.setVisibility(View.VISIBLE);
        }

        // Only visible products get the order button. Hidden ones lose it and are drawn with a
        // zero-saturation filter built from the shared matrix.
        if (product.ProductVisibility) {
            viewHolder.placeOrderButton.setVisibility(View.VISIBLE);
            viewHolder.image.setColorFilter(products.get(position).colorFilter);
        } else {
            viewHolder.placeOrderButton.setVisibility(View.GONE);
            saturationMatrix.setSaturation(0);
            viewHolder.image.setColorFilter(new ColorMatrixColorFilter(saturationMatrix));
        }
        // The filter now on the image is cached on the model and reapplied the next time a visible
        // product is bound.
        products.get(position).colorFilter = viewHolder.image.getColorFilter();
        viewHolder.placeOrderButton.setOnClickListener(v -> onPlaceOrderClick(position, v));
    }

    public void onPlaceOrderClick(int position, View view) {
        // When offline, the method only shows a toast and launches nothing.
        if (!PreferenceHelper.isNetworkAvailable(SettingsDialogFragment.appContext)) {
            Toast.makeText(SettingsDialogFragment.appContext, "Check your internet connection!", Toast.LENGTH_SHORT).show();
        } else {
            // The product is read from fragment.products, not from this adapter's list, so both
            // lists must share the same indices.
            ProductModel product = fragment.products.get(position);
            Intent intent = new Intent(SettingsDialogFragment.appContext, ProductDeliveryQuickActivity.class);
            // Entity id and name come from static fields on CustomerMainActivity, and every other
            // extra comes from the product.
            intent.putExtra("EntityID", CustomerMainActivity.entityId);
            intent.putExtra("EntityName", CustomerMainActivity.entityName);
            intent.putExtra("ProductID", product.ID);
            intent.putExtra("ProductName", product.ProductName);
            intent.putExtra("ProductPrice", product.CurrentPrice);
            intent.putExtra("Image1", product.Image1);
            // The activity is started through the fragment, so it launches from the fragment's
            // host activity.
            fragment.startActivity(intent);
        }
    }

}
