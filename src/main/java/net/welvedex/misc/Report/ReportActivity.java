/*
 * Lists the reports available to the logged-in entity and lets the user choose a date range before
 * opening one. onCreate binds the views and applies the current-month range. It then requests the
 * report list with the entity ID, token and vendor ID held in preferences, and hands the response
 * to ReportFetchCallback. applyDatePreset and the two date pickers write the shared fromDate and
 * toDate fields and their labels; spinner selections go to DateRangeSelectListener. openSummary
 * reads the range back from the labels when it starts ReportDataSummaryActivity.
 */
package net.welvedex.misc.Report;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.ellazo.ApiService;
import net.ellazo.RetrofitFactory;
import app.report.ui.DateRangeSelectListener;
import app.report.ui.ReportFetchCallback;
import app.report.ui.ReportListAdapter;
import app.util.PreferenceHelper;

import net.welvedex.misc.Models.Report.ReportModel;
import net.welvedex.misc.R;
import net.welvedex.misc.ViewServicePerson.ServicePersonMainActivity;

public class ReportActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;

    public PreferenceHelper prefs;
    public RelativeLayout loadingPanel;
    public TextView noRecordText;
    public List<ReportModel> reports;
    public ReportListAdapter adapter;
    public Typeface typeface;
    /**
     * Current range bounds, set by applyDatePreset and the pickers and read by the pickers to
     * choose the date they open on.
     */
    public Date fromDate, toDate;
    /**
     * Shared start values for both picker dialogs, overwritten whenever a picker opens with its
     * date already set; the picker callbacks' parameters of the same names shadow them.
     */
    public int year, month, day;
    public LinearLayout fromDateLayout, toDateLayout;
    public TextView fromDateText, toDateText;
    public Spinner reportTypeSpinner;
    /**
     * Default-locale, lenient pattern used both to parse the d/M/yyyy strings assembled from
     * Calendar fields and to show dates zero-padded; leniency lets out-of-range day numbers roll
     * into neighbouring months.
     */
    public DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Reports");
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        prefs = new PreferenceHelper(this);
        reportTypeSpinner = findViewById(R.id.spin_ReportType);
        fromDateLayout = findViewById(R.id.llFromDate);
        toDateLayout = findViewById(R.id.llToDate);
        fromDateText = findViewById(R.id.tvFromDate);
        toDateText = findViewById(R.id.tvToDate);
        reports = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        layoutManager = gridLayoutManager;
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new ReportListAdapter(this, reports);
        recyclerView.setAdapter(adapter);
        noRecordText = (TextView) findViewById(R.id.tvNoRecord);
        loadingPanel = (RelativeLayout) findViewById(R.id.loadingPanel);
        //Disable date selection at starting
        toDateLayout.setEnabled(false);
        fromDateLayout.setEnabled(false);
        // Position 8 is selected before the selection listener is attached at the end of onCreate.
        reportTypeSpinner.setSelection(8);
        Typeface quicksand = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Regular.otf");
        typeface = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Bold.otf");
        noRecordText.setTypeface(typeface);
        fromDateText.setTypeface(typeface);
        toDateText.setTypeface(typeface);
        // Fills fromDate, toDate and their labels before any picker can open, so the range starts
        // as the first of this month through today.
        applyDatePreset("CURRENT MONTH");
        // Missing preferences fall back to 0 and an empty token; a stored value that is not an
        // integer makes parseInt throw here.
        int entityID = Integer.parseInt(prefs.getString(PreferenceHelper.PrefKey.LoggedInEntityID.toString(), "0"));
        String token = prefs.getString(PreferenceHelper.PrefKey.ServerTokenID.toString(), "");
        int vendorID = Integer.parseInt(prefs.getString(PreferenceHelper.PrefKey.SelectedVendorID.toString(), "0"));
        // The panel is shown before the asynchronous call; the response and the list contents are
        // handled by ReportFetchCallback, which receives this activity.
        loadingPanel.setVisibility(View.VISIBLE);
        RetrofitFactory.getRetrofit().create(ApiService.class)
                .listReports(entityID, token, vendorID)
                .enqueue(new ReportFetchCallback(this));

        //From and To Date setting field

        fromDateLayout.setOnClickListener(v ->
        {
            android.text.format.DateFormat df = new android.text.format.DateFormat();
            // Only when a from date exists does the picker open on it; otherwise it opens on
            // whatever year, month and day the shared fields last held.
            if(fromDate != null) {
                year = Integer.parseInt(df.format("yyyy", fromDate).toString());
                // Subtracts 1 because the picker takes a 0-based month as Calendar does: MM of 03
                // opens the picker on month 2.
                month = Integer.parseInt(df.format("MM", fromDate).toString()) - 1;
                day = Integer.parseInt(df.format("dd", fromDate).toString());
            }
            DatePickerDialog fromDatePickerDialog =  DatePickerDialog.newInstance((view, year, monthOfYear, dayOfMonth) -> {
                // The callback month is 0-based, so 1 is added; the label is briefly unpadded, for
                // example 5/3/yyyy.
                fromDateText.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                try {
                    // Parsing the label and formatting it again both updates fromDate and rewrites
                    // the label zero-padded, 5/3 becoming 05/03; the chosen date is also copied
                    // into ServicePersonMainActivity.reportDate.
                    fromDate = dateFormat.parse(fromDateText.getText().toString());
                    ServicePersonMainActivity.reportDate = dateFormat.format(fromDate);
                    fromDateText.setText(dateFormat.format(fromDate));
                } catch (ParseException e) {
                    // On a parse failure fromDate keeps its previous value while the label keeps
                    // the unpadded text.
                    e.printStackTrace();
                }
            }, year, month, day);
            fromDatePickerDialog.show(getFragmentManager(), "DatePickerDialog");
        });

        // Mirror of the from-date picker acting on toDate and its label; it also writes
        // reportDate, so that shared field holds whichever date was picked last.
        toDateLayout.setOnClickListener(v ->
        {
            android.text.format.DateFormat df = new android.text.format.DateFormat();
            if(toDate != null) {
                year = Integer.parseInt(df.format("yyyy", toDate).toString());
                month = Integer.parseInt(df.format("MM", toDate).toString()) - 1;
                day = Integer.parseInt(df.format("dd", toDate).toString());
            }
            DatePickerDialog toDateDialog = DatePickerDialog.newInstance((view, year, monthOfYear, dayOfMonth) -> {
                toDateText.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                try {
                    toDate = dateFormat.parse(toDateText.getText().toString());
                    ServicePersonMainActivity.reportDate = dateFormat.format(toDate);
                    toDateText.setText(dateFormat.format(toDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }, year, month, day);
            toDateDialog.show(getFragmentManager(), "DatePickerDialog");
        });

        reportTypeSpinner.setOnItemSelectedListener(new DateRangeSelectListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every menu item, the toolbar's up arrow included, is treated as back.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets fromDate and toDate for a named preset and shows them in the two labels. Each case
     * builds a d/M/yyyy string from Calendar fields and parses it with dateFormat; a name with no
     * case changes nothing. Day offsets are applied to the day-of-month number alone, and lenient
     * parsing rolls zero or negative days into earlier months.
     */
    public final void applyDatePreset(String presetType) {
        // Sunday of the current week; only the LAST 90 DAYS case reads it.
        Calendar weekStart = Calendar.getInstance();
        weekStart.setFirstDayOfWeek(Calendar.SUNDAY);
        weekStart.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        Calendar today = Calendar.getInstance();

        try {
            switch (presetType) {
                case "CURRENT MONTH":
                    Calendar fromCalendar = Calendar.getInstance();
                    // From is day 1 of this month and to is today, so on the 20th the range is the
                    // 1st through the 20th.
                    fromCalendar.set(Calendar.DAY_OF_MONTH, 1);
                    fromDate = dateFormat.parse((Integer.valueOf(fromCalendar.get(Calendar.DAY_OF_MONTH)) + "/" + (fromCalendar.get(Calendar.MONTH) + 1) + "/" + Integer.valueOf(fromCalendar.get(Calendar.YEAR))));
                    Calendar toCalendar = Calendar.getInstance();
                    toDate = dateFormat.parse((toCalendar.get(Calendar.DAY_OF_MONTH) + "/" + (toCalendar.get(Calendar.MONTH) + 1) + "/" + Integer.valueOf(toCalendar.get(Calendar.YEAR))));
                    fromDateText.setText(dateFormat.format(fromDate));
                    toDateText.setText(dateFormat.format(toDate));
                    break;
                case "PREVIOUS MONTH":
                    Calendar previousMonthCalendar = Calendar.getInstance();
                    // The month is stepped back first, then set to day 1, giving the previous
                    // month's first day; Calendar carries January back to December of the prior
                    // year.
                    previousMonthCalendar.add(Calendar.MONTH, -1);
                    previousMonthCalendar.set(Calendar.DAY_OF_MONTH, 1);
                    fromDate = dateFormat.parse((previousMonthCalendar.get(Calendar.DAY_OF_MONTH) + "/" + (previousMonthCalendar.get(Calendar.MONTH) + 1) + "/" + previousMonthCalendar.get(Calendar.YEAR)));
                    Calendar previousMonthLastDay = Calendar.getInstance();
                    // Day 1 of this month minus one day gives the previous month's last day, 30,
                    // 31 or the end of February as the month requires.
                    previousMonthLastDay.set(Calendar.DATE, 1);
                    previousMonthLastDay.add(Calendar.DATE, -1);
                    toDate = dateFormat.parse((previousMonthLastDay.get(Calendar.DAY_OF_MONTH) + "/" + (previousMonthLastDay.get(Calendar.MONTH) + 1) + "/" + previousMonthLastDay.get(Calendar.YEAR)));
                    fromDateText.setText(dateFormat.format(fromDate));
                    toDateText.setText(dateFormat.format(toDate));
                    break;
                case "TODAY":
                    fromDate = dateFormat.parse((today.get(Calendar.DAY_OF_MONTH) + "/" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.YEAR)));
                    toDate = dateFormat.parse((today.get(Calendar.DAY_OF_MONTH) + "/" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.YEAR)));
                    fromDateText.setText(dateFormat.format(fromDate));
                    toDateText.setText(dateFormat.format(toDate));
                    break;
                case "YESTERDAY":
                    // Day minus 1; on the 1st this parses day 0, which lenient parsing turns into
                    // the last day of the previous month.
                    fromDate = dateFormat.parse((today.get(Calendar.DAY_OF_MONTH) - 1 + "/" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.YEAR)));
                    toDate = dateFormat.parse((today.get(Calendar.DAY_OF_MONTH) - 1 + "/" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.YEAR)));
                    fromDateText.setText(dateFormat.format(fromDate));
                    toDateText.setText(dateFormat.format(toDate));
                    break;
                case "LAST 7 DAYS":
                    // Subtracting 6, not 7, keeps today inside the range: on the 20th it runs from
                    // the 14th to the 20th, seven days.
                    fromDate = dateFormat.parse((today.get(Calendar.DAY_OF_MONTH) - 6 + "/" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.YEAR)));
                    toDate = dateFormat.parse((today.get(Calendar.DAY_OF_MONTH) + "/" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.YEAR)));
                    fromDateText.setText(dateFormat.format(fromDate));
                    toDateText.setText(dateFormat.format(toDate));
                    break;
                case "LAST 15 DAYS":
                    fromDate = dateFormat.parse((today.get(Calendar.DAY_OF_MONTH) - 14 + "/" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.YEAR)));
                    toDate = dateFormat.parse((today.get(Calendar.DAY_OF_MONTH) + "/" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.YEAR)));
                    fromDateText.setText(dateFormat.format(fromDate));
                    toDateText.setText(dateFormat.format(toDate));
                    break;
                case "LAST 30 DAYS":
                    // On the 10th, 10 - 29 = -19, and lenient parsing places that 20 days before
                    // day 1 of this month, which is 29 days before today.
                    fromDate = dateFormat.parse((today.get(Calendar.DAY_OF_MONTH) - 29 + "/" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.YEAR)));
                    toDate = dateFormat.parse((today.get(Calendar.DAY_OF_MONTH) + "/" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.YEAR)));
                    fromDateText.setText(dateFormat.format(fromDate));
                    toDateText.setText(dateFormat.format(toDate));
                    break;
                case "LAST 45 DAYS":
                    fromDate = dateFormat.parse((today.get(Calendar.DAY_OF_MONTH) - 44 + "/" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.YEAR)));
                    toDate = dateFormat.parse((today.get(Calendar.DAY_OF_MONTH) + "/" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.YEAR)));
                    fromDateText.setText(dateFormat.format(fromDate));
                    toDateText.setText(dateFormat.format(toDate));
                    break;
                case "LAST 60 DAYS":
                    fromDate = dateFormat.parse((today.get(Calendar.DAY_OF_MONTH) - 59 + "/" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.YEAR)));
                    toDate = dateFormat.parse((today.get(Calendar.DAY_OF_MONTH) + "/" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.YEAR)));
                    fromDateText.setText(dateFormat.format(fromDate));
                    toDateText.setText(dateFormat.format(toDate));
                    break;
                case "LAST 90 DAYS":
                    // Only this case also stores the week's Sunday into year, month and day, with
                    // month here 1-based.
                    year = weekStart.get(Calendar.YEAR);
                    month = weekStart.get(Calendar.MONTH) + 1;
                    day = weekStart.get(Calendar.DATE);
                    fromDate = dateFormat.parse((today.get(Calendar.DAY_OF_MONTH) - 89 + "/" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.YEAR)));
                    toDate = dateFormat.parse((today.get(Calendar.DAY_OF_MONTH) + "/" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.YEAR)));
                    fromDateText.setText(dateFormat.format(fromDate));
                    toDateText.setText(dateFormat.format(toDate));
                    break;
            }
        } catch (ParseException e) {
            // A parse failure leaves any of fromDate and toDate not yet assigned at its previous
            // value.
            e.printStackTrace();
        }
    }

    /**
     * Starts the summary screen for the report at position, which must be a valid index into
     * reports. The range is passed as the label text in dd/MM/yyyy, not as Date objects; the
     * group, ID and title come from the ReportModel.
     */
    public void openSummary(int position){
        Intent intent;
            intent = new Intent(this, ReportDataSummaryActivity.class);
            intent.putExtra("ReportGroup", reports.get(position).RepGroup);
            intent.putExtra("ReportID", this.reports.get(position).RepID);
            intent.putExtra("ReportTitle", this.reports.get(position).RepName);
            intent.putExtra("ReportFrom", this.fromDateText.getText().toString());
            intent.putExtra("ReportTo", this.toDateText.getText().toString());
            startActivity(intent);
    }

}
