/*
 * Checks the report catalogue screen. Reports load from the API into a list whose first row, and
 * each row that starts a new RepGroup, carries DisplayTitle. The date range opens on the current
 * month, and opening a report passes its ID and range on. Spinner presets rewrite the range and
 * keep the from field locked, and one entry unlocks both fields.
 */
package net.welvedex.misc.Report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.Spinner;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import app.transaction.VendorFixture;
import testutil.TestSupport;

/** The report catalogue with its date range. */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
    /**
     * Matches the day/month/year text the screen puts in its date fields.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private final Context context = RuntimeEnvironment.getApplication();

    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        // Calls the listener directly so the range is updated before the assertions run.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
    }

    @Test
    public void reportsAreGroupedAndOpenWithTheCurrentMonth() throws Exception {
        VendorFixture.signIn(context, false);
        ReportActivity reports = Robolectric.buildActivity(ReportActivity.class).setup().get();
        TestSupport.waitFor(() -> !reports.reports.isEmpty());
        assertTrue(reports.reports.get(0).DisplayTitle);
        // A title shows exactly when a row's RepGroup differs from the one before it; groups A, A,
        // B give titles on rows 0 and 2 only.
        for (int i = 1; i < reports.reports.size(); i++) {
            boolean newGroup = !reports.reports.get(i).RepGroup.equals(reports.reports.get(i - 1).RepGroup);
            assertEquals(newGroup, reports.reports.get(i).DisplayTitle);
        }
        LocalDate today = LocalDate.now();
        assertEquals(today.withDayOfMonth(1).format(DAY), reports.fromDateText.getText().toString());
        assertEquals(today.format(DAY), reports.toDateText.getText().toString());

        // Row 1 is opened, and the intent must carry that row's RepID and today as the end of the
        // range.
        reports.openSummary(1);
        Intent summary = shadowOf(reports).getNextStartedActivity();
        assertEquals(ReportDataSummaryActivity.class.getName(), summary.getComponent().getClassName());
        assertEquals(reports.reports.get(1).RepID, summary.getStringExtra("ReportID"));
        assertEquals(today.format(DAY), summary.getStringExtra("ReportTo"));
    }

    @Test
    public void presetsSetTheRangeAndOnlyCustomDateUnlocksIt() throws Exception {
        VendorFixture.signIn(context, false);
        ReportActivity reports = Robolectric.buildActivity(ReportActivity.class).setup().get();
        LocalDate firstOfMonth = LocalDate.now().withDayOfMonth(1);

        // Entry 9 gives the whole previous month, from the first of last month to the day before
        // the first of this month.
        select(reports.reportTypeSpinner, 9);
        assertEquals(firstOfMonth.minusMonths(1).format(DAY), reports.fromDateText.getText().toString());
        assertEquals(firstOfMonth.minusDays(1).format(DAY), reports.toDateText.getText().toString());
        assertFalse(reports.fromDateLayout.isEnabled());

        select(reports.reportTypeSpinner, 2);
        // Entry 2 gives seven days ending today, hence minusDays(6).
        assertEquals(LocalDate.now().minusDays(6).format(DAY), reports.fromDateText.getText().toString());

        // Entry 10 is the one that unlocks both date fields.
        select(reports.reportTypeSpinner, 10);
        assertTrue(reports.fromDateLayout.isEnabled());
        assertTrue(reports.toDateLayout.isEnabled());
    }
}
