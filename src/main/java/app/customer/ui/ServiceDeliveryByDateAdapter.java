/*
 * Fills one card per delivery day with its total, date, customer message and an inner list of that
 * day's products, and rebuilds the inner adapter on every bind. Two inputs drive the controls:
 * whether the SelectedVendorRelation preference equals VENDOR, and whether the day's status is
 * Pending, Delivered or Cancelled. The holder sets the vendor or customer split of buttons once,
 * at creation; each bind then adjusts visibility for the day's status and remark fields. All
 * clicks pass the row's position to dialogs on the fragment, and the status buttons also pass the
 * current and requested status with the day's total.
 */
package app.customer.ui;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.util.AppUtils;

import app.util.PreferenceHelper;

import net.welvedex.misc.Models.ServiceDelivery.ServiceDeliverySummaryByDateModel;
import net.welvedex.misc.R;

public class ServiceDeliveryByDateAdapter extends RecyclerView.Adapter {
	public List<ServiceDeliverySummaryByDateModel> summaries;
	public CustomerDeliveryFragment fragment;
	public PreferenceHelper prefs;
	/**
	 * Overwritten by each holder's constructor, so it refers only to the manager of the holder
	 * created last; each inner list keeps its own manager.
	 */
	public RecyclerView.LayoutManager productLayoutManager;
	/**
	 * Overwritten on every bind, so it refers only to the inner adapter of the row bound last.
	 */
	public ProductDeliveryAdapter productAdapter;
	
	/**
	 * expectedDate is reused across binds and holds the date of the row bound most recently.
	 */
	public Date today, expectedDate;
	public DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	public int day, month, year;
	
	/**
	 * Reads preferences from fragment.getContext(), which is null while the fragment is detached.
	 */
	public ServiceDeliveryByDateAdapter(final CustomerDeliveryFragment fragment, List<ServiceDeliverySummaryByDateModel> summaries) {
		this.fragment = fragment;
		this.summaries = summaries;
		this.prefs = new PreferenceHelper(fragment.getContext());
		
		// today's date without the time of day
		try {
			// today is rebuilt from its day, month and year to drop the time of day, so the
			// before() test on cancelled days compares whole days.
			year = Integer.parseInt(android.text.format.DateFormat.format("yyyy", today = Calendar.getInstance().getTime()).toString());
			month = Integer.parseInt(android.text.format.DateFormat.format("MM", today).toString());
			day = Integer.parseInt(android.text.format.DateFormat.format("dd", today).toString());
			today = dateFormat.parse(day + "/" + month + "/" + year);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public int getItemCount() {
		return summaries.size();
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = AppUtils.inflate(viewGroup, R.layout.row_product_delivery, viewGroup, false);
		return new ProductDeliveryViewHolder(view);
	}
	
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		final ServiceDeliverySummaryByDateModel summaryModel = summaries.get(position);
		
		StringBuilder priceBuilder = AppUtils.newBuilder("\u20B9 ");
		// TotalAmount is formatted before the call, so 250.0 shows as ₹ 250.00 with no further
		// arguments.
		AppUtils.setFormattedText(String.format("%.2f", summaryModel.TotalAmount), new Object[0], priceBuilder, ((ProductDeliveryViewHolder) holder).priceText);
		((ProductDeliveryViewHolder) holder).expQtyTitleText.setText(summaryModel.ExpDeliveryDate);
		((ProductDeliveryViewHolder) holder).deliveryMessageText.setText(summaryModel.CustRemarks);
		
		// Each bind builds a fresh inner adapter over this day's product list and passes the row
		// index. The inner adapter uses that index to read this day's status from
		// fragment.summaries.
		this.productAdapter = new ProductDeliveryAdapter(fragment, summaries.get(position).serviceDeliveryModelList, position);
		((ProductDeliveryViewHolder) holder).productList.setAdapter(productAdapter);
		productAdapter.notifyDataSetChanged();
		
		// Status remarks show when they are non-null and non-empty; unlike CustRemarks below,
		// whitespace-only text still counts as present.
		if (summaryModel.ServRemarks != null && !summaryModel.ServRemarks.equals("")) {
			((ProductDeliveryViewHolder) holder).statusRemarksText.setVisibility(View.VISIBLE);
			((ProductDeliveryViewHolder) holder).statusRemarksText.setText(summaryModel.ServRemarks);
		} else {
			((ProductDeliveryViewHolder) holder).statusRemarksText.setVisibility(View.GONE);
		}
		
		// A null, empty or whitespace-only CustRemarks counts as no message: the message area
		// hides, and only the add button may show.
		if (summaryModel.CustRemarks == null || summaryModel.CustRemarks.trim().equals("")) {
			// A missing preference reads as empty and so counts as non-vendor, which shows the add
			// button.
			if (prefs.getString(PreferenceHelper.PrefKey.SelectedVendorRelation.toString(), "").equals(PreferenceHelper.PartyType.VENDOR.toString())) {
				((ProductDeliveryViewHolder) holder).addMessageButton.setVisibility(View.GONE);
			} else {
				((ProductDeliveryViewHolder) holder).addMessageButton.setVisibility(View.VISIBLE);
			}
			((ProductDeliveryViewHolder) holder).messageLayout.setVisibility(View.GONE);
		} else {
			((ProductDeliveryViewHolder) holder).messageLayout.setVisibility(View.VISIBLE);
			// A Delivered day below disables it again; a recycled holder must not keep that.
			((ProductDeliveryViewHolder) holder).messageLayout.setEnabled(true);
			((ProductDeliveryViewHolder) holder).addMessageButton.setVisibility(View.GONE);
		}
		
		// If parsing fails, expectedDate keeps the previous row's value, or stays null if no row has
		// parsed yet.
		try {
			expectedDate = dateFormat.parse(summaryModel.ExpDeliveryDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Status is compared case-sensitively. A value other than the three names leaves the card
		// and buttons as the recycled holder last had them.
		if (summaryModel.ServStatus.equals(PreferenceHelper.StatusFilter.Pending.toString())) {
			((ProductDeliveryViewHolder) holder).card.setBackgroundResource(R.drawable.bg_act_pending);
			((ProductDeliveryViewHolder) holder).priceText.setTextColor(this.fragment.getResources().getColor(R.color.colorPrimary));
			((ProductDeliveryViewHolder) holder).priceText.setPaintFlags(((ProductDeliveryViewHolder) holder).priceText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
			
			// On a Pending day, non-vendors get the cancel icon, set after clearing any earlier
			// image; vendors never see this button.
			if (!prefs.getString(PreferenceHelper.PrefKey.SelectedVendorRelation.toString(), "").equals(PreferenceHelper.PartyType.VENDOR.toString())) {
				((ProductDeliveryViewHolder) holder).deleteButton.setVisibility(View.VISIBLE);
				((ProductDeliveryViewHolder) holder).deleteButton.setImageResource(0);
				((ProductDeliveryViewHolder) holder).deleteButton.setImageResource(R.drawable.cancel);
			} else {
				((ProductDeliveryViewHolder) holder).deleteButton.setVisibility(View.GONE);
			}
			
		} else if (summaryModel.ServStatus.equals(PreferenceHelper.StatusFilter.Delivered.toString())) {
			((ProductDeliveryViewHolder) holder).card.setBackgroundResource(R.drawable.bg_act_completed);
			((ProductDeliveryViewHolder) holder).priceText.setTextColor(this.fragment.getResources().getColor(R.color.colorPrimary));
			((ProductDeliveryViewHolder) holder).priceText.setPaintFlags(((ProductDeliveryViewHolder) holder).priceText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
			
			((ProductDeliveryViewHolder) holder).addMessageButton.setVisibility(View.GONE);
			((ProductDeliveryViewHolder) holder).deleteButton.setVisibility(View.INVISIBLE);
			((ProductDeliveryViewHolder) holder).messageLayout.setEnabled(false);
			
		} else if (summaryModel.ServStatus.equals(PreferenceHelper.StatusFilter.Cancelled.toString())) {
			((ProductDeliveryViewHolder) holder).card.setBackgroundResource(R.drawable.bg_act_cancelled);
			((ProductDeliveryViewHolder) holder).priceText.setTextColor(this.fragment.getResources().getColor(R.color.colorRed));
			((ProductDeliveryViewHolder) holder).priceText.setPaintFlags(((ProductDeliveryViewHolder) holder).priceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			
			// On a Cancelled day, vendors lose the button entirely; for others, it depends on who
			// cancelled.
			if (!prefs.getString(PreferenceHelper.PrefKey.SelectedVendorRelation.toString(), "").equals(PreferenceHelper.PartyType.VENDOR.toString())) {
				// A null or empty CancelBy is treated like a customer cancellation. VENDOR or
				// SERVICE_PERSON hides the button but keeps its space, and any other value leaves
				// the button as the holder had it.
				if (summaryModel.CancelBy == null || summaryModel.CancelBy.equals("") ||
						summaryModel.CancelBy.equals(PreferenceHelper.PartyType.CUSTOMER.toString())) {
					// expectedDate must be non-null here. Both dates are at midnight, so a day equal
					// to today still shows the tick.
					if (!expectedDate.before(today)) {
						((ProductDeliveryViewHolder) holder).deleteButton.setVisibility(View.VISIBLE);
						((ProductDeliveryViewHolder) holder).deleteButton.setImageResource(0);
						((ProductDeliveryViewHolder) holder).deleteButton.setImageResource(R.drawable.tick);
					} else {
						((ProductDeliveryViewHolder) holder).deleteButton.setVisibility(View.INVISIBLE);
					}
					
				} else if (summaryModel.CancelBy.equals(PreferenceHelper.PartyType.VENDOR.toString()) || summaryModel.CancelBy.equals(PreferenceHelper.PartyType.SERVICE_PERSON.toString())) {
					((ProductDeliveryViewHolder) holder).deleteButton.setVisibility(View.INVISIBLE);
				}
			} else
				((ProductDeliveryViewHolder) holder).deleteButton.setVisibility(View.GONE);
		}
		
		((ProductDeliveryViewHolder) holder).deleteButton.setOnClickListener(view -> {
			// Listeners are set on every bind, replacing those from the holder's previous row, so
			// each click reports the position this row was last bound to.
			fragment.showCancelDialog(position);
		});
		
		((ProductDeliveryViewHolder) holder).pendingButton.setOnClickListener(view -> {
			// These three buttons are visible only for a vendor relation, as set in the holder.
			markPending(position, summaryModel, view);
		});
		((ProductDeliveryViewHolder) holder).deliveredButton.setOnClickListener(view -> {
			markDelivered(position, summaryModel, view);
		});
		((ProductDeliveryViewHolder) holder).cancelledButton.setOnClickListener(view -> {
			markCancelled(position, summaryModel, view);
		});
		
		((ProductDeliveryViewHolder) holder).addMessageButton.setOnClickListener(view -> {
			// The add button and the message area open the same remarks dialog. The area takes no
			// clicks while it is disabled, which happens on Delivered days and for vendors.
			fragment.showRemarksDialog(position);
		});
		((ProductDeliveryViewHolder) holder).messageLayout.setOnClickListener(view -> {
			fragment.showRemarksDialog(position);
		});
		
	}
	
	/**
	 * Asks the fragment to confirm moving the day from its current ServStatus to Pending, passing
	 * the day's total along.
	 */
	public void markPending(int position, ServiceDeliverySummaryByDateModel summaryModel, View view) {
		fragment.showStatusDialog(position, summaryModel.ServStatus, PreferenceHelper.StatusFilter.Pending.toString(), summaryModel.TotalAmount);
	}
	
	/**
	 * Same request as markPending, but for Delivered.
	 */
	public void markDelivered(int position, ServiceDeliverySummaryByDateModel summaryModel, View view) {
		fragment.showStatusDialog(position, summaryModel.ServStatus, PreferenceHelper.StatusFilter.Delivered.toString(), summaryModel.TotalAmount);
	}
	
	/**
	 * Same request as markPending, but for Cancelled.
	 */
	public void markCancelled(int position, ServiceDeliverySummaryByDateModel summaryModel, View view) {
		fragment.showStatusDialog(position, summaryModel.ServStatus, PreferenceHelper.StatusFilter.Cancelled.toString(), summaryModel.TotalAmount);
	}
	
	/**
	 * Looks up the card views once and gives the inner product list a one-column
	 * GridLayoutManager, which lays the rows out as a vertical list.
	 */
	public class ProductDeliveryViewHolder extends RecyclerView.ViewHolder {
		public CardView card;
		public ImageView addMessageButton, deleteButton, pendingButton, deliveredButton, cancelledButton;
		public TextView priceText, statusRemarksText, expQtyTitleText, deliveryMessageText;
		public RecyclerView productList;
		public LinearLayout messageLayout;
		
		public ProductDeliveryViewHolder(View view) {
			super(view);
			card = view.findViewById(R.id.llCard);
			LinearLayout llExpected = view.findViewById(R.id.llExpected);
			messageLayout = view.findViewById(R.id.lvMessage);
			deleteButton = view.findViewById(R.id.imgDelete);
			pendingButton = view.findViewById(R.id.imgPending);
			deliveredButton = view.findViewById(R.id.imgDelivered);
			cancelledButton = view.findViewById(R.id.imgCancelled);
			addMessageButton = view.findViewById(R.id.imgaddMessage);
			
			priceText = view.findViewById(R.id.tvPrice);
			statusRemarksText = view.findViewById(R.id.tvStatusRemarks);
			expQtyTitleText = view.findViewById(R.id.tvExpQtyTitle);
			deliveryMessageText = view.findViewById(R.id.tvDeliveryMessage);
			productList = view.findViewById(R.id.recyler_product);
			
			productLayoutManager = new GridLayoutManager(fragment.getActivity(), 1);
			productList.setLayoutManager(productLayoutManager);
			
			// The preference is read once per holder. Vendors get the three status buttons and a
			// disabled message area; everyone else gets cancel and add-message buttons and an
			// enabled message area. Binds later override some of these settings per status.
			if (prefs.getString(PreferenceHelper.PrefKey.SelectedVendorRelation.toString(), "").equals(PreferenceHelper.PartyType.VENDOR.toString())) {
				deleteButton.setVisibility(View.GONE);
				addMessageButton.setVisibility(View.GONE);
				
				pendingButton.setVisibility(View.VISIBLE);
				deliveredButton.setVisibility(View.VISIBLE);
				cancelledButton.setVisibility(View.VISIBLE);
				messageLayout.setEnabled(false);
				
			} else {
				deleteButton.setVisibility(View.VISIBLE);
				addMessageButton.setVisibility(View.VISIBLE);
				
				pendingButton.setVisibility(View.GONE);
				deliveredButton.setVisibility(View.GONE);
				cancelledButton.setVisibility(View.GONE);
				messageLayout.setEnabled(true);
			}
		}
	}
}
