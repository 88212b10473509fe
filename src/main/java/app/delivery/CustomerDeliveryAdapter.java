/*
 * Binds one card per customer summary: image, contacts, remarks, a nested product list, and three
 * status icons. Icon visibility depends on the card's status, the stored party type and, for a
 * service person, whether the expected service date is today. The constructor reads the party type
 * and today's midnight date once; each bind parses the card's date into the shared lastExpDate
 * field and compares it with today. Icon taps pass the position to fragment.showStatusDialog.
 * Vendors mark cards by long press and then toggle more by tap, while DeliveryLongClickListener
 * and toggleMark keep each item's isMarked and fragment.setMarked in step.
 */
package app.delivery;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.util.PreferenceHelper;
import app.util.AppUtils;

import net.welvedex.misc.Models.ServiceDelivery.ServiceDeliverySummaryByCustomerModel;
import net.welvedex.misc.R;

/**
 * Shows one card per customer summary, each with a nested product list. The row position must match
 * fragment.filteredSummaries, because product rows look up their parent's status there by that
 * index.
 */
public class CustomerDeliveryAdapter extends RecyclerView.Adapter {
    public List<ServiceDeliverySummaryByCustomerModel> items;
    public ServiceDeliveryFragment fragment;
    public PreferenceHelper prefs;
    public RecyclerView.LayoutManager layoutManager;
    public int year, month, day;
    /**
     * today is midnight of the day the adapter was built and is not recomputed later; lastExpDate
     * holds the parsed date of whichever card was bound most recently.
     */
    public Date today, lastExpDate;
    public PreferenceHelper.PartyType vendorRelation;
    public DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Reassigned on every bind, so it refers to the product adapter of the card bound last, not to
     * any particular card.
     */
    public ProductDeliveryAdapter productAdapter;

    public CustomerDeliveryAdapter(ServiceDeliveryFragment fragment, List<ServiceDeliverySummaryByCustomerModel> items) {
        this.fragment = fragment;
        this.items = items;
        this.prefs = new PreferenceHelper(fragment.getActivity());

        // The stored relation must be the exact name of a PartyType constant; Enum.valueOf throws
        // IllegalArgumentException otherwise, including for the empty-string default.
        this.vendorRelation = PreferenceHelper.PartyType.valueOf(prefs.getString(PreferenceHelper.PrefKey.SelectedVendorRelation.toString(), ""));

        // today's date with the time part stripped
        try {
            final Calendar cal = Calendar.getInstance();
            this.today = cal.getTime();
            this.year = Integer.parseInt(android.text.format.DateFormat.format("yyyy", today).toString());
            this.month = Integer.parseInt(android.text.format.DateFormat.format("MM", today).toString());
            this.day = Integer.parseInt(android.text.format.DateFormat.format("dd", today).toString());
            // Formatting the parts and parsing them back drops hours, minutes and seconds. The
            // unpadded ints still parse with dd/MM/yyyy, giving midnight in the default time zone,
            // so date-only values compare equal.
            this.today = dateFormat.parse(day + "/" + month + "/" + year);

        } catch (ParseException e) {
            // If parsing fails, today keeps the full current time, and an ExpServiceDate of today
            // then compares as before it.
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = AppUtils.inflate(parent, R.layout.row_product_delivery_sp, parent, false);
        return new CustomerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        final CustomerViewHolder holder = (CustomerViewHolder) viewHolder;

        PreferenceHelper.PartyType servicePerson = PreferenceHelper.PartyType.SERVICE_PERSON;
        PreferenceHelper.PartyType vendor = PreferenceHelper.PartyType.VENDOR;

        ServiceDeliverySummaryByCustomerModel model = items.get(position);

        // Whitespace-only image strings count as absent. A path containing "google" is loaded as a
        // full URL, and any other is appended to the stored BasePath preference.
        if (model.CustomerImage != null && !model.CustomerImage.trim().equals("")) {
            holder.customerImage.setAlpha(1f);
            String image = "";
            if (model.CustomerImage.contains("google"))
                image = model.CustomerImage;
            else {
                StringBuilder builder = new StringBuilder();
                AppUtils.appendPref(PreferenceHelper.PrefKey.BasePath, prefs, "", builder);
                image = builder.append(model.CustomerImage).toString();
            }

            // Picasso loads asynchronously into the reused ImageView; with a null callback,
            // success or failure is not observed here.
            Picasso.get().load(image).into(holder.customerImage, null);
        } else {
            // Without an image the launcher icon shows at 40% opacity; setAlpha(1f) above restores
            // full opacity when a reused view later shows a card with an image.
            holder.customerImage.setAlpha(0.40f);
            holder.customerImage.setImageResource(R.mipmap.ic_launcher_round);
        }


        if (model.CustRemarks != null && !model.CustRemarks.trim().equals("")) {
            holder.messageLayout.setVisibility(View.VISIBLE);
            holder.deliveryMessage.setText(model.CustRemarks);
        } else {
            holder.messageLayout.setVisibility(View.GONE);
        }

        // The house number and a " - " separator form the prefix passed with the address to
        // AppUtils.setAppendedText; a null house number is appended as the text null.
        AppUtils.setAppendedText(new StringBuilder()
                .append(model.CustomerHouseNo).append(" - "), model.CustomerAddress, holder.addressView);

        holder.customerName.setText(model.CustomerName);
        holder.contact1.setText(model.CustomerContact1);
        holder.contact2.setText(model.CustomerContact2);

        holder.infoIcon.setOnClickListener(view -> {
            // A visible detail hides, and a GONE or INVISIBLE one shows.
            int visibility = holder.customerDetail.getVisibility();
            holder.customerDetail.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
        });


        // The customer's position goes with the product list so its rows can read this card's
        // status from fragment.filteredSummaries.
        productAdapter = new ProductDeliveryAdapter(this.fragment, items.get(position).serviceDeliveryModelList, position);
        holder.productList.setAdapter(productAdapter);

        productAdapter.notifyDataSetChanged();


        // Only null or an exactly empty string hides the service remarks; unlike the customer
        // remarks, this text is not trimmed first.
        if (model.ServRemarks != null && !model.ServRemarks.equals("")) {
            holder.statusRemarks.setVisibility(View.VISIBLE);
            holder.statusRemarks.setText(model.ServRemarks);
        } else {
            holder.statusRemarks.setVisibility(View.GONE);
        }

        try {
            // lastExpDate is a field; a missing or unreadable date leaves it null rather than
            // the value from an earlier bind.
            lastExpDate = model.ExpServiceDate == null ? null : dateFormat.parse(model.ExpServiceDate);
        } catch (ParseException e) {
            lastExpDate = null;
            e.printStackTrace();
        }

        // Status strings are matched exactly against StatusFilter names. Pending changes only the
        // background, while Delivered and Cancelled also set icon visibility by party type.
        if (model.ServStatus.equals(PreferenceHelper.StatusFilter.Pending.toString())) {
            holder.card.setBackgroundResource(0);
            holder.card.setBackgroundResource(R.drawable.bg_act_pending);
        } else if (model.ServStatus.equals(PreferenceHelper.StatusFilter.Delivered.toString())) {
            holder.card.setBackgroundResource(0);
            holder.card.setBackgroundResource(R.drawable.bg_act_completed);

            // Non-vendors lose the status icons on a delivered card, and vendors see all three.
            if (vendorRelation != vendor) {

                holder.pendingIcon.setVisibility(View.GONE);

                holder.deliveredIcon.setVisibility(View.GONE);

                holder.cancelledIcon.setVisibility(View.GONE);
            } else {

                holder.pendingIcon.setVisibility(View.VISIBLE);


                holder.deliveredIcon.setVisibility(View.VISIBLE);


                holder.cancelledIcon.setVisibility(View.VISIBLE);
            }
        } else if (model.ServStatus.equals(PreferenceHelper.StatusFilter.Cancelled.toString())) {
            holder.card.setBackgroundResource(0);
            holder.card.setBackgroundResource(R.drawable.bg_act_cancelled);

            if (vendorRelation != vendor) {

                holder.pendingIcon.setVisibility(View.GONE);
                holder.deliveredIcon.setVisibility(View.GONE);
                holder.cancelledIcon.setVisibility(View.GONE);
            } else {
                holder.pendingIcon.setVisibility(View.VISIBLE);
                holder.deliveredIcon.setVisibility(View.VISIBLE);
                holder.cancelledIcon.setVisibility(View.VISIBLE);
            }
        }

        // A marked card shows the selected background whatever its status, because this runs after
        // the status backgrounds are set.
        if (model.isMarked)
            holder.card.setBackgroundResource(R.drawable.bg_act_selected);

        // A service person may change status only on the expected service day: the icons hide on
        // any other date and show on today's. These checks run last, so they override the
        // status-based visibility above. Both values are midnight dates, so an ExpServiceDate on
        // today's day compares equal. A card without a readable date counts as another day.
        if (vendorRelation == servicePerson && (lastExpDate == null || lastExpDate.after(today) || lastExpDate.before(today))) {
            holder.pendingIcon.setVisibility(View.GONE);
            holder.deliveredIcon.setVisibility(View.GONE);
            holder.cancelledIcon.setVisibility(View.GONE);

        }

        if (vendorRelation == servicePerson && today.equals(lastExpDate)) {
            holder.pendingIcon.setVisibility(View.VISIBLE);
            holder.deliveredIcon.setVisibility(View.VISIBLE);
            holder.cancelledIcon.setVisibility(View.VISIBLE);
        }


        // Each icon opens the status dialog for this card's position, captured at bind time.
        holder.pendingIcon.setOnClickListener(view -> this.fragment.showStatusDialog(position, PreferenceHelper.StatusFilter.Pending));

        holder.deliveredIcon.setOnClickListener(view -> this.fragment.showStatusDialog(position, PreferenceHelper.StatusFilter.Delivered));

        holder.cancelledIcon.setOnClickListener(view -> this.fragment.showStatusDialog(position, PreferenceHelper.StatusFilter.Cancelled));


        // Marking is set up only for vendors. A long press marks or unmarks a card, and a tap
        // toggles only while some card is already marked.
        if (vendorRelation == vendor) {

            holder.card.setOnLongClickListener(new DeliveryLongClickListener(this, position, holder));

            holder.card.setOnClickListener(view -> toggleMark(position, holder, view));
        }

    }

    /**
     * Does nothing until fragment.markedPositions holds at least one entry, so a long press has to
     * mark the first card. Unmarking rebinds every row with notifyDataSetChanged so the card gets
     * its status background back. Marking only paints this holder's card and leaves other rows as
     * they are.
     */
    public void toggleMark(int position, CustomerViewHolder holder, View view) {
        if (this.fragment.markedPositions.size() > 0) {
            if (this.items.get(position).isMarked) {
                items.get(position).isMarked = false;
                this.fragment.setMarked(position, false);
                notifyDataSetChanged();
            } else {
                items.get(position).isMarked = true;
                this.fragment.setMarked(position, true);
                holder.card.setBackgroundResource(R.drawable.bg_act_selected);
            }
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public class CustomerViewHolder extends RecyclerView.ViewHolder {

        public CardView card;
        public LinearLayout customerDetail, messageLayout;
        public ImageView customerImage, pendingIcon, deliveredIcon, cancelledIcon, infoIcon;
        public TextView addressView, statusRemarks, deliveryMessage, customerName, contact1, contact2;
        public RecyclerView productList;

        public CustomerViewHolder(@NonNull View itemView) {
            super(itemView);


            card = itemView.findViewById(R.id.llCard);
            customerDetail = itemView.findViewById(R.id.lin_customer_detail);

            messageLayout = itemView.findViewById(R.id.lvMessage);
            customerImage = itemView.findViewById(R.id.imageView);

            pendingIcon = itemView.findViewById(R.id.imgPending);
            deliveredIcon = itemView.findViewById(R.id.imgDelivered);
            cancelledIcon = itemView.findViewById(R.id.imgCancelled);

            infoIcon = itemView.findViewById(R.id.imgInfo);

            addressView = itemView.findViewById(R.id.tvAddress);
            statusRemarks = itemView.findViewById(R.id.tvStatusRemarks);

            deliveryMessage = itemView.findViewById(R.id.tvDeliveryMessage);

            productList = itemView.findViewById(R.id.recyler_product);

            customerName = itemView.findViewById(R.id.tvCustomerName);
            contact1 = itemView.findViewById(R.id.tvContactNo1);
            contact2 = itemView.findViewById(R.id.tvContactNo2);

            // Each nested list needs its own LayoutManager, because one instance can be attached
            // to only one RecyclerView. A one-column grid lays the products out as a vertical
            // list, and the adapter's layoutManager field ends up holding the last one created.
            layoutManager = new GridLayoutManager(fragment.getActivity(), 1);

            productList.setLayoutManager(layoutManager);

        }
    }

}
