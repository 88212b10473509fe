/*
 * Supplies the rows of the delivery summary list shown by VendorServiceSummaryFragment. Each row
 * pairs one AdminDailyDeliverSummaryModel with a DeliverySummaryHolder, which caches the row's
 * eight text views. Binding writes the entity, product, expected and delivered quantities, the row
 * amount, the total fields and a formatted total amount. Tapping the service person label passes
 * that row's model back to the fragment through openServicePersonDetail.
 */
package app.vendor.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.entity.VendorServiceSummaryFragment;

import app.util.AppUtils;

import net.welvedex.misc.Models.ServiceDelivery.AdminDailyDeliverSummaryModel;
import net.welvedex.misc.R;

public class DeliverySummaryAdapter extends RecyclerView.Adapter {

    /**
     * Read directly on each count and bind, so after changing this list its owner must call one of
     * the adapter's notify methods. A null list counts as empty.
     */
    public List<AdminDailyDeliverSummaryModel> summaries;
    public VendorServiceSummaryFragment fragment;

    public DeliverySummaryAdapter(VendorServiceSummaryFragment fragment, List<AdminDailyDeliverSummaryModel> summaries) {
        this.fragment = fragment;
        this.summaries = summaries;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated row layout must contain every id looked up in DeliverySummaryHolder.
        return new DeliverySummaryHolder(AppUtils.inflate(parent, R.layout.row_delivery_summary, parent, false));
    }

    @Override
    public int getItemCount() {
        return summaries == null ? 0 : summaries.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DeliverySummaryHolder deliverySummaryHolder = (DeliverySummaryHolder) holder;
        AdminDailyDeliverSummaryModel summary = summaries.get(position);
        // The down-arrow string from resources is added after the name and a space. getActivity()
        // must be non-null here, so rows can be bound only while the fragment is attached.
        deliverySummaryHolder.servicePersonView.setText(summary.EntityName +" "+fragment.getActivity().getResources().getString(R.string.DownArrow));
        deliverySummaryHolder.productNameView.setText(summary.ProductName);
        // String.valueOf turns the quantities into text. A bare int passed to setText would be
        // read as a string resource id.
        deliverySummaryHolder.expQtyView.setText(String.valueOf(summary.ExpQty));
        deliverySummaryHolder.delQtyView.setText(String.valueOf(summary.DelQty));
        deliverySummaryHolder.delAmountView.setText(summary.TotalRowAmt);
        deliverySummaryHolder.totalExpQtyView.setText(String.valueOf(summary.TotalExpQty));
        deliverySummaryHolder.totalDelQtyView.setText(String.valueOf(summary.TotalDelQty));
        // TotalAmt is formatted with the "%.2f" pattern behind a rupee-sign prefix builder, which
        // gives two decimal places.
        AppUtils.setFormattedText("%.2f", new Object[]{summary.TotalAmt}, AppUtils.newBuilder("\u20B9 "), deliverySummaryHolder.totalDelAmountView);
        deliverySummaryHolder.servicePersonView.setOnClickListener(v -> {
            // The lambda captures this row's summary. A recycled holder gets a new listener with
            // its new model on every bind.
            fragment.openServicePersonDetail(summary);
        });
    }

    public class DeliverySummaryHolder extends RecyclerView.ViewHolder {
        public TextView servicePersonView;
        public TextView productNameView;
        public TextView expQtyView;
        public TextView delQtyView;
        public TextView delAmountView;
        public TextView totalExpQtyView;
        public TextView totalDelQtyView;
        public TextView totalDelAmountView;

        public DeliverySummaryHolder(View view) {
            super(view);
            servicePersonView = view.findViewById(R.id.tvServicePerson);
            productNameView = view.findViewById(R.id.tvProductName);
            expQtyView = view.findViewById(R.id.tvExpQty);
            delQtyView = view.findViewById(R.id.tvDelQty);
            delAmountView = view.findViewById(R.id.tvDelAmount);
            totalExpQtyView = view.findViewById(R.id.tvTotalExpQty);
            totalDelQtyView = view.findViewById(R.id.tvTotalDelQty);
            totalDelAmountView = view.findViewById(R.id.tvTotalDelAmount);
        }
    }
}
