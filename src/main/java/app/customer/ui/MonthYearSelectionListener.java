package app.customer.ui;

import d.f.a.a.b_2;

/**
 * Stores the picked year and month, zero-based like Calendar.MONTH, then reloads the summary.
 */
public final class MonthYearSelectionListener implements b_2.a_2 {
    public final DeliverySummaryFragment fragment;

    public MonthYearSelectionListener(DeliverySummaryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a(int year, int month) {
        fragment.year = year;
        fragment.month = month;
        fragment.loadDeliveries();
    }
}
