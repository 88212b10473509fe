/*
 * Edits or creates a product. The intent's JSON is parsed into a ProductModel; when its ID is
 * positive the form is filled from it, otherwise the form starts with today as the current-price
 * date and hides the future-date row. Two date pickers share the picker day, month and year fields
 * and write back dd/MM/yyyy labels plus matching Date fields. On submit the form is checked for
 * connectivity, a name, a non-zero price, a date for any future price, and date order. The same
 * ProductModel is then updated in place and sent to the save API with a callback given this
 * activity.
 */
package net.welvedex.misc.Product;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.product.ProductSaveCallback;

import app.util.PreferenceHelper;

import net.ellazo.ApiService;

import net.ellazo.RetrofitFactory;

import net.welvedex.misc.Models.Product.ProductModel;
import net.welvedex.misc.R;
import net.welvedex.misc.ViewCustomer.CustomerMainActivity;

public class AddProductActivity extends AppCompatActivity
{
    public Button submitButton;
    public EditText currentPriceField;
    public TextView currentDateView, futureDateView;
    /**
     * Seed values for whichever date picker opens next. Both pickers overwrite them, so they hold
     * the last date read, with the month zero-based as Calendar expects.
     */
    public int pickerDay, pickerMonth, pickerYear;
    public EditText productNameField, productDescField, futurePriceField;
    /**
     * Parsed counterparts of the two date labels. Both start as today and are replaced when a
     * stored or picked date parses.
     */
    public Date currentDate, futureDate;
    public RelativeLayout loadingPanel;
    public PreferenceHelper sessionManager;
    public CheckBox visibilityCheckBox;
    public Toolbar toolbar;
    public LinearLayout futureDateLayout;
    /**
     * Set from the intent near the end of onCreate; the submit handler mutates this same object
     * rather than building a new one.
     */
    public ProductModel product;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_add_product);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("Manage Product");
        toolbar.setSubtitle(CustomerMainActivity.entityName);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        sessionManager = new PreferenceHelper(this);
        currentDateView = (TextView)findViewById(R.id.tvCurrentDate);
        futureDateView = (TextView)findViewById(R.id.tvFutureDate);
        productNameField = (EditText)findViewById(R.id.editProductName);
        productDescField = (EditText)findViewById(R.id.editProductDesc);
        currentPriceField = (EditText)findViewById(R.id.editCurrentPrice);
        futurePriceField = (EditText)findViewById(R.id.editFuturePrice);
        visibilityCheckBox = (CheckBox)findViewById(R.id.chkProductVisibility);
        submitButton = (Button)findViewById(R.id.btnSubmit);
        futureDateLayout = (LinearLayout)findViewById(R.id.llFutureDate);
        loadingPanel = (RelativeLayout)findViewById(R.id.loadingPanel);
        Typeface boldFont = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Bold.otf");
        submitButton.setTypeface(boldFont);
        currentDateView.setOnClickListener(v -> {
            // Seeds the picker from the current-price date. The "MM" format gives 1 to 12, so one
            // is subtracted to match the picker's zero-based month.
            if (currentDate != null) {
                pickerYear = Integer.parseInt(android.text.format.DateFormat.format("yyyy", currentDate).toString());
                pickerMonth = Integer.parseInt(android.text.format.DateFormat.format("MM", currentDate).toString()) - 1;
                pickerDay = Integer.parseInt(android.text.format.DateFormat.format("dd", currentDate).toString());
            }
            DatePickerDialog datePicker = DatePickerDialog.newInstance((view, year, month, dayOfMonth) -> {
                // The picker reports a zero-based month, so day 5 with month index 2 is written as
                // 5/3/<year>. It is then parsed and reformatted to 05/03/<year>, so the label
                // always has the two-digit form.
                currentDateView.setText(dayOfMonth + "/" + (month + 1) + "/" + year);
                try {
                    currentDate = dateFormat.parse(currentDateView.getText().toString());
                    currentDateView.setText(dateFormat.format(currentDate));
                    currentDateView.setTextColor(getResources().getColor(R.color.colorPrimary));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }, pickerYear, pickerMonth, pickerDay);
            // The seed date also becomes the latest selectable day, so the current-price date can
            // only be set to or before the date shown when the picker opened.
            Calendar calendar = Calendar.getInstance();
            calendar.set(pickerYear, pickerMonth, pickerDay);
            datePicker.setMaxDate(calendar);
            datePicker.show(getFragmentManager(), "DatePickerDialog");
        });
        futureDateView.setOnClickListener(v -> {
            if (futureDate != null) {
                pickerYear = Integer.parseInt(android.text.format.DateFormat.format("yyyy", futureDate).toString());
                pickerMonth = Integer.parseInt(android.text.format.DateFormat.format("MM", futureDate).toString()) - 1;
                pickerDay = Integer.parseInt(android.text.format.DateFormat.format("dd", futureDate).toString());
            }
            // Same round trip as the current-date picker, but with no upper limit on the chosen
            // day.
            DatePickerDialog datePicker = DatePickerDialog.newInstance((view, year, month, dayOfMonth) -> {
                futureDateView.setText(dayOfMonth + "/" + (month + 1) + "/" + year);
                try {
                    futureDate = dateFormat.parse(futureDateView.getText().toString());
                    futureDateView.setText(dateFormat.format(futureDate));
                    futureDateView.setTextColor(getResources().getColor(R.color.colorPrimary));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }, pickerYear, pickerMonth, pickerDay);
            datePicker.show(getFragmentManager(), "DatePickerDialog");
        });
        submitButton.setOnClickListener(v -> {
            // Connectivity is checked before any field. The keyboard is hidden before validation
            // so that an error can reopen it on the failing field.
            if (!PreferenceHelper.isNetworkAvailable(this)) {
                Toast.makeText(this, "Check your internet connection!", Toast.LENGTH_SHORT).show();
                return;
            }
            PreferenceHelper.hideKeyboard(AddProductActivity.this, currentPriceField);
            if (productNameField.getText().toString().trim().equals(""))
            {
                productNameField.setError("Enter product name!");
                PreferenceHelper.showKeyboard(this, productNameField);
                productNameField.requestFocus();
                return;
            }
            else if (currentPriceField.getText().toString().trim().equals("") || Double.valueOf(currentPriceField.getText().toString().trim()) == 0)
            {
                currentPriceField.setError("Enter product price!");
                PreferenceHelper.showKeyboard(this, currentPriceField);
                currentPriceField.requestFocus();
                return;
            }
            // A future price is accepted only together with a chosen effective date; a future date
            // without a price passes this check.
            if ((!futurePriceField.getText().toString().trim().equals("")) && (futureDateView.getText().toString().equals("")))
            {
                futureDateView.setError("Select the price effective from date!");
                return;
            }

            // Rejects a future date strictly earlier than the current one; equal dates are
            // allowed. When either label does not parse, for instance an empty future date, the
            // exception is caught, the check is skipped, and saving continues.
            try
            {
                Date enteredCurrentDate = dateFormat.parse(String.valueOf(currentDateView.getText()));
                Date enteredFutureDate = dateFormat.parse(String.valueOf(futureDateView.getText()));
                if (enteredFutureDate.getTime() < enteredCurrentDate.getTime()) {
                    futureDateView.setError("Select the future date!");
                    return;
                }
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
            // The submit button is hidden while the request runs, which also stops a second tap
            // from sending another save.
            submitButton.setVisibility(View.GONE);
            loadingPanel.setVisibility(View.VISIBLE);
            // Missing preferences fall back to ID 0 and an empty token.
            int loggedInEntityId = Integer.parseInt(sessionManager.getString(PreferenceHelper.PrefKey.LoggedInEntityID.toString(), "0"));
            String serverToken = sessionManager.getString(PreferenceHelper.PrefKey.ServerTokenID.toString(), "");
            int vendorId = Integer.parseInt(sessionManager.getString(PreferenceHelper.PrefKey.SelectedVendorID.toString(), "0"));
            product.setProductName(productNameField.getText().toString().trim());
            product.setProductDesc(productDescField.getText().toString().trim());
            product.setCurrentPrice(Double.valueOf(currentPriceField.getText().toString().trim()));
            product.setCurrentPriceDate(currentDateView.getText().toString());
            // Without a future price, the future fields keep whatever the intent's model already
            // held.
            if (!futurePriceField.getText().toString().trim().equals(""))
            {
                product.setFuturePrice(Double.valueOf(futurePriceField.getText().toString().trim()));
                product.setFuturePriceDate(futureDateView.getText().toString());
            }
            product.setProductVisibility(visibilityCheckBox.isChecked());
            RetrofitFactory.getRetrofit().create(ApiService.class).saveProduct(loggedInEntityId, serverToken, vendorId, product).enqueue(new ProductSaveCallback(this));
        });
        // The product is read after the listeners are attached. The listeners run only on later
        // taps, by which time this field is set.
        product = ProductModel.fromJson(getIntent().getStringExtra("ProductModel"));
        currentDate = Calendar.getInstance().getTime();
        futureDate = Calendar.getInstance().getTime();
        PreferenceHelper.showKeyboard(this, productNameField);
        // A positive ID means an existing product to edit; any other value is treated as a new
        // product.
        if (product.ID > 0)
        {
            productNameField.setText(product.ProductName);
            productDescField.setText(product.ProductDesc);
            // Prices are shown with two decimals, so 12.5 appears as 12.50.
            currentPriceField.setText(String.format("%.2f", product.CurrentPrice));
            currentDateView.setText(product.CurrentPriceDate);
            try
            {
                currentDate = dateFormat.parse(product.CurrentPriceDate);
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
            // A future price of zero or less counts as none, which leaves the future fields empty.
            if (product.FuturePrice > 0)
            {
                futurePriceField.setText(String.format("%.2f", product.FuturePrice));
                futureDateView.setText(product.FuturePriceDate);
                try
                {
                    futureDate = dateFormat.parse(product.FuturePriceDate);
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }
            }
            visibilityCheckBox.setChecked(product.ProductVisibility);
            // In edit mode the keyboard opened above is hidden again, since the fields are already
            // filled.
            PreferenceHelper.hideKeyboard(this, productNameField);
        }
        else
        {
            currentDateView.setText(PreferenceHelper.formatDate(currentDate.getTime()));
            // New products never show the future price date row.
            futureDateLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Hides the keyboard before leaving; every menu item acts as back.
        PreferenceHelper.hideKeyboard(this, productNameField);
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }


    /**
     * A single pattern is used both to parse and to display the two date labels. As a field
     * initializer it exists before onCreate runs, so the listeners can use it.
     */
    public DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
}
