/*
 * Receives the year and month picked in the month-year dialog, stores them on the owning
 * CustomerDeliveryFragment, then asks that fragment to reload.
 */
package app.customer.ui;

import com.github.dewinjm.monthyearpicker.MonthYearPickerDialog;

public final class DeliveryMonthSelectionListener implements MonthYearPickerDialog.OnDateSetListener {
    public final CustomerDeliveryFragment owner;

    public DeliveryMonthSelectionListener(CustomerDeliveryFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onDateSet(int year, int month) {
        owner.year = year;
        owner.month = month;
        owner.loadDeliveries();
    }
}
