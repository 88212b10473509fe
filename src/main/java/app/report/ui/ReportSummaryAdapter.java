/*
 * Lists report summary rows, each with main group, sub group, quantity, amount, total quantity and
 * total amount. Layout types starting with "L" hide both quantity fields. They also color the
 * total amount red when negative and green otherwise. The total amount is passed on without its
 * sign behind a rupee-sign prefix.
 */
package app.report.ui;

import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.util.AppUtils;

import net.welvedex.misc.Models.Report.ReportDataSummaryModel;
import net.welvedex.misc.R;
import net.welvedex.misc.Report.ReportDataSummaryActivity;

public class ReportSummaryAdapter extends RecyclerView.Adapter {

    public List<ReportDataSummaryModel> items;
    public String layoutType = "";

    public ReportSummaryAdapter(ReportDataSummaryActivity activity, List<ReportDataSummaryModel> items, String layoutType) {
        this.items = items;
        this.layoutType = layoutType;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = AppUtils.inflate(parent, R.layout.row_report_summary, parent, false);
        return new SummaryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SummaryViewHolder h = (SummaryViewHolder) holder;

        ReportDataSummaryModel item = items.get(position);

        h.mainGroupText.setText(item.MainGroup);
        // Reset to visible first because holders are reused; a row whose heading was hidden for
        // "-" could otherwise stay hidden for its next item.
        h.mainGroupText.setVisibility(View.VISIBLE);
        if (item.MainGroup.equals("-")) {
            h.mainGroupText.setVisibility(View.GONE);
        }
        h.subGroupText.setText(item.SubGroup);
        h.qtyText.setText(String.valueOf(item.Qty));

        // Below Android N the one-argument Html.fromHtml is used, from N on the flags form with 0,
        // the legacy mode, so Amt is rendered as HTML on every version.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            h.amtText.setText(Html.fromHtml(String.valueOf(item.Amt)));
        } else {
            h.amtText.setText(Html.fromHtml(String.valueOf(item.Amt), 0));
        }
        // Two decimals in the default locale, e.g. 3 shows as "3.00".
        h.totalQtyText.setText(String.format("%.2f", item.TotalQty));

        // Here the sign is shown by color because the total below is passed as its absolute value,
        // e.g. -250.5 is colored red and passed on as 250.5 with the "%.2f" pattern.
        if (layoutType.startsWith("L")) {
            if (item.TotalAmt < 0) {
                h.totalAmtText.setTextColor(Color.parseColor("#F50000"));
            } else {
                h.totalAmtText.setTextColor(Color.parseColor("#008542"));
            }

            h.qtyText.setVisibility(View.GONE);
            h.totalQtyText.setVisibility(View.GONE);
        }
        AppUtils.setFormattedText("%.2f", new Object[]{Math.abs(item.TotalAmt)}, AppUtils.newBuilder("\u20b9 "),h.totalAmtText);
    }

    public class SummaryViewHolder extends RecyclerView.ViewHolder {

        public TextView mainGroupText;
        public TextView subGroupText;
        public TextView qtyText;
        public TextView amtText;
        public TextView totalQtyText;
        public TextView totalAmtText;

        public SummaryViewHolder(View v) {
            super(v);

            mainGroupText = v.findViewById(R.id.tvMainGroup);
            subGroupText = v.findViewById(R.id.tvSubGroup);
            qtyText = v.findViewById(R.id.tvQty);
            amtText = v.findViewById(R.id.tvAmt);
            totalQtyText = v.findViewById(R.id.tvTotalQty);
            totalAmtText = v.findViewById(R.id.tvTotalAmt);
        }
    }
}
