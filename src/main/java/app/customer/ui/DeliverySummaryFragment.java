/*
 * Shows a customer's delivery and payment summary for one chosen month and can flip a month's paid
 * status through markPaymentStatus. onCreateView sets up the toolbar, views and a one-column grid,
 * starts three months back and calls loadDeliveries, which is also reached from swipe-to-refresh,
 * the refresh button and MonthYearSelectionListener after the month picker. loadDeliveries fetches
 * rows for the selected calendar month, shows the balance, merges consecutive rows of the same
 * service month into CustomerMonthlySummaryModel cards and hands them to MonthlySummaryAdapter.
 * The year and month fields and the monthlySummaries list are the state these paths share.
 */
package app.customer.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.github.dewinjm.monthyearpicker.MonthYearPickerDialogFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.ellazo.ApiService;
import net.ellazo.RetrofitFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util.BaseFragment;
import app.util.PreferenceHelper;

import net.welvedex.misc.Models.GeneralModel;
import net.welvedex.misc.Models.ServiceDelivery.CustomerMonthlySummaryModel;
import net.welvedex.misc.Models.ServiceDelivery.ServiceDeliverySummaryModel;
import net.welvedex.misc.Models.ServiceDelivery.ServiceDeliveryVendorListModel;
import net.welvedex.misc.R;
import net.welvedex.misc.ViewCustomer.CustomerMainActivity;

public class DeliverySummaryFragment extends BaseFragment {
    public View rootView;
    public RecyclerView.LayoutManager layoutManager;

    public PreferenceHelper prefs;
    /**
     * Selected year and zero-based month as in Calendar.MONTH (0 is January); set in onCreateView
     * and by MonthYearSelectionListener, read by loadDeliveries and by the month picker.
     */
    public int year;
    public int month;

    public MonthlySummaryAdapter adapter;

    public RelativeLayout loadingPanel;
    public RelativeLayout internetPanel;

    public TextView noRecordText;

    public TextView balanceTitle;
    public TextView balanceAmount;
    public TextView serviceMonth;

    public RecyclerView recyclerView;
    /**
     * One card per merged service month; assigned only in onCreateView, so every adapter built in
     * this class and the zero-row notifyDataSetChanged all work on this same list.
     */
    public List<CustomerMonthlySummaryModel> monthlySummaries;
    /**
     * Raw rows of the last reply with a body; replaced wholesale by that reply's Data list.
     */
    public List<ServiceDeliverySummaryModel> deliverySummaries;

    public SwipeRefreshLayout swipeRefresh;

    public Button refreshButton;

    /**
     * Last BalanceAmt received; its sign picks the title and colour, its absolute value is what is
     * displayed.
     */
    public double balance = 0;

    /**
     * Static, so shared by all instances, and reloaded from assets on every onCreateView.
     */
    public static Typeface fontRegular = null;
    public static Typeface fontBold = null;

    public DeliverySummaryFragment() {
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Both items must exist in the menu the host inflates, since findItem returns null for a
        // missing id and setVisible would then throw.
        MenuItem whatsapp = menu.findItem(R.id.action_whatapp);
        MenuItem sms = menu.findItem(R.id.action_sms);

        whatsapp.setVisible(false);
        sms.setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_delivery_summary, container, false);

        prefs = new PreferenceHelper(appContext);

        //region Toolbar Setup
        Toolbar toolbar;
        // Only the CUSTOMER relation adds the down-arrow string to the title; both branches use
        // the same toolbar and subtitle.
        if(prefs.getString(PreferenceHelper.PrefKey.SelectedVendorRelation.toString(), "").equals(PreferenceHelper.PartyType.CUSTOMER.toString())) {
            toolbar = getActivity().findViewById(R.id.toolbar);
            toolbar.setTitle("  " + prefs.getString(PreferenceHelper.PrefKey.SelectedVendorName.toString(), "") + " " + appContext.getResources().getString(R.string.DownArrow));
            toolbar.setSubtitle("  " + CustomerMainActivity.entityName);
        } else {
            toolbar = getActivity().findViewById(R.id.toolbar);
            toolbar.setTitle("  " + prefs.getString(PreferenceHelper.PrefKey.SelectedVendorName.toString(), ""));
            toolbar.setSubtitle("  " + CustomerMainActivity.entityName);
        }
        ((AppCompatActivity) appContext).setSupportActionBar(toolbar);
        // Needed so onPrepareOptionsMenu is called and the two menu items get hidden.
        setHasOptionsMenu(true);
        //endregion

        Calendar calendar = Calendar.getInstance();
        // The first month shown is three months back; Calendar.add carries into the year, so month
        // index 1 minus 3 becomes index 10 of the previous year.
        calendar.add(Calendar.MONTH, -3);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);

        deliverySummaries = new ArrayList<>();
        noRecordText = rootView.findViewById(R.id.tvNoRecord);

        balanceTitle = rootView.findViewById(R.id.tvBalanceTitle);
        balanceAmount = rootView.findViewById(R.id.tvBalanceAmount);
        serviceMonth = rootView.findViewById(R.id.tvServiceMonth);
        refreshButton = rootView.findViewById(R.id.btnRefresh);

        monthlySummaries = new ArrayList<>();
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_service);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        layoutManager = new GridLayoutManager(appContext.getApplicationContext(),1);
        recyclerView.setLayoutManager(layoutManager);
        // Starts empty; loadDeliveries later builds a fresh adapter over the filled list.
        adapter = new MonthlySummaryAdapter(this, monthlySummaries, prefs.getString(PreferenceHelper.PrefKey.SelectedVendorRelation.toString(), ""));
        recyclerView.setAdapter(adapter);

        loadingPanel = rootView.findViewById(R.id.loadingPanel);
        internetPanel = rootView.findViewById(R.id.internetPanel);

        fontRegular = Typeface.createFromAsset(appContext.getAssets(),"fonts/Quicksand-Regular.otf");
        fontBold = Typeface.createFromAsset(appContext.getAssets(),"fonts/Quicksand-Bold.otf");

        noRecordText.setTypeface(fontRegular);
        balanceAmount.setTypeface(fontBold);
        serviceMonth.setTypeface(fontBold);

        // Swipe-to-refresh, the refresh button and the picker all reload through loadDeliveries
        // using the current year and month fields.
        swipeRefresh.setOnRefreshListener(this::loadDeliveries);

        serviceMonth.setOnClickListener(v-> {
            MonthYearPickerDialogFragment dialog = MonthYearPickerDialogFragment.getInstance(month, year, "Service Month / Year");
            dialog.show(getFragmentManager(), null);
            dialog.setOnDateSetListener(new MonthYearSelectionListener(this));
        });

        refreshButton.setOnClickListener(v-> loadDeliveries());

        loadDeliveries();

        return rootView;
    }

    public void markPaymentStatus(int position) {
        final String status;
        // Toggles: a status equal to Paid in any letter case sends UNPAID, anything else, Un-Paid
        // included, sends PAID; PaymentStatus must not be null here.
        if(monthlySummaries.get(position).PaymentStatus.equalsIgnoreCase("Paid")) {
            status = "UNPAID";
        } else {
            status = "PAID";
        }

        if(!PreferenceHelper.isNetworkAvailable(appContext)) {
            Toast.makeText(appContext, "Check your internet connection!", Toast.LENGTH_SHORT).show();
        } else {

            // Reached only when online; offline, just a toast is shown, nothing is sent and the
            // card stays as it was.
            loadingPanel.setVisibility(View.VISIBLE);

            // IDs are kept as strings; a missing key parses as 0, while a non-numeric stored value
            // makes parseInt throw NumberFormatException.
            int entityID = Integer.parseInt(prefs.getString(PreferenceHelper.PrefKey.LoggedInEntityID.toString(), "0"));
            String tokenID = prefs.getString(PreferenceHelper.PrefKey.ServerTokenID.toString(), "");
            int vendorID = Integer.parseInt(prefs.getString(PreferenceHelper.PrefKey.SelectedVendorID.toString(), "0"));
            int customerID = CustomerMainActivity.entityId;

            // The month is sent as the card's MonthYear exactly as the server supplied it, and
            // position is captured for use when the reply arrives.
            RetrofitFactory.getRetrofit().create(ApiService.class).updatePaymentRecord(entityID, tokenID, vendorID, customerID, monthlySummaries.get(position).MonthYear, status).enqueue(new Callback<GeneralModel>() {
                @Override
                public void onResponse(Call<GeneralModel> call, Response<GeneralModel> response) {
                    swipeRefresh.setRefreshing(false);

                    // Only a body with Code 200 changes the local status; the label written here,
                    // Paid or Un-Paid, is what the next toggle tests.
                    if(response.body() != null && response.body().Code == 200) {
                        if(status.equalsIgnoreCase("PAID")) {
                            monthlySummaries.get(position).PaymentStatus = "Paid";
                            Toast.makeText(appContext, "Marked As Paid", Toast.LENGTH_LONG).show();
                        } else {
                            monthlySummaries.get(position).PaymentStatus = "Un-Paid";
                            Toast.makeText(appContext, "Marked As Un-Paid", Toast.LENGTH_LONG).show();
                        }

                        // Rebuilding the adapter over the same list redraws every card with the
                        // new status.
                        adapter = new MonthlySummaryAdapter(DeliverySummaryFragment.this, monthlySummaries, prefs.getString(PreferenceHelper.PrefKey.SelectedVendorRelation.toString(), ""));
                        recyclerView.setAdapter(adapter);
                    }

                    // Panels are hidden for any reply, accepted or not, so a rejected change
                    // leaves the card as it was without a message.
                    internetPanel.setVisibility(View.GONE);
                    loadingPanel.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<GeneralModel> call, Throwable t) {
                    internetPanel.setVisibility(View.VISIBLE);
                    loadingPanel.setVisibility(View.GONE);
                }
            });
        }
    }

    public final void loadDeliveries() {
        deliverySummaries.clear();

//        region Set year/month in header text

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");

        // Day 1 is set explicitly so the date cannot spill into the next month when today's day
        // number exceeds the selected month's length, and so getActualMaximum below measures that
        // month; month 0 shows as the default locale's short name for January, then the year.
        calendar.set(year, month, 1);
        String monthName = monthFormat.format(calendar.getTime());
        serviceMonth.setText(monthName + " - " + year);

//        endregion

        // Show the loading panel unless the swipe indicator is already showing
        if(!swipeRefresh.isRefreshing()) {
            loadingPanel.setVisibility(View.VISIBLE);
        } else {
            loadingPanel.setVisibility(View.GONE);
        }

        // Same string-stored IDs as in markPaymentStatus: a missing key becomes 0, a non-numeric
        // one throws.
        int entityID = Integer.parseInt(prefs.getString(PreferenceHelper.PrefKey.LoggedInEntityID.toString(), "0"));
        String tokenID = prefs.getString(PreferenceHelper.PrefKey.ServerTokenID.toString(), "");
        int vendorID = Integer.parseInt(prefs.getString(PreferenceHelper.PrefKey.SelectedVendorID.toString(), "0"));
        int customerID = CustomerMainActivity.entityId;

//        region Date range of the selected month
        String dateFrom = "01/" + String.format("%02d", month+1) + "/" + year;
        // Dates are dd/MM/yyyy with a one-based month, using the calendar still on day 1 of the
        // selected month; month index 1 in a leap year gives 01/02/yyyy to 29/02/yyyy.
        String dateTo = calendar.getActualMaximum(Calendar.DATE) + "/" + String.format("%02d", month+1) + "/" + year;

//        endregion

        RetrofitFactory.getRetrofit().create(ApiService.class).listServiceDeliveryCustomerSummary(entityID, tokenID, vendorID, customerID, dateFrom, dateTo).enqueue(new Callback<ServiceDeliveryVendorListModel>() {
            @Override
            public void onResponse(Call<ServiceDeliveryVendorListModel> call, Response<ServiceDeliveryVendorListModel> response) {
                swipeRefresh.setRefreshing(false);

                // A reply without a body (an HTTP error) only hides the panels; the cards stay.
                if (response.body() == null) {
                    internetPanel.setVisibility(View.GONE);
                    loadingPanel.setVisibility(View.GONE);
                    return;
                }

                monthlySummaries.clear();
                deliverySummaries = response.body().Data;

                balance = response.body().BalanceAmt;
                // Only the magnitude is shown, with two decimals after the rupee sign, so -125.5
                // displays as 125.50; the sign is carried by the title and colour below.
                balanceAmount.setText("\u20B9 " + String.format("%.2f", (balance == 0 ? 0 : Math.abs(balance))));

                if (balance == 0) {
                    balanceAmount.setTextColor(appContext.getResources().getColor(R.color.colorLightGray));
                    balanceTitle.setText("Your balance");
                } else {
                    // The title reads the other way for a VENDOR relation: a positive balance is
                    // You'll Give there and You'll Receive for any other relation, while the
                    // colour follows the sign alone, positive always using colorInTextAmt.
                    if (prefs.getString(PreferenceHelper.PrefKey.SelectedVendorRelation.toString(), "").equals(PreferenceHelper.PartyType.VENDOR.toString())) {
                        if (balance > 0) {
                            balanceTitle.setText("You'll Give");
                            balanceAmount.setTextColor(appContext.getResources().getColor(R.color.colorInTextAmt));
                        } else {
                            balanceTitle.setText("You'll Receive");
                            balanceAmount.setTextColor(appContext.getResources().getColor(R.color.colorOutTextAmt));
                        }
                    } else {
                        if (balance > 0) {
                            balanceTitle.setText("You'll Receive");
                            balanceAmount.setTextColor(appContext.getResources().getColor(R.color.colorInTextAmt));
                        } else {
                            balanceTitle.setText("You'll Give");
                            balanceAmount.setTextColor(appContext.getResources().getColor(R.color.colorOutTextAmt));
                        }
                    }
                }

                // monthlySummaries was cleared above, so notifying the current adapter empties the
                // cards on screen.
                if (deliverySummaries.size() == 0) {
                    noRecordText.setText("No Delivery Found!");
                    noRecordText.setTextColor(appContext.getResources().getColor(R.color.colorTextView));
                    noRecordText.setVisibility(View.VISIBLE);
                    loadingPanel.setVisibility(View.GONE);

                    adapter.notifyDataSetChanged();
                } else {
                    noRecordText.setVisibility(View.GONE);

//                    region Merge entries of the same Month-Year into one summary
                    String monthYear = "";
                    // Only consecutive rows with equal ServiceMonthYear are merged, so the reply
                    // must list each month's rows together; a month split by another gives two
                    // cards. Example: rows (A, Milk, 2, 60.0), (A, Curd, 1, 30.0), (B, Milk, 3,
                    // 90.0) give card A with Milk and Curd on separate lines, quantities 2 and 1,
                    // amounts 60.00 and 30.00, TotalAmount 90.0, and card B on its own.
                    CustomerMonthlySummaryModel monthSummary = new CustomerMonthlySummaryModel();
                    for (int i = 0; i < deliverySummaries.size(); i++) {
                        if (monthYear.equals(deliverySummaries.get(i).ServiceMonthYear)) {
                            monthSummary.ProductDescription += "\n" + deliverySummaries.get(i).ProductName;
                            monthSummary.QuantityDelivered += "\n" + deliverySummaries.get(i).TotalDeliveredQty;
                            monthSummary.AmountData += "\n\u20B9 " + String.format("%.2f", deliverySummaries.get(i).TotalAmount);
                            monthSummary.TotalAmount += deliverySummaries.get(i).TotalAmount;
                        } else {
                            // Closes the previous card only once one has been started, its
                            // MonthYear set by the lines below, then begins a new card from this
                            // row.
                            if (monthSummary.MonthYear != null) {
                                monthlySummaries.add(monthSummary);
                                monthSummary = new CustomerMonthlySummaryModel();
                            }

                            monthYear = deliverySummaries.get(i).ServiceMonthYear;
                            monthSummary.MonthYear = deliverySummaries.get(i).ServiceMonthYear;
                            monthSummary.ProductDescription = deliverySummaries.get(i).ProductName;
                            monthSummary.QuantityDelivered = String.valueOf(deliverySummaries.get(i).TotalDeliveredQty);
                            monthSummary.AmountData = "\u20B9 " + String.format("%.2f", deliverySummaries.get(i).TotalAmount);
                            monthSummary.TotalAmount = deliverySummaries.get(i).TotalAmount;
                        }
                        // Overwritten for every row, so a card carries the payment status of its
                        // last row.
                        monthSummary.PaymentStatus = deliverySummaries.get(i).PaymentStatus;
                    }
                    // Adds the final group. This is only reached with at least one row, so
                    // monthSummary is always filled.
                    monthlySummaries.add(monthSummary);
//                    endregion

                    adapter = new MonthlySummaryAdapter(DeliverySummaryFragment.this, monthlySummaries, prefs.getString(PreferenceHelper.PrefKey.SelectedVendorRelation.toString(), ""));
                    // A fresh adapter over the same list redraws all cards.
                    recyclerView.setAdapter(adapter);

                    internetPanel.setVisibility(View.GONE);
                    loadingPanel.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ServiceDeliveryVendorListModel> call, Throwable t) {
                // The previous cards stay on screen, since monthlySummaries is cleared only when a
                // reply with a body arrives.
                swipeRefresh.setRefreshing(false);
                internetPanel.setVisibility(View.VISIBLE);
                loadingPanel.setVisibility(View.GONE);
            }
        });
    }
}
