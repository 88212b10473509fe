/*
 * Shows one vendor's delivery summary for a single day and service time, grouped by service
 * person, and offers shortcuts to other vendor list screens. onCreateView reads the vendor name,
 * offered service times and ids from PreferenceHelper, builds the views and starts loadSummary.
 * The date picker, service-time dialog, swipe refresh and onResume all call loadSummary again with
 * the current reportDate and selectedServiceTime. loadSummary requests rows through Retrofit and
 * folds consecutive rows of one service person into one AdminDailyDeliverSummaryModel in
 * groupedSummaries, which a new DeliverySummaryAdapter then shows. Shortcut taps swap a list
 * fragment into the activity's frameContainer, and openServicePersonDetail starts
 * ServicePersonMainActivity for a given entry and the current date.
 */
package app.entity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import androidx.fragment.app.FragmentTransaction;

import app.util.AppUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import app.product.VendorProductListFragment;
import app.servicearea.ServiceAreaListFragment;
import app.servicecancel.ServiceCancelListFragment;
import app.util.AppConstants;
import app.util.BaseFragment;
import app.util.PreferenceHelper;
import app.util.PreferenceHelper.PrefKey;
import app.vendor.ui.DeliverySummaryAdapter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.ellazo.ApiService;
import net.ellazo.RetrofitFactory;

import net.welvedex.misc.Models.ServiceDelivery.AdminDailyDeliverSummaryModel;
import net.welvedex.misc.Models.ServiceDelivery.ServiceDeliverySummaryModel;
import net.welvedex.misc.Models.ServiceDelivery.ServiceDeliveryVendorListModel;
import net.welvedex.misc.Models.Vendor.VendorListModel;
import net.welvedex.misc.R;
import net.welvedex.misc.ViewServicePerson.ServicePersonMainActivity;
import net.welvedex.misc.ViewVendor.VendorMainActivity;

import in.galaxyofandroid.spinerdialog.SpinnerDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class VendorServiceSummaryFragment extends BaseFragment {

    public View rootView;
    public PreferenceHelper prefs;
    /**
     * Day sent with each request and passed to the detail screen; it starts from
     * PreferenceHelper.formatDate and is re-formatted with dateFormat after each pick.
     */
    public String reportDate;
    /**
     * Day behind the date text; each tap on that text seeds the picker's year, month and day from
     * it.
     */
    public Date selectedDate;
    public RelativeLayout loadingPanel;
    public TextView monthYearText;
    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public DeliverySummaryAdapter adapter;
    public LinearLayout serviceProviderLayout, productsLayout, serviceCancelLayout, serviceAreaLayout;
    /**
     * Backing list of the adapter, cleared and refilled in place on each response, with one entry
     * per run of adjacent rows for a service person.
     */
    public List<AdminDailyDeliverSummaryModel> groupedSummaries;
    /**
     * Raw rows from the last response, replaced by each response's Data list.
     */
    public List<ServiceDeliverySummaryModel> summaryModels;
    /**
     * Parses picker strings and formats both reportDate and the shown date, so an unpadded "5/3/"
     * plus a year parses and comes back padded as "05/03/" plus that year.
     */
    public DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    public TextView noRecordText;
    /**
     * Initial values for the date picker, refreshed from selectedDate on each tap; pickerMonth is
     * zero-based like the picker's month argument.
     */
    public int pickerYear;
    public int pickerMonth;
    public int pickerDay;
    public VendorEntityListFragment serviceProviderFragment;
    public ServiceAreaListFragment serviceAreaFragment;
    public ServiceCancelListFragment serviceCancelFragment;
    public VendorProductListFragment productFragment;
    public TextView serviceTimeText;
    /**
     * Service times the vendor offers, always in the order Morning, Afternoon, Evening, Any-Time;
     * built once in onCreateView and listed by the spinner dialog.
     */
    public List<String> serviceTimes;

    /**
     * Service time sent with each request; it starts as the first entry of serviceTimes and
     * changes only through the spinner dialog.
     */
    public String selectedServiceTime;
    public SpinnerDialog serviceTimeDialog;
    /**
     * Host context saved in onAttach; onCreateView casts it to AppCompatActivity, so the host must
     * be one.
     */
    public Context activity;
    public FragmentTransaction shortcutTransaction;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_entity_main, container, false);
        prefs = new PreferenceHelper(activity);
        // The toolbar belongs to the host activity rather than this layout, so it is looked up
        // there; its title is the stored vendor name followed by the down-arrow string.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("  " + prefs.getString(PrefKey.SelectedVendorName.toString(), "")
                + " " + activity.getResources().getString(R.string.DownArrow));

        ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setLogo(R.drawable.home);
        selectedDate = Calendar.getInstance().getTime();
        summaryModels = new ArrayList<>();
        groupedSummaries = new ArrayList<>();
        serviceProviderLayout = (LinearLayout) rootView.findViewById(R.id.llServiceProvider);
        productsLayout = (LinearLayout) rootView.findViewById(R.id.llProducts);
        serviceCancelLayout = (LinearLayout) rootView.findViewById(R.id.llserviceCancel);
        serviceAreaLayout = (LinearLayout) rootView.findViewById(R.id.llServiceArea);
        noRecordText = (TextView) rootView.findViewById(R.id.tvNoRecord);
        serviceTimeText = (TextView) rootView.findViewById(R.id.tvServiceTime);
        serviceTimes = new ArrayList<>();

        monthYearText = (TextView) rootView.findViewById(R.id.tvSelectedMonthYear);
        // Before any pick, reportDate and the shown text both come from today's date.
        reportDate = PreferenceHelper.formatDate(selectedDate.getTime());
        monthYearText.setText(PreferenceHelper.formatDate(selectedDate.getTime()));
        loadingPanel = (RelativeLayout) rootView.findViewById(R.id.loadingPanel);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_summary);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // A one-column grid lays the summary entries out as a vertical list.
        layoutManager = new GridLayoutManager(activity, 1);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter holds groupedSummaries, the same list object that loadSummary clears and
        // refills.
        adapter = new DeliverySummaryAdapter(this, groupedSummaries);
        recyclerView.setAdapter(adapter);

        // With no stored vendor object, a default VendorListModel is serialised and parsed back,
        // so the service flags then come from that default.
        VendorListModel selectedVendorModel = VendorListModel.fromJson(prefs.getString(PrefKey.SelectedVendorObject.toString(), VendorListModel.toJson(new VendorListModel())));

        if (selectedVendorModel.ServiceMorning) {
            serviceTimes.add("Morning");
        }
        if (selectedVendorModel.ServiceAfternoon) {
            serviceTimes.add("Afternoon");
        }
        if (selectedVendorModel.ServiceEvening) {
            serviceTimes.add("Evening");
        }
        if (selectedVendorModel.ServiceAnyTime) {
            serviceTimes.add("Any-Time");
        }

        // The first offered time becomes the initial filter, set before the first loadSummary so
        // that request carries a service time.
        selectedServiceTime = serviceTimes.get(0);
        serviceTimeText.setText(selectedServiceTime);

        // A pull-to-refresh reloads with the current date and service time.
        swipeRefresh.setOnRefreshListener(this::loadSummary);

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // One transaction is kept ready for the next shortcut tap. Each tap commits it and begins
        // a new one, as a transaction can be committed only once.
        shortcutTransaction = fragmentManager.beginTransaction();
        shortcutTransaction.setCustomAnimations(R.anim.enter, R.anim.exit);

        // Each shortcut first checks for a network connection and records the chosen screen in
        // AppConstants.currentScreen. It then places its list fragment in frameContainer and
        // hides the activity's tab bar.
        serviceProviderLayout.setOnClickListener(view -> {
            boolean connected = PreferenceHelper.isNetworkAvailable(activity);
            if (!connected) {
                Toast.makeText(activity, "Check your internet connection!", Toast.LENGTH_SHORT).show();
            } else {
                AppConstants.currentScreen = "SERVICE_PERSON";
                serviceProviderFragment = new VendorEntityListFragment();
                Bundle args = new Bundle();
                args.putString("EntityType", "VENDOR_SERVICE_PERSON");
                serviceProviderFragment.setArguments(args);
                shortcutTransaction.replace(R.id.frameContainer, serviceProviderFragment, "SERVICE_PERSON");
                shortcutTransaction.commit();
                shortcutTransaction = fragmentManager.beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit);
                VendorMainActivity.tabLayout.setVisibility(View.GONE);
            }
        });

        productsLayout.setOnClickListener(view -> {
            boolean connected = PreferenceHelper.isNetworkAvailable(activity);
            if (!connected) {
                Toast.makeText(activity, "Check your internet connection!", Toast.LENGTH_SHORT).show();
            } else {
                AppConstants.currentScreen = "PRODUCT";
                productFragment = new VendorProductListFragment();
                shortcutTransaction.replace(R.id.frameContainer, productFragment, "PRODUCT");
                shortcutTransaction.commit();
                shortcutTransaction = fragmentManager.beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit);
                VendorMainActivity.tabLayout.setVisibility(View.GONE);
            }
        });

        serviceCancelLayout.setOnClickListener(view -> {
            boolean connected = PreferenceHelper.isNetworkAvailable(activity);
            if (!connected) {
                Toast.makeText(activity, "Check your internet connection!", Toast.LENGTH_SHORT).show();
            } else {
                AppConstants.currentScreen = "SERVICE_CANCEL";
                serviceCancelFragment = new ServiceCancelListFragment();
                shortcutTransaction.replace(R.id.frameContainer, serviceCancelFragment, "SERVICE_CANCEL");
                shortcutTransaction.commit();
                shortcutTransaction = fragmentManager.beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit);
                VendorMainActivity.tabLayout.setVisibility(View.GONE);
            }
        });

        serviceAreaLayout.setOnClickListener(view -> {
            boolean connected = PreferenceHelper.isNetworkAvailable(activity);
            if (!connected) {
                Toast.makeText(activity, "Check your internet connection!", Toast.LENGTH_SHORT).show();
            } else {
                AppConstants.currentScreen = "SERVICE_AREA";
                serviceAreaFragment = new ServiceAreaListFragment();
                shortcutTransaction.replace(R.id.frameContainer, serviceAreaFragment, "SERVICE_AREA");
                shortcutTransaction.commit();
                shortcutTransaction = fragmentManager.beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit);
                VendorMainActivity.tabLayout.setVisibility(View.GONE);
            }
        });

        monthYearText.setOnClickListener(view -> {
            android.text.format.DateFormat df = new android.text.format.DateFormat();
            if (selectedDate != null) {
                pickerYear = AppUtils.parseDatePart("yyyy", selectedDate);
                // The picker takes a zero-based month, so the two-digit month of selectedDate is
                // reduced by one; "03" becomes 2.
                pickerMonth = Integer.parseInt(df.format("MM", selectedDate).toString()) - 1;
                pickerDay = AppUtils.parseDatePart("dd", selectedDate);
            }

            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance((dialog, yearSelected, monthSelected, dayOfMonth) -> {
                // The picked month is zero-based, so one is added back; the string is unpadded, so
                // day 5 of month index 2 gives "5/3/" plus the year.
                reportDate = (dayOfMonth) + "/" + (monthSelected + 1) + "/" + yearSelected;

                try {
                    // Parsing and then formatting turns the unpadded string into dd/MM/yyyy form,
                    // which is both shown and sent; a parse error is only printed and skips the
                    // reload.
                    selectedDate = dateFormat.parse(reportDate);
                    monthYearText.setText(dateFormat.format(selectedDate));
                    reportDate = dateFormat.format(selectedDate);
                    loadSummary();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }, pickerYear, pickerMonth, pickerDay);
            // The dialog is shown through the activity's framework fragment manager, not the
            // support one used for the shortcuts.
            datePickerDialog.show(getActivity().getFragmentManager(), "DatePickerDialog");
        });

        serviceTimeText.setOnClickListener(this::showServiceTimeDialog);

        // Initial load; onResume calls loadSummary again once the fragment resumes.
        loadSummary();

        return rootView;
    }

    /**
     * Fetches the vendor's rows for reportDate and selectedServiceTime and rebuilds the list.
     * Offline, it only shows a toast and stops the swipe spinner, leaving the list as it was. User
     * and vendor ids default to "0" when not stored, and a stored id that is not a number makes
     * parseInt throw.
     */
    public final void loadSummary() {
        boolean connected = PreferenceHelper.isNetworkAvailable(activity);
        if (!connected) {
            Toast.makeText(activity, "Check your internet connection!", Toast.LENGTH_SHORT).show();
            swipeRefresh.setRefreshing(false);
        } else {
            int currentUserID = Integer.parseInt(prefs.getString(PrefKey.LoggedInEntityID.toString(), "0"));
            String currentUserToken = prefs.getString(PrefKey.ServerTokenID.toString(), "");
            int vendorID = Integer.parseInt(prefs.getString(PreferenceHelper.PrefKey.SelectedVendorID.toString(), "0"));
            // reportDate is sent for both date arguments of the request.
            String dateStr = reportDate;

            // During a pull-to-refresh the swipe spinner already shows progress, so the
            // full-screen loading panel stays hidden.
            if (swipeRefresh.isRefreshing()) {
                loadingPanel.setVisibility(View.GONE);
            } else {
                loadingPanel.setVisibility(View.VISIBLE);
            }

            RetrofitFactory.getRetrofit()
                    .create(ApiService.class)
                    .getServiceDeliveryVendorList(currentUserID, currentUserToken, vendorID, dateStr, dateStr, selectedServiceTime)
                    .enqueue(new Callback<ServiceDeliveryVendorListModel>() {
                        @Override
                        public void onResponse(Call<ServiceDeliveryVendorListModel> call, Response<ServiceDeliveryVendorListModel> response) {
                            // The swipe spinner is stopped before any branch, so it also stops on
                            // an empty or bodiless response.
                            swipeRefresh.setRefreshing(false);
                            // An HTTP error status brings no body and is shown as a failure.
                            if (response.body() == null) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            summaryModels = response.body().Data;
                            loadingPanel.setVisibility(View.GONE);
                            // An empty result clears the old entries and shows the no-record text
                            // instead.
                            if (summaryModels.size() == 0) {
                                noRecordText.setVisibility(View.VISIBLE);
                                groupedSummaries.clear();
                                adapter = new DeliverySummaryAdapter(VendorServiceSummaryFragment.this, groupedSummaries);
                            } else {
                                noRecordText.setVisibility(View.GONE);
                                groupedSummaries.clear();
                                // Consecutive rows of the same service person are merged into one entry
                                AdminDailyDeliverSummaryModel model = new AdminDailyDeliverSummaryModel();
                                // servicePersonId tracks the person of the entry being built, so a
                                // first row with a non-zero person id opens a new entry. Only
                                // adjacent rows merge, so one person's rows split by another
                                // person's rows give separate entries. Rows (5, Milk, exp 2, del
                                // 2, 50.0), (5, Curd, exp 1, del 0, 0.0), (7, Milk, ...) give an
                                // entry for 5 with ProductName "Milk\nCurd", ExpQty "2\n1", DelQty
                                // "2\n0", TotalExpQty 3 and TotalAmt 50.0, then an entry for 7.
                                int servicePersonId = 0;
                                for (int i = 0; i < summaryModels.size(); i++) {
                                    if (servicePersonId == summaryModels.get(i).refID_EntityMas_ServicePerson) {
                                        // Each text field gains one newline-separated line per
                                        // row, in the same order across fields, while the numeric
                                        // totals below are summed.
                                        model.ProductName = model.ProductName + "\n" + summaryModels.get(i).ProductName;
                                        model.ExpQty = model.ExpQty + "\n" + summaryModels.get(i).TotalExpQty;
                                        model.DelQty = model.DelQty + "\n" + summaryModels.get(i).TotalDeliveredQty;
                                        // Amounts are written with two decimals after a rupee
                                        // sign, so 50.0 becomes "₹ 50.00".
                                        model.TotalRowAmt = model.TotalRowAmt + "\n₹ " + String.format("%.2f", summaryModels.get(i).TotalAmount);
                                        model.TotalExpQty += summaryModels.get(i).TotalExpQty;
                                        model.TotalDelQty += summaryModels.get(i).TotalDeliveredQty;
                                        model.TotalAmt += summaryModels.get(i).TotalAmount;
                                    } else {
                                        // EntityID 0 marks the blank starting model, so it is
                                        // never added; any other entry is stored before a new one
                                        // starts for the next person.
                                        if (model.EntityID != 0) {
                                            groupedSummaries.add(model);
                                            model = new AdminDailyDeliverSummaryModel();
                                        }

                                        servicePersonId = summaryModels.get(i).refID_EntityMas_ServicePerson;
                                        model.EntityID = summaryModels.get(i).refID_EntityMas_ServicePerson;
                                        model.EntityName = summaryModels.get(i).ServicePerson;
                                        // The entry records reportDate as it stands when the
                                        // response arrives.
                                        model.ReportDate = reportDate;
                                        model.ProductName = summaryModels.get(i).ProductName;
                                        model.ExpQty = String.valueOf(summaryModels.get(i).TotalExpQty);
                                        model.DelQty = String.valueOf(summaryModels.get(i).TotalDeliveredQty);
                                        model.TotalRowAmt = "₹ " + String.format("%.2f", summaryModels.get(i).TotalAmount);
                                        model.TotalExpQty = summaryModels.get(i).TotalExpQty;
                                        model.TotalDelQty = summaryModels.get(i).TotalDeliveredQty;
                                        model.TotalAmt = summaryModels.get(i).TotalAmount;
                                    }
                                }
                                // No later row closes the last entry, so it is added after the
                                // loop; this runs only when at least one row came back.
                                groupedSummaries.add(model);
                                adapter = new DeliverySummaryAdapter(VendorServiceSummaryFragment.this, groupedSummaries);
                            }
                            // A fresh adapter over groupedSummaries is attached on every
                            // successful response.
                            recyclerView.setAdapter(adapter);

                        }

                        @Override
                        public void onFailure(Call<ServiceDeliveryVendorListModel> call, Throwable t) {
                            loadingPanel.setVisibility(View.GONE);
                            swipeRefresh.setRefreshing(false);
                            AppUtils.showError(t, activity, Toast.LENGTH_SHORT);
                        }
                    });
        }
    }

    /**
     * Opens the detail screen for one summary entry, passing its person id and name with the
     * fragment's current reportDate; offline, it only shows a toast.
     */
    public void openServicePersonDetail(AdminDailyDeliverSummaryModel model) {
        boolean connected = PreferenceHelper.isNetworkAvailable(activity);
        if (!connected) {
            Toast.makeText(activity, "Check your internet connection!", Toast.LENGTH_SHORT).show();
        } else {
            final Intent intent = new Intent(activity, ServicePersonMainActivity.class);
            intent.putExtra("EntityID", model.EntityID);
            intent.putExtra("EntityName", model.EntityName);
            intent.putExtra("ReportDate", reportDate);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadSummary();
    }

    /**
     * Opens a searchable picker of the offered service times; with only one offered there is
     * nothing to choose, so it returns at once.
     */
    public void showServiceTimeDialog(View view) {
        if (serviceTimes.size() == 1) {
            return;
        }

        // The raw ArrayList cast holds because serviceTimes was created as an ArrayList.
        serviceTimeDialog = new SpinnerDialog(getActivity(), (ArrayList) serviceTimes,
                "Select or Search Service Time", "Cancel");
        serviceTimeDialog.setCancellable(true);
        serviceTimeDialog.setShowKeyboard(false);
        serviceTimeDialog.showSpinerDialog();

        serviceTimeDialog.bindOnSpinerListener((serviceTime, position) -> {
            // The listener's position is used as an index into serviceTimes; the new time is then
            // shown and the summary reloaded.
            selectedServiceTime = serviceTimes.get(position);
            serviceTimeText.setText(selectedServiceTime);
            loadSummary();
        });
    }
}
