/*
 * Opens one report for the signed-in vendor through an intent carrying its group, ID, title and
 * today's date as both ends of the range. Transactions added through VendorFixture feed the
 * report, and rows of one group are folded into one summary. layout gives the RecyclerView a real
 * size so its view holders exist. The export tests cover a retry after an unreachable server, a
 * save as a JPEG that is then opened in a viewer, and an empty report that opens nothing. One test
 * binds the summary adapter directly to check row recycling.
 */
package net.welvedex.misc.Report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.karumi.dexter.DexterActivity;

import net.welvedex.misc.Models.Report.ReportDataSummaryModel;
import net.welvedex.misc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import app.report.ui.ReportSummaryAdapter;
import app.transaction.VendorFixture;
import app.util.PreferenceHelper;
import testutil.TestSupport;

/** One report: its rows folded by main group, and their export as an image. */
@RunWith(RobolectricTestRunner.class)
public class ReportDataSummaryActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Uses the screen's own date format, so it can serve as the transaction date and be compared
     * with the date caption.
     */
    private final String today = PreferenceHelper.formatDate(System.currentTimeMillis());

    private ReportDataSummaryActivity open(String reportId) {
        Intent intent = new Intent(context, ReportDataSummaryActivity.class).putExtra("ReportGroup", "Payment")
                .putExtra("ReportID", reportId).putExtra("ReportTitle", "Payments received")
                .putExtra("ReportFrom", today).putExtra("ReportTo", today);
        return Robolectric.buildActivity(ReportDataSummaryActivity.class, intent).setup().get();
    }

    /**
     * Measures and lays out the decor view at a fixed 480 by 1600, so the RecyclerView has a size
     * and creates view holders that can be found and drawn.
     */
    private static void layout(ReportDataSummaryActivity screen) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
    }

    @Test
    public void rowsOfOneGroupAreFoldedIntoOneSummary() throws Exception {
        VendorFixture v = VendorFixture.signIn(context, false);
        v.addTransaction(v.addMember("Anil", "CUSTOMER"), "RECEIVED", 100, today);
        v.addTransaction(v.addMember("Bala", "CUSTOMER"), "RECEIVED", 200, today);
        ReportDataSummaryActivity summary = open("P01");
        // The report loads in the background, so the wait ends once the folded summary is present.
        TestSupport.waitFor(() -> summary.summaries.size() == 1);

        assertEquals("Between " + today + " - " + today, summary.dateText.getText().toString());
        ReportDataSummaryModel row = summary.summaries.get(0);
        // Two customers in one group become one row: their names are joined by a newline and their
        // amounts summed, 100 + 200 = 300.
        assertEquals("Anil\nBala", row.SubGroup);
        assertEquals(300.0, row.TotalAmt, 0.001);
        layout(summary);
        View shown = summary.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        // The total is shown with the rupee sign and two decimals, so 300.0 reads 300.00.
        assertEquals("\u20B9 300.00", ((TextView) shown.findViewById(R.id.tvTotalAmt)).getText().toString());
        assertEquals(View.GONE, shown.findViewById(R.id.tvMainGroup).getVisibility());
    }

    @Test
    public void recycledRowShowsItsGroupAgain() {
        ReportDataSummaryModel noGroup = new ReportDataSummaryModel();
        noGroup.MainGroup = "-";
        ReportDataSummaryModel north = new ReportDataSummaryModel();
        north.MainGroup = "North";
        ReportSummaryAdapter adapter = new ReportSummaryAdapter(null, Arrays.asList(noGroup, north), "D02");
        RecyclerView parent = new RecyclerView(context);
        parent.setLayoutManager(new LinearLayoutManager(context));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        // Binds position 0 and then position 1 to one holder, as scrolling would. The holder must
        // show the North header even though the "-" row was bound first.
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.tvMainGroup).getVisibility());
    }

    @Test
    public void exportComesBackWhenARetryLoads() throws Exception {
        VendorFixture.signIn(context, false);
        ReportDataSummaryActivity summary;
        try {
            // Nothing listens on loopback port 1, so loading fails, export stays hidden, and the
            // Snackbar offers a retry.
            System.setProperty("api.base.url", "http://127.0.0.1:1/");
            summary = open("P01");
            TestSupport.waitFor(() -> summary.exportButton.getVisibility() == View.GONE
                    && summary.findViewById(R.id.snackbar_action) != null);
        } finally {
            // Runs even if the wait fails, so the retry reaches the stub server again.
            TestSupport.server();
        }
        summary.findViewById(R.id.snackbar_action).performClick();
        // Both conditions must hold: loading has finished and export is shown again.
        TestSupport.waitFor(() -> summary.loadingPanel.getVisibility() == View.GONE
                && summary.exportButton.getVisibility() == View.VISIBLE);
    }

    @Test
    public void exportSavesTheRowsAsAnImageAndOpensIt() throws Exception {
        VendorFixture v = VendorFixture.signIn(context, false);
        v.addTransaction(v.addMember("Anil", "CUSTOMER"), "RECEIVED", 100, today);
        ReportDataSummaryActivity summary = open("P01");
        TestSupport.waitFor(() -> summary.summaries.size() == 1);
        layout(summary);
        // Grants both storage permissions up front so the permission check can answer.
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        summary.exportButton.performClick();
        // A one-slot array lets the polling lambda hand the viewer intent out.
        Intent[] viewer = new Intent[1];
        TestSupport.waitFor(() -> {
            Intent next = shadowOf(summary).getNextStartedActivity();
            // The permission library starts its own activity first. Building that activity lets
            // the request complete, after which a later started intent is the viewer.
            if (next != null && DexterActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
                Robolectric.buildActivity(DexterActivity.class, next).setup();
            } else if (next != null) {
                viewer[0] = next;
            }
            return viewer[0] != null;
        });
        assertEquals(Intent.ACTION_VIEW, viewer[0].getAction());
        assertEquals("image/*", viewer[0].getType());
        // The image must land in the app's external Downloads folder as exactly one non-empty .jpg
        // file.
        File[] saved = summary.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).listFiles();
        assertNotNull(saved);
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
    }

    @Test
    public void exportOfAnEmptyReportOpensNothing() throws Exception {
        VendorFixture.signIn(context, false);
        ReportDataSummaryActivity summary = open("P01");
        // An empty report shows the no-record text, which marks the load as finished.
        TestSupport.waitFor(() -> summary.noRecordText.getVisibility() == View.VISIBLE);
        layout(summary);
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        // With both permissions held, the check answers at once.
        summary.exportButton.performClick();
        // Runs whatever the click posted, so any started activity is recorded before the check.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(summary).getNextStartedActivity());
    }
}
