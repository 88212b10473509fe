/*
 * Retrofit callback that loads the fetched report rows into the activity's list. It flags a row
 * with DisplayTitle when its RepGroup differs from the row before, so the list can show a group
 * heading there. It then updates the empty-state text and hides the loading panel.
 */
package app.report.ui;

import android.view.View;

import java.util.List;

import net.welvedex.misc.Models.Report.ReportModel;
import net.welvedex.misc.Models.Report.ReportResponseListModel;
import net.welvedex.misc.Report.ReportActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportFetchCallback implements Callback<ReportResponseListModel> {

    public final ReportActivity activity;

    public ReportFetchCallback(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ReportResponseListModel> call, Response<ReportResponseListModel> response) {
        ReportResponseListModel body = response.body();
        // Retrofit gives a null body for an unsuccessful response, and then the shown list is left
        // as it was.
        if(body != null){
            List<ReportModel> rows = body.Data;
            activity.reports.clear();
            String oldGroup = "";
            for (int i = 0; i < rows.size(); i++) {
                // Only the previous row is compared, so groups A, A, B, A give DisplayTitle true,
                // false, true, true.
                if (!oldGroup.equals(rows.get(i).RepGroup)) {
                    oldGroup = rows.get(i).RepGroup;
                    rows.get(i).DisplayTitle = true;
                } else {
                    rows.get(i).DisplayTitle = false;
                }
                activity.reports.add(rows.get(i));
            }
            if (activity.reports.size() == 0) {
                activity.noRecordText.setVisibility(View.VISIBLE);
            } else {
                activity.noRecordText.setVisibility(View.GONE);
            }

            activity.adapter.notifyDataSetChanged();
        }

        // Runs whether or not a body arrived, as onFailure does too, so the panel is hidden after
        // every completed call.
        activity.loadingPanel.setVisibility(View.GONE);
    }

    @Override
    public void onFailure(Call<ReportResponseListModel> call, Throwable t) {
        activity.loadingPanel.setVisibility(View.GONE);
    }
}
