/*
 * Receives the month-year picker's choice for DeliverySummaryFragment, writing year and month
 * before calling loadDeliveries, which reads those fields to build its header and date range.
 */
package app.customer.ui;

import com.github.dewinjm.monthyearpicker.MonthYearPickerDialog;

public final class MonthYearSelectionListener implements MonthYearPickerDialog.OnDateSetListener {
    public final DeliverySummaryFragment fragment;

    public MonthYearSelectionListener(DeliverySummaryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDateSet(int year, int month) {
        fragment.year = year;
        fragment.month = month;
        fragment.loadDeliveries();
    }
}
