/*
 * Shows one editable row per area price model, pairing the area name with an EditText that holds
 * its price. Each bind swaps the row's text watcher for a new AreaPriceTextWatcher tied to that
 * position, so typing writes straight back into the areas list the activity passed in.
 */
package app.product;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.util.PreferenceHelper;

import app.util.AppUtils;

import net.welvedex.misc.Models.Product.ProductAreaWisePriceModel;
import net.welvedex.misc.Product.ProductAreaWisePriceActivity;
import net.welvedex.misc.R;

public class AreaPriceAdapter extends RecyclerView.Adapter {

    public ProductAreaWisePriceActivity activity;
    /**
     * The list is kept by reference, so edits made through the watchers change the same model
     * objects the activity holds.
     */
    public List<ProductAreaWisePriceModel> areas;

    public AreaPriceAdapter(ProductAreaWisePriceActivity activity, List<ProductAreaWisePriceModel> areas) {
        this.activity = activity;
        this.areas = areas;
        new PreferenceHelper(this.activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = AppUtils.inflate(parent, R.layout.row_product_price, parent, false);

        return new AreaPriceViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final AreaPriceViewHolder viewHolder = (AreaPriceViewHolder) holder;
        ProductAreaWisePriceModel model = areas.get(position);
        viewHolder.areaNameText.setText(model.AreaName);

        // a recycled row still carries the watcher of its previous position
        if (viewHolder.priceWatcher != null)
            viewHolder.priceEdit.removeTextChangedListener(viewHolder.priceWatcher);

        // setText runs while no watcher is attached, so filling the row never writes back into the
        // model; a price of 0.0 shows as "0.0".
        viewHolder.priceEdit.setText(String.valueOf(model.AreaWisePrice));

        // The watcher captures this bind's position, so a new one is needed on every bind rather
        // than one kept per holder.
        viewHolder.priceWatcher = new AreaPriceTextWatcher(this, position);
        viewHolder.priceEdit.addTextChangedListener(viewHolder.priceWatcher);
    }

    @Override
    public int getItemCount() {
        return areas.size();
    }

    public class AreaPriceViewHolder extends RecyclerView.ViewHolder {

        public TextView areaNameText;
        public EditText priceEdit;
        /**
         * Remembers the attached watcher so the next bind of this row can detach it.
         */
        public AreaPriceTextWatcher priceWatcher;

        public AreaPriceViewHolder(View itemView) {
            super(itemView);

            areaNameText = (TextView) itemView.findViewById(R.id.tvAreaName);
            priceEdit = (EditText) itemView.findViewById(R.id.edtPrice);
        }
    }
}
