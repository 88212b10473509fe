package app.customer.ui;

import d.f.a.a.b_2;

/**
 * Stores the picked year and month on the delivery fragment, then reloads it.
 */
public final class FilterSelectionListener implements b_2.a_2 {
    public final CustomerDeliveryFragment owner;

    public FilterSelectionListener(CustomerDeliveryFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void a(int year, int month) {
        owner.year = year;
        owner.month = month;
        owner.loadDeliveries();
    }
}
