/*
 * Shows or hides the product-link controls on the add-transaction screen as the transaction type
 * spinner changes, reading and writing the activity's public fields directly.
 */
package app.transaction;

import android.view.View;
import android.widget.AdapterView;

import net.welvedex.misc.Transaction.AddTransactionActivity;

public class TransactionTypeListener implements AdapterView.OnItemSelectedListener {
    public final AddTransactionActivity activity ;

    public TransactionTypeListener(AddTransactionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // "GIVEN" hides the link controls and clears any chosen product, its text and the
        // quantity.
        if (activity.typeSpinner.getSelectedItem().equals("GIVEN")) {
            activity.linkProductText.setVisibility(View.GONE);
            activity.productInfoLayout.setVisibility(View.GONE);
            activity.selectedProductId = 0;
            activity.productText.setText("");
            activity.qtyEdit.setText("");
        }
        else {
            if (activity.vendorModel.PurchaseModuleEnable) {
                activity.linkProductText.setVisibility(View.VISIBLE);
                // A product reference of 0 means none is linked yet, so the text offers to link
                // one; otherwise it offers to remove the linked product.
                if (activity.transaction.refID_ProductMas == 0) {
                    activity.linkProductText.setText("Link the product purchased");
                }
                else {
                    activity.linkProductText.setText("Remove the product linked");
                }
            }
            else {
                activity.linkProductText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
