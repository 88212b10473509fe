/*
 * Fills the product rows of one delivery day with an image, the name and rate, and the expected
 * quantity, styled by each product's own service status. The adapter is created per day with that
 * day's index into the fragment's summaries list, kept in the field position. Each bind reads that
 * day's status from the list and hides the quantity buttons once the day is Delivered or
 * Cancelled. Plus and minus clicks report the day index, the product index and a PLUS or MINUS tag
 * to the fragment.
 */
package app.customer.ui;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.util.AppUtils;

import app.util.ConfirmationDialogFragment;
import app.util.PreferenceHelper;

import net.welvedex.misc.Models.ServiceDelivery.ServiceDeliveryModel;
import net.welvedex.misc.R;

public class ProductDeliveryAdapter extends RecyclerView.Adapter implements ConfirmationDialogFragment.ConfirmationListener {
	public List<ServiceDeliveryModel> products;
	public CustomerDeliveryFragment fragment;
	public PreferenceHelper prefs;
	/**
	 * Index of the owning day in fragment.summaries. The position parameter of onBindViewHolder is
	 * the product index, so the two must not be swapped.
	 */
	public int position;
	
	public Date today;
	public DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	public int day, month, year;
	
	/**
	 * fragment.getContext() is null when the fragment is detached, so the adapter should be built
	 * while it is attached.
	 */
	public ProductDeliveryAdapter(CustomerDeliveryFragment fragment, List<ServiceDeliveryModel> products, int position) {
		this.fragment = fragment;
		this.products = products;
		this.prefs = new PreferenceHelper(fragment.getContext());
		this.position = position;
		// today's date without the time of day
		try {
			// As in the other adapters, today is rebuilt from its day, month and year so that it
			// holds midnight.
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
		return products.size();
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = AppUtils.inflate(viewGroup, R.layout.row_product_list_delivery, viewGroup, false);
		return new ProductItemViewHolder(view);
	}
	
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		ServiceDeliveryModel serviceProduct = products.get(position);
		// A null or whitespace-only Image1 gets the dimmed launcher icon. Otherwise the URL is the
		// BasePath preference followed by Image1, loaded by Picasso. Alpha is reset to 1 because a
		// recycled holder may still be dimmed.
		if (serviceProduct.Image1 != null && !serviceProduct.Image1.trim().equals("")) {
			((ProductItemViewHolder) holder).productImage.setAlpha(1F);
			StringBuilder srcUrl = new StringBuilder();
			AppUtils.appendPref(PreferenceHelper.PrefKey.BasePath, prefs, "", srcUrl);
			srcUrl.append(serviceProduct.Image1);
			Picasso.get().load(srcUrl.toString()).into(((ProductItemViewHolder) holder).productImage, null);
		} else {
			((ProductItemViewHolder) holder).productImage.setAlpha(0.4F);
			((ProductItemViewHolder) holder).productImage.setImageResource(R.mipmap.ic_launcher_round);
		}
		
		// The rate is formatted before the call, so no arguments follow: a product named Milk at
		// rate 45.5 reads Milk @ ₹ 45.50.
		StringBuilder nameBuilder = new StringBuilder().append(serviceProduct.ProductName).append(" @ \u20B9 ");
		AppUtils.setFormattedText(String.format("%.2f", serviceProduct.ServRate), new Object[0], nameBuilder, ((ProductItemViewHolder) holder).productNameText);
		((ProductItemViewHolder) holder).expQtyText.setText(String.valueOf(serviceProduct.ExpQty));
		
		try {
			dateFormat.parse(serviceProduct.ExpServiceDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// The day's status, compared ignoring case, decides this. INVISIBLE keeps the buttons'
		// space, so the row layout does not shift.
		if (fragment.summaries.get(this.position).ServStatus.equalsIgnoreCase(PreferenceHelper.StatusFilter.Delivered.toString()) ||
				fragment.summaries.get(this.position).ServStatus.equalsIgnoreCase(PreferenceHelper.StatusFilter.Cancelled.toString())) {
			((ProductItemViewHolder) holder).plusButton.setVisibility(View.INVISIBLE);
			((ProductItemViewHolder) holder).minusButton.setVisibility(View.INVISIBLE);
		}
		// The product's own status, compared case-sensitively, picks the text style. Pending and
		// Delivered clear strike-through by masking out only that flag. Cancelled sets
		// strike-through and turns both texts red. Any other value keeps whatever style the holder
		// had.
		if (serviceProduct.ServStatus.equals(PreferenceHelper.StatusFilter.Pending.toString())
				|| serviceProduct.ServStatus.equals(PreferenceHelper.StatusFilter.Delivered.toString())
		) {
			((ProductItemViewHolder) holder).productNameText.setTextColor(this.fragment.getResources().getColor(R.color.colorTextView));
			((ProductItemViewHolder) holder).productNameText.setPaintFlags(((ProductItemViewHolder) holder).productNameText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
			((ProductItemViewHolder) holder).expQtyText.setTextColor(this.fragment.getResources().getColor(R.color.colorPrimary));
			((ProductItemViewHolder) holder).expQtyText.setPaintFlags(((ProductItemViewHolder) holder).expQtyText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
			
		} else if (serviceProduct.ServStatus.equals(PreferenceHelper.StatusFilter.Cancelled.toString())) {
			((ProductItemViewHolder) holder).productNameText.setTextColor(this.fragment.getResources().getColor(R.color.colorRed));
			((ProductItemViewHolder) holder).productNameText.setPaintFlags(((ProductItemViewHolder) holder).productNameText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			((ProductItemViewHolder) holder).expQtyText.setTextColor(this.fragment.getResources().getColor(R.color.colorRed));
			((ProductItemViewHolder) holder).expQtyText.setPaintFlags(((ProductItemViewHolder) holder).expQtyText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			
		}
		
		((ProductItemViewHolder) holder).plusButton.setOnClickListener(view -> {
			// this.position is the day index captured at construction, and position is the product
			// index at bind time.
			fragment.changeQuantity(this.position, position, "PLUS");
		});
		((ProductItemViewHolder) holder).minusButton.setOnClickListener(view -> {
			fragment.updateQuantity(this.position, position, "MINUS");
		});
	}
	
	@Override
	public void onChoice(String changeType, String actualQuantity) {
	}
	
	public class ProductItemViewHolder extends RecyclerView.ViewHolder {
		public CircleImageView productImage;
		public ImageView plusButton, minusButton;
		public TextView productNameText, expQtyText;
		
		public ProductItemViewHolder(View view) {
			super(view);
			productImage = view.findViewById(R.id.imageView);
			plusButton = view.findViewById(R.id.imgExpPlus);
			minusButton = view.findViewById(R.id.imgExpMinus);
			productNameText = view.findViewById(R.id.tvProductName);
			expQtyText = view.findViewById(R.id.tvExpQty);
		}
	}
}
