/*
 * Supplies spinner strings and styles both the closed view and each drop-down row with the host
 * dialog's regular font at 18 sp. Both methods cast the base adapter's row straight to TextView,
 * so the resource layout must be a bare TextView.
 */
package app.transaction;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TypefaceArrayAdapter extends ArrayAdapter<String> {
    public final TransactionFilterDialog host;

    public TypefaceArrayAdapter(TransactionFilterDialog host, @NonNull Context context, int resource, @NonNull String[] objects) {
        super(context, resource, objects);
        this.host = host;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View v = super.getDropDownView(position, convertView, parent);
        TextView text = (TextView) v;
        // The font is read from the host on each call, so rows use whatever font the dialog holds
        // at that moment.
        text.setTypeface(host.regularFont);
        text.setTextSize(18);
        return v;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        ((TextView) v).setTypeface(host.regularFont);
        ((TextView) v).setTextSize(18);
        return v;
    }
}
