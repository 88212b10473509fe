/*
 * Binds vendor product models into RecyclerView rows that show an image, name, price and an
 * optional area-pricing link. Each bind loads the image from the stored base path and grays out
 * products that are not visible. It also wires four tap targets back to the owning list fragment:
 * edit, pick image, delete and area-wise price. Picking and deleting first write the row index to
 * the fragment's selectedIndex, so the permission listener and the confirmation dialog's result
 * act on the row that was tapped. The product list is kept by reference.
 */
package app.product;

import android.Manifest;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentManager;

import com.karumi.dexter.Dexter;

import app.util.AppUtils;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import app.util.ConfirmationDialogFragment;
import app.util.PreferenceHelper;

import net.welvedex.misc.Models.Product.ProductModel;
import net.welvedex.misc.R;

public class ProductAdapter extends RecyclerView.Adapter {

    public List<ProductModel> products;
    public VendorProductListFragment fragment;
    public boolean showAreaPricing;
    public PreferenceHelper prefs;
    /**
     * A single matrix is shared by every grayscale row, and it is set to zero saturation
     * immediately before each use.
     */
    public ColorMatrix saturationMatrix = new ColorMatrix();

    public ProductAdapter(VendorProductListFragment fragment, List<ProductModel> products, boolean showAreaPricing) {
        this.fragment = fragment;
        this.products = products;
        this.showAreaPricing = showAreaPricing;
        prefs = new PreferenceHelper(fragment.getActivity());
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout llCard;
        public TextView mainGroup, price, areaPricing;
        public CircleImageView image;
        public ImageView deleteButton;

        public ProductViewHolder(View view) {
            super(view);
            llCard = view.findViewById(R.id.llCard);
            image = view.findViewById(R.id.imageView);
            deleteButton = view.findViewById(R.id.imgDelete);
            mainGroup = view.findViewById(R.id.tvMainGroup);
            price = view.findViewById(R.id.tvPrice);
            areaPricing = view.findViewById(R.id.tvAreaPricing);
            // showAreaPricing can only turn the link on; when false, the layout's own visibility
            // applies. The flag is fixed for all rows at construction.
            if (showAreaPricing) {
                areaPricing.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = AppUtils.inflate(parent, R.layout.row_product, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProductViewHolder viewHolder = (ProductViewHolder) holder;
        ProductModel product = products.get(position);
        // A null or whitespace-only path shows the launcher icon at 40% alpha. The other branch
        // resets alpha to 1 because holders are recycled.
        if (product.Image1 == null || product.Image1.trim().equals("")) {
            viewHolder.image.setAlpha(.4f);
            viewHolder.image.setImageResource(R.mipmap.ic_launcher_round);
        } else {
            viewHolder.image.setAlpha(1f);
            StringBuilder urlBuilder = new StringBuilder();
            // The URL is the stored BasePath preference followed directly by the product's Image1
            // path, with no separator added.
            AppUtils.appendPref(PreferenceHelper.PrefKey.BasePath, prefs, "", urlBuilder);
            urlBuilder.append(product.Image1);
            String fileUrl = urlBuilder.toString();
            // The null callback means Picasso loads the image without reporting success or
            // failure.
            Picasso.get().load(fileUrl).into(viewHolder.image, null);
        }
        viewHolder.mainGroup.setText(product.ProductName);
        // The text is the rupee sign and a space, then CurrentPrice formatted with %.2f, so 45.5
        // shows as "₹ 45.50".
        StringBuilder priceText = AppUtils.newBuilder("\u20B9 ");
        AppUtils.setFormattedText("%.2f", new Object[]{product.CurrentPrice}, priceText, viewHolder.price);
        // Visible products reapply the filter cached on the model from their last bind, which is
        // null on the first bind and clears any filter. Hidden products get a fresh
        // zero-saturation filter that draws the image in grayscale.
        if (product.ProductVisibility) {
            viewHolder.image.setColorFilter(products.get(position).colorFilter);
        } else {
            saturationMatrix.setSaturation(0);
            viewHolder.image.setColorFilter(new ColorMatrixColorFilter(saturationMatrix));
        }
        // Whatever filter ends up on the image is stored back on the model, and that stored filter
        // is what the next bind of this product reuses.
        products.get(position).colorFilter = viewHolder.image.getColorFilter();
        // All four listeners capture the position from this bind, and the edit callback also gets
        // the product object itself.
        viewHolder.llCard.setOnClickListener(v -> fragment.openEditProduct(product, position));
        viewHolder.image.setOnClickListener(v -> onPickImage(position, v));
        viewHolder.deleteButton.setOnClickListener(v -> onDeleteClick(position, v));
        viewHolder.areaPricing.setOnClickListener(v -> fragment.openAreaWisePrice(products.get(position), position));
    }

    public void onPickImage(int position, View view) {
        // selectedIndex must be set before the permission request, because the listener works on
        // whichever row it names.
        fragment.selectedIndex = position;
        // Camera and external-storage write are requested together, and VendorPermissionListener
        // receives the combined result.
        Dexter.withActivity(fragment.getActivity())
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).withListener(new VendorPermissionListener(fragment))
                .check();
    }

    public void onDeleteClick(int position, View view) {
        // selectedIndex is set before showing the dialog so the fragment knows which product a
        // confirmation refers to.
        fragment.selectedIndex = position;
        FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
        ConfirmationDialogFragment dialogFragment = new ConfirmationDialogFragment();
        // The list fragment is the dialog's target so results can reach it. Making the dialog
        // non-cancelable stops back presses and outside taps from dismissing it.
        dialogFragment.setTargetFragment(fragment, 0);
        dialogFragment.setCancelable(false);
        Bundle arguments = new Bundle();
        arguments.putString("message", "Note: All the pending services related to this product will be removed from delivery list. \n\nAre you sure to delete product?");
        arguments.putString("buttonNo", "No");
        arguments.putString("buttonYes", "Yes Please!");
        dialogFragment.setArguments(arguments);
        dialogFragment.show(fragmentManager, "Sample Fragment");
    }

}
