/*
 * Shows one report's data for a date range as grouped rows, with a chart card that can be toggled
 * and an export button. onCreate reads the report ID, title, range and group from the intent
 * extras that ReportActivity.openSummary sends, binds the views and calls loadSummary. loadSummary
 * requests the rows, merges consecutive rows sharing a main group into one ReportDataSummaryModel
 * each, and appends them to summaries, the list the adapter shows. A failed request offers a retry
 * that runs loadSummary again through reloadSummary.
 */
package net.welvedex.misc.Report;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.Dexter;

import java.util.ArrayList;
import java.util.List;

import net.ellazo.ApiService;
import net.ellazo.RetrofitFactory;
import app.report.ui.ReportSummaryAdapter;
import app.report.ui.ScreenshotPermissionListener;
import app.util.AppConstants;
import app.util.PreferenceHelper;

import net.welvedex.misc.Models.Report.ReportDataModel;
import net.welvedex.misc.Models.Report.ReportDataResponseListModel;
import net.welvedex.misc.Models.Report.ReportDataSummaryModel;
import net.welvedex.misc.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportDataSummaryActivity extends AppConstants {
    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;

    public PreferenceHelper prefs;
    public RelativeLayout loadingPanel;
    public TextView noRecordText;
    public Button exportButton;
    public List<ReportDataSummaryModel> summaries;
    public List<ReportDataModel> rawData;
    public ReportSummaryAdapter adapter;
    /**
     * Filled from intent extras. reportId's first letter decides how dates and amounts are shown,
     * and the two dates go to the server as the dd/MM/yyyy strings received.
     */
    public String reportId = "",reportTitle = "",fromDate = "",toDate = "";
    public CardView chartCard;

    public TextView toggleChartText;
    public TextView titleText;
    public TextView dateText;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_data_summary);
        reportId = getIntent().getStringExtra("ReportID");
        reportTitle = getIntent().getStringExtra("ReportTitle");
        fromDate = getIntent().getStringExtra("ReportFrom");
        toDate = getIntent().getStringExtra("ReportTo");
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("ReportGroup") + " REPORT");
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        prefs = new PreferenceHelper(this);
        rawData = new ArrayList<>();
        summaries = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        layoutManager = gridLayoutManager;
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter gets the summaries list itself plus reportId, so filling that list and
        // calling notifyDataSetChanged is how results reach the screen.
        adapter = new ReportSummaryAdapter(this, summaries, reportId);
        recyclerView.setAdapter(adapter);

        LinearLayout reportLayout = (LinearLayout) findViewById(R.id.llReport);
        exportButton = findViewById(R.id.btnPDFExport);
        noRecordText = (TextView) findViewById(R.id.tvNoRecord);
        chartCard = findViewById(R.id.cvChart);
        BarChart chart = (BarChart) findViewById(R.id.chart);
        toggleChartText = findViewById(R.id.tvShowHideChart);
        titleText = findViewById(R.id.tvReportTitle);
        dateText = (TextView) findViewById(R.id.tvReportDate);
        loadingPanel = (RelativeLayout) findViewById(R.id.loadingPanel);
        // Called only after the views above are bound, since loadSummary writes to the title,
        // date, loading, no-record and export views.
        loadSummary();
        // Flips the chart card between visible and gone, with the label naming what the next click
        // will do.
        toggleChartText.setOnClickListener(v -> {
            if(chartCard.getVisibility() == View.VISIBLE){
                toggleChartText.setText("Click to view Chart");
                chartCard.setVisibility(View.GONE);
            }else{
                toggleChartText.setText("Click to hide Chart");
                chartCard.setVisibility(View.VISIBLE);
            }

        });
        exportButton.setOnClickListener(v -> {
            // Asks for external storage read and write permissions; what follows a grant or denial
            // is left to ScreenshotPermissionListener, which receives this activity.
            Dexter.withActivity(this)
                    .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .withListener(new ScreenshotPermissionListener(this)
                    ).check();
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static entry point the snackbar retry uses to run loadSummary on the given activity.
     */
    public static void reloadSummary(ReportDataSummaryActivity activity){
        activity.loadSummary();
    }

    /**
     * Updates the headings, shows the loading panel and fetches the rows asynchronously; results
     * are appended to summaries in the callback. The views from onCreate must already be bound.
     */
    public final void loadSummary(){
        titleText.setText(reportTitle);
        // IDs starting with L show only the end date as As On <to>; all others show Between <from>
        // - <to>.
        dateText.setText((reportId.startsWith("L") ? new StringBuilder("As On ") :
                new StringBuilder("Between ").append(fromDate).append(" - ")).append(toDate).toString());
        loadingPanel.setVisibility(View.VISIBLE);
        noRecordText.setVisibility(View.GONE);
        int entityID = Integer.parseInt(prefs.getString(PreferenceHelper.PrefKey.LoggedInEntityID.toString(), "0"));
        String token = prefs.getString(PreferenceHelper.PrefKey.ServerTokenID.toString(), "");
        int vendorID = Integer.parseInt(prefs.getString(PreferenceHelper.PrefKey.SelectedVendorID.toString(), "0"));
        Call<ReportDataResponseListModel> listCall = RetrofitFactory.getRetrofit().create(ApiService.class)
                .listReportData(entityID , token, vendorID,  fromDate, toDate, reportId);
        listCall.enqueue(new Callback<ReportDataResponseListModel>() {
            @Override
            public void onResponse(Call<ReportDataResponseListModel> call, Response<ReportDataResponseListModel> response) {
                // With no body the list and export button are left as they were, and only the
                // loading panel is hidden below.
                if(response.body() != null) {
                    // The export button appears for any body, including one with no rows.
                    exportButton.setVisibility(View.VISIBLE);
                    rawData = response.body().Data;
                    ReportDataSummaryModel currentModel = new ReportDataSummaryModel();
                    String currentMainGroup = "";
                    // Rows arrive ordered by main group; consecutive rows of one group are merged into one summary
                    for (int i = 0; i < rawData.size(); i++) {
                        // Worked example: rows (A, x, qty 1, amt 10), (A, y, 2, 20), (B, z, 3, 5)
                        // give two summaries. A has SubGroup x newline y, Qty 1.00 newline 2.00,
                        // TotalQty 3 and TotalAmt 30, and B follows. A group that comes back after
                        // another group has started becomes a second summary.
                        if (currentMainGroup.equals(rawData.get(i).MainGroup)) {
                            currentModel.SubGroup = currentModel.SubGroup + "\n"
                                    + rawData.get(i).SubGroup;
                            // Sub groups and quantities are joined by newlines and amounts by
                            // <br>, since amounts hold HTML; %.2f uses the default locale's
                            // decimal separator.
                            currentModel.Qty = currentModel.Qty + "\n"
                                    + String.format("%.2f", rawData.get(i).Qty);
                            // For L reports an amount above zero is shown green and zero or below
                            // red, both as absolute values; other reports show the signed amount
                            // without colour.
                            currentModel.Amt = reportId.startsWith("L") ?
                                    rawData.get(i).Amt > 0
                                            ? currentModel.Amt + "<br><font color=#008542>\u20B9 "
                                            + String.format("%.2f", Math.abs(rawData.get(i).Amt)) + "</font>"
                                            : currentModel.Amt + "<br><font color=#F50000>\u20B9 "
                                            + String.format("%.2f", Math.abs(rawData.get(i).Amt)) + "</font>" :
                                    currentModel.Amt + "<br>\u20B9 "
                                            + String.format("%.2f", rawData.get(i).Amt);
                            currentModel.TotalQty = currentModel.TotalQty + rawData.get(i).Qty;
                            currentModel.TotalAmt = currentModel.TotalAmt + rawData.get(i).Amt;
                        } else {
                            // The first model still has a null MainGroup, so nothing is added
                            // before the first group has been filled.
                            if (currentModel.MainGroup != null) {
                                summaries.add(currentModel);
                                currentModel = new ReportDataSummaryModel();
                            }
                            currentMainGroup = rawData.get(i).MainGroup;
                            currentModel.MainGroup = rawData.get(i).MainGroup;
                            currentModel.SubGroup = rawData.get(i).SubGroup;
                            currentModel.Qty = String.format("%.2f", rawData.get(i).Qty);
                            currentModel.Amt = reportId.startsWith("L") ? rawData.get(i).Amt > 0.0
                                    ? new StringBuilder("<font color=#008542>\u20B9 ").append(String.format("%.2f", Math.abs(rawData.get(i).Amt))).append("</font>")
                                    .toString() : new StringBuilder("<font color=#F50000>\u20B9 ")
                                    .append(String.format("%.2f", Math.abs(rawData.get(i).Amt))).append("</font>")
                                    .toString() : new StringBuilder("\u20B9 ").append(String.format("%.2f", rawData.get(i).Amt)).toString();
                            currentModel.TotalQty = rawData.get(i).Qty;
                            currentModel.TotalAmt = rawData.get(i).Amt;
                        }
                    }
                    // The loop adds a group only when the next one begins, so the last group is
                    // added here.
                    if (currentModel.MainGroup != null) {
                        summaries.add(currentModel);
                    }
                    // Checked on the raw rows, so an empty response shows the range in the
                    // no-record message.
                    if (rawData.size() == 0) {
                        noRecordText.setVisibility(View.VISIBLE);
                        noRecordText.setText(new StringBuilder("No data found between\n")
                                .append(fromDate).append(" and ").append(toDate).toString());
                    } else {
                        noRecordText.setVisibility(View.GONE);
                    }

                    adapter.notifyDataSetChanged();

                }
                loadingPanel.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ReportDataResponseListModel> call, Throwable t) {
                loadingPanel.setVisibility(View.GONE);
                exportButton.setVisibility(View.GONE);
                Snackbar snackbar = Snackbar.make(recyclerView, "Try again to view reprot!", Snackbar.LENGTH_INDEFINITE);
                // Retry runs loadSummary again, which shows the loading panel anew; the indefinite
                // snackbar stays until it is acted on or dismissed.
                snackbar.setAction("RETRY", v -> reloadSummary(ReportDataSummaryActivity.this));
                snackbar.setActionTextColor(Color.RED);
                snackbar.show();
            }
        });
    }

}
