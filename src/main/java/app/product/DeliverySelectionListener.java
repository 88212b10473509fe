package app.product;

import android.view.View;
import android.widget.AdapterView;

import net.welvedex.misc.Product.ProductDeliveryQuickActivity;

/**
 * Maps the action spinner's label to mode. "Add / Update Delivery" gives "Add" and shows
 * the add options, and "Remove Delivery" gives "Remove" and hides them.
 */
public class DeliverySelectionListener implements AdapterView.OnItemSelectedListener {

    public final ProductDeliveryQuickActivity activity;

    public DeliverySelectionListener(ProductDeliveryQuickActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Labels are compared ignoring case. Any other label leaves mode and visibility
        // unchanged.
        if (activity.entryTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("Add / Update Delivery")) {
            activity.mode = "Add";
            activity.expQtyLayout.setVisibility(View.VISIBLE);
        }

        if (activity.entryTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("Remove Delivery")) {
            activity.mode = "Remove";
            activity.expQtyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
