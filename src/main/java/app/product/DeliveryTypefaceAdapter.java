/*
 * Spinner adapter over a string array that restyles rows with the activity's regular typeface at
 * 18 sp. It applies this to both the closed spinner view and each drop-down entry, so the two look
 * the same.
 */
package app.product;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import net.welvedex.misc.Product.ProductDeliveryQuickActivity;

public class DeliveryTypefaceAdapter extends ArrayAdapter<String> {

    public final ProductDeliveryQuickActivity activity;

    /**
     * textViewResourceId goes to ArrayAdapter as the row layout, and its root must be a TextView
     * for the casts below to hold.
     */
    public DeliveryTypefaceAdapter(ProductDeliveryQuickActivity activity, Context context, int textViewResourceId, String[] objects) {
        super(context, textViewResourceId, objects);
        this.activity = activity;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The view from ArrayAdapter may be recycled, so it is restyled on every call rather than
        // once.
        View view = super.getDropDownView(position, convertView, parent);

        ((TextView) view).setTypeface(activity.regularFont);
        ((TextView) view).setTextSize(18);

        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        ((TextView) view).setTypeface(activity.regularFont);
        ((TextView) view).setTextSize(18);

        return view;
    }
}
