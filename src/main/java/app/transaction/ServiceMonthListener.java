package app.transaction;

import d.f.a.a.b_2;

public  final class ServiceMonthListener implements b_2.a_2  {
    public final TransactionListFragment fragment ;

    @Override
    public  final void a(int selectedYear, int selectedMonth) {
        fragment.year = selectedYear;
        fragment.month = selectedMonth;
        fragment.loadTransactions();
    }

    public ServiceMonthListener(TransactionListFragment transactionListFragment) {
        this.fragment = transactionListFragment;
    }
}
