/*
 * Binds one product row of a customer card: image, name with rate, expected quantity, and plus and
 * minus controls. Each row reads two statuses. The parent customer's status, read from
 * fragment.filteredSummaries at the constructor's position, decides whether quantity can change,
 * and the product's own status sets colours and strike-through. The constructor computes today's
 * midnight date the same way the customer adapter does. Quantity taps turn the filtered position
 * into a customerSummaries index and pass it, with the product index, to the fragment.
 */
package app.delivery;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.util.ConfirmationDialogFragment;
import app.util.PreferenceHelper;
import app.util.AppUtils;

import net.welvedex.misc.Models.ServiceDelivery.ServiceDeliveryModel;
import net.welvedex.misc.R;

/**
 * Lists the products of one customer card. position is that customer's index in
 * fragment.filteredSummaries; quantity clicks pass on its index in fragment.customerSummaries.
 */
public class ProductDeliveryAdapter extends RecyclerView.Adapter implements ConfirmationDialogFragment.ConfirmationListener {
    public int position;
    public List<ServiceDeliveryModel> items;
    public ServiceDeliveryFragment fragment;
    public DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    public int year, month, day;
    public Date date;
    public PreferenceHelper prefs;

    /**
     * position must remain a valid index into fragment.filteredSummaries while these rows are
     * bound, since every bind reads the parent status there.
     */
    public ProductDeliveryAdapter(ServiceDeliveryFragment fragment, List<ServiceDeliveryModel> items, int position) {
        this.fragment = fragment;
        this.items = items;

        this.prefs = new PreferenceHelper(fragment.getContext());

        this.position = position;

        // today's date with the time part stripped
        try {
            final Calendar cal = Calendar.getInstance();
            this.date = cal.getTime();
            this.year = Integer.parseInt(android.text.format.DateFormat.format("yyyy", this.date).toString());
            this.month = Integer.parseInt(android.text.format.DateFormat.format("MM", this.date).toString());
            this.day = Integer.parseInt(android.text.format.DateFormat.format("dd", this.date).toString());
            this.date = dateFormat.parse(day + "/" + month + "/" + year);

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = AppUtils.inflate(parent, R.layout.row_product_list_delivery, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ProductViewHolder holder = (ProductViewHolder) viewHolder;

        PreferenceHelper.StatusFilter delivered = PreferenceHelper.StatusFilter.Delivered;
        PreferenceHelper.StatusFilter cancelled = PreferenceHelper.StatusFilter.Cancelled;

        ServiceDeliveryModel model = items.get(i);
        // Product images always get the stored BasePath prefix, with none of the full-URL handling
        // that customer images have; blank values fall back to the dimmed launcher icon.
        if (model.Image1 != null && !model.Image1.trim().equals("")) {
            holder.productImage.setAlpha(1f);
            StringBuilder builder = new StringBuilder();
            AppUtils.appendPref(PreferenceHelper.PrefKey.BasePath, prefs, "", builder);
            String image = builder.append(model.Image1).toString();
            Picasso.get().load(image).into(holder.productImage, null);
        } else {
            holder.productImage.setAlpha(0.40f);
            holder.productImage.setImageResource(R.mipmap.ic_launcher_round);
        }
        // The text is built from the name plus " @ ₹ " and the rate formatted with "%.2f", so a
        // rate of 45.5 shows as 45.50.
        AppUtils.setFormattedText("%.2f", new Object[]{model.ServRate}, new StringBuilder().append(model.ProductName).append(" @ ₹ "), holder.productName);
        holder.expQty.setText(String.valueOf(model.ExpQty));

        try {
            Date serviceDate = model.ExpServiceDate == null ? null : dateFormat.parse(model.ExpServiceDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The parent status is compared ignoring case. A cancelled or delivered customer hides
        // both controls as INVISIBLE, which keeps their space in the row.
        if (fragment.filteredSummaries.get(position).ServStatus.equalsIgnoreCase(cancelled.toString()) || fragment.filteredSummaries.get(position).ServStatus.equalsIgnoreCase(delivered.toString())) {
            holder.plusIcon.setVisibility(View.INVISIBLE);
            holder.minusIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.plusIcon.setVisibility(View.VISIBLE);
            holder.minusIcon.setVisibility(View.VISIBLE);
        }


        // Product status uses exact, case-sensitive matches. Pending and Delivered clear the
        // strike-through bit with & ~STRIKE_THRU_TEXT_FLAG, which undoes it on a reused row that
        // last showed a cancelled product. Any other status leaves colours and flags as they were.
        if (model.ServStatus.equals(PreferenceHelper.StatusFilter.Pending.toString())) {

            holder.productName.setTextColor(fragment.getResources().getColor(R.color.colorTextView));
            holder.productName.setPaintFlags(holder.productName.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));

            holder.expQty.setTextColor(fragment.getResources().getColor(R.color.colorPrimary));
            holder.expQty.setPaintFlags(holder.expQty.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));

        } else if (model.ServStatus.equals(PreferenceHelper.StatusFilter.Delivered.toString())) {
            // A delivered product hides its controls even when the parent customer is still
            // pending.
            holder.plusIcon.setVisibility(View.INVISIBLE);
            holder.minusIcon.setVisibility(View.INVISIBLE);

            holder.productName.setTextColor(fragment.getResources().getColor(R.color.colorTextView));
            holder.productName.setPaintFlags(holder.productName.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));

            holder.expQty.setTextColor(fragment.getResources().getColor(R.color.colorPrimary));
            holder.expQty.setPaintFlags(holder.expQty.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        } else if (model.ServStatus.equals(cancelled.toString())) {


            // Cancelled products show in red, with the strike-through bit ORed into the existing
            // paint flags.
            holder.productName.setTextColor(fragment.getResources().getColor(R.color.colorRed));
            holder.productName.setPaintFlags(holder.productName.getPaintFlags() | (Paint.STRIKE_THRU_TEXT_FLAG));

            holder.expQty.setTextColor(fragment.getResources().getColor(R.color.colorRed));
            holder.expQty.setPaintFlags(holder.expQty.getPaintFlags() | (Paint.STRIKE_THRU_TEXT_FLAG));
        }


        // indexOf looks up the summary by equals in the full list and returns -1 if it is absent;
        // i is the product index captured at bind time. Plus calls changeQuantity and minus calls
        // onQuantityClick, each with its own direction string.
        holder.plusIcon.setOnClickListener(view -> fragment.changeQuantity(fragment.customerSummaries.indexOf(fragment.filteredSummaries.get(position)), i, "PLUS"));

        holder.minusIcon.setOnClickListener(view -> fragment.onQuantityClick(fragment.customerSummaries.indexOf(fragment.filteredSummaries.get(position)), i, "MINUS"));

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onChoice(String category, String value) {

    }


    public class ProductViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView productImage;
        public ImageView plusIcon, minusIcon;
        public TextView productName, expQty;

        public ProductViewHolder(@NonNull View itemView) {
            super(itemView);

            productImage = itemView.findViewById(R.id.imageView);
            plusIcon = itemView.findViewById(R.id.imgExpPlus);
            minusIcon = itemView.findViewById(R.id.imgExpMinus);
            productName = itemView.findViewById(R.id.tvProductName);
            expQty = itemView.findViewById(R.id.tvExpQty);

        }
    }
}
