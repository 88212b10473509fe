/*
 * Screen for creating, editing or deleting one customer transaction for the selected vendor.
 * onCreate reads the transaction as JSON from the intent, fills the form and wires the clicks; a
 * missing transaction, or one with ID 0, is treated as new. Login and vendor values come from
 * PreferenceHelper. Submit copies the form into the shared transaction field and posts it through
 * saveTransaction. Delete on a saved record opens a ConfirmationDialogFragment, whose answer comes
 * back through onChoice to call deleteTransaction. Product linking fetches the vendor's products
 * on each tap and keeps products and productNames index-aligned, so a picked position maps back to
 * a product ID.
 */
package net.welvedex.misc.Transaction;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import in.galaxyofandroid.spinerdialog.SpinnerDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.ellazo.ApiService;
import net.ellazo.RetrofitFactory;
import app.transaction.AddTransactionCallback;
import app.transaction.TransactionTypeListener;
import app.util.ConfirmationDialogFragment;
import app.util.PreferenceHelper;
import app.util.PreferenceHelper.PrefKey;

import net.welvedex.misc.Models.GeneralModel;
import net.welvedex.misc.Models.Product.ProductModel;
import net.welvedex.misc.Models.Product.ProductResponseListModel;
import net.welvedex.misc.Models.Transaction.TransactionModel;
import net.welvedex.misc.Models.Vendor.VendorListModel;
import net.welvedex.misc.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also acts as the listener for the delete confirmation dialog that onDeleteClick shows, so the
 * dialog's answer arrives in onChoice.
 */
public class AddTransactionActivity extends AppCompatActivity implements ConfirmationDialogFragment.ConfirmationListener {
    /**
     * Filled from the latest product list response, in the same order as productNames;
     * onProductSelected uses a position in one to read the other.
     */
    public List<ProductModel> products;
    public SpinnerDialog productDialog;
    public TextView dateText;
    public TextView productText;
    public EditText qtyEdit, amountEdit, descEdit;
    public Spinner typeSpinner;
    public Button submitButton, deleteButton;
    public TransactionModel transaction;
    public RelativeLayout productInfoLayout;
    public Date selectedDate;
    /**
     * Starting values for the date picker, recomputed from selectedDate before each opening;
     * selectedMonth is 0-based as the picker expects.
     */
    public int selectedYear, selectedMonth, selectedDay;
    /**
     * One pattern is used both to parse and to format, so text typed by the picker or loaded from
     * a saved transaction round-trips as dd/MM/yyyy.
     */
    public DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    public AVLoadingIndicatorView loader;
    public Typeface boldTypeface;

    /**
     * 0 means no product is linked; the unlink toggle resets it to 0 and onSubmitClick sends it as
     * refID_ProductMas.
     */
    public int selectedProductId;
    public PreferenceHelper prefs;
    public ArrayList<String> productNames;
    public TextView linkProductText;
    public LinearLayout accountLayout;
    public VendorListModel vendorModel;

    @Override
    public void onChoice(String answer, String status) {
        // Acts only when the answer string equals "Yes"; any other answer leaves the screen as it
        // is.
        if (answer.equals("Yes")) {
            // The form is hidden and the loader shown while the request runs; every failure path
            // below shows the form again and hides the loader.
            accountLayout.setVisibility(View.GONE);
            loader.show();

            // The preference is stored as a string, so the default "0" gives entity ID 0 when
            // nothing is stored.
            int entityId = Integer.parseInt(prefs.getString(PrefKey.LoggedInEntityID.toString(), "0"));
            String token = prefs.getString(PrefKey.ServerTokenID.toString(), "");


            ApiService apiService = RetrofitFactory.getRetrofit().create(ApiService.class);
            // The record to remove is identified by the vendor ID stored on the transaction and by
            // the transaction's own ID.
            Call<GeneralModel> call = apiService.deleteTransaction(entityId, token, transaction.refID_VendorMas, transaction.ID);
            call.enqueue(new Callback<GeneralModel>() {
                @Override

                public void onResponse(Call<GeneralModel> call, Response<GeneralModel> response) {
                    // Success needs both a body and Code 200; a body with any other code shows the
                    // server's Message, and an empty body shows the fallback text.
                    if (response.body() != null && response.body().Code == 200) {
                        Toast.makeText(AddTransactionActivity.this, response.body().Message, Toast.LENGTH_SHORT).show();
                        Intent result = new Intent();
                        // The caller receives result code 105 with an empty Intent after a
                        // successful delete.
                        setResult(105, result);
                        finish();
                    } else {
                        accountLayout.setVisibility(View.VISIBLE);
                        loader.hide();
                        Toast.makeText(AddTransactionActivity.this, response.body() != null ? response.body().Message : "Try after sometime!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<GeneralModel> call, Throwable t) {
                    accountLayout.setVisibility(View.VISIBLE);
                    loader.hide();
                    Toast.makeText(AddTransactionActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Each tap fetches the product list again and builds a new dialog. The request runs
     * asynchronously, so the dialog built after enqueue already exists when the success callback
     * opens it.
     */
    public final void showProductDialog(TextView productView) {
        loader.setVisibility(View.VISIBLE);

        int entityId = Integer.parseInt(prefs.getString(PrefKey.LoggedInEntityID.toString(), "0"));
        String token = prefs.getString(PrefKey.ServerTokenID.toString(), "");
        // The vendor comes from preferences and the customer from the intent extra "CustomerID";
        // both default to 0.
        int vendorId = Integer.parseInt(prefs.getString(PrefKey.SelectedVendorID.toString(), "0"));
        int customerId = getIntent().getIntExtra("CustomerID", 0);

        ApiService apiService = RetrofitFactory.getRetrofit().create(ApiService.class);
        Call<ProductResponseListModel> call = apiService.listProducts(entityId, token, vendorId, customerId);
        call.enqueue(new Callback<ProductResponseListModel>() {
            @Override

            public void onResponse(Call<ProductResponseListModel> call, Response<ProductResponseListModel> response) {
                if (response.body() != null && response.body().Code == 200) {
                    if (products != null) {
                        products = null;
                    }
                    // The same productNames list is handed to the dialog below, so it is cleared
                    // and refilled here, not replaced.
                    productNames.clear();

                    products = response.body().Data;
                    // An empty product list only hides the loader; no dialog opens and no message
                    // is shown.
                    if (products.size() == 0) {
                        loader.setVisibility(View.GONE);
                        return;
                    }

                    for (int i = 0; i < response.body().Data.size(); i++) {
                        productNames.add(products.get(i).ProductName);
                    }

                    loader.setVisibility(View.GONE);
                    productDialog.showSpinerDialog();
                } else {
                    loader.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Try after sometime!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override

            public void onFailure(Call<ProductResponseListModel> call, Throwable t) {
                loader.setVisibility(View.GONE);
            }
        });

        productDialog = new SpinnerDialog(this, productNames, "Select Product", "Cancel");
        productDialog.setCancellable(true);
        productDialog.setShowKeyboard(false);
        // The position the dialog reports is passed on unchanged and used as an index into
        // products.
        productDialog.bindOnSpinerListener((selectedString, selectedPosition) -> {
            onProductSelected(productView, selectedString, selectedPosition);
        });
    }

    /**
     * Checks run in order: network, then a non-blank amount. Only after both pass does the form
     * move into the transaction and the save request go out.
     */
    public void onSubmitClick(View view) {
        if (!PreferenceHelper.isNetworkAvailable(this)) {
            Toast.makeText(this, "Check your internet connection!", Toast.LENGTH_SHORT).show();
            return;
        }

        PreferenceHelper.hideKeyboard(this, amountEdit);

        // A blank amount stops submission, marks the field with an error and reopens the keyboard
        // on it.
        if (amountEdit.getText().toString().trim().equals("")) {
            amountEdit.setError("Enter transaction amount!");
            PreferenceHelper.showKeyboard(this, amountEdit);
            amountEdit.requestFocus();
            return;
        }

        accountLayout.setVisibility(View.GONE);
        loader.show();

        int entityId = Integer.parseInt(prefs.getString(PrefKey.LoggedInEntityID.toString(), "0"));
        String token = prefs.getString(PrefKey.ServerTokenID.toString(), "");
        int vendorId = Integer.parseInt(prefs.getString(PrefKey.SelectedVendorID.toString(), "0"));
        int customerId = getIntent().getIntExtra("CustomerID", 0);

        // The date is taken as displayed, so it carries whatever format the picker or the
        // new-transaction default wrote into the field.
        transaction.TranDate = dateText.getText().toString();
        transaction.refID_VendorMas = vendorId;
        // The customer from the intent is stored as refID_EntityMas, and the vendor from
        // preferences as refID_VendorMas.
        transaction.refID_EntityMas = customerId;
        transaction.TranType = typeSpinner.getSelectedItem().toString();
        transaction.TranAmt = Double.parseDouble(amountEdit.getText().toString().trim());
        transaction.TranDesc = descEdit.getText().toString().trim();
        // When no product is linked this stays 0, and the product name is taken from the empty
        // text field.
        transaction.refID_ProductMas = selectedProductId;
        transaction.dispProductName = productText.getText().toString();
        // A blank quantity is sent as 0; for example "2.5" is sent as 2.5.
        transaction.TranQty = qtyEdit.getText().toString().trim().equals("") ? 0 : Double.valueOf(qtyEdit.getText().toString());

        ApiService apiService = RetrofitFactory.getRetrofit().create(ApiService.class);
        // The response is handled by AddTransactionCallback, which is given this activity.
        apiService.saveTransaction(entityId, token, vendorId, transaction).enqueue(new AddTransactionCallback(this));
    }

    public void onDeleteClick(View view) {
        // An ID of 0 means the transaction was never saved, so the button only closes the screen;
        // onCreate relabels it CANCEL for that case.
        if (transaction.ID == 0) {
            PreferenceHelper.hideKeyboard(this, amountEdit);
            finish();
        } else {
            // A saved transaction needs confirmation first. The dialog cannot be dismissed without
            // an answer, and the answer reaches onChoice.
            FragmentManager fm = getSupportFragmentManager();
            ConfirmationDialogFragment confirmDialog = new ConfirmationDialogFragment();
            confirmDialog.setCancelable(false);
            Bundle args = new Bundle();
            String message = "Are you sure, you want to remove?";
            args.putString("message", message);
            args.putString("buttonNo", "No");
            args.putString("buttonYes", "Yes Please!");
            args.putString("status", "");
            confirmDialog.setArguments(args);
            confirmDialog.show(fm, "Sample Fragment");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_transaction);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar shows the customer name passed in the intent extra "CustomerName".
        toolbar.setTitle(getIntent().getStringExtra("CustomerName"));
        setSupportActionBar(toolbar);

        // Enabling Up / Back navigation
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        prefs = new PreferenceHelper(this);
        // Created before any product request, because showProductDialog clears and fills this
        // list.
        productNames = new ArrayList<>();

        productText = (TextView) findViewById(R.id.tvProduct);
        linkProductText = (TextView) findViewById(R.id.tvLinkProduct);
        qtyEdit = (EditText) findViewById(R.id.editTranQty);
        productInfoLayout = (RelativeLayout) findViewById(R.id.rlProductInfo);
        dateText = (TextView) findViewById(R.id.tvTranDate);
        typeSpinner = (Spinner) findViewById(R.id.spin_TranType);
        amountEdit = (EditText) findViewById(R.id.editTranAmt);
        descEdit = (EditText) findViewById(R.id.editTranDesc);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        deleteButton = (Button) findViewById(R.id.btnDelete);
        loader = (AVLoadingIndicatorView) findViewById(R.id.aviLoader);
        accountLayout = (LinearLayout) findViewById(R.id.llAccountTransaction);

        // Changes of the transaction type are handed to TransactionTypeListener, which is given
        // this activity.
        typeSpinner.setOnItemSelectedListener(new TransactionTypeListener(this));


        dateText.setOnClickListener(view -> {
            android.text.format.DateFormat fmt = new android.text.format.DateFormat();
            if (selectedDate != null) {
                // The picker opens on the selected date; its month is 0-based.
                selectedYear = Integer.parseInt(fmt.format("yyyy", selectedDate).toString());
                selectedMonth = Integer.parseInt(fmt.format("MM", selectedDate).toString()) - 1;
                selectedDay = Integer.parseInt(fmt.format("dd", selectedDate).toString());
            }

            DatePickerDialog datePicker = DatePickerDialog.newInstance((picker, year, monthOfYear, dayOfMonth) -> {
                // The picker reports a 0-based month, so 1 is added. For example day 5 and
                // monthOfYear 2 give "5/3/…", which the parse and format below turn into
                // "05/03/…".
                dateText.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);

                try {
                    // Storing selectedDate here makes the next opening of the picker start on this
                    // day.
                    selectedDate = dateFormat.parse(dateText.getText().toString());
                    dateText.setText(dateFormat.format(selectedDate));
                    dateText.setTextColor(getResources().getColor(R.color.colorPrimary));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }, selectedYear, selectedMonth, selectedDay);

            datePicker.show(getFragmentManager(), "DatePickerDialog");
        });

        submitButton.setOnClickListener(this::onSubmitClick);
        deleteButton.setOnClickListener(this::onDeleteClick);

        // Toggles the product section. Hiding it also clears the product ID, name and quantity, so
        // a submit afterwards sends product 0 and quantity 0.
        linkProductText.setOnClickListener(v -> {
            if (productInfoLayout.getVisibility() == View.GONE) {
                productInfoLayout.setVisibility(View.VISIBLE);
                linkProductText.setText("Remove the linked product below");
            } else {
                productInfoLayout.setVisibility(View.GONE);
                linkProductText.setText("Link the product purchased");
                selectedProductId = 0;
                productText.setText("");
                qtyEdit.setText("");
            }
        });

        productText.setOnClickListener((v) -> {
            showProductDialog(productText);
        });


        Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Regular.otf");
        boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Bold.otf");

        submitButton.setTypeface(boldTypeface);


        // A missing extra or JSON that fails to parse does not stop the screen; the null check
        // below then falls back to a new TransactionModel.
        String transactionJson = getIntent().getStringExtra("TransactionModel");

        transaction = new TransactionModel();
        Gson gson = new Gson();
        try {
            transaction = gson.fromJson(transactionJson, TransactionModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String vendorJson = prefs.getString(PrefKey.SelectedVendorObject.toString(), "");
        vendorModel = VendorListModel.fromJson(vendorJson);

        // Product linking is offered only when the vendor has the purchase module enabled and the
        // spinner's current item is "RECEIVED". This runs before a saved transaction's type is
        // applied to the spinner below.
        if (!vendorModel.PurchaseModuleEnable || !typeSpinner.getSelectedItem().equals("RECEIVED")) {
            linkProductText.setVisibility(View.GONE);
            productInfoLayout.setVisibility(View.GONE);
        } else {
            linkProductText.setVisibility(View.VISIBLE);
        }

        // No transaction JSON gives a new, unsaved transaction.
        if (transaction == null) {
            transaction = new TransactionModel();
        }

        if (transaction.ID == 0) {
            deleteButton.setText("CANCEL");
        }

        PreferenceHelper.showKeyboard(this, amountEdit);

        // A positive ID means a saved record: the form is filled from it, and the keyboard opened
        // above is hidden again.
        if (transaction != null && transaction.ID > 0) {
            dateText.setText(transaction.TranDate);
            try {
                selectedDate = dateFormat.parse(transaction.TranDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }


            String[] transactionTypes = this.getResources().getStringArray(R.array.transaction_type);
            // The spinner position is found by matching TranType against the transaction_type
            // string array.
            int spinnerPosition = new ArrayList<String>(Arrays.asList(transactionTypes)).indexOf(transaction.TranType);
            typeSpinner.setSelection(spinnerPosition);

            descEdit.setText(transaction.TranDesc);
            amountEdit.setText(String.valueOf(transaction.TranAmt));
            PreferenceHelper.hideKeyboard(this, amountEdit);

            // Product ID 0 means no product is linked, so the product section is reset and hidden.
            if (transaction.refID_ProductMas == 0) {
                linkProductText.setText("Link the product purchased");
                productInfoLayout.setVisibility(View.GONE);
                productText.setText("");
                qtyEdit.setText("");
            } else {
                // With the purchase module off, the section stays hidden, but the product ID, name
                // and quantity are still loaded, so a resubmit keeps the link.
                if (vendorModel.PurchaseModuleEnable) {
                    linkProductText.setText("Remove the linked product below");
                    productInfoLayout.setVisibility(View.VISIBLE);
                }

                selectedProductId = transaction.refID_ProductMas;
                productText.setText(transaction.dispProductName);
                qtyEdit.setText(String.valueOf(transaction.TranQty));
            }
        } else {
            // Every unsaved transaction, also one passed with ID 0, starts on today's date.
            selectedDate = Calendar.getInstance().getTime();
            // For a new transaction the date shown comes from PreferenceHelper.formatDate, not
            // from dateFormat.
            dateText.setText(PreferenceHelper.formatDate(selectedDate.getTime()));
        }
    }

    /**
     * Works because productNames was built from products in the same order, so the dialog's
     * position indexes products directly.
     */
    public void onProductSelected(TextView productView, String selectedString, int selectedPosition) {
        productView.setTextColor(getResources().getColor(R.color.colorBlack));
        selectedProductId = products.get(selectedPosition).ID;
        productView.setText(products.get(selectedPosition).ProductName);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        PreferenceHelper.hideKeyboard(this, amountEdit);
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
