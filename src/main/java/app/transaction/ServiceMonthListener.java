/*
 * Receives the month and year chosen in the picker dialog, stores them in the fragment's year and
 * month fields, then has the fragment reload its transactions for that period.
 */
package app.transaction;

import com.github.dewinjm.monthyearpicker.MonthYearPickerDialog;

public  final class ServiceMonthListener implements MonthYearPickerDialog.OnDateSetListener  {
    public final TransactionListFragment fragment ;

    @Override
    public  final void onDateSet(int selectedYear, int selectedMonth) {
        fragment.year = selectedYear;
        fragment.month = selectedMonth;
        fragment.loadTransactions();
    }

    public ServiceMonthListener(TransactionListFragment fragment) {
        this.fragment = fragment;
    }
}
