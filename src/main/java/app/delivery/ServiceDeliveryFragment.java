/*
 * Shows one service person's deliveries for a chosen day and time slot, groups them into one card
 * per customer, and lets the user filter, count, mark and change them through server calls.
 * loadDeliveries fetches the raw rows into deliveries. filterByStatus rebuilds customerSummaries
 * from those rows, copies the matching cards into filteredSummaries for the adapter, and
 * updateCounts fills the status tabs from customerSummaries. Status changes pass through a
 * confirmation dialog, and its status string comes back to onChoice, which updates the single card
 * at currentIndex, clears all marks, or sends every marked card in one request. The selected
 * service person and report date live in static fields of ServicePersonMainActivity, and every
 * reload reads them there.
 */
package app.delivery;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import in.galaxyofandroid.spinerdialog.SpinnerDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.ellazo.ApiService;
import net.ellazo.RetrofitFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util.ConfirmationDialogFragment;
import app.util.PreferenceHelper;
import app.util.SettingsDialogFragment;

import net.welvedex.misc.R;
import net.welvedex.misc.Models.Entity.EntityModel;
import net.welvedex.misc.Models.Entity.EntityResponseListModel;
import net.welvedex.misc.Models.GeneralModel;
import net.welvedex.misc.Models.ServiceDelivery.ServiceDeliveryDetailListModel;
import net.welvedex.misc.Models.ServiceDelivery.ServiceDeliveryModel;
import net.welvedex.misc.Models.ServiceDelivery.ServiceDeliverySummaryByCustomerModel;
import net.welvedex.misc.Models.Vendor.VendorListModel;
import net.welvedex.misc.ViewServicePerson.ServicePersonMainActivity;

/**
 * The status strings this class puts into confirmation dialog arguments match the branches of
 * onChoice: a plain status name from showStatusDialog, "unmark_delivery" from the cancel icon, and
 * a status with the "mark_as_" prefix from showMarkAsDialog.
 */
public class ServiceDeliveryFragment extends SettingsDialogFragment implements ConfirmationDialogFragment.ConfirmationListener {
    public View rootView;
    public TextView serviceCountView;
    public TextView pendingView;
    public TextView deliveredView;
    public TextView cancelledView;
    public TextView markPendingView;
    public TextView markCancelledView;
    public TextView markDeliveredView;
    public TextView servicePersonView;
    public ImageView cancelImage;
    public TextView selectedDateView;
    public TextView noRecordView;
    public TextView serviceTimeView;
    /**
     * Day on screen, always at midnight because it is built by parsing a day/month/year string.
     * Each reload passes it to loadDeliveries, which asks for that one day.
     */
    public Date selectedDate;
    /**
     * The adapter shows this list. Quantity handlers index customerSummaries (the product rows map
     * their card's index there), while onChoice and setMarked index this list.
     */
    public List<ServiceDeliverySummaryByCustomerModel> filteredSummaries;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public CustomerDeliveryAdapter summaryAdapter;
    public RelativeLayout loadingPanel;
    public RelativeLayout internetPanel;
    public PreferenceHelper prefs;
    /**
     * Raw rows from the last successful load, in server order. filterByStatus merges only rows
     * that sit next to each other with the same first contact, so this order decides how many
     * cards a customer gets.
     */
    public List<ServiceDeliveryModel> deliveries;
    /**
     * One summary card per run of adjacent rows, rebuilt from deliveries on every filterByStatus
     * call. updateCounts and the batch mark check read this list, not the filtered one.
     */
    public List<ServiceDeliverySummaryByCustomerModel> customerSummaries;
    public LinearLayout datePickerLayout;
    public LinearLayout servicePanel;
    /**
     * Pattern shared by the date label, the stored report date and the parsing of picker results.
     * On parse it accepts a one-digit day and month, so unpadded picker text like "5/3/<year>"
     * reads the same as zero-padded text.
     */
    public DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

    public LinearLayout markPanel;
    public TextView totalView;
    /**
     * Positions in filteredSummaries of marked customers. Its size drives the mark panel and the
     * selected total.
     */
    public List<Integer> markedPositions;

    /**
     * Slots the vendor offers, in the fixed order Morning, Afternoon, Evening, Any-Time. The slot
     * row is hidden when only one exists, since there is nothing to choose.
     */
    public List<String> timeSlots;

    /**
     * Static, so every instance shares the pair. Each onCreateView loads them again from assets
     * and replaces the previous values.
     */
    public static Typeface regularFont;
    public static Typeface boldFont;

    public Button refreshButton;

    public LinearLayout serviceTimeLayout;
    public LinearLayout servicePersonLayout;
    public LinearLayout selectedDateLayout;


    /**
     * Starting year, month and day for the date picker. When selectedDate is set, the click
     * handler recomputes them from it before each opening, with the month moved to the 0-11 range
     * the picker takes.
     */
    public int selectedYear;
    public int selectedMonth;
    public int selectedDay;

    /**
     * Names shown in the service person picker, kept in the same order as entities so the picked
     * position indexes both lists.
     */
    public ArrayList<String> entityNames;
    public List<EntityModel> entities;
    /**
     * Holds whichever picker was built last, either the service person list or the time slot list.
     * Each show method builds a fresh one.
     */
    public SpinnerDialog spinnerDialog;

    public VendorListModel vendor;
    /**
     * Time slot sent with every load and status request. It starts as the first entry of timeSlots
     * and changes only through showTimeSlotPicker.
     */
    public String selectedTime;

    /**
     * Index into filteredSummaries of the card a single-card status dialog refers to.
     * showStatusDialog sets it, and onChoice reads it after the user confirms.
     */
    public int currentIndex = 0;

    /**
     * Finds the views, fixes the time slots, selected date and fonts, wires the listeners, and
     * only then starts the first load. The order matters: loadDeliveries calls filterByStatus,
     * which uses the lists, views and adapter set up above.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_service_person_delivery_list, container, false);

        prefs = new PreferenceHelper(appContext);
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

        // A VENDOR relation shows the vendor name with an up arrow. Any other relation gets a
        // down-arrow title, leading spaces and the home logo instead of the up arrow.
        if (prefs.getString(PreferenceHelper.PrefKey.SelectedVendorRelation.toString(), "").equals(PreferenceHelper.PartyType.VENDOR.toString())) {
            toolbar.setTitle(prefs.getString(PreferenceHelper.PrefKey.SelectedVendorName.toString(), ""));
            toolbar.setSubtitle(ServicePersonMainActivity.entityName);
            ((AppCompatActivity) appContext).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity) appContext).getSupportActionBar().setDisplayShowHomeEnabled(true);
        } else {
            toolbar.setTitle("  " + prefs.getString(PreferenceHelper.PrefKey.SelectedVendorName.toString(), "") + " " + appContext.getResources().getString(R.string.DownArrow));
            toolbar.setSubtitle("  " + ServicePersonMainActivity.entityName);
            ((AppCompatActivity) appContext).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            ((AppCompatActivity) appContext).getSupportActionBar().setDisplayShowHomeEnabled(false);
            toolbar.setLogo(R.drawable.home);
        }

        entityNames = new ArrayList<>();

        deliveries = new ArrayList<>();
        customerSummaries = new ArrayList<>();
        filteredSummaries = new ArrayList<>();

        timeSlots = new ArrayList<>();

        markedPositions = new ArrayList<>();

        serviceCountView = (TextView) rootView.findViewById(R.id.tvService);
        pendingView = (TextView) rootView.findViewById(R.id.tvPending);
        deliveredView = (TextView) rootView.findViewById(R.id.tvDelivered);
        cancelledView = (TextView) rootView.findViewById(R.id.tvCancelled);
        refreshButton = (Button) rootView.findViewById(R.id.btnRefresh);

        markPendingView = (TextView) rootView.findViewById(R.id.tv_markas_Pending);
        markDeliveredView = (TextView) rootView.findViewById(R.id.tv_markas_Delivered);
        markCancelledView = (TextView) rootView.findViewById(R.id.tv_markas_Cancelled);
        servicePersonView = (TextView) rootView.findViewById(R.id.tvServicePerson);
        selectedDateView = (TextView) rootView.findViewById(R.id.tvSelectedDate);
        noRecordView = (TextView) rootView.findViewById(R.id.tvNoRecord);
        serviceTimeView = (TextView) rootView.findViewById(R.id.tvServiceTime);
        totalView = (TextView) rootView.findViewById(R.id.txt_total_service_delivery);

        datePickerLayout = (LinearLayout) rootView.findViewById(R.id.llDatePicker);
        serviceTimeLayout = (LinearLayout) rootView.findViewById(R.id.linServiceTime);

        servicePersonLayout = (LinearLayout) rootView.findViewById(R.id.llServicePerson);
        selectedDateLayout = (LinearLayout) rootView.findViewById(R.id.llSelectedDate);

        markPanel = (LinearLayout) rootView.findViewById(R.id.linMark_as_Panel);
        cancelImage = (ImageView) rootView.findViewById(R.id.imgCancel);
        servicePanel = (LinearLayout) rootView.findViewById(R.id.linServicePanel);

        markPanel.setVisibility(View.GONE);
        // Reads the stored vendor, falling back to the JSON of an empty VendorListModel when none
        // is stored. The slot flags below then come from that default object.
        vendor = VendorListModel.fromJson(prefs.getString(PreferenceHelper.PrefKey.SelectedVendorObject.toString(), VendorListModel.toJson(new VendorListModel())));

        if (vendor.ServiceMorning) timeSlots.add("Morning");
        if (vendor.ServiceAfternoon) timeSlots.add("Afternoon");
        if (vendor.ServiceEvening) timeSlots.add("Evening");
        if (vendor.ServiceAnyTime) timeSlots.add("Any-Time");

        // A single slot leaves nothing to pick, so its row is hidden. selectedTime takes the first
        // enabled slot, which needs at least one of the flags above to be set.
        if (timeSlots.size() == 1) serviceTimeLayout.setVisibility(View.GONE);
        selectedTime = timeSlots.get(0);
        serviceTimeView.setText(selectedTime);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_service);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        layoutManager = new GridLayoutManager(appContext.getApplicationContext(), 1);
        recyclerView.setLayoutManager(layoutManager);

        // First adapter, so the list has one before data arrives. filterByStatus replaces it with
        // an adapter over filteredSummaries.
        summaryAdapter = new CustomerDeliveryAdapter(this, customerSummaries);
        recyclerView.setAdapter(summaryAdapter);

        loadingPanel = (RelativeLayout) rootView.findViewById(R.id.loadingPanel);
        internetPanel = (RelativeLayout) rootView.findViewById(R.id.internetPanel);

        // Sunday of the current week. Only the picker's starting year, month and day come from it;
        // selectedDate does not.
        Calendar weekStart = Calendar.getInstance();
        weekStart.setFirstDayOfWeek(Calendar.SUNDAY);
        weekStart.set(Calendar.DAY_OF_WEEK, weekStart.getFirstDayOfWeek());

        Calendar currentDate = Calendar.getInstance();

        // A stored report date in dd/MM/yyyy takes priority over today, so the screen reopens on
        // the day last chosen in the picker. A parse failure leaves today.
        if (ServicePersonMainActivity.reportDate != null && !ServicePersonMainActivity.reportDate.equals("")) {
            try {
                currentDate.setTime(dateFormat.parse(ServicePersonMainActivity.reportDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        selectedYear = weekStart.get(Calendar.YEAR);
        selectedMonth = weekStart.get(Calendar.MONTH) + 1; // 1 - Month correction from 0 - 11
        selectedDay = weekStart.get(Calendar.DAY_OF_MONTH);

        try {
            // Rebuilding the date from its day, month and year drops the time of day. A calendar
            // at day 5, month index 2 becomes "5/3/<year>" and parses to midnight of that day.
            selectedDate = dateFormat.parse(currentDate.get(Calendar.DAY_OF_MONTH) + "/" + (currentDate.get(Calendar.MONTH) + 1) + "/" + currentDate.get(Calendar.YEAR));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        selectedDateView.setText(dateFormat.format(selectedDate));

        regularFont = Typeface.createFromAsset(appContext.getAssets(), "fonts/Quicksand-Regular.otf");
        boldFont = Typeface.createFromAsset(appContext.getAssets(), "fonts/Quicksand-Bold.otf");

        noRecordView.setTypeface(regularFont);

        serviceCountView.setTypeface(boldFont);
        pendingView.setTypeface(boldFont);
        deliveredView.setTypeface(boldFont);
        cancelledView.setTypeface(boldFont);

        serviceTimeView.setTypeface(boldFont);
        servicePersonView.setTypeface(boldFont);
        selectedDateView.setTypeface(boldFont);

        // Swipe refresh, the refresh button, the date picker, the slot picker and the person
        // picker all restore the normal header and hide the mark panel before reloading. A
        // successful reload clears markedPositions, so mark mode cannot outlive it.
        refreshLayout.setOnRefreshListener(() -> {
            datePickerLayout.setVisibility(View.VISIBLE);
            servicePanel.setVisibility(View.VISIBLE);

            markPanel.setVisibility(View.GONE);
            updateServiceTimeVisibility();

            loadDeliveries(selectedDate);
        });

        // Tapping the person row opens the picker only when the vendor lets service people view
        // each other; onServicePersonClick checks this.
        servicePersonLayout.setOnClickListener(this::onServicePersonClick);

        // Each mark button asks for confirmation for the marked customers. showMarkAsDialog
        // refuses with a toast when none are marked.
        markPendingView.setOnClickListener(view -> {
            showMarkAsDialog(PreferenceHelper.StatusFilter.Pending.toString());
        });

        markCancelledView.setOnClickListener(view -> {
            showMarkAsDialog(PreferenceHelper.StatusFilter.Cancelled.toString());
        });

        markDeliveredView.setOnClickListener(view -> {
            showMarkAsDialog(PreferenceHelper.StatusFilter.Delivered.toString());
        });

        refreshButton.setOnClickListener(view -> {
            datePickerLayout.setVisibility(View.VISIBLE);
            servicePanel.setVisibility(View.VISIBLE);

            markPanel.setVisibility(View.GONE);
            updateServiceTimeVisibility();

            loadDeliveries(selectedDate);
        });

        selectedDateLayout.setOnClickListener(view -> {
            android.text.format.DateFormat df = new android.text.format.DateFormat();

            if (selectedDate != null) {
                // Converts the shown day into the picker's inputs. The month is lowered by one
                // because the picker counts months from 0, while the "MM" pattern counts from 1.
                selectedYear = Integer.parseInt(df.format("yyyy", selectedDate).toString());
                selectedMonth = Integer.parseInt(df.format("MM", selectedDate).toString()) - 1;
                selectedDay = Integer.parseInt(df.format("dd", selectedDate).toString());
            }

            DatePickerDialog.newInstance((dialog, year, monthOfYear, dayOfMonth) -> {

                // The picker gives a 0-based month, so one is added before the text is parsed back
                // through dateFormat. The label is then rewritten zero-padded from the parsed
                // date, and that same text is stored as the report date for the next visit.
                selectedDateView.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                try {
                    selectedDate = dateFormat.parse(selectedDateView.getText().toString());
                    ServicePersonMainActivity.reportDate = dateFormat.format(selectedDate);
                    selectedDateView.setText(dateFormat.format(selectedDate));

                    datePickerLayout.setVisibility(View.VISIBLE);
                    servicePanel.setVisibility(View.VISIBLE);

                    markPanel.setVisibility(View.GONE);
                    updateServiceTimeVisibility();

                    loadDeliveries(selectedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }, selectedYear, selectedMonth, selectedDay).show(getActivity().getFragmentManager(), "DatePickerDialog");
        });

        // Each of the three tabs colours itself, resets the other two to white, and shows only the
        // cards whose status matches. They filter what is already loaded and send no request.
        pendingView.setOnClickListener(view -> {
            pendingView.setBackgroundColor(appContext.getResources().getColor(R.color.pending));
            deliveredView.setBackgroundColor(appContext.getResources().getColor(R.color.white));
            cancelledView.setBackgroundColor(appContext.getResources().getColor(R.color.white));
            filterByStatus(PreferenceHelper.StatusFilter.Pending.toString());
        });

        deliveredView.setOnClickListener(view -> {
            pendingView.setBackgroundColor(appContext.getResources().getColor(R.color.white));
            deliveredView.setBackgroundColor(appContext.getResources().getColor(R.color.complete));
            cancelledView.setBackgroundColor(appContext.getResources().getColor(R.color.white));
            filterByStatus(PreferenceHelper.StatusFilter.Delivered.toString());
        });

        cancelledView.setOnClickListener(view -> {
            pendingView.setBackgroundColor(appContext.getResources().getColor(R.color.white));
            deliveredView.setBackgroundColor(appContext.getResources().getColor(R.color.white));
            cancelledView.setBackgroundColor(appContext.getResources().getColor(R.color.cancel));
            filterByStatus(PreferenceHelper.StatusFilter.Cancelled.toString());
        });

        // Scroll listener on the delivery list
        recyclerView.addOnScrollListener(new ScrollVisibilityListener(this));

        // The cancel icon asks before clearing all marks. Confirming sends "unmark_delivery" to
        // onChoice, which calls setMarked(-1, false).
        cancelImage.setOnClickListener(view -> {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            ConfirmationDialogFragment confirmDialog = new ConfirmationDialogFragment();
            confirmDialog.setTargetFragment(this, 0);
            confirmDialog.setCancelable(false);
            Bundle args = new Bundle();
            args.putString("message", "Are you sure, you want to unmark all selected delivery ?");
            args.putString("buttonNo", "No");
            args.putString("buttonYes", "Yes Please!");
            args.putString("status", "unmark_delivery");
            confirmDialog.setArguments(args);
            confirmDialog.show(fm, "Sample Fragment");
        });

        // First load for the chosen day and slot. The list stays empty until its response arrives.
        loadDeliveries(selectedDate);
        return rootView;
    }

    /**
     * Holds the single rule for the slot row: hidden when the vendor offers one slot. Callers use
     * it when leaving mark mode, because setMarked hides the row while anything is marked.
     */
    public final void updateServiceTimeVisibility() {
        serviceTimeLayout.setVisibility((timeSlots.size() == 1) ? View.GONE : View.VISIBLE);
    }

    /**
     * Fetches the current service person's deliveries for one day and selectedTime, then shows
     * every card. A response without a body keeps the previous deliveries; a failed call shows the
     * internet panel.
     */
    public final void loadDeliveries(Date date) {

        if (vendor.ServicePersonViewEachOther) {
            // The down arrow hints that the name can be tapped to switch person, which
            // onServicePersonClick allows only under this same flag.
            servicePersonView.setText(ServicePersonMainActivity.entityName + " " + appContext.getResources().getString(R.string.DownArrow));
        } else {
            servicePersonView.setText(ServicePersonMainActivity.entityName);
        }

        // Resets the tab colours and regroups the rows still held from the previous load, filtered
        // to Delivered, until the new response replaces them with the full list.
        pendingView.setBackgroundColor(appContext.getResources().getColor(R.color.white));
        deliveredView.setBackgroundColor(appContext.getResources().getColor(R.color.white));
        cancelledView.setBackgroundColor(appContext.getResources().getColor(R.color.white));
        filterByStatus(PreferenceHelper.StatusFilter.Delivered.toString());

        // Rebinds the slot row on each load. The listener is the same method reference each time,
        // so rebinding changes nothing in behaviour.
        serviceTimeLayout.setOnClickListener(this::showTimeSlotPicker);

        // The loading panel is only shown when the swipe refresh indicator is not already running
        loadingPanel.setVisibility(refreshLayout.isRefreshing() ? View.GONE : View.VISIBLE);

        int entityId = ServicePersonMainActivity.entityId;
        // Stored ids are strings. A missing value becomes 0, and a stored value that is not a
        // number makes parseInt throw.
        int vendorId = Integer.parseInt(prefs.getString(PreferenceHelper.PrefKey.SelectedVendorID.toString(), "0"));
        int loggedInEntityId = Integer.parseInt(prefs.getString(PreferenceHelper.PrefKey.LoggedInEntityID.toString(), "0"));
        // The same day is sent as both bounds, so the request covers just that day.
        String servicePersonStartDate = PreferenceHelper.formatDate(date.getTime());
        String servicePersonEndDate = PreferenceHelper.formatDate(date.getTime());

        String token = prefs.getString(PreferenceHelper.PrefKey.ServerTokenID.toString(), "");

        ApiService apiService = RetrofitFactory.getRetrofit().create(ApiService.class);

        Call<ServiceDeliveryDetailListModel> call = apiService.listServiceDeliveryForServicePerson(loggedInEntityId, token, vendorId, entityId, servicePersonStartDate, servicePersonEndDate, selectedTime);

        call.enqueue(new Callback<ServiceDeliveryDetailListModel>() {
            @Override
            public void onResponse(Call<ServiceDeliveryDetailListModel> call, Response<ServiceDeliveryDetailListModel> response) {
                // Stops the swipe spinner whether or not data came back.
                refreshLayout.setRefreshing(false);
                if (response.body() != null) {
                    // Marks refer to positions in the old filtered list, so they are cleared
                    // before the new rows are grouped.
                    markedPositions.clear();
                    deliveries = response.body().Data;

                    // A fresh load shows every status, even though the tab colours stay white from
                    // the reset above.
                    filterByStatus(PreferenceHelper.StatusFilter.All.toString());
                }
                // Any reply, even one without a body, hides both panels.
                internetPanel.setVisibility(View.GONE);
                loadingPanel.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ServiceDeliveryDetailListModel> call, Throwable th) {
                // A failed call shows the internet panel, and the rows from the last load stay on
                // screen.
                internetPanel.setVisibility(View.VISIBLE);
                loadingPanel.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Ignores taps unless the vendor's ServicePersonViewEachOther flag is set.
     */
    public void onServicePersonClick(View view) {
        if (vendor.ServicePersonViewEachOther) {
            showServicePersonPicker(servicePersonView);
        }
    }

    /**
     * Asks the server for the vendor's entities of type "VENDOR_SERVICE_PERSON" and shows them in
     * a picker. The picker is built right after the request is queued and holds entityNames, which
     * onResponse refills before showing it. A reply without code 200 shows a retry toast; a failed
     * call shows nothing.
     */
    public final void showServicePersonPicker(TextView title) {
        int loggedInEntityId = Integer.parseInt(prefs.getString(PreferenceHelper.PrefKey.LoggedInEntityID.toString(), "0"));
        String token = prefs.getString(PreferenceHelper.PrefKey.ServerTokenID.toString(), "");
        int vendorId = Integer.parseInt(prefs.getString(PreferenceHelper.PrefKey.SelectedVendorID.toString(), "0"));

        ApiService apiService = RetrofitFactory.getRetrofit().create(ApiService.class);
        Call<EntityResponseListModel> call = apiService.listEntities(loggedInEntityId, token, vendorId, "VENDOR_SERVICE_PERSON", "");
        call.enqueue(new Callback<EntityResponseListModel>() {
            @Override
            public void onResponse(Call<EntityResponseListModel> call, Response<EntityResponseListModel> response) {
                if (response != null && response.body() != null && response.body().Code == 200) {
                    // Drops the previous entities and names so that positions in the picker line
                    // up with the new Data list.
                    if (entities != null) {
                        entities = null;
                    }
                    entityNames.clear();
                    entities = response.body().Data;
                    for (int i = 0; i < response.body().Data.size(); i++) {
                        entityNames.add(entities.get(i).EntityName);
                    }
                    spinnerDialog.showSpinerDialog();
                } else {
                    Toast.makeText(appContext, "Try after sometime!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<EntityResponseListModel> call, Throwable th) { }
        });

        spinnerDialog = new SpinnerDialog(getActivity(), entityNames, "Select Service Person", "Cancel");
        spinnerDialog.setCancellable(true);
        spinnerDialog.setShowKeyboard(false);
        // The picked position indexes entities, because entityNames was filled from it in the same
        // order.
        spinnerDialog.bindOnSpinerListener((name, position) -> {

            onServicePersonPicked(title, name, position);

        });
    }

    /**
     * Switches the whole screen to the picked person through the activity's static entityId and
     * entityName. loadDeliveries and the Delivered updates read those fields. The same day and
     * slot are then reloaded.
     */
    public void onServicePersonPicked(TextView title, String name, int position) {

        ServicePersonMainActivity.entityId = entities.get(position).ID;
        ServicePersonMainActivity.entityName = name;
        title.setText(name);

        datePickerLayout.setVisibility(View.VISIBLE);
        servicePanel.setVisibility(View.VISIBLE);

        markPanel.setVisibility(View.GONE);
        updateServiceTimeVisibility();

        loadDeliveries(selectedDate);
    }

    /**
     * Runs the action a confirmation dialog stood for, only when the answer is "Yes". A plain
     * status name changes the single card at currentIndex, and "unmark_delivery" clears all marks
     * locally. Any other status is taken as "mark_as_" plus a status and applied to every marked
     * card in one request.
     */
    @Override
    public void onChoice(String choice, String status) {

        if (choice.equals("Yes")) {
            if (status.equalsIgnoreCase(PreferenceHelper.StatusFilter.Pending.toString()) || status.equalsIgnoreCase(PreferenceHelper.StatusFilter.Delivered.toString()) || status.equalsIgnoreCase(PreferenceHelper.StatusFilter.Cancelled.toString())) {

                // Shows the loading panel for the whole request. Each reply path below hides it
                // again.
                loadingPanel.setVisibility(View.VISIBLE);

                int loggedInEntityId = Integer.parseInt(prefs.getString(PreferenceHelper.PrefKey.LoggedInEntityID.toString(), "0"));

                String token = prefs.getString(PreferenceHelper.PrefKey.ServerTokenID.toString(), "");
                String relation = prefs.getString(PreferenceHelper.PrefKey.SelectedVendorRelation.toString(), "");

                ApiService apiService = RetrofitFactory.getRetrofit().create(ApiService.class);
                Call<GeneralModel> call;

                if (status.equals(PreferenceHelper.StatusFilter.Pending.toString())) {
                    // Pending clears the card's remarks and sends only the ID of the card's first
                    // row, with the relation and slot.
                    filteredSummaries.get(currentIndex).ServRemarks = "";
                    call = apiService.setPendingServiceDelivery(loggedInEntityId, token, filteredSummaries.get(currentIndex).serviceDeliveryModelList.get(0).ID, relation, selectedTime);
                } else if (status.equals(PreferenceHelper.StatusFilter.Delivered.toString())) {

                    // Delivered fills every row before sending the whole list: the current person,
                    // ServQty set to ExpQty, and ServAmt set to ExpQty times ServRate. For
                    // example, ExpQty 2 at rate 15 gives ServAmt 30.
                    for (int i = 0; i < filteredSummaries.get(currentIndex).serviceDeliveryModelList.size(); i++) {

                        filteredSummaries.get(currentIndex).serviceDeliveryModelList.get(i).refID_EntityMas_ServicePerson = ServicePersonMainActivity.entityId;
                        filteredSummaries.get(currentIndex).serviceDeliveryModelList.get(i).ServicePerson = ServicePersonMainActivity.entityName;
                        filteredSummaries.get(currentIndex).serviceDeliveryModelList.get(i).ServQty = filteredSummaries.get(currentIndex).serviceDeliveryModelList.get(i).ExpQty;
                        filteredSummaries.get(currentIndex).serviceDeliveryModelList.get(i).ServAmt = filteredSummaries.get(currentIndex).serviceDeliveryModelList.get(i).ExpQty * filteredSummaries.get(currentIndex).serviceDeliveryModelList.get(i).ServRate;
                    }
                    filteredSummaries.get(currentIndex).ServRemarks = "Delivered by " + ServicePersonMainActivity.entityName;

                    call = apiService.completeServiceDelivery(loggedInEntityId, token, selectedTime, filteredSummaries.get(currentIndex).serviceDeliveryModelList);
                } else {

                    // Cancelled records who cancelled in the card's remarks and, like Pending,
                    // sends only the first row's ID.
                    String loggedInEntityName = prefs.getString(PreferenceHelper.PrefKey.EntityName.toString(), "");
                    filteredSummaries.get(currentIndex).ServRemarks = "Servivce Cancelled by " + loggedInEntityName;

                    call = apiService.cancelServiceDelivery(loggedInEntityId, token, filteredSummaries.get(currentIndex).serviceDeliveryModelList.get(0).ID, prefs.getString(PreferenceHelper.PrefKey.SelectedVendorRelation.toString(), ""), selectedTime);
                }

                call.enqueue(new Callback<GeneralModel>() {
                    @Override
                    public void onResponse(Call<GeneralModel> call, Response<GeneralModel> response) {

                        refreshLayout.setRefreshing(false);
                        if (response.body() != null) {

                            if (response.body().Code == 200) {

                                // On success the rows are patched locally instead of reloaded. For
                                // Delivered, a row with ExpQty 0 turns Cancelled and the rest keep
                                // ServQty equal to ExpQty. Pending and Cancelled zero ServQty and
                                // ServAmt, and Pending also turns zero-quantity rows Cancelled and
                                // clears the remarks.
                                for (int i = 0; i < filteredSummaries.get(currentIndex).serviceDeliveryModelList.size(); i++) {

                                    // The assignment inside the condition sets ServStatus to the
                                    // chosen status on every row before the comparison runs.
                                    if ((filteredSummaries.get(currentIndex).serviceDeliveryModelList.get(i).ServStatus = status).equals(PreferenceHelper.StatusFilter.Delivered.toString())) {
                                        if (filteredSummaries.get(currentIndex).serviceDeliveryModelList.get(i).ExpQty == 0) {
                                            filteredSummaries.get(currentIndex).serviceDeliveryModelList.get(i).ServStatus = PreferenceHelper.StatusFilter.Cancelled.toString();
                                        } else {
                                            filteredSummaries.get(currentIndex).serviceDeliveryModelList.get(i).ServQty = filteredSummaries.get(currentIndex).serviceDeliveryModelList.get(i).ExpQty;
                                        }
                                    } else {
                                        if (status.equals(PreferenceHelper.StatusFilter.Pending.toString())) {
                                            if (filteredSummaries.get(currentIndex).serviceDeliveryModelList.get(i).ExpQty == 0) {
                                                filteredSummaries.get(currentIndex).serviceDeliveryModelList.get(i).ServStatus = PreferenceHelper.StatusFilter.Cancelled.toString();
                                            }
                                            filteredSummaries.get(currentIndex).ServRemarks = "";
                                        }
                                        filteredSummaries.get(currentIndex).serviceDeliveryModelList.get(i).ServQty = 0;
                                        filteredSummaries.get(currentIndex).serviceDeliveryModelList.get(i).ServAmt = 0;
                                    }
                                }
                                // All marks are dropped, on both the list and the cards, and the
                                // normal header comes back.
                                markedPositions.clear();

                                for (int i = 0; i < filteredSummaries.size(); i++) {
                                    filteredSummaries.get(i).isMarked = false;
                                }
                                datePickerLayout.setVisibility(View.VISIBLE);
                                servicePanel.setVisibility(View.VISIBLE);

                                markPanel.setVisibility(View.GONE);
                                updateServiceTimeVisibility();

                                // The card's own status is set last. updateCounts then reads
                                // customerSummaries, which holds this same card object, so the tab
                                // totals include the change.
                                filteredSummaries.get(currentIndex).ServStatus = status;
                                summaryAdapter.notifyDataSetChanged();

                                updateCounts();
                            }
                            // The server's message is shown for any reply with a body, success or
                            // not.
                            loadingPanel.setVisibility(View.GONE);
                            Toast.makeText(appContext, response.body().Message, Toast.LENGTH_SHORT).show();
                        } else {
                            internetPanel.setVisibility(View.GONE);
                            loadingPanel.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<GeneralModel> call, Throwable th) {
                        internetPanel.setVisibility(View.VISIBLE);
                        loadingPanel.setVisibility(View.GONE);
                    }
                });
            } else if (status.equalsIgnoreCase("unmark_delivery")) {
                // Clears every mark and refreshes the list so the unchecked cards redraw.
                setMarked(-1, false);
                summaryAdapter.notifyDataSetChanged();
            } else {

                // The batch branch handles any status not matched above, as long as it carries the
                // "mark_as_" prefix from showMarkAsDialog.
                loadingPanel.setVisibility(View.VISIBLE);

                int loggedInEntityId = Integer.parseInt(prefs.getString(PreferenceHelper.PrefKey.LoggedInEntityID.toString(), "0"));

                String token = prefs.getString(PreferenceHelper.PrefKey.ServerTokenID.toString(), "");

                // Strips the prefix to get the status name; for example, "mark_as_Delivered"
                // becomes "Delivered".
                String markStatus = status.replaceAll("mark_as_", "");
                String relation = prefs.getString(PreferenceHelper.PrefKey.SelectedVendorRelation.toString(), "");

                ArrayList<ServiceDeliveryModel> markedList = new ArrayList<ServiceDeliveryModel>();

                // Collects every row of every marked card into one list, so one request updates
                // all marked customers.
                for (int i = 0; i < filteredSummaries.size(); i++) {

                    if (filteredSummaries.get(i).isMarked) {
                        markedList.addAll(filteredSummaries.get(i).serviceDeliveryModelList);
                    }
                }

                // Only Delivered fills the rows locally, the same way as the single-card Delivered
                // path. Other statuses send the rows unchanged.
                if (markStatus.equals(PreferenceHelper.StatusFilter.Delivered.toString())) {

                    for (int i = 0; i < markedList.size(); i++) {

                        markedList.get(i).refID_EntityMas_ServicePerson = ServicePersonMainActivity.entityId;
                        markedList.get(i).ServicePerson = ServicePersonMainActivity.entityName;
                        markedList.get(i).ServQty = markedList.get(i).ExpQty;
                        markedList.get(i).ServAmt = markedList.get(i).ExpQty * markedList.get(i).ServRate;
                    }
                }

                ApiService apiService = RetrofitFactory.getRetrofit().create(ApiService.class);
                Call<GeneralModel> call = apiService.updateServiceDeliveryStatus(loggedInEntityId, token, selectedTime, relation, markStatus, markedList);
                call.enqueue(new Callback<GeneralModel>() {
                    @Override
                    public void onResponse(Call<GeneralModel> call, Response<GeneralModel> response) {

                        refreshLayout.setRefreshing(false);

                        if (response.body() != null) {

                            // On success the day is reloaded from the server rather than patched
                            // locally, and that reload also clears the marks.
                            if (response.body().Code == 200) {
                                datePickerLayout.setVisibility(View.VISIBLE);
                                servicePanel.setVisibility(View.VISIBLE);

                                markPanel.setVisibility(View.GONE);
                                updateServiceTimeVisibility();

                                loadDeliveries(selectedDate);
                            }
                            loadingPanel.setVisibility(View.GONE);

                            Toast.makeText(appContext, response.body().Message, Toast.LENGTH_SHORT).show();

                        } else {
                            // A reply without a body only hides the panels. The marks and rows
                            // stay as they were.
                            internetPanel.setVisibility(View.GONE);
                            loadingPanel.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<GeneralModel> call, Throwable th) {
                        internetPanel.setVisibility(View.VISIBLE);
                        loadingPanel.setVisibility(View.GONE);
                    }
                });
            }
        }
    }


    // Groups the deliveries by customer contact and shows the summaries with the given status
    public final void filterByStatus(String status) {

        // These locals hold the open group's fields until the next contact change, when they are
        // copied onto its summary.
        String deliveryStatus = "";
        customerSummaries.clear();
        filteredSummaries.clear();

        String date = "";
        String contact1 = "";
        String custRemarks = "";
        String contact2 = "";
        String customerName = "";
        String houseNo = "";
        String imagePath = "";
        String servRemarks = "";
        String address = "";

        // Sum of ExpQty over the open group's rows.
        int totalQty = 0;


        // With no rows, both lists stay empty and the no-record text shows. The check after the
        // loop then sets it the same way.
        if (deliveries.size() == 0) {
            noRecordView.setVisibility(View.VISIBLE);
        } else {

            ServiceDeliverySummaryByCustomerModel item = null;
            noRecordView.setVisibility(View.GONE);

            for (int i = 0; i < deliveries.size(); i++) {

                // A row whose first contact differs from the open group's, ignoring case, closes
                // that group and starts a new one. Rows with the same contact join the open group.
                // Only adjacent rows merge, so contacts A, A, B, A give three cards.
                if (!deliveries.get(i).CustomerContact1.equalsIgnoreCase(contact1)) {

                    // Writes the finished group's collected fields onto its summary before adding
                    // it. totalQty restarts at 0 for the new group.
                    if (item != null) {

                        item.ExpServiceDate = date;
                        item.CustomerHouseNo = houseNo;
                        item.CustomerAddress = address;
                        item.ServStatus = deliveryStatus;
                        item.CustomerImage = imagePath;
                        item.CustomerName = customerName;
                        item.CustomerContact1 = contact1;
                        item.CustomerContact2 = contact2;
                        item.ServRemarks = servRemarks;
                        item.CustRemarks = custRemarks;
                        item.TotalQty = totalQty;
                        customerSummaries.add(item);

                        totalQty = 0;
                    }

                    item = new ServiceDeliverySummaryByCustomerModel();
                    item.ExpServiceDate = deliveries.get(i).ExpServiceDate;
                    item.CustomerAddress = deliveries.get(i).CustomerAddress;
                    item.CustomerHouseNo = deliveries.get(i).CustomerHouseNo;
                    item.ServRemarks = deliveries.get(i).ServRemarks;
                    item.CustomerName = deliveries.get(i).CustomerName;
                    item.CustomerContact1 = deliveries.get(i).CustomerContact1;
                    item.serviceDeliveryModelList.add(deliveries.get(i));

                    // The group's status starts as its first row's status.
                    deliveryStatus = deliveries.get(i).ServStatus;
                    custRemarks = deliveries.get(i).CustRemarks;

                    date = deliveries.get(i).ExpServiceDate;
                    houseNo = deliveries.get(i).CustomerHouseNo;
                    address = deliveries.get(i).CustomerAddress;
                    imagePath = deliveries.get(i).CustomerImage;
                    customerName = deliveries.get(i).CustomerName;
                    contact1 = deliveries.get(i).CustomerContact1;
                    servRemarks = deliveries.get(i).ServRemarks;
                    totalQty += deliveries.get(i).ExpQty;
                } else {
                    item.serviceDeliveryModelList.add(deliveries.get(i));
                    totalQty += deliveries.get(i).ExpQty;

                    // A later row that is not Cancelled overrides the group status. For example,
                    // Cancelled, Pending, Delivered gives Delivered, and Pending, Cancelled gives
                    // Pending.
                    if (!deliveries.get(i).ServStatus.equals(PreferenceHelper.StatusFilter.Cancelled.toString())) {

                        deliveryStatus = deliveries.get(i).ServStatus;
                    }
                }
            }

            // The last group has no following contact change to close it, so it is added here.
            if (item != null) {

                item.ExpServiceDate = date;
                item.CustomerHouseNo = houseNo;
                item.CustomerAddress = address;
                item.ServStatus = deliveryStatus;
                item.CustomerImage = imagePath;
                item.CustomerName = customerName;
                item.CustomerContact1 = contact1;
                item.CustomerContact2 = contact2;
                item.CustRemarks = custRemarks;
                item.ServRemarks = servRemarks;
                item.TotalQty = totalQty;
                customerSummaries.add(item);
            }
        }

        // All, in any case, keeps every card. Any other status keeps the cards whose status
        // matches it exactly. The kept items are the same objects as in customerSummaries.
        if (status.equalsIgnoreCase(PreferenceHelper.StatusFilter.All.toString())) {
            filteredSummaries.addAll(customerSummaries);
        } else {
            for (int i = 0; i < customerSummaries.size(); i++) {
                if (customerSummaries.get(i).ServStatus.equals(status)) {
                    filteredSummaries.add(customerSummaries.get(i));
                }
            }
        }

        noRecordView.setVisibility((filteredSummaries.size() == 0) ? View.VISIBLE : View.GONE);

        // A new adapter is built on every call, so summaryAdapter refers to the one over
        // filteredSummaries from here on.
        summaryAdapter = new CustomerDeliveryAdapter(this, filteredSummaries);
        summaryAdapter.notifyDataSetChanged();

        recyclerView.setAdapter(summaryAdapter);
        updateCounts();
    }

    /**
     * Counts every card regardless of the active tab, and counts any status other than Pending or
     * Cancelled as done. For example, 5 cards with 2 Pending and 1 Cancelled show "Service 2 / 5",
     * Pending 2, Delivered 2 and Cancelled 1.
     */
    public final void updateCounts() {
        int total = customerSummaries.size();
        int pending = 0;
        int cancel = 0;
        int completed = 0;

        for (int i = 0; i < customerSummaries.size(); i++) {
            if (customerSummaries.get(i).ServStatus.equals(PreferenceHelper.StatusFilter.Pending.toString())) {
                pending++;
            } else if (customerSummaries.get(i).ServStatus.equals(PreferenceHelper.StatusFilter.Cancelled.toString())) {
                cancel++;
            } else {
                completed++;
            }
        }

        serviceCountView.setText("Service\n" + completed + " / " + total);
        pendingView.setText("Pending\n" + pending);
        deliveredView.setText("Delivered\n" + completed);
        cancelledView.setText("Cancelled\n" + cancel);
    }

    /**
     * Handles a plus or minus tap on one product row, and a row at quantity 0 ignores taps. When
     * the card's total is 1, any tap, plus included, asks to cancel the card. The card's index is
     * then looked up in filteredSummaries, because showStatusDialog and onChoice index that list.
     */
    public void onQuantityClick(int groupPosition, int itemPosition, String operation) {

        if (customerSummaries.get(groupPosition).serviceDeliveryModelList.get(itemPosition).ExpQty == 0) {
            return;
        }

        if (customerSummaries.get(groupPosition).TotalQty == 1) {
            showStatusDialog(filteredSummaries.indexOf(customerSummaries.get(groupPosition)), PreferenceHelper.StatusFilter.Cancelled);
        } else {
            if (customerSummaries.get(groupPosition).serviceDeliveryModelList.get(itemPosition).ExpQty > 0) {

                changeQuantity(groupPosition, itemPosition, operation);
            }
        }
    }

    /**
     * Position -1 clears all marks. Otherwise the position indexes filteredSummaries and is added
     * to or removed from markedPositions.
     */
    public void setMarked(int position, boolean marked) {

        if (position >= 0) {
            filteredSummaries.get(position).isMarked = marked;

            if (!marked) {
                for (int i = 0; i < markedPositions.size(); i++) {
                    // The Integer in the list unboxes, so this compares values, and only the first
                    // matching entry is removed.
                    if (markedPositions.get(i) == position) {
                        markedPositions.remove(i);
                        break;
                    }
                }
            } else {
                markedPositions.add(position);
            }
        } else {
            // Clearing goes over customerSummaries, which holds every card object that
            // filteredSummaries shows too.
            markedPositions.clear();

            for (int i = 0; i < customerSummaries.size(); i++) {
                customerSummaries.get(i).isMarked = false;
            }
        }
        // While anything is marked, the mark panel replaces the date row, slot row and status
        // panel. Leaving mark mode restores them, with the slot row still following
        // updateServiceTimeVisibility.
        if (markedPositions.size() > 0) {
            markPanel.setVisibility(View.VISIBLE);
            datePickerLayout.setVisibility(View.GONE);
            serviceTimeLayout.setVisibility(View.GONE);
            servicePanel.setVisibility(View.GONE);
        } else {
            markPanel.setVisibility(View.GONE);
            datePickerLayout.setVisibility(View.VISIBLE);
            servicePanel.setVisibility(View.VISIBLE);
            updateServiceTimeVisibility();
        }

        // Shows how many entries markedPositions holds; for example, three marked cards show 3.
        totalView.setText("Total Selected Delivery : " + markedPositions.size());
    }

    // use for change quantity
    public void changeQuantity(int groupPosition, int itemPosition, String operation) {
        // Computes the new quantity from the row's current ExpQty. PLUS adds one; any other
        // operation subtracts one but never goes below 0. The row itself is not touched before the
        // reply.
        int quantity = customerSummaries.get(groupPosition).serviceDeliveryModelList.get(itemPosition).ExpQty;

        if (operation.equals("PLUS")) {
            quantity++;
        } else {
            if (quantity > 0) {
                quantity--;
            }
        }

        loadingPanel.setVisibility(View.VISIBLE);

        int loggedInId = Integer.parseInt(prefs.getString(PreferenceHelper.PrefKey.LoggedInEntityID.toString(), "0"));
        String token = prefs.getString(PreferenceHelper.PrefKey.ServerTokenID.toString(), "");

        int serviceDeliveryId = customerSummaries.get(groupPosition).serviceDeliveryModelList.get(itemPosition).ID;
        ApiService apiService = RetrofitFactory.getRetrofit().create(ApiService.class);
        // A copy the callback can read. quantity is reassigned above, and an anonymous class may
        // only capture effectively final locals.
        int expectedQuantity = quantity;
        Call<GeneralModel> call = apiService.updateExpectedQty(loggedInId, token, serviceDeliveryId, quantity);
        call.enqueue(new Callback<GeneralModel>() {
            @Override
            public void onResponse(Call<GeneralModel> call, Response<GeneralModel> response) {

                refreshLayout.setRefreshing(false);

                // The local change is applied only when the server accepts it (Code 200). A
                // refusal shows the server's message and leaves the row as it was.
                if (response.body() != null) {
                    if (response.body().Code != 200) {
                        Toast.makeText(appContext, response.body().Message, Toast.LENGTH_SHORT).show();
                        loadingPanel.setVisibility(View.GONE);
                        return;
                    }

                    customerSummaries.get(groupPosition).serviceDeliveryModelList.get(itemPosition).ExpQty = expectedQuantity;

                    customerSummaries.get(groupPosition).serviceDeliveryModelList.get(itemPosition).ServQty = expectedQuantity;
                    // Status follows the new quantity: 0 makes the row Cancelled, anything else
                    // makes it Pending. ServQty mirrors ExpQty.
                    customerSummaries.get(groupPosition).serviceDeliveryModelList.get(itemPosition).ServStatus = (customerSummaries.get(groupPosition).serviceDeliveryModelList.get(itemPosition).ServQty == 0) ? PreferenceHelper.StatusFilter.Cancelled.toString() : PreferenceHelper.StatusFilter.Pending.toString();

                    // Recomputes the card total from every row. For example, rows at 2 and 1 with
                    // a minus on the second leave 2 and 0, so TotalQty becomes 2.
                    int total = 0;

                    for (int i = 0; i < customerSummaries.get(groupPosition).serviceDeliveryModelList.size(); i++) {
                        total += customerSummaries.get(groupPosition).serviceDeliveryModelList.get(i).ExpQty;
                    }
                    customerSummaries.get(groupPosition).TotalQty = total;

                    summaryAdapter.notifyDataSetChanged();

                    Toast.makeText(appContext, response.body().Message, Toast.LENGTH_SHORT).show();

                    updateCounts();
                } else {
                    // A reply without a body leaves the row unchanged and only hides the loading
                    // panel below.
                    internetPanel.setVisibility(View.GONE);
                }
                loadingPanel.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<GeneralModel> call, Throwable th) {
                internetPanel.setVisibility(View.VISIBLE);
                loadingPanel.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Asks to confirm one card's status. groupPosition is stored as currentIndex and must index
     * filteredSummaries, because onChoice reads the card there. The status name goes into the
     * dialog's status argument unchanged.
     */
    public void showStatusDialog(int groupPosition, PreferenceHelper.StatusFilter status) {

        currentIndex = groupPosition;
        FragmentManager fm = getActivity().getSupportFragmentManager();
        ConfirmationDialogFragment confirmDialog = new ConfirmationDialogFragment();
        confirmDialog.setTargetFragment(this, 0);
        confirmDialog.setCancelable(false);

        Bundle args = new Bundle();
        args.putString("message", "Are you sure, you want to mark as " + status.toString() + "?");
        args.putString("buttonNo", "No");
        args.putString("buttonYes", "Yes Please!");
        args.putString("status", status.toString());

        confirmDialog.setArguments(args);
        confirmDialog.show(fm, "Sample Fragment");
    }

    /**
     * Opens the confirmation only when at least one card in customerSummaries is marked. The
     * status gets the "mark_as_" prefix, so onChoice sends it as a batch.
     */
    public final void showMarkAsDialog(String status) {

        int count = 0;

        for (int i = 0; i < customerSummaries.size(); i++) {
            if (customerSummaries.get(i).isMarked) {
                count++;
            }
        }
        if (count == 0) {

            Toast.makeText(appContext, "Please select al least one Customer", Toast.LENGTH_SHORT).show();

        } else {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            ConfirmationDialogFragment confirmDialog = new ConfirmationDialogFragment();
            confirmDialog.setTargetFragment(this, 0);
            confirmDialog.setCancelable(false);

            Bundle args = new Bundle();
            args.putString("message", "Are you sure, you want to mark as " + status + "?");
            args.putString("buttonNo", "No");
            args.putString("buttonYes", "Yes Please!");
            args.putString("status", "mark_as_" + status);

            confirmDialog.setArguments(args);
            confirmDialog.show(fm, "Sample Fragment");
        }
    }

    public void showTimeSlotPicker(View view) {
        // The cast holds because timeSlots is created as an ArrayList in onCreateView.
        spinnerDialog = new SpinnerDialog(getActivity(), (ArrayList<String>) timeSlots, "Select or Search Service Time", "Cancel");
        spinnerDialog.setCancellable(true);
        spinnerDialog.setShowKeyboard(false);
        spinnerDialog.showSpinerDialog();

        spinnerDialog.bindOnSpinerListener((choice, position) -> {
            // The position indexes timeSlots because the dialog was built from that list. Choosing
            // a slot reloads the day for it.
            selectedTime = timeSlots.get(position);
            serviceTimeView.setTextColor(appContext.getResources().getColor(R.color.white));
            serviceTimeView.setText(selectedTime);

            datePickerLayout.setVisibility(View.VISIBLE);
            servicePanel.setVisibility(View.VISIBLE);

            markPanel.setVisibility(View.GONE);
            updateServiceTimeVisibility();
            loadDeliveries(selectedDate);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the slot row rule when the fragment comes back to the foreground, since
        // setMarked hides that row during mark mode.
        updateServiceTimeVisibility();
    }
}
