/*
 * Shows one month of service deliveries between the selected vendor and the current customer for
 * one service time, grouped into one row per expected service date, together with a signed
 * balance. onCreateView builds the toolbar and views, reads which service times the stored vendor
 * offers, and calls loadDeliveries. loadDeliveries fetches the month's delivery lines and folds
 * them into the summaries list that the adapter draws. Quantity changes, status changes and
 * remarks each send a request and, once the server accepts it, update the matching summary in
 * place before redrawing. Dialog answers arrive in onChoice or onMessageEntered, which find their
 * day through selectedPosition, set when the dialog was opened.
 */
package app.customer.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.fragment.app.FragmentManager;

import com.github.dewinjm.monthyearpicker.MonthYearPickerDialogFragment;

import in.galaxyofandroid.spinerdialog.SpinnerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.ellazo.ApiService;
import net.ellazo.RetrofitFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util.ConfirmationDialogFragment;
import app.util.MessageDialogFragment;
import app.util.PreferenceHelper;
import app.util.PreferenceHelper.PartyType;
import app.util.PreferenceHelper.PrefKey;
import app.util.PreferenceHelper.StatusFilter;
import app.util.SettingsDialogFragment;

import net.welvedex.misc.Models.GeneralModel;
import net.welvedex.misc.Models.ServiceDelivery.ServiceDeliveryDetailListModel;
import net.welvedex.misc.Models.ServiceDelivery.ServiceDeliveryModel;
import net.welvedex.misc.Models.ServiceDelivery.ServiceDeliverySummaryByDateModel;
import net.welvedex.misc.Models.Vendor.VendorListModel;
import net.welvedex.misc.R;
import net.welvedex.misc.ViewCustomer.CustomerMainActivity;
import net.welvedex.misc.ViewServicePerson.ServicePersonMainActivity;

import static app.util.PreferenceHelper.PrefKey.*;

/**
 * Acts as the target of both confirmation and message dialogs, so dialog results are routed back
 * here. It relies on appContext from SettingsDialogFragment being the hosting AppCompatActivity.
 * Most fields are public so that collaborators given this fragment, such as the adapter and
 * listeners, can reach them.
 */
public class CustomerDeliveryFragment extends SettingsDialogFragment  implements ConfirmationDialogFragment.ConfirmationListener, MessageDialogFragment.MessageListener {
    public View rootView;
    public TextView noRecordText, balanceTitle, balanceAmount, serviceMonthText, serviceTimeText;
    public PreferenceHelper prefs;
    public SwipeRefreshLayout swipeRefresh;
    public Button refreshButton;
    public RecyclerView recyclerView;
    public ServiceDeliveryByDateAdapter adapter;
    public RecyclerView.LayoutManager layoutManager;
    public LinearLayout serviceTimeLayout;
    public RelativeLayout loadingPanel, internetPanel;
    /**
     * These are static, so every instance shares them, and each onCreateView call loads them again
     * from the assets.
     */
    public static Typeface regularFont, boldFont;

    /**
     * year and month hold the period being shown, with month zero-based as in Calendar.
     * selectedPosition is the index into summaries of the day a dialog was opened for, and the
     * dialog callbacks read it later.
     */
    public int year, month, selectedPosition = 0;
    /**
     * Holds the raw delivery lines from the last successful load, in server order, before they are
     * grouped by date.
     */
    public List<ServiceDeliveryModel> deliveries;
    /**
     * There is one entry per expected service date. This list is handed to the adapter, and the
     * update callbacks change its entries in place before calling notifyDataSetChanged.
     */
    public List<ServiceDeliverySummaryByDateModel> summaries;
    /**
     * Lists only the service times the selected vendor offers, in a fixed order: Morning,
     * Afternoon, Evening, Any-Time. Pickers index into this list by position.
     */
    public List<String> serviceTimes;
    /**
     * The balance is signed, and updateBalance turns the sign into a "Give" or "Receive" label
     * that depends on the relation.
     */
    public double balance = 0;
    public SpinnerDialog serviceTimePicker;
    /**
     * Sent with every list, status and remarks request, so changing it changes which deliveries
     * all later calls act on.
     */
    public String selectedServiceTime;

    public CustomerDeliveryFragment() {
    }

    /**
     * Sets up the toolbar, views, fonts and listeners, defaults the period to the current month
     * and the first offered service time, and then starts the first load. A state bundle is not
     * used, so each recreation starts again from the current month.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_customer_delivery_list, container, false);
        Toolbar toolbar;
        // Every server call reads the login ID, token and vendor details through this helper, so
        // it must be created before loadDeliveries runs.
        prefs = new PreferenceHelper(appContext);

        // Calendar.MONTH is zero-based, so January is stored as 0. loadDeliveries adds 1 when it
        // builds the request dates.
        year = Calendar.getInstance().get(Calendar.YEAR);
        month = Calendar.getInstance().get(Calendar.MONTH);

        // Only a CUSTOMER relation gets the down-arrow suffix in the title. Otherwise both
        // branches set the same subtitle, install the toolbar and enable the options menu.
        if (prefs.getString(PrefKey.SelectedVendorRelation.toString(), "").equals(PartyType.CUSTOMER.toString())) {
            toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
            toolbar.setTitle("  " + prefs.getString(SelectedVendorName.toString(), "") + " " + appContext.getResources().getString(R.string.DownArrow));
            toolbar.setSubtitle("  " + CustomerMainActivity.entityName);

            ((androidx.appcompat.app.AppCompatActivity) appContext).setSupportActionBar(toolbar);

            // Enabling the options menu is what makes onPrepareOptionsMenu run for this fragment.
            this.setHasOptionsMenu(true);

        } else {
            toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
            toolbar.setTitle("  " + prefs.getString(SelectedVendorName.toString(), ""));
            toolbar.setSubtitle("  " + CustomerMainActivity.entityName);

            ((androidx.appcompat.app.AppCompatActivity) appContext).setSupportActionBar(toolbar);
            this.setHasOptionsMenu(true);
        }

        // Both lists start empty so the adapter can be built before any data arrives.
        deliveries = new ArrayList<>();
        summaries = new ArrayList<>();

        serviceTimes = new ArrayList<>();
        serviceTimeLayout = (LinearLayout) rootView.findViewById(R.id.linServiceTime);
        noRecordText = (TextView) rootView.findViewById(R.id.tvNoRecord);
        balanceTitle = (TextView) rootView.findViewById(R.id.tvBalanceTitle);
        balanceAmount = (TextView) rootView.findViewById(R.id.tvBalanceAmount);
        serviceMonthText = (TextView) rootView.findViewById(R.id.tvServiceMonth);
        serviceTimeText = (TextView) rootView.findViewById(R.id.tvServiceTime);
        refreshButton = (Button) rootView.findViewById(R.id.btnRefresh);

        //region Initiate
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_service);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // A grid with a span count of 1 lays the day summaries out in a single column.
        layoutManager = new GridLayoutManager(appContext.getApplicationContext(), 1);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the fragment itself as well as the summaries list, so it can call
        // back into public members such as updateQuantity.
        adapter = new ServiceDeliveryByDateAdapter(this, summaries);
        recyclerView.setAdapter(adapter);
        //endregion

        loadingPanel = (RelativeLayout) rootView.findViewById(R.id.loadingPanel);
        internetPanel = (RelativeLayout) rootView.findViewById(R.id.internetPanel);

        // When no vendor object is stored, the JSON of a new VendorListModel is parsed instead.
        // The flags then come from that model's defaults.
        VendorListModel vendor = VendorListModel.fromJson(prefs.getString(PrefKey.SelectedVendorObject.toString(), VendorListModel.toJson(new VendorListModel())));

        // Each enabled flag adds its label, so the list keeps the order Morning, Afternoon,
        // Evening, Any-Time.
        if (vendor.ServiceMorning)
            serviceTimes.add("Morning");

        if (vendor.ServiceAfternoon)
            serviceTimes.add("Afternoon");

        if (vendor.ServiceEvening)
            serviceTimes.add("Evening");

        if (vendor.ServiceAnyTime)
            serviceTimes.add("Any-Time");

        // With only one time on offer there is nothing to choose between, so the picker row is
        // hidden.
        if (serviceTimes.size() == 1) {
            serviceTimeLayout.setVisibility(View.GONE);
        }

        // The first offered time becomes the default and is shown before the first load uses it.
        selectedServiceTime = serviceTimes.get(0);
        serviceTimeText.setText(selectedServiceTime);

        regularFont = Typeface.createFromAsset(appContext.getAssets(), "fonts/Quicksand-Regular.otf");
        boldFont = Typeface.createFromAsset(appContext.getAssets(), "fonts/Quicksand-Bold.otf");

        noRecordText.setTypeface(regularFont);
        balanceAmount.setTypeface(boldFont);
        serviceMonthText.setTypeface(boldFont);
        serviceTimeText.setTypeface(boldFont);

        // A pull-to-refresh reloads the same month and service time. loadDeliveries sees the
        // spinner running and does not show the loading panel.
        swipeRefresh.setOnRefreshListener(this::loadDeliveries);

        serviceMonthText.setOnClickListener(this::showMonthPicker);

        // The refresh button on the internet panel retries the same load after a failed request.
        refreshButton.setOnClickListener(view -> loadDeliveries());

        serviceTimeLayout.setOnClickListener(this::showServiceTimePicker);

        // DeliveryScrollListener receives this fragment, so it has access to the same views and
        // state.
        recyclerView.addOnScrollListener(new DeliveryScrollListener(this));

        // The first load runs here, after every view and listener that its callbacks use has been
        // assigned.
        loadDeliveries();
        return rootView;
    }

    /**
     * Each resume shows the service-time row again.
     */
    @Override
    public void onResume() {
        super.onResume();
        serviceTimeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Requests all delivery lines for the selected vendor and customer from the first to the last
     * day of the selected month for selectedServiceTime. It then rebuilds summaries, replaces the
     * adapter and updates the balance. The callbacks run later, so several calls can be in flight
     * at once.
     */
    public final void loadDeliveries() {
        Calendar toDate = Calendar.getInstance();
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");
        // Setting the day to 1 before the year and month keeps the calendar on the chosen month,
        // because a current day of 31 could otherwise roll into the next month. That month is what
        // both the month name and getActualMaximum read.
        toDate.set(year, month, 1);
        // The "MMM" pattern gives the short month name in the default locale, so month 3 is shown
        // as "Apr - " followed by the year.
        String monthName = monthFormat.format(toDate.getTime());

        serviceMonthText.setText(monthName + " - " + year);

        // If a pull-to-refresh already shows a spinner, the full loading panel stays hidden so
        // only one indicator is visible.
        if (!swipeRefresh.isRefreshing()) {
            loadingPanel.setVisibility(View.VISIBLE);
        } else {
            loadingPanel.setVisibility(View.GONE);
        }

        // IDs are stored as strings in preferences and parsed in base 10. If nothing is stored,
        // the ID defaults to 0.
        int loginID = Integer.parseInt(prefs.getString(LoggedInEntityID.toString(), "0"), 10);
        String tokenID = prefs.getString(ServerTokenID.toString(), "");
        int vendorID = Integer.parseInt(prefs.getString(SelectedVendorID.toString(), "0"), 10);
        int customerID = CustomerMainActivity.entityId;
        // Day and month use the dd/MM/yyyy layout with a two-digit month. For month 3 the range
        // runs from 01/04 to 30/04, because getActualMaximum returns the number of days in the
        // chosen month, including 29 for a leap-year February.
        String fromDate = "01/" + String.format("%02d", month + 1) + "/" + year;
        String upToDate = toDate.getActualMaximum(Calendar.DATE) + "/" + String.format("%02d", month + 1) + "/" + year;

        ApiService mApiInterface = RetrofitFactory.getRetrofit().create(ApiService.class);
        // The customer comes from CustomerMainActivity.entityId, while the vendor comes from
        // preferences, so both must be set before this fragment loads.
        Call<ServiceDeliveryDetailListModel> call = mApiInterface.listServiceDeliveryForCustomer(loginID, tokenID, vendorID, customerID, fromDate, upToDate, selectedServiceTime);
        call.enqueue(new Callback<ServiceDeliveryDetailListModel>() {
            @Override
            public void onResponse(Call<ServiceDeliveryDetailListModel> call, Response<ServiceDeliveryDetailListModel> response) {
                // Any reply stops the pull-to-refresh spinner, whether or not it carries a body.
                swipeRefresh.setRefreshing(false);

                // A reply without a body (an HTTP error) only hides the panels; the list and
                // balance keep what the previous load produced.
                if (response.body() == null) {
                    internetPanel.setVisibility(View.GONE);
                    loadingPanel.setVisibility(View.GONE);
                    return;
                }

                // Each load replaces the previous lines. The summaries rebuilt below are derived
                // only from this list.
                deliveries = response.body().Data;

                // The list is cleared in place because the current adapter holds this same list
                // instance.
                summaries.clear();

                // These hold the running values for the day being collected. They are written into
                // its summary when the date changes and once more after the loop.
                ServiceDeliverySummaryByDateModel customerDeliveryByDateModel = null;
                double amount = 0;
                int totalQty = 0;
                String servStatus = "";
                String servRemark = "";
                String expDate = "";
                String custRemark = "";
                String cancelBy = "";

                // Group the delivery lines into one summary per expected service date
                for (int i = 0; i < deliveries.size(); i++) {
                    // Grouping relies on the server returning lines for the same ExpServiceDate
                    // next to each other. If one date appeared in two separate runs, it would
                    // produce two summaries.
                    if (!deliveries.get(i).ExpServiceDate.equals(expDate)) {
                        // A change of date closes the previous summary, if there is one, with its
                        // totals, status and remarks, and resets the totals for the next day.
                        if (customerDeliveryByDateModel != null) {
                            customerDeliveryByDateModel.TotalAmount = amount;
                            customerDeliveryByDateModel.TotalQty = totalQty;
                            customerDeliveryByDateModel.ServStatus = servStatus;
                            customerDeliveryByDateModel.ServRemarks = servRemark;
                            customerDeliveryByDateModel.CustRemarks = custRemark;
                            customerDeliveryByDateModel.CancelBy = cancelBy;

                            summaries.add(customerDeliveryByDateModel);
                            amount = 0;
                            totalQty = 0;
                        }

                        // The first line of a new date opens its summary and takes its remarks and
                        // cancel-by from that line.
                        customerDeliveryByDateModel = new ServiceDeliverySummaryByDateModel();
                        customerDeliveryByDateModel.ExpDeliveryDate = deliveries.get(i).ExpServiceDate;
                        customerDeliveryByDateModel.ServRemarks = deliveries.get(i).ServRemarks;
                        customerDeliveryByDateModel.CustRemarks = deliveries.get(i).CustRemarks;
                        customerDeliveryByDateModel.CancelBy = deliveries.get(i).CancelBy;

                        customerDeliveryByDateModel.serviceDeliveryModelList.add(deliveries.get(i));
                        // The day's amount is the sum of expected quantity times rate over its
                        // lines. For example, lines of 2 at 30 and 1 at 15 give an amount of 75
                        // and a quantity of 3.
                        amount = amount + (deliveries.get(i).ExpQty * deliveries.get(i).ServRate);
                        totalQty = totalQty + deliveries.get(i).ExpQty;

                        // The day's status starts as the status of its first line, whatever that
                        // status is.
                        servStatus = deliveries.get(i).ServStatus;
                        servRemark = deliveries.get(i).ServRemarks;
                            custRemark = deliveries.get(i).CustRemarks;
                            expDate = deliveries.get(i).ExpServiceDate;
                        cancelBy = deliveries.get(i).CancelBy;
                    } else {
                        // A later line on the same date only adds to the list and to the totals,
                        // unless the status check below applies.
                        customerDeliveryByDateModel.serviceDeliveryModelList.add(deliveries.get(i));
                        amount = amount + (deliveries.get(i).ExpQty * deliveries.get(i).ServRate);
                        totalQty = totalQty + deliveries.get(i).ExpQty;

                        // A later line changes the day's status, service remarks and cancel-by
                        // only if that line is not Cancelled. A day with a Cancelled first line
                        // and a Pending second line shows Pending, while a day whose lines are all
                        // Cancelled stays Cancelled.
                        if (!deliveries.get(i).ServStatus.equals(PreferenceHelper.StatusFilter.Cancelled.toString())) {
                            servStatus = deliveries.get(i).ServStatus;
                            servRemark = deliveries.get(i).ServRemarks;
                            cancelBy = deliveries.get(i).CancelBy;
                        }
                    }
                }

                // The loop never closes the last day it is collecting, so that summary is
                // completed here. It keeps the customer remarks taken from its first line.
                if (customerDeliveryByDateModel != null) {
                    customerDeliveryByDateModel.TotalAmount = amount;
                    customerDeliveryByDateModel.TotalQty = totalQty;
                    customerDeliveryByDateModel.ServStatus = servStatus;
                    customerDeliveryByDateModel.ServRemarks = servRemark;
                    customerDeliveryByDateModel.CancelBy = cancelBy;

                    summaries.add(customerDeliveryByDateModel);
                }

                // The empty-state text appears only when the month has no lines for this service
                // time.
                if (summaries.size() == 0) {
                    noRecordText.setText("No Product Found For Delivery!");
                    noRecordText.setTextColor(appContext.getResources().getColor(R.color.colorTextView));
                    noRecordText.setVisibility(View.VISIBLE);
                } else {
                    noRecordText.setVisibility(View.GONE);
                }

                // A new adapter is built and set on every load, and the field is reassigned
                // because later notifyDataSetChanged calls go through this field.
                adapter = new ServiceDeliveryByDateAdapter(CustomerDeliveryFragment.this, summaries);
                recyclerView.setAdapter(adapter);

                // The server supplies the balance, and local status changes in onChoice then
                // adjust it by each day's total.
                balance = response.body().BalanceAmt;
                updateBalance();

                internetPanel.setVisibility(View.GONE);

                loadingPanel.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ServiceDeliveryDetailListModel> call, Throwable t) {
                // A transport failure shows the internet panel and leaves the list and balance as
                // they were.
                internetPanel.setVisibility(View.VISIBLE);
                loadingPanel.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Opens a month and year picker that starts at the period being shown.
     */
    public void showMonthPicker(View view) {
        MonthYearPickerDialogFragment picker = MonthYearPickerDialogFragment.getInstance(month, year, "Service Month / Year");
        picker.show(getFragmentManager(), null);
        // DeliveryMonthSelectionListener, given this fragment, receives the month and year the
        // user picks.
        picker.setOnDateSetListener(new DeliveryMonthSelectionListener(this));
    }

    /**
     * Opens a searchable list of the offered service times. Picking one makes it the current time
     * and reloads the month.
     */
    public void showServiceTimePicker(View view) {
        String title = "Select or Search Service Time";
        String cancel = "Cancel";

        // The cast works because serviceTimes is created as an ArrayList in onCreateView, and
        // SpinnerDialog takes an ArrayList.
        serviceTimePicker = new SpinnerDialog(getActivity(), (ArrayList) serviceTimes, title, cancel);
        serviceTimePicker.setCancellable(true);
        serviceTimePicker.setShowKeyboard(false);
        serviceTimePicker.showSpinerDialog();
        serviceTimePicker.bindOnSpinerListener((name, position) -> {
            // The item is looked up in serviceTimes by the position the dialog reports.
            selectedServiceTime = serviceTimes.get(position);
            serviceTimeText.setTextColor(appContext.getResources().getColor(R.color.white));
            serviceTimeText.setText(selectedServiceTime);

            loadDeliveries();
        });
    }

    /**
     * Any result code of 101 takes the "serviceTime" extra as the new service time and reloads.
     * The request code is not checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 101) {
            selectedServiceTime = data.getStringExtra("serviceTime");
            serviceTimeText.setText(selectedServiceTime);
            loadDeliveries();
        }
    }

    /**
     * The WhatsApp and SMS actions are always hidden while this fragment supplies the menu.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem whatsapp = menu.findItem(R.id.action_whatapp);
        MenuItem sms = menu.findItem(R.id.action_sms);
        whatsapp.setVisible(false);
        sms.setVisible(false);
    }

    /**
     * Handles a plus or minus on line subPosition of day position. A line with an expected
     * quantity of 0 ignores the press. When the day's total quantity is 1, the press opens a
     * confirmation dialog instead: the status dialog with Cancelled for a VENDOR relation, and the
     * cancel dialog for any other relation. Otherwise the quantity change is sent.
     */
    public void updateQuantity(int position, int subPosition, String nature) {
        if (summaries.get(position).serviceDeliveryModelList.get(subPosition).ExpQty == 0) {
            return;
        }

        if (summaries.get(position).getTotalQty() == 1) {
            if (prefs.getString(SelectedVendorRelation.toString(), "").equals(PartyType.VENDOR.toString())) {
                showStatusDialog(position, PreferenceHelper.StatusFilter.Cancelled.toString(), PreferenceHelper.StatusFilter.Cancelled.toString(), 0);
            } else {
                showCancelDialog(position);
            }
        } else {
            if (summaries.get(position).serviceDeliveryModelList.get(subPosition).ExpQty > 0) {
                changeQuantity(position, subPosition, nature);
            }
        }
    }

    /**
     * Works out the new quantity and sends it. The local line, its status and the day totals
     * change only after the server accepts it.
     */
    public void changeQuantity(int position, int subPosition, String nature) {
        int quantity = summaries.get(position).serviceDeliveryModelList.get(subPosition).ExpQty;

        // Only the exact string "PLUS" increases the quantity. Any other value decreases it, but
        // never below 0.
        if (nature.equals("PLUS")) {
            quantity++;
        } else if (quantity > 0) {
            quantity--;
        }

        loadingPanel.setVisibility(View.VISIBLE);

        int loginID = Integer.parseInt(prefs.getString(LoggedInEntityID.toString(), "0"), 10);
        String tokenID = prefs.getString(ServerTokenID.toString(), "");
        int deliveryID = summaries.get(position).serviceDeliveryModelList.get(subPosition).ID;
        // The copy is needed because quantity is reassigned above, and the anonymous callback can
        // only capture an effectively final local.
        int finalQuantity = quantity;

        ApiService mApiInterface = RetrofitFactory.getRetrofit().create(ApiService.class);
        // Only this one line's ID and its new expected quantity are sent.
        Call<GeneralModel> call = mApiInterface.updateExpectedQty(loginID, tokenID, deliveryID, quantity);
        call.enqueue(new Callback<GeneralModel>() {
            @Override
            public void onResponse(Call<GeneralModel> call, Response<GeneralModel> response) {
                swipeRefresh.setRefreshing(false);

                if (response.body() == null) {
                    internetPanel.setVisibility(View.GONE);
                    loadingPanel.setVisibility(View.GONE);
                } else {
                    // Quantity, status and totals change only after a Code 200 reply, so the
                    // list shows what the server accepted; a refusal shows only its message. A
                    // quantity of 0 marks the line Cancelled; any other value marks it Pending.
                    if (response.body().Code != 200) {
                        Toast.makeText(appContext, response.body().Message, Toast.LENGTH_SHORT).show();
                        loadingPanel.setVisibility(View.GONE);
                        return;
                    }
                    // This writes to the same model object the adapter draws, so
                    // notifyDataSetChanged shows the new quantity.
                    summaries.get(position).serviceDeliveryModelList.get(subPosition).ExpQty = finalQuantity;
                    adapter.notifyDataSetChanged();

                    if (finalQuantity == 0) {
                        summaries.get(position).serviceDeliveryModelList.get(subPosition).ServStatus = PreferenceHelper.StatusFilter.Cancelled.toString();
                    } else {
                        summaries.get(position).serviceDeliveryModelList.get(subPosition).ServStatus = PreferenceHelper.StatusFilter.Pending.toString();
                    }

                    // The day totals are recomputed from every line rather than adjusted by one
                    // step. For example, lines of 3 at 10 and 0 at 20 give a total of 30 and a
                    // quantity of 3.
                    double totalAmount = 0;
                    int totalQty = 0;

                    for (int i = 0; i < summaries.get(position).serviceDeliveryModelList.size(); i++) {
                        totalAmount = totalAmount + (summaries.get(position).serviceDeliveryModelList.get(i).ExpQty * summaries.get(position).serviceDeliveryModelList.get(i).ServRate);
                        totalQty = totalQty + summaries.get(position).serviceDeliveryModelList.get(i).ExpQty;
                    }

                    summaries.get(position).TotalQty = totalQty;
                    summaries.get(position).TotalAmount = totalAmount;

                    adapter.notifyDataSetChanged();

                    Toast.makeText(appContext, response.body().Message, Toast.LENGTH_SHORT).show();
                }

                loadingPanel.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<GeneralModel> call, Throwable t) {
                internetPanel.setVisibility(View.VISIBLE);
                loadingPanel.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Asks the user to confirm a change to a day's delivery. The reply comes back through
     * onChoice, which uses selectedPosition to find the day, so that field is set first.
     */
    public void showCancelDialog(int position) {
        selectedPosition = position;
        FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
        ConfirmationDialogFragment mConfirmationDialogFragment = new ConfirmationDialogFragment();
        // Setting this fragment as the target is what lets the dialog call back into onChoice.
        mConfirmationDialogFragment.setTargetFragment(this, 0);
        mConfirmationDialogFragment.setCancelable(false);
        String text = "";
        // The wording depends on whether the day is currently Pending. The day's date is appended
        // after it.
        if (summaries.get(selectedPosition).ServStatus.equals(PreferenceHelper.StatusFilter.Pending.toString())) {
            text = "Are you sure, you want to cancel delivery dated ";
        } else {
            text = "Are you sure, you want to delivery dated ";
        }

        text = text + summaries.get(position).ExpDeliveryDate + " ?";

        // The text and button labels are passed under the keys message, buttonNo and buttonYes.
        Bundle bundle = new Bundle();
        bundle.putString("message", text);
        bundle.putString("buttonNo", "No");
        bundle.putString("buttonYes", "Yes Please!");

        mConfirmationDialogFragment.setArguments(bundle);
        mConfirmationDialogFragment.show(mFragmentManager, "Sample Fragment");
    }

    /**
     * Shows the day's customer remarks in a message dialog whose result arrives in
     * onMessageEntered. That method applies its request to the day at selectedPosition, set here.
     */
    public void showRemarksDialog(int position) {
        selectedPosition = position;
        FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
        MessageDialogFragment messageDialog = new MessageDialogFragment();
        messageDialog.setTargetFragment(this, 0);
        messageDialog.setCancelable(false);
        String text = summaries.get(position).CustRemarks;
        Bundle bundle = new Bundle();
        bundle.putString("message", text);

        messageDialog.setArguments(bundle);
        messageDialog.show(mFragmentManager, "Sample Fragment");
    }

    /**
     * Asks the user to confirm moving the day at position to the given status. Marking a Pending
     * day as Delivered is refused with a toast when its total quantity is 0, and in that case no
     * dialog opens.
     */
    public void showStatusDialog(int position, String servStatus, String status, double totalAmount) {
        selectedPosition = position;

        if (summaries.get(selectedPosition).ServStatus.equals(PreferenceHelper.StatusFilter.Pending.toString()) && status.equals(PreferenceHelper.StatusFilter.Delivered.toString())) {
            if (summaries.get(position).getTotalQty() == 0) {
                Toast.makeText(appContext, "Deliver quantity should be grater then zero!", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
        ConfirmationDialogFragment mConfirmationDialogFragment = new ConfirmationDialogFragment();
        mConfirmationDialogFragment.setTargetFragment(this, 0);
        mConfirmationDialogFragment.setCancelable(false);
        String text = "Are you sure, you want to mark as ";

        Bundle bundle = new Bundle();
        bundle.putString("message", text + status.toString() + "?");
        bundle.putString("buttonNo", "No");
        bundle.putString("buttonYes", "Yes Please!");
        // The target status, the service status and the amount are also placed in the dialog
        // arguments. onChoice later receives a selection and a status string.
        bundle.putString("status", status);
        bundle.putString("servStatus", servStatus);
        bundle.putDouble("totalAmount", totalAmount);

        mConfirmationDialogFragment.setArguments(bundle);
        mConfirmationDialogFragment.show(mFragmentManager, "Sample Fragment");
    }

    /**
     * Runs when a confirmation dialog closes, and acts only on a "Yes" selection. For a VENDOR
     * relation it sends the request that matches status: pending, delivered or cancel. It then
     * applies the new status and any balance change to the day at selectedPosition. For any other
     * relation it switches that day between Pending and Cancelled based on the day's current
     * status.
     */
    @Override
    public void onChoice(String selection, String status) {
        StatusFilter pending = PreferenceHelper.StatusFilter.Pending;
        StatusFilter delivered = PreferenceHelper.StatusFilter.Delivered;

        PartyType servicePerson = PreferenceHelper.PartyType.SERVICE_PERSON;

        if (selection.equals("Yes")) {
            loadingPanel.setVisibility(View.VISIBLE);

            int loginID = Integer.parseInt(prefs.getString(LoggedInEntityID.toString(), "0"), 10);
            String tokenID = prefs.getString(PrefKey.ServerTokenID.toString(), "");
            String selectedPartyRelation = prefs.getString(SelectedVendorRelation.toString(), "");

            ApiService mApiInterface = RetrofitFactory.getRetrofit().create(ApiService.class);

            Call<GeneralModel> call = null;

            // The relation is read again from preferences here, and it decides between the vendor
            // status path and the customer toggle path below.
            if (prefs.getString(SelectedVendorRelation.toString(), "").equals(PreferenceHelper.PartyType.VENDOR.toString())) {
                if (status.equals(pending.toString())) {
                    summaries.get(selectedPosition).ServRemarks = "";
                    // Setting Pending and cancelling both identify the day by the ID of its first
                    // line only.
                    call = mApiInterface.setPendingServiceDelivery(loginID, tokenID, summaries.get(selectedPosition).serviceDeliveryModelList.get(0).ID, selectedPartyRelation, selectedServiceTime);
                } else if (status.equals(delivered.toString())) {
                    // Before a delivery is completed, each line gets a service person ID and name,
                    // and the day's remark names who delivered.
                    for (int i = 0; i < summaries.get(selectedPosition).serviceDeliveryModelList.size(); i++) {
                        if (prefs.getString(SelectedVendorRelation.toString(), "").equals(servicePerson.toString())) {
                            summaries.get(selectedPosition).serviceDeliveryModelList.get(i).refID_EntityMas_ServicePerson = ServicePersonMainActivity.entityId;
                            summaries.get(selectedPosition).serviceDeliveryModelList.get(i).ServicePerson = ServicePersonMainActivity.entityName;
                            summaries.get(selectedPosition).ServRemarks = "Delivered by " + ServicePersonMainActivity.entityName;
                        } else {
                            int loginIdValue = Integer.parseInt(prefs.getString(LoggedInEntityID.toString(), "0"), 10);
                            String entityNameValue = prefs.getString(EntityName.toString(), "");

                            summaries.get(selectedPosition).serviceDeliveryModelList.get(i).refID_EntityMas_ServicePerson = loginIdValue;
                            summaries.get(selectedPosition).serviceDeliveryModelList.get(i).ServicePerson = entityNameValue;
                            summaries.get(selectedPosition).ServRemarks = "Delivered by " + entityNameValue;
                        }

                        // Each line's served quantity and amount are set from its expected values.
                        // For example, 2 at 30 gives a ServAmt of 60. The full line list is then
                        // sent in one request.
                        summaries.get(selectedPosition).serviceDeliveryModelList.get(i).ServQty = summaries.get(selectedPosition).serviceDeliveryModelList.get(i).ExpQty;
                        summaries.get(selectedPosition).serviceDeliveryModelList.get(i).ServAmt = summaries.get(selectedPosition).serviceDeliveryModelList.get(i).ExpQty * summaries.get(selectedPosition).serviceDeliveryModelList.get(i).ServRate;
                    }

                    call = mApiInterface.completeServiceDelivery(loginID, tokenID, selectedServiceTime, summaries.get(selectedPosition).serviceDeliveryModelList);
                } else {
                    // Any status other than Pending or Delivered is treated as a cancellation. The
                    // remark naming who cancelled is set before the request goes out.
                    String entityNameValue = prefs.getString(EntityName.toString(), "");

                    if (prefs.getString(SelectedVendorRelation.toString(), "").equals(servicePerson.toString())) {
                        summaries.get(selectedPosition).ServRemarks = "Service Cancelled by " + ServicePersonMainActivity.entityName;
                    } else {
                        summaries.get(selectedPosition).ServRemarks = "Service Cancelled by " + entityNameValue;
                    }
                    call = mApiInterface.cancelServiceDelivery(loginID, tokenID, summaries.get(selectedPosition).serviceDeliveryModelList.get(0).ID, prefs.getString(SelectedVendorRelation.toString(), ""), selectedServiceTime);
                }

                call.enqueue(new Callback<GeneralModel>() {
                    @Override
                    public void onResponse(Call<GeneralModel> call, Response<GeneralModel> response) {
                        StatusFilter pending = PreferenceHelper.StatusFilter.Pending;
                        StatusFilter cancelled = PreferenceHelper.StatusFilter.Cancelled;
                        StatusFilter delivered = PreferenceHelper.StatusFilter.Delivered;
                        swipeRefresh.setRefreshing(false);

                        if (response.body() != null) {
                            if (response.body().Code == 200) {
                                // These balance checks compare against the day's status from
                                // before the change, so they must run before ServStatus is
                                // overwritten further down.
                                if (summaries.get(selectedPosition).ServStatus.equals(pending.toString()) || summaries.get(selectedPosition).ServStatus.equals(cancelled.toString())) {
                                    if (status.equals(delivered.toString())) {
                                        // Moving a Pending or Cancelled day to Delivered takes its
                                        // total from the balance. For example, a balance of 500
                                        // and a total of 75 leave 425.
                                        balance -= summaries.get(selectedPosition).TotalAmount;
                                    }

                                    updateBalance();
                                }

                                if (status.equals(pending.toString()) || status.equals(cancelled.toString())) {
                                    if (summaries.get(selectedPosition).ServStatus.equals(delivered.toString())) {
                                        // Moving a Delivered day back to Pending or Cancelled adds
                                        // its total back, so the 425 becomes 500 again.
                                        balance += summaries.get(selectedPosition).TotalAmount;
                                    }

                                    updateBalance();
                                }

                                // Every line takes the new status. Delivered and Pending copy the
                                // expected quantity into the served quantity, and a cancellation
                                // sets it to 0. Pending and cancellation also set the served
                                // amount to 0.
                                for (int i = 0; i < summaries.get(selectedPosition).serviceDeliveryModelList.size(); i++) {
                                    summaries.get(selectedPosition).serviceDeliveryModelList.get(i).ServStatus = status;

                                    if (status.equals(delivered.toString())) {
                                        summaries.get(selectedPosition).serviceDeliveryModelList.get(i).ServQty = summaries.get(selectedPosition).serviceDeliveryModelList.get(i).ExpQty;
                                    } else {
                                        if (status.equals(pending.toString())) {
                                            summaries.get(selectedPosition).serviceDeliveryModelList.get(i).ServQty = summaries.get(selectedPosition).serviceDeliveryModelList.get(i).ExpQty;
                                        } else {
                                            summaries.get(selectedPosition).serviceDeliveryModelList.get(i).ServQty = 0;
                                        }

                                        summaries.get(selectedPosition).serviceDeliveryModelList.get(i).ServAmt = 0;
                                    }

                                    // A line with an expected quantity of 0 is always shown as
                                    // Cancelled, whatever status the day moves to.
                                    if (summaries.get(selectedPosition).serviceDeliveryModelList.get(i).ExpQty == 0) {
                                        summaries.get(selectedPosition).serviceDeliveryModelList.get(i).ServStatus = cancelled.toString();
                                    }
                                }

                                // The day's own status changes last, after the balance and the
                                // lines have been worked out from the old value.
                                summaries.get(selectedPosition).ServStatus = status;

                                adapter.notifyDataSetChanged();
                            }

                            // The server message is shown for any reply with a body, including a
                            // refusal that changed nothing.
                            loadingPanel.setVisibility(View.GONE);

                            Toast.makeText(appContext, response.body().Message, Toast.LENGTH_SHORT).show();
                        } else {
                            internetPanel.setVisibility(View.GONE);
                            loadingPanel.setVisibility(View.GONE);
                        }

                        loadingPanel.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<GeneralModel> call, Throwable t) {
                        internetPanel.setVisibility(View.VISIBLE);
                        loadingPanel.setVisibility(View.GONE);
                    }
                });
            } else {
                loadingPanel.setVisibility(View.VISIBLE);

                // As in the vendor path, only the first line's ID is sent for the whole day.
                int deliveryID = summaries.get(selectedPosition).serviceDeliveryModelList.get(0).ID;

                // For a customer, a Pending day is cancelled, and a day in any other state is set
                // back to Pending.
                if (summaries.get(selectedPosition).ServStatus.equals(pending.toString())) {
                    call = mApiInterface.cancelServiceDelivery(loginID, tokenID, deliveryID, prefs.getString(SelectedVendorRelation.toString(), ""), selectedServiceTime);
                } else {
                    call = mApiInterface.setPendingServiceDelivery(loginID, tokenID, deliveryID, selectedPartyRelation, selectedServiceTime);
                }

                call.enqueue(new Callback<GeneralModel>() {
                    @Override
                    public void onResponse(Call<GeneralModel> call, Response<GeneralModel> response) {
                        StatusFilter pending = PreferenceHelper.StatusFilter.Pending;
                        StatusFilter cancelled = PreferenceHelper.StatusFilter.Cancelled;

                        swipeRefresh.setRefreshing(false);

                        // A non-null response shows its message; only Code 200 applies the toggle
                        // locally.
                        if (response.body() != null) {
                            Toast.makeText(appContext, response.body().Message, Toast.LENGTH_SHORT).show();
                            if (response.body().Code != 200) {
                                loadingPanel.setVisibility(View.GONE);
                                return;
                            }
                            // Once the server accepts, the day flips locally. Cancelling names the
                            // logged-in entity in the remark, while re-opening clears the remark.
                            if (summaries.get(selectedPosition).ServStatus.equals(pending.toString())) {
                                summaries.get(selectedPosition).ServStatus = cancelled.toString();
                                String loggedInEntityName = prefs.getString(EntityName.toString(), "");

                                summaries.get(selectedPosition).ServRemarks = "Service Cancelled by " + loggedInEntityName;
                            } else {
                                summaries.get(selectedPosition).ServStatus = pending.toString();
                                summaries.get(selectedPosition).ServRemarks = "";
                            }

                            // Lines follow the day's new status. When the day is re-opened, lines
                            // with an expected quantity of 0 still stay Cancelled.
                            for (int i = 0; i < summaries.get(selectedPosition).serviceDeliveryModelList.size(); i++) {
                                if (!summaries.get(selectedPosition).ServStatus.equalsIgnoreCase(cancelled.toString())) {
                                    summaries.get(selectedPosition).serviceDeliveryModelList.get(i).ServStatus = pending.toString();

                                    if (summaries.get(selectedPosition).serviceDeliveryModelList.get(i).ExpQty == 0) {
                                        summaries.get(selectedPosition).serviceDeliveryModelList.get(i).ServStatus = cancelled.toString();
                                    }
                                } else {
                                    summaries.get(selectedPosition).serviceDeliveryModelList.get(i).ServStatus = cancelled.toString();
                                }
                            }
                            adapter.notifyDataSetChanged();

                        } else {
                            internetPanel.setVisibility(View.GONE);
                        }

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
    }

    /**
     * Runs when the remarks dialog closes, and acts only on a "Yes" selection. It sends the
     * entered text as the remark for the day at selectedPosition, again keyed by that day's first
     * line ID.
     */
    @Override
    public void onMessageEntered(String selection, String message) {
        if (selection.equals("Yes")) {
            loadingPanel.setVisibility(View.VISIBLE);
            int loginID = Integer.parseInt(prefs.getString(PrefKey.LoggedInEntityID.toString(), "0"));
            String tokenID = prefs.getString(PrefKey.ServerTokenID.toString(), "");
            int deliveryID = summaries.get(selectedPosition).serviceDeliveryModelList.get(0).ID;

            ApiService mApiInterface = RetrofitFactory.getRetrofit().create(ApiService.class);
            Call<GeneralModel> call = mApiInterface.addServiceDeliveryRemarks(loginID, tokenID, deliveryID, message, selectedServiceTime);
            call.enqueue(new Callback<GeneralModel>() {
                @Override
                public void onResponse(Call<GeneralModel> call, Response<GeneralModel> response) {
                    swipeRefresh.setRefreshing(false);

                    // Any reply with a body stores the remark locally and shows the server
                    // message, because the reply code is not checked on this path.
                    if (response.body() != null) {

                        // Only CustRemarks on the day summary changes. The lines keep the remarks
                        // they were loaded with.
                        summaries.get(selectedPosition).CustRemarks = message;
                        PreferenceHelper.hideKeyboard(appContext, rootView);
                        adapter.notifyDataSetChanged();
                    } else {
                        internetPanel.setVisibility(View.GONE);
                        loadingPanel.setVisibility(View.GONE);
                        return;
                    }

                    loadingPanel.setVisibility(View.GONE);

                    Toast.makeText(appContext, response.body().Message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Call<GeneralModel> call, Throwable t) {
                    internetPanel.setVisibility(View.VISIBLE);
                    loadingPanel.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Shows the size of the balance to two decimals after a currency prefix. A zero balance,
     * including -0.0, gets a neutral grey style and the "Your balance" title.
     */
    private void updateBalance() {
        if (balance == 0 || balance == 0.0) {
            balanceAmount.setText("\u20B9 " + String.format("%.2f", Double.valueOf(0.00)));

            balanceAmount.setTextColor(appContext.getResources().getColor(R.color.colorLightGray));
            balanceTitle.setText("Your balance");
        } else {
            // Math.abs removes the sign from the displayed amount, so the direction is shown only
            // by the title and the colour.
            balanceAmount.setText("\u20B9 " + String.format("%.2f", Double.valueOf(Math.abs(balance))));
            String relation = prefs.getString(PrefKey.SelectedVendorRelation.toString(), "");
            // A VENDOR relation reads the sign the other way round from other relations. For
            // example, a balance of -120.5 shows 120.50 as "You'll Receive" for a vendor and as
            // "You'll Give" otherwise.
            if (relation.equals(PreferenceHelper.PartyType.VENDOR.toString())) {
                if (balance <= 0) {
                    balanceTitle.setText("You'll Receive");
                    balanceAmount.setTextColor(appContext.getResources().getColor(R.color.colorOutTextAmt));
                } else {
                    balanceTitle.setText("You'll Give");
                    balanceAmount.setTextColor(appContext.getResources().getColor(R.color.colorInTextAmt));
                }
            } else {
                // Zero is handled above, so in this branch the "<= 0" check only matches negative
                // balances.
                if (balance <= 0) {
                    balanceTitle.setText("You'll Give");
                    balanceAmount.setTextColor(appContext.getResources().getColor(R.color.colorOutTextAmt));
                } else {
                    balanceTitle.setText("You'll Receive");
                    balanceAmount.setTextColor(appContext.getResources().getColor(R.color.colorInTextAmt));
                }
            }
        }
    }
}
