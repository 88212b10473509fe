/*
 * Handles a long press on a vendor's customer card by flipping isMarked on the item at the
 * captured position and reporting it through fragment.setMarked. Unmarking rebinds the whole list
 * to restore status backgrounds, and marking paints the selected background. It returns true in
 * both branches, so the press is consumed.
 */
package app.delivery;

import android.view.View;

import net.welvedex.misc.R;

public class DeliveryLongClickListener implements View.OnLongClickListener {
    public final CustomerDeliveryAdapter adapter;
    public final int position;
    public final CustomerDeliveryAdapter.CustomerViewHolder holder;

    @Override
    public boolean onLongClick(View view) {
        if (this.adapter.items.get(this.position).isMarked) {
            this.adapter.items.get(this.position).isMarked = false;
            this.adapter.fragment.setMarked(this.position, false);
            this.adapter.notifyDataSetChanged();
        } else {
            this.adapter.items.get(this.position).isMarked = true;
            this.adapter.fragment.setMarked(this.position, true);
            this.holder.card.setBackgroundResource(R.drawable.bg_act_selected);
        }

        return true;
    }

    public DeliveryLongClickListener(CustomerDeliveryAdapter adapter, int position, CustomerDeliveryAdapter.CustomerViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }
}
