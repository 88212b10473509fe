/*
 * Shows transactions in a RecyclerView, one card per entry, with date, description and a rupee
 * amount placed in either the in or the out column. The column depends on both the entry's type
 * and the party type fixed at construction. A tap on a card passes its position to the owning
 * fragment for editing, but only while the stored selected-vendor relation is VENDOR.
 */
package app.transaction;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.util.PreferenceHelper;

import net.welvedex.misc.Models.Transaction.TransactionModel;
import net.welvedex.misc.R;

public class TransactionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows are read straight from this list reference, so later changes to it show only once the
     * adapter is notified.
     */
    public List<TransactionModel> transactions;
    public PreferenceHelper prefs;
    public PreferenceHelper.PartyType vendorType;
    public TransactionListFragment fragment;

    /**
     * relation must be exactly a PartyType name; valueOf throws IllegalArgumentException on any
     * other text and NullPointerException on null.
     */
    public TransactionAdapter(TransactionListFragment fragment, List<TransactionModel> transactions, String relation) {
        this.fragment = fragment;
        this.transactions = transactions;
        this.prefs = new PreferenceHelper(fragment.getActivity());
        this.vendorType = PreferenceHelper.PartyType.valueOf(relation);
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_trans, parent, false);
        return new TransactionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only RECEIVED is matched, so any other TranType text, GIVEN or otherwise, is treated as
        // the opposite direction.
        PreferenceHelper.TranDirection tranDirection = PreferenceHelper.TranDirection.RECEIVED;
        TransactionModel transaction = transactions.get(position);
        TransactionViewHolder vh = (TransactionViewHolder) holder;
        vh.dateText.setText(transaction.TranDate + " " + transaction.TranTime);
        // With product reference 0 only TranDesc is shown; otherwise the text reads "TranDesc -
        // PurcDesc".
        if (transaction.refID_ProductMas == 0)
            vh.descText.setText(transaction.TranDesc);
        else
            vh.descText.setText(transaction.TranDesc + " - " + transaction.PurcDesc);
        // The branches mirror each other: for VENDOR a RECEIVED entry goes to the in column, for
        // every other party type it goes to the out column. The unused column is set to "" each
        // time so a recycled row keeps no old amount.
        if (vendorType == PreferenceHelper.PartyType.VENDOR) {
            if (!transaction.TranType.equals(tranDirection.toString())) {
                vh.inAmountText.setText("");
                vh.outAmountText.setText("₹ " + transaction.dispTranAmt);
            } else {
                vh.inAmountText.setText("₹ " + transaction.dispTranAmt);
                vh.outAmountText.setText("");
            }
        } else {
            if (!transaction.TranType.equals(tranDirection.toString())) {
                vh.outAmountText.setText("");
                vh.inAmountText.setText("₹ " + transaction.dispTranAmt);
            } else {
                vh.outAmountText.setText("₹ " + transaction.dispTranAmt);
                vh.inAmountText.setText("");
            }
        }

        // The icon is set both ways on every bind because row views are recycled; only entries
        // with ID 0 show it.
        vh.deliveryIcon.setVisibility(transaction.ID == 0 ? View.VISIBLE : View.GONE);
        // The relation is read from preferences at tap time, not taken from vendorType, so it
        // follows whatever value is stored when the card is tapped.
        vh.card.setOnClickListener(view -> {
            if (prefs.getString(PreferenceHelper.PrefKey.SelectedVendorRelation.toString(), "").equals(PreferenceHelper.PartyType.VENDOR.toString()))
                fragment.editTransaction(position);
        });
    }


    /**
     * Looks up the six row views once, when the row is inflated, so binding does no further
     * searches.
     */
    public class TransactionViewHolder extends RecyclerView.ViewHolder {
        public CardView card;
        public TextView dateText, descText, outAmountText, inAmountText;
        public ImageView deliveryIcon;

        public TransactionViewHolder(View itemView) {
            super(itemView);
            this.card = itemView.findViewById(R.id.llCard);
            this.deliveryIcon = itemView.findViewById(R.id.imgDelivery);
            this.dateText = itemView.findViewById(R.id.tvTranDate);
            this.descText = itemView.findViewById(R.id.tvTranDesc);
            this.outAmountText = itemView.findViewById(R.id.tvOutAmt);
            this.inAmountText = itemView.findViewById(R.id.tvInAmt);
        }
    }
}
