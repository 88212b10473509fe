/*
 * Shows the report list in a RecyclerView, one row per ReportModel, with the report name. Rows
 * flagged DisplayTitle also show the group name as a heading above the name. Tapping a row's card
 * calls the activity's openSummary with that row's position.
 */
package app.report.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.util.PreferenceHelper;

import app.util.AppUtils;

import net.welvedex.misc.Models.Report.ReportModel;
import net.welvedex.misc.R;
import net.welvedex.misc.Report.ReportActivity;

public class ReportListAdapter extends RecyclerView.Adapter {

    public List<ReportModel> items;
    public ReportActivity activity;

    public ReportListAdapter(ReportActivity activity, List<ReportModel> items) {
        this.activity = activity;
        // Keeps the caller's list object itself, so rows added to or cleared from it appear after
        // a notify call.
        this.items = items;
        new PreferenceHelper(activity);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = AppUtils.inflate(parent, R.layout.row_report, parent, false);
        return new ReportViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReportViewHolder h = (ReportViewHolder) holder;

        ReportModel item = items.get(position);

        h.titleText.setText(item.RepName);
        h.mainTitleText.setText(item.RepGroup);
        // Visibility is set in both branches because holders are reused; a recycled heading row
        // would otherwise keep showing its heading.
        if (item.DisplayTitle) {
            h.mainTitleText.setVisibility(View.VISIBLE);
        } else {
            h.mainTitleText.setVisibility(View.GONE);
        }

        // The position is captured when the row is bound, so the click reports the index this row
        // had in items at its last bind.
        h.cardLayout.setOnClickListener(v -> activity.openSummary(position));
    }

    public class ReportViewHolder extends RecyclerView.ViewHolder {
        public TextView mainTitleText;
        public TextView titleText;
        public LinearLayout cardLayout;

        public ReportViewHolder(View v) {
            super(v);
            mainTitleText = v.findViewById(R.id.tvReportMainTitle);
            titleText = v.findViewById(R.id.tvReportTitle);
            cardLayout = v.findViewById(R.id.llCard);
        }
    }
}
