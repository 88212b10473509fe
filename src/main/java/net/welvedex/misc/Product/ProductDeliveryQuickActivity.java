/*
 * Runs one screen that records a repeating delivery of a single product for a customer. It reads
 * the vendor's service-time flags and the party relation from preferences, and reads product and
 * customer details from intent extras. The user picks a customer (vendors only), a date range, a
 * service time, weekdays and a quantity. The submit handler validates these and, in "Add" mode,
 * posts them through Retrofit's quickEntryServiceDelivery, closing the screen on a 200 reply. In
 * "Remove" mode it first shows a confirmation dialog, whose onChoice callback posts the same
 * request with a zero quantity; the handlers share state through the entityId, date, serviceTime,
 * days, quantity and mode fields.
 */
package net.welvedex.misc.Product;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import net.ellazo.ApiService;
import net.ellazo.RetrofitFactory;
import app.product.DeliverySelectionListener;
import app.product.DeliveryTypefaceAdapter;
import app.util.ConfirmationDialogFragment;
import app.util.PreferenceHelper;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import in.galaxyofandroid.spinerdialog.SpinnerDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.welvedex.misc.R;
import net.welvedex.misc.Models.Entity.EntityModel;
import net.welvedex.misc.Models.Entity.EntityResponseListModel;
import net.welvedex.misc.Models.GeneralModel;
import net.welvedex.misc.Models.Vendor.VendorListModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ConfirmationListener so that the dialog built in confirmRemove reports its answer
 * back through onChoice.
 */
public class ProductDeliveryQuickActivity extends AppCompatActivity implements ConfirmationDialogFragment.ConfirmationListener {
    public CircleImageView productImage;
    public TextView productText, customerText, fromDateText, toDateText, serviceTimeText, priceText;
    public EditText expQtyEdit;
    public Spinner entryTypeSpinner;
    public Button submitButton, cancelButton;
    /**
     * Only quantity has an explicit initializer; the other ints start at Java's default 0, so the
     * date pickers open on year 0 until a date has been read into pickerYear, pickerMonth and
     * pickerDay.
     */
    public int productId, entityId, pickerYear, pickerMonth, pickerDay, quantity = 0;
    /**
     * Only days is initialized; serviceTime stays null until there is a single service time or the
     * user picks one.
     */
    public String serviceTime, days = "";
    /**
     * Filled by loadCustomers in the same order as customerNames, so a position chosen in the
     * customer dialog indexes this list directly.
     */
    public List<EntityModel> entities;
    public ArrayList<String> customerNames;
    public PreferenceHelper prefs;
    public RelativeLayout loadingPanel;
    /**
     * Holds whichever dialog was built last, either the service-time picker or the customer
     * picker, because both methods assign this one field.
     */
    public SpinnerDialog searchDialog;
    public Date fromDate, toDate,currentDate;
    /**
     * mode starts as "Add"; the submit handler branches on "Add" and "Remove" case-insensitively,
     * and any other value passes validation but sends nothing.
     */
    public String mode = "Add", imageUrl;
    public Typeface boldFont, regularFont;
    public TextView monday, tuesday, wednesday, thursday, friday, saturday, sunday;
    public DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    public LinearLayout expQtyLayout, customerLayout,serviceTimeLayout;
    public List<String> serviceTimes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_delivery_quick);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setSubtitle(getIntent().getStringExtra("ProductName"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        prefs = new PreferenceHelper(this);
        customerNames = new ArrayList<>();
        serviceTimes = new ArrayList<>();
        fromDate = Calendar.getInstance().getTime();
        toDate = Calendar.getInstance().getTime();
        productImage = (CircleImageView) findViewById(R.id.imageView);
        customerText = (TextView) findViewById(R.id.tvCustomer);
        entryTypeSpinner = (Spinner) findViewById(R.id.spin_EntryType);
        productText = (TextView) findViewById(R.id.tvProduct);
        fromDateText = (TextView) findViewById(R.id.tvFromDate1);
        toDateText = (TextView) findViewById(R.id.tvToDate1);
        serviceTimeText = (TextView) findViewById(R.id.tvServiceTime);
        loadingPanel = (RelativeLayout) findViewById(R.id.loadingPanel);
        priceText = (TextView) findViewById(R.id.tvPrice);
        expQtyEdit = (EditText) findViewById(R.id.editExpQty);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        cancelButton = (Button) findViewById(R.id.btnCancel);

        monday = (TextView) findViewById(R.id.tvMonday);
        tuesday = (TextView) findViewById(R.id.tvTuesday);
        wednesday = (TextView) findViewById(R.id.tvWednesday);
        thursday = (TextView) findViewById(R.id.tvThursday);
        friday = (TextView) findViewById(R.id.tvFriday);
        saturday = (TextView) findViewById(R.id.tvSaturday);
        sunday = (TextView) findViewById(R.id.tvSunday);
        expQtyLayout = (LinearLayout) findViewById(R.id.lin_ExpQty);
        customerLayout = (LinearLayout) findViewById(R.id.lin_Customer);
        serviceTimeLayout = (LinearLayout) findViewById(R.id.llServiceTime);

        // When no vendor is stored, the fallback is the JSON of a freshly built VendorListModel,
        // so fromJson always receives a parseable string.
        String selectedVendorObject = prefs.getString(PreferenceHelper.PrefKey.SelectedVendorObject.toString(), VendorListModel.toJson(new VendorListModel()));
        VendorListModel vendor = VendorListModel.fromJson(selectedVendorObject);
        if (vendor.ServiceMorning)
            serviceTimes.add("Morning");
        if (vendor.ServiceAfternoon)
            serviceTimes.add("Afternoon");
        if (vendor.ServiceEvening)
            serviceTimes.add("Evening");
        if (vendor.ServiceAnyTime)
            serviceTimes.add("Any-Time");

        // A single service time needs no picker
        if(serviceTimes.size()==1){
            serviceTimeLayout.setVisibility(View.GONE);
            serviceTime = serviceTimes.get(0);
            serviceTimeText.setText(serviceTime);
        }

        // currentDate is made by formatting the current time to text and parsing it back, which
        // keeps the day and drops the time of day.
        DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        try {
            currentDate = sdf.parse(PreferenceHelper.formatDate(Calendar.getInstance().getTimeInMillis()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        final String[] entryTypes = getResources().getStringArray(R.array.delivery_item_type);

        regularFont = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Regular.otf");
        // Initializing an ArrayAdapter
        final ArrayAdapter<String> entryTypeAdapter = new DeliveryTypefaceAdapter(ProductDeliveryQuickActivity.this, this, R.layout.row_product_addupdate, entryTypes);

        entryTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        entryTypeSpinner.setAdapter(entryTypeAdapter);

        regularFont = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Regular.otf");
        boldFont = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Bold.otf");

        customerText.setTypeface(regularFont);
        productText.setTypeface(boldFont);
        priceText.setTypeface(boldFont);
        fromDateText.setTypeface(regularFont);
        toDateText.setTypeface(regularFont);
        serviceTimeText.setTypeface(regularFont);
        expQtyEdit.setTypeface(regularFont);


        submitButton.setTypeface(boldFont);
        cancelButton.setTypeface(boldFont);

        // Only a vendor chooses a customer, from the list that loadCustomers fetches. Any other
        // relation uses the logged-in entity as the customer and hides the chooser; a missing id
        // falls back to "0", which parses to 0.
        if (prefs.getString(PreferenceHelper.PrefKey.SelectedVendorRelation.toString(), "").equals(PreferenceHelper.PartyType.VENDOR.toString())) {
            customerText.setOnClickListener(v -> loadCustomers(customerText));
            customerLayout.setVisibility(View.VISIBLE);
        } else {
            customerText.setText(prefs.getString(PreferenceHelper.PrefKey.EntityName.toString(), ""));
            entityId = Integer.parseInt(prefs.getString(PreferenceHelper.PrefKey.LoggedInEntityID.toString(), "0"));
            customerText.setTextColor(getResources().getColor(R.color.colorBlack));
            customerLayout.setVisibility(View.GONE);
        }

        entryTypeSpinner.setOnItemSelectedListener(new DeliverySelectionListener(this));

        // Seeds the shared picker fields from fromDate. The "MM" value is reduced by one because
        // the picker takes zero-based months, so "03" becomes index 2.
        fromDateText.setOnClickListener(v -> {
            final int year;
            final int month;
            final int day;

            android.text.format.DateFormat mdf = new android.text.format.DateFormat();
            if (fromDate != null) {
                year = Integer.parseInt(mdf.format("yyyy", fromDate).toString());
                month = Integer.parseInt(mdf.format("MM", fromDate).toString()) - 1;
                day = Integer.parseInt(mdf.format("dd", fromDate).toString());

                pickerYear = year;
                pickerMonth = month;
                pickerDay = day;
            }

            DatePickerDialog.newInstance((view, pickedYear, monthOfYear, dayOfMonth) -> {
                // The picker gives an unpadded day and a zero-based month, so day 5 with month
                // index 2 is first written as "5/3/<year>", then parsed and rewritten below as
                // "05/03/<year>".
                fromDateText.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + pickedYear);
                try {
                    DateFormat displayFormat = new SimpleDateFormat("dd/MM/yyyy");
                    DateFormat todayFormat = new SimpleDateFormat("dd/MM/yyyy");
                    currentDate = todayFormat.parse(PreferenceHelper.formatDate(Calendar.getInstance().getTimeInMillis()));

                    DateFormat fmt = new SimpleDateFormat("dd/MM/yyyy");

                    // On success fromDate holds midnight of the picked day; if parsing fails,
                    // fromDate keeps its old value while the label keeps the unpadded text.
                    fromDate = fmt.parse(fromDateText.getText().toString());
                    fromDateText.setText(displayFormat.format(fromDate));
                    fromDateText.setTextColor(getResources().getColor(R.color.colorBlack));

                    // Default the end date to the start date when none is chosen yet
                    if (toDateText.getText().toString().trim().equals("")) {
                        toDate = fmt.parse(fromDateText.getText().toString());
                        toDateText.setText(displayFormat.format(fromDate));
                        toDateText.setTextColor(getResources().getColor(R.color.colorBlack));
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }, pickerYear, pickerMonth, pickerDay).show(getFragmentManager(), "DatePickerDialog");
        });

        serviceTimeText.setOnClickListener(this::selectServiceTime);
        // Mirrors the from-date picker but reads and writes toDate, and it reuses the same
        // pickerYear, pickerMonth and pickerDay fields.
        toDateText.setOnClickListener(v -> {
            final int year;
            final int month;
            final int day;

            android.text.format.DateFormat mdf = new android.text.format.DateFormat();
            if (toDate != null) {
                year = Integer.parseInt(mdf.format("yyyy", toDate).toString());
                month = Integer.parseInt(mdf.format("MM", toDate).toString()) - 1;
                day = Integer.parseInt(mdf.format("dd", toDate).toString());

                pickerYear = year;
                pickerMonth = month;
                pickerDay = day;
            }

            DatePickerDialog picker = DatePickerDialog.newInstance((view, pickedYear, monthOfYear, dayOfMonth) -> {
                toDateText.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + pickedYear);
                try {
                    DateFormat displayFormat = new SimpleDateFormat("dd/MM/yyyy");
                    DateFormat fmt = new SimpleDateFormat("dd/MM/yyyy");
                    // toDate is parsed back from the label, so it also becomes midnight of the
                    // picked day; this lets the before() check on submit treat equal days as
                    // valid.
                    toDate = fmt.parse(toDateText.getText().toString());
                    toDateText.setText(displayFormat.format(toDate));
                    toDateText.setTextColor(getResources().getColor(R.color.colorBlack));

                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }, pickerYear, pickerMonth, pickerDay);
            // End date may lie at most three months ahead
            Calendar maxDate = Calendar.getInstance();
            maxDate.add(Calendar.MONTH, 3);
            picker.setMaxDate(maxDate);

            picker.show(getFragmentManager(), "DatePickerDialog");
        });

        // Validates in a fixed order and reports only the first problem. Customer and product are
        // checked in every mode; quantity and from-date only in "Add" mode; to-date and service
        // time in every mode.
        submitButton.setOnClickListener(v -> {
            String error = "";

            if (customerText.getText().toString().trim().equals("")) {
                error = "Select the customer first!";
            } else if (productText.getText().toString().trim().equals("")) {
                error = "Select the product first!";
            } else {
                if (mode.equalsIgnoreCase("Add")) {
                    if (expQtyEdit.getText().toString().trim().equals("")) {
                        error = "Enter the delivery quantity!";
                        Toast.makeText(ProductDeliveryQuickActivity.this, error, Toast.LENGTH_SHORT).show();
                        return;
                    } else if (Integer.valueOf(expQtyEdit.getText().toString()) == 0) {
                        error = "Enter quantity mst be greater than 0!";
                        Toast.makeText(ProductDeliveryQuickActivity.this, error, Toast.LENGTH_SHORT).show();
                        return;
                    } else if (fromDateText.getText().toString().trim().equals("")) {
                        error = "Select delivery from date!";
                        Toast.makeText(ProductDeliveryQuickActivity.this, error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                if (toDateText.getText().toString().trim().equals("")) {
                    error = "Select delivery to date!";
                } else if (serviceTimeText.getText().toString().trim().equals("")) {
                    error = "Select service time!";
                } else {
                    // Builds a comma-joined weekday list from the tags set by the toggle handlers.
                    // Monday and Wednesday selected gives "MON,WED"; with no day selected the list
                    // stays "".
                    days = "";

                    if (monday.getTag() != null && monday.getTag().toString().equals("true")) {
                        days = "MON";
                    }
                    if (tuesday.getTag() != null && tuesday.getTag().toString().equals("true")) {
                        days += ",TUE";
                    }
                    if (wednesday.getTag() != null && wednesday.getTag().toString().equals("true")) {
                        days += ",WED";
                    }
                    if (thursday.getTag() != null && thursday.getTag().toString().equals("true")) {
                        days += ",THU";
                    }
                    if (friday.getTag() != null && friday.getTag().toString().equals("true")) {
                        days += ",FRI";
                    }
                    if (saturday.getTag() != null && saturday.getTag().toString().equals("true")) {
                        days += ",SAT";
                    }
                    if (sunday.getTag() != null && sunday.getTag().toString().equals("true")) {
                        days += ",SUN";
                    }
                    // Without Monday the list would start with a comma: ",TUE,FRI" becomes "TUE,FRI".
                    if (days.startsWith(",")) days = days.substring(1);

                    // Both dates default to the time the screen opened and become midnight values
                    // once picked, so equal days pass and only a to-date before the from-date is
                    // rejected.
                    if (toDate.before(fromDate)) {
                        error = "To Date must be greather or equal to From Sate";
                        Toast.makeText(ProductDeliveryQuickActivity.this, error, Toast.LENGTH_SHORT).show();
                        return;
                    } else if (mode.equalsIgnoreCase("Add")) {
                        // quantity is read only at submit time, so edits to the field after an
                        // earlier failed submit are still picked up.
                        quantity = Integer.parseInt(expQtyEdit.getText().toString());
                        submitQuickEntry();
                    } else if (mode.equalsIgnoreCase("Remove")) {
                        // Remove sends a zero quantity, and the request is posted only after the
                        // user confirms in the dialog.
                        quantity = 0;
                        confirmRemove();
                    }
                    return;
                }
            }

            // Reached only when one of the checks that set error without returning has failed.
            Toast.makeText(ProductDeliveryQuickActivity.this, error, Toast.LENGTH_SHORT).show();
        });

        cancelButton.setOnClickListener(v -> finish());

        // Weekday toggles: tag "true" marks a selected day, "" an unselected one
        monday.setOnClickListener(v -> {
            if (monday.getTag() != null && monday.getTag().toString().equals("")) {
                monday.setBackgroundResource(0);
                monday.setBackgroundResource(R.drawable.week_selected);
                monday.setTag("true");
            } else {
                monday.setBackgroundResource(0);
                monday.setBackgroundResource(R.drawable.bg_round);
                monday.setTag("");
            }
        });

        tuesday.setOnClickListener(v -> {
            if (tuesday.getTag() != null && tuesday.getTag().toString().equals("")) {
                tuesday.setBackgroundResource(0);
                tuesday.setBackgroundResource(R.drawable.week_selected);
                tuesday.setTag("true");
            } else {
                tuesday.setBackgroundResource(0);
                tuesday.setBackgroundResource(R.drawable.bg_round);
                tuesday.setTag("");
            }
        });

        wednesday.setOnClickListener(v -> {
            if (wednesday.getTag() != null && wednesday.getTag().toString().equals("")) {
                wednesday.setBackgroundResource(0);
                wednesday.setBackgroundResource(R.drawable.week_selected);
                wednesday.setTag("true");
            } else {
                wednesday.setBackgroundResource(0);
                wednesday.setBackgroundResource(R.drawable.bg_round);
                wednesday.setTag("");
            }
        });

        thursday.setOnClickListener(v -> {
            if (thursday.getTag() != null && thursday.getTag().toString().equals("")) {
                thursday.setBackgroundResource(0);
                thursday.setBackgroundResource(R.drawable.week_selected);
                thursday.setTag("true");
            } else {
                thursday.setBackgroundResource(0);
                thursday.setBackgroundResource(R.drawable.bg_round);
                thursday.setTag("");
            }
        });

        friday.setOnClickListener(v -> {
            if (friday.getTag() != null && friday.getTag().toString().equals("")) {
                friday.setBackgroundResource(0);
                friday.setBackgroundResource(R.drawable.week_selected);
                friday.setTag("true");
            } else {
                friday.setBackgroundResource(0);
                friday.setBackgroundResource(R.drawable.bg_round);
                friday.setTag("");
            }
        });

        saturday.setOnClickListener(v -> {
            if (saturday.getTag() != null && saturday.getTag().toString().equals("")) {
                saturday.setBackgroundResource(0);
                saturday.setBackgroundResource(R.drawable.week_selected);
                saturday.setTag("true");
            } else {
                saturday.setBackgroundResource(0);
                saturday.setBackgroundResource(R.drawable.bg_round);
                saturday.setTag("");
            }
        });

        sunday.setOnClickListener(v -> {
            if (sunday.getTag() != null && sunday.getTag().toString().equals("")) {
                sunday.setBackgroundResource(0);
                sunday.setBackgroundResource(R.drawable.week_selected);
                sunday.setTag("true");
            } else {
                sunday.setBackgroundResource(0);
                sunday.setBackgroundResource(R.drawable.bg_round);
                sunday.setTag("");
            }
        });

        // Intent extras are applied after the relation-based defaults above, so an EntityID or
        // EntityName passed in overrides the logged-in entity for non-vendor users.
        if (getIntent().hasExtra("EntityID"))
            entityId = getIntent().getIntExtra("EntityID", 0);
        if (getIntent().hasExtra("EntityName")) {
            customerText.setText(getIntent().getStringExtra("EntityName"));
            customerText.setTextColor(getResources().getColor(R.color.colorBlack));
        }

        if (getIntent().hasExtra("ProductID"))
            productId = getIntent().getIntExtra("ProductID", 0);
        if (getIntent().hasExtra("ProductName"))
            productText.setText(getIntent().getStringExtra("ProductName"));
        // Formats the price to two decimals after the fixed prefix, so 45.5 is shown as "45.50"; a
        // missing value would fall back to 0.0.
        if (getIntent().hasExtra("ProductPrice")) {
            StringBuilder priceBuilder = new StringBuilder("\u20b9 ");
            priceBuilder.append(String.format("%.2f", getIntent().getDoubleExtra("ProductPrice", 0.0)));
            priceText.setText(priceBuilder.toString());
        }
        if (getIntent().hasExtra("Image1"))
            imageUrl = getIntent().getStringExtra("Image1");

        // A null or blank path shows a dimmed launcher icon. Otherwise the relative path is
        // appended to the stored BasePath and loaded with Picasso.
        if (imageUrl == null || imageUrl.trim().equals("")) {
            productImage.setAlpha(0.4f);
            productImage.setImageResource(R.mipmap.ic_launcher_round);
        } else {
            productImage.setAlpha(1f);
            Picasso.get().load(prefs.getString(PreferenceHelper.PrefKey.BasePath.toString(), "") + imageUrl).into(productImage, null);
        }
        // The quantity field starts at 1, so "Add" passes the empty and zero checks unless the
        // user clears or changes it.
        expQtyEdit.setText("1");
    }

    /**
     * Opens a picker over serviceTimes. The raw cast holds because onCreate creates that list as
     * an ArrayList, and the chosen position indexes back into the same list.
     */
    public void selectServiceTime(View view) {
        searchDialog = new SpinnerDialog(this, (ArrayList) serviceTimes, "Select Service Time", "Cancel");
        searchDialog.setCancellable(true);
        searchDialog.setShowKeyboard(false);
        searchDialog.showSpinerDialog();
        searchDialog.bindOnSpinerListener((item, position) -> {
            serviceTime = serviceTimes.get(position);
            serviceTimeText.setTextColor(getResources().getColor(R.color.colorBlack));
            serviceTimeText.setText(serviceTime);
        });
    }

    /**
     * Maps the dialog position to entities, so it relies on entities and customerNames being
     * filled in the same order by loadCustomers.
     */
    public void onCustomerSelected(TextView customerText, String entityName, int position) {
        this.entityId = entities.get(position).ID;
        customerText.setTextColor(getResources().getColor(R.color.colorBlack));
        customerText.setText(entityName);
    }

    /**
     * Returns early with a toast and no request when there is no network. The logged-in entity is
     * sent as the caller and the entityId field as the customer; the local entityId hides that
     * field here.
     */
    public final void submitQuickEntry() {
        if (!PreferenceHelper.isNetworkAvailable(this.getApplicationContext())) {
            Toast.makeText(this.getApplicationContext(), "Check your internet connection!", Toast.LENGTH_SHORT).show();
            return;
        }

        loadingPanel.setVisibility(View.VISIBLE);
        int entityId = Integer.parseInt(prefs.getString(PreferenceHelper.PrefKey.LoggedInEntityID.toString(), "0"));
        String serverToken = prefs.getString(PreferenceHelper.PrefKey.ServerTokenID.toString(), "");
        int vendorId = Integer.parseInt(prefs.getString(PreferenceHelper.PrefKey.SelectedVendorID.toString(), "0"));
        int customerId = this.entityId;

        ApiService apiService = RetrofitFactory.getRetrofit().create(ApiService.class);
        // Dates are sent as the label text in dd/MM/yyyy form, days as the comma list built on
        // submit, and product type as an empty string.
        apiService.quickEntryServiceDelivery(entityId, serverToken, customerId, vendorId, productId, "",serviceTime, quantity, fromDateText.getText().toString(), toDateText.getText().toString(), days, mode).enqueue(new Callback<GeneralModel>() {
            @Override
            public void onResponse(Call<GeneralModel> call, Response<GeneralModel> response) {
                // A missing body or any Code other than 200 counts as failure and keeps the screen
                // open. Only a 200 closes the activity.
                if (response.body() == null || response.body().Code != 200) {
                    loadingPanel.setVisibility(View.GONE);
                    Toast.makeText(ProductDeliveryQuickActivity.this.getApplicationContext(), "Try after sometime!", Toast.LENGTH_SHORT).show();
                } else {
                    loadingPanel.setVisibility(View.GONE);
                    Toast.makeText(ProductDeliveryQuickActivity.this, "Your order added successfully!\nYou can view on Daily Delivery tab!.", Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            public void onFailure(Call<GeneralModel> call, Throwable throwable) {
                loadingPanel.setVisibility(View.GONE);
                Toast.makeText(ProductDeliveryQuickActivity.this.getApplicationContext(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each tap starts a fresh request and builds a new dialog. The dialog is shown only when a 200
     * reply arrives; any other reply or a failure just hides the loading panel.
     */
    public final void loadCustomers(final TextView customerText) {
        int entityId = Integer.parseInt(prefs.getString(PreferenceHelper.PrefKey.LoggedInEntityID.toString(), "0"));
        String serverToken = prefs.getString(PreferenceHelper.PrefKey.ServerTokenID.toString(), "");
        int vendorId = Integer.parseInt(prefs.getString(PreferenceHelper.PrefKey.SelectedVendorID.toString(), "0"));

        loadingPanel.setVisibility(View.VISIBLE);
        ApiService apiService = RetrofitFactory.getRetrofit().create(ApiService.class);
        // The callback reads the searchDialog field only when the response arrives, and by then the
        // assignment below has already replaced it, so the customer dialog is the one referenced
        // there.
        apiService.listEntities(entityId, serverToken, vendorId, "VENDOR_CUSTOMER", "").enqueue(new Callback<EntityResponseListModel>() {
            @Override
            public void onResponse(Call<EntityResponseListModel> call, Response<EntityResponseListModel> response) {
                if (response != null && response.body() != null && response.body().Code == 200) {
                    if (entities != null) {
                        entities = null;
                    }
                    // customerNames is cleared and refilled in place rather than replaced, because
                    // the dialog built below was given this same list object.
                    customerNames.clear();

                    entities = response.body().Data;
                    // Adds one name per returned entity in response order, keeping index i of
                    // customerNames paired with index i of entities.
                    for (int i = 0; i < response.body().Data.size(); i++) {
                        customerNames.add(entities.get(i).EntityName);
                    }
                    loadingPanel.setVisibility(View.GONE);
                    searchDialog.showSpinerDialog();
                } else {
                    loadingPanel.setVisibility(View.GONE);
                    Toast.makeText(ProductDeliveryQuickActivity.this.getApplicationContext(), "Try after sometime!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<EntityResponseListModel> call, Throwable throwable) {
                loadingPanel.setVisibility(View.GONE);
            }
        });

        searchDialog = new SpinnerDialog(this, customerNames, "Select Customer", "Cancel");
        searchDialog.setCancellable(true);
        searchDialog.setShowKeyboard(false);
        searchDialog.bindOnSpinerListener((item, position) -> {
            onCustomerSelected(customerText, item, position);
        });
    }

    @Override
    public void onChoice(String choice, String status) {
        if (choice.equals("Yes")) {
            if (status.equals("DELETE_PRODUCT")) {
                submitQuickEntry();
            }
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside it, so the user must answer through its
     * buttons, which reach onChoice.
     */
    public final void confirmRemove() {
        androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
        ConfirmationDialogFragment confirmationDialogFragment = new ConfirmationDialogFragment();
        confirmationDialogFragment.setCancelable(false);
        Bundle bundle = new Bundle();
        bundle.putString("message", "Are you sure to remove the product ?");
        bundle.putString("buttonNo", "No");
        bundle.putString("buttonYes", "Yes Please!");
        bundle.putString("status", "DELETE_PRODUCT");
        confirmationDialogFragment.setArguments(bundle);
        confirmationDialogFragment.show(fragmentManager, "Sample Fragment");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        PreferenceHelper.hideKeyboard(this, expQtyEdit);
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
