/*
 * Fills one row per monthly summary with the month, the rupee total, the product, the quantity,
 * the amount and the payment status. A row whose status reads PAID, case ignored, gets the paid
 * colour and a red button to mark it unpaid; any other status gets the opposite look. The button
 * appears only when the party type given at construction is VENDOR. A click on it hands the row's
 * position to the fragment's markPaymentStatus.
 */
package app.customer.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.util.AppUtils;

import app.util.PreferenceHelper;

import net.welvedex.misc.Models.ServiceDelivery.CustomerMonthlySummaryModel;
import net.welvedex.misc.R;

public class MonthlySummaryAdapter extends RecyclerView.Adapter {
	public List<CustomerMonthlySummaryModel> summaries;
	public DeliverySummaryFragment fragment;
	public PreferenceHelper.PartyType partyType;
	
	public Date today;
	public DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	public int day, month, year;
	
	/**
	 * partyType must match a PartyType constant name exactly: valueOf throws
	 * IllegalArgumentException for any other text and NullPointerException for null.
	 */
	public MonthlySummaryAdapter(DeliverySummaryFragment fragment, List<CustomerMonthlySummaryModel> summaries, String partyType) {
		this.fragment = fragment;
		this.summaries = summaries;
		PreferenceHelper prefs = new PreferenceHelper(fragment.getActivity());
		this.partyType = PreferenceHelper.PartyType.valueOf(partyType);
		// today's date without the time of day
		try {
			// The same Date is split into year, month and day and parsed again as dd/MM/yyyy, so
			// today holds midnight of the current day. Day 5 of month 3 gives text like 5/3/yyyy,
			// which the parser accepts without leading zeros. A ParseException is only logged,
			// which leaves today with its time of day.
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
		View view = AppUtils.inflate(viewGroup, R.layout.row_delivery_summary_customer, viewGroup, false);
		return new MonthlySummaryViewHolder(view);
	}
	
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		CustomerMonthlySummaryModel summaryModel = summaries.get(position);
		((MonthlySummaryViewHolder) holder).monthYearText.setText(summaryModel.MonthYear);
		// TotalAmount is shown with the pattern %.2f after the rupee prefix, so 1234.5 shows as ₹
		// 1234.50.
		StringBuilder totalBuilder = AppUtils.newBuilder("\u20B9 ");
		AppUtils.setFormattedText("%.2f", new Object[]{summaryModel.TotalAmount}, totalBuilder, ((MonthlySummaryViewHolder) holder).totalAmountText);
		((MonthlySummaryViewHolder) holder).productNameText.setText(summaryModel.ProductDescription);
		((MonthlySummaryViewHolder) holder).quantityText.setText(String.valueOf(summaryModel.QuantityDelivered));
		((MonthlySummaryViewHolder) holder).amountText.setText(String.valueOf(summaryModel.AmountData));
		((MonthlySummaryViewHolder) holder).paidStatusText.setText(summaryModel.PaymentStatus);
		
		// The button is shown or hidden on every bind, so a holder never depends on the layout's
		// default visibility.
		if (partyType == PreferenceHelper.PartyType.VENDOR)
			((MonthlySummaryViewHolder) holder).markPaidButton.setVisibility(View.VISIBLE);
		else
			((MonthlySummaryViewHolder) holder).markPaidButton.setVisibility(View.GONE);
		
		// PaymentStatus must be non-null here; with equalsIgnoreCase, paid, Paid and PAID all
		// count as paid.
		if (summaryModel.PaymentStatus.equalsIgnoreCase("PAID")) {
			((MonthlySummaryViewHolder) holder).summaryLayout.setBackgroundColor(fragment.getResources().getColor(R.color.colorActComp));
			((MonthlySummaryViewHolder) holder).markPaidButton.setText("Mark As Un-Paid");
			((MonthlySummaryViewHolder) holder).markPaidButton.setBackground(fragment.getResources().getDrawable(R.drawable.button_red));
			
		} else {
			((MonthlySummaryViewHolder) holder).summaryLayout.setBackgroundColor(fragment.getResources().getColor(R.color.colorTextView));
			((MonthlySummaryViewHolder) holder).markPaidButton.setText("Mark As Paid");
			((MonthlySummaryViewHolder) holder).markPaidButton.setBackground(fragment.getResources().getDrawable(R.drawable.button_green));
		}
		
		((MonthlySummaryViewHolder) holder).markPaidButton.setOnClickListener(view -> {
			// The listener is replaced on every bind, so a recycled holder always reports the
			// position it was last bound to.
			fragment.markPaymentStatus(position);
		});
		
	}
	
	/**
	 * Finds each row view once, when the holder is created, so binds only set text, colours and
	 * visibility.
	 */
	public class MonthlySummaryViewHolder extends RecyclerView.ViewHolder {
		public LinearLayout summaryLayout;
		public TextView monthYearText, totalAmountText, productNameText, quantityText, amountText, paidStatusText;
		public Button markPaidButton;
		
		public MonthlySummaryViewHolder(View view) {
			super(view);
			summaryLayout = view.findViewById(R.id.lin_summary);
			CardView card = view.findViewById(R.id.llCard);
			monthYearText = view.findViewById(R.id.tvMonthYear);
			TextView entityNameText = view.findViewById(R.id.tvEntityName);
			productNameText = view.findViewById(R.id.tvProductName);
			
			paidStatusText = view.findViewById(R.id.tvPaidUnpaid);
			quantityText = view.findViewById(R.id.tvDelQty);
			amountText = view.findViewById(R.id.tvDelAmt);
			totalAmountText = view.findViewById(R.id.tvTotalAmt);
			
			markPaidButton = view.findViewById(R.id.btn_markas);
		}
	}
}
