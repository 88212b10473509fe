/*
 * Shows one customer's ledger for a chosen service month: a list of transactions, a monthly
 * delivery summary card, and the balance with payment-reminder actions. onCreateView binds the
 * views, sets the period to the current month and calls loadTransactions. The same method also
 * runs on swipe-to-refresh, after the month picker (through ServiceMonthListener) and when an add
 * or edit screen returns. Each server reply replaces the transactions, summary and balance fields
 * and rebuilds the adapter. The sign of the balance, together with the stored vendor relation,
 * decides the balance wording and colours and whether the reminder menu items show. The reminder
 * buttons and menu items send the same message by SMS or a messaging app, and the download button
 * renders every row into one image.
 */
package app.transaction;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.github.dewinjm.monthyearpicker.MonthYearPickerDialogFragment;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.util.PreferenceHelper;
import app.util.SettingsDialogFragment;

import net.ellazo.ApiService;
import net.ellazo.RetrofitFactory;

import net.welvedex.misc.Models.ServiceDelivery.CustomerMonthlySummaryModel;
import net.welvedex.misc.Models.ServiceDelivery.ServiceDeliverySummaryModel;
import net.welvedex.misc.Models.Transaction.TransactionModel;
import net.welvedex.misc.Models.Transaction.TransactionResponseListModel;
import net.welvedex.misc.PayTM.PaymentActivity;
import net.welvedex.misc.R;
import net.welvedex.misc.Transaction.AddTransactionActivity;
import net.welvedex.misc.ViewCustomer.CustomerMainActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * State is kept in public fields so that helper listeners in the same package, such as
 * ServiceMonthListener, can change year and month and call loadTransactions directly.
 */
public class TransactionListFragment extends SettingsDialogFragment {

    public RecyclerView recyclerView;
    /**
     * Null until onCreateView sets an empty list, then replaced whole by each server reply;
     * editTransaction indexes into it by adapter position, so it has to be the list the current
     * adapter was built with.
     */
    public List<TransactionModel> transactions = null;
    public List<ServiceDeliverySummaryModel> summaryList;
    public TransactionAdapter adapter;
    public RecyclerView.LayoutManager layoutManager;
    public TextView noRecordText, balanceTitle, balanceAmount, serviceMonthText,
            monthYearText, paidUnpaidText, productNameText,deliveredQtyText
            ,deliveredAmountText, totalAmountText;
    public LinearLayout noRecordLayout, balancePanel, fabLayout,summaryLayout;
    public RelativeLayout loadingPanel;
    public SwipeRefreshLayout swipeRefresh;

    /**
     * Holds the menu passed to onPrepareOptionsMenu, or a detached menu that loadTransactions
     * builds when a reply arrives first; null until one of those runs.
     */
    public Menu optionsMenu;
    public PreferenceHelper prefs;
    public ImageView smsButton, whatsappButton, downloadButton;
    /**
     * Customer whose ledger is shown, read from the "CustomerID" argument; 0 when that argument is
     * missing.
     */
    public int customerId = 0;
    public String mobileNumber;
    /**
     * Latest balance from the server. For a VENDOR relation a negative value means money to
     * receive; for other relations a positive value does.
     */
    public double balance = 0;

    public View rootView;
    public CardView paymentStatusCard;
    /**
     * Selected service period. month is zero-based like Calendar.MONTH, so loadTransactions sends
     * month + 1 (0 goes out as 1 for January).
     */
    public int year,month;

    /**
     * Opens the add/edit screen for the tapped row, passing the row as JSON so the screen can
     * prefill it. Rows with ID 0 or less are not editable, and only a VENDOR relation gets a toast
     * saying why.
     */
    public void editTransaction(int position) {
        Intent intent;
        if(transactions.get(position).ID > 0) {
            intent = new Intent(appContext, AddTransactionActivity.class);
            intent.putExtra("CustomerID" ,customerId);
            intent.putExtra("CustomerName" ,CustomerMainActivity.entityName);
            TransactionModel transaction = transactions.get(position);
            Gson gson = new Gson();
            String jsonInString;
            try {
                // If serialisation fails, an empty JSON object is passed so the edit screen still
                // receives a parseable extra.
                jsonInString = gson.toJson(transaction);
            } catch (Exception ex) {
                ex.printStackTrace();
                jsonInString = "{}";
            }
            intent.putExtra("TransactionModel", jsonInString);
            // Request code 105; onActivityResult reloads the list when the screen finishes with
            // result code 105.
            startActivityForResult(intent, 105);
        }
        else
        {
            String vendType = prefs.getString(PreferenceHelper.PrefKey.SelectedVendorRelation.toString(), "");
            if (vendType.equals(PreferenceHelper.PartyType.VENDOR.toString())) {
                Toast.makeText(appContext, "You can not edit auto entry from service module!", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Fetches the ledger for customerId and the selected month, then fills the list, summary card,
     * balance panel and reminder items from the reply. The callbacks run later and write straight
     * into the views, so this must only be called after onCreateView has bound them.
     */
    public final void loadTransactions() {

        Calendar c = Calendar.getInstance();
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");
        // The day is fixed to 1 so that on a late day of the current month, choosing a shorter
        // month does not roll the lenient calendar into the next month and show the wrong name.
        c.set(year,month, 1);
        String monthName = monthFormat.format(c.getTime());
        serviceMonthText.setText(monthName +" - "+year);

        // The full loading panel shows only for loads that are not pull-to-refresh; during a
        // refresh the swipe spinner already shows progress.
        if(!swipeRefresh.isRefreshing())
        {
            loadingPanel.setVisibility(View.VISIBLE);
        }
        else {
            loadingPanel.setVisibility(View.GONE);
        }

        // Identifiers are stored as strings. Missing keys default to "0", but a stored value that
        // is not a number makes parseInt throw NumberFormatException before any request is sent.
        int loggedInEntityID = Integer.parseInt(prefs.getString(PreferenceHelper.PrefKey.LoggedInEntityID.toString(),"0"));
        String serverTokenID = prefs.getString(PreferenceHelper.PrefKey.ServerTokenID.toString(),"");
        int selectedVendorID = Integer.parseInt(prefs.getString(PreferenceHelper.PrefKey.SelectedVendorID.toString(),"0"));

        // The month goes out one-based (month + 1). The last two arguments are fixed as an empty
        // string and 0 for this screen.
        RetrofitFactory.getRetrofit().create(ApiService.class).listTransactions(loggedInEntityID, serverTokenID, selectedVendorID,
                customerId, month + 1, year, "",0).enqueue(new Callback<TransactionResponseListModel>() {
            @Override
            public void onResponse(Call<TransactionResponseListModel> call, Response<TransactionResponseListModel> response) {
                // The refresh spinner is cleared first, so it stops on every reply, including one
                // with an empty body.
                swipeRefresh.setRefreshing(false);

                // With no body, the previous transactions, summary and balance stay as they were,
                // and only the loading panel is hidden.
                if(response.body() == null)
                {
                    loadingPanel.setVisibility(View.GONE);
                    return;
                }
                transactions = response.body().Data;
                summaryList = response.body().DataSummary;
                // Summary rows are folded into one card. Consecutive rows with the same
                // ServiceMonthYear are joined with newlines and their amounts summed; a row with a
                // different month restarts the card, so only the last run of rows is shown. E.g.
                // two rows of one month, (Milk, 500) and (Curd, 80.5), give products "Milk\nCurd",
                // amounts "₹ 500.00\n₹ 80.50" and a total of 580.5.
                CustomerMonthlySummaryModel customerSummary =new CustomerMonthlySummaryModel();
                if( summaryList.size()>0) {
                    String monthYear = "";
                    for (int i = 0; i < summaryList.size(); i++) {

                        if (monthYear.equals(summaryList.get(i).ServiceMonthYear)) {

                            customerSummary.ProductDescription += "\n" + summaryList.get(i).ProductName;
                            customerSummary.QuantityDelivered += "\n" + summaryList.get(i).TotalDeliveredQty;
                            customerSummary.AmountData += "\n₹ "+ String.format("%.2f" , summaryList.get(i).TotalAmount);
                            customerSummary.TotalAmount += summaryList.get(i).TotalAmount;
                        }
                        else {
                            monthYear = summaryList.get(i).ServiceMonthYear;
                            customerSummary.MonthYear = summaryList.get(i).ServiceMonthYear;
                            customerSummary.ProductDescription = summaryList.get(i).ProductName;
                            customerSummary.QuantityDelivered = String.valueOf(summaryList.get(i).TotalDeliveredQty);
                            customerSummary.AmountData = "₹ "
                                     + String.format("%.2f", summaryList.get(i).TotalAmount);
                            customerSummary.TotalAmount = summaryList.get(i).TotalAmount;

                        }
                        // Status is overwritten on every row, so the card shows the status of the
                        // last summary row.
                        customerSummary.PaymentStatus = summaryList.get(i).PaymentStatus;
                    }
                    monthYearText.setText(customerSummary.MonthYear);
                    totalAmountText.setText ("₹ " + String.format("%.2f" , customerSummary.TotalAmount));
                    productNameText.setText(customerSummary.ProductDescription);
                    deliveredQtyText.setText(String.valueOf(customerSummary.QuantityDelivered));
                    deliveredAmountText.setText(String.valueOf(customerSummary.AmountData));
                    paidUnpaidText.setText(customerSummary.PaymentStatus);
                    // Case is ignored, so "paid" or "Paid" also gets the paid colour; every other
                    // status gets the default colour.
                    if (customerSummary.PaymentStatus.equalsIgnoreCase("PAID")) {
                        summaryLayout.setBackgroundColor(appContext.getResources().getColor(R.color.colorActComp));
                    }
                    else
                    {
                        summaryLayout.setBackgroundColor(appContext.getResources().getColor(R.color.colorTextView));
                    }
                    paymentStatusCard.setVisibility(View.VISIBLE);
                } 
                else
                {
                    // An empty summary hides the card instead of leaving figures from the
                    // previously shown month.
                    paymentStatusCard.setVisibility(View.GONE);
                }
        
                balance = Double.valueOf(response.body().BalanceAmt);
                // A reply that comes before onPrepareOptionsMenu has stored the menu sets the items
                // of a detached copy; onPrepareOptionsMenu then sets the real ones from the balance.
                if (optionsMenu == null) {
                    optionsMenu = new PopupMenu(appContext, balanceAmount).getMenu();
                    optionsMenu.add(Menu.NONE, R.id.action_whatapp, Menu.NONE, "");
                    optionsMenu.add(Menu.NONE, R.id.action_sms, Menu.NONE, "");
                }
                MenuItem whatsappMenu = optionsMenu.findItem(R.id.action_whatapp);
                MenuItem smsMenu = optionsMenu.findItem(R.id.action_sms);
                // Exactly zero shows a grey amount and hides both reminders. Otherwise the
                // absolute value is shown and the sign picks the wording. E.g. for a VENDOR
                // relation, -250.5 shows "₹ 250.50" under "You'll Receive" with the reminders
                // visible, while +250.5 shows "You'll Give" with them hidden.
                if(balance ==0){
                    balanceAmount.setText("₹ " + String.format("%.2f" , balance));
                    balanceAmount.setTextColor(appContext.getResources().getColor(R.color.colorLightGray));
                    balanceTitle.setText("Your balance");
                    whatsappMenu.setVisible(false);
                    smsMenu.setVisible(false);
                }else{
                    balanceAmount.setText("₹ " + String.format("%.2f" , Math.abs(balance)));
                    String vendType = prefs.getString(PreferenceHelper.PrefKey.SelectedVendorRelation.toString(), "");
                    if (vendType.equals(PreferenceHelper.PartyType.VENDOR.toString())) {
                        if (balance >0) {
                            balanceTitle.setText("You'll Give");
                            balanceAmount.setTextColor(appContext.getResources().getColor(R.color.colorInTextAmt));
                            whatsappMenu.setVisible(false);
                            smsMenu.setVisible(false);
                        } else {
                            balanceTitle.setText("You'll Receive");
                            balanceAmount.setTextColor(appContext.getResources().getColor(R.color.colorOutTextAmt));
                            whatsappMenu.setVisible(true);
                            smsMenu.setVisible(true);
                        }
                    } else {
                        // For relations other than VENDOR the sign reads the other way round, and
                        // the reminder items stay hidden whatever the sign.
                        if (balance > 0) {
                            balanceTitle.setText("You'll Receive");
                            balanceAmount.setTextColor(appContext.getResources().getColor(R.color.colorInTextAmt));
                        } else {
                            balanceTitle.setText("You'll Give");
                            balanceAmount.setTextColor(appContext.getResources().getColor(R.color.colorOutTextAmt));
                        }
                        whatsappMenu.setVisible(false);
                        smsMenu.setVisible(false);
                    }
                }

                // An empty list shows the no-record message; the loading panel is hidden in both
                // cases a few lines below.
                if(transactions.size()==0)
                {
                    noRecordLayout.setVisibility(View.VISIBLE);
                    loadingPanel.setVisibility(View.GONE);
                }
                else {
                    noRecordLayout.setVisibility(View.GONE);
                }
                // A fresh adapter is built around the new list instead of updating the old one,
                // and it reads the vendor relation again so the rows follow the current
                // preference.
                adapter = new TransactionAdapter(TransactionListFragment.this, transactions,
                        prefs.getString(PreferenceHelper.PrefKey.SelectedVendorRelation.toString(), ""));
                recyclerView.setAdapter(adapter);
                loadingPanel.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<TransactionResponseListModel> call, Throwable t) {
                // On failure the summary card is hidden, but the previous list and balance stay on
                // screen.
                paymentStatusCard.setVisibility(View.GONE);
                loadingPanel.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
            }
        });
    }
    /**
     * Opens the month/year picker preset to the current selection. The chosen values come back
     * through ServiceMonthListener, which updates year and month and reloads.
     */
    public void showMonthPicker(View v) {
        MonthYearPickerDialogFragment pickerDialog = MonthYearPickerDialogFragment.getInstance(
                this.month,this.year, "Service Month / Year");
        pickerDialog.show(getFragmentManager(), null);
        pickerDialog.setOnDateSetListener(new ServiceMonthListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_transaction_list, container, false);
        // prefs must exist before anything below reads preferences, and every view must be bound
        // before loadTransactions runs at the end of this method.
        prefs = new PreferenceHelper(appContext);

        // getArguments() must be non-null here. mobileNumber is whatever the caller passed under
        // "mobileno", and both reminder actions use it as it is.
        customerId = getArguments().getInt("CustomerID", 0);
        mobileNumber = getArguments().getString("mobileno");
        // Needed so the host calls onPrepareOptionsMenu and onOptionsItemSelected on this
        // fragment.
        setHasOptionsMenu(true);

        // The first load covers the current month, taken from the device calendar.
        year = Calendar.getInstance().get(Calendar.YEAR);
        month = Calendar.getInstance().get(Calendar.MONTH);


        noRecordLayout = rootView.findViewById(R.id.linNoRecord);
        balancePanel = rootView.findViewById(R.id.llBalancPanel);
        fabLayout = rootView.findViewById(R.id.linfab);
        paymentStatusCard = rootView.findViewById(R.id.ln_payment_status);
        summaryLayout = rootView.findViewById(R.id.lin_summary);

        // An empty list lets an adapter be attached before the first reply arrives.
        transactions = new ArrayList<>();
        noRecordText = rootView.findViewById(R.id.tvNoRecord);
        TextView transactionText = rootView.findViewById(R.id.tvTransaction);
        balanceTitle = rootView.findViewById(R.id.tvBalanceTitle);
        balanceAmount = rootView.findViewById(R.id.tvBalanceAmount);
        serviceMonthText = rootView.findViewById(R.id.tvServiceMonth);
        monthYearText = rootView.findViewById(R.id.tvMonthYear);
        paidUnpaidText = rootView.findViewById(R.id.tvPaidUnpaid);
        productNameText = rootView.findViewById(R.id.tvProductName);
        deliveredQtyText = rootView.findViewById(R.id.tvDelQty);
        deliveredAmountText = rootView.findViewById(R.id.tvDelAmt);
        totalAmountText = rootView.findViewById(R.id.tvTotalAmt);
        smsButton = rootView.findViewById(R.id.imgSms);
        whatsappButton =rootView.findViewById(R.id.imgWhatapp);
        
        downloadButton = rootView.findViewById(R.id.imgDownload);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_receipt);
        recyclerView =  rootView.findViewById(R.id.recyclerView);
        // A grid with one column lays rows out like a vertical list.
        layoutManager = new GridLayoutManager(appContext.getApplicationContext(), 1);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TransactionAdapter(TransactionListFragment.this, transactions,
                prefs.getString(PreferenceHelper.PrefKey.SelectedVendorRelation.toString(), ""));
        recyclerView.setAdapter(adapter);




        noRecordText = rootView.findViewById(R.id.tvNoRecord);
        loadingPanel =  rootView.findViewById(R.id.loadingPanel);

        // Branches on the stored relation. For CUSTOMER the toolbar title gets a down-arrow suffix
        // and the add button is hidden; otherwise the add button is shown. Both branches set the
        // toolbar as the action bar, which needs appContext to be an AppCompatActivity, or the
        // cast throws ClassCastException.
        String vendType = prefs.getString(PreferenceHelper.PrefKey.SelectedVendorRelation.toString(), "");
        if (vendType.equals(PreferenceHelper.PartyType.CUSTOMER.toString())) {
            Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
            toolbar.setTitle("  " + prefs.getString(PreferenceHelper.PrefKey.SelectedVendorName.toString(), "")
                    + " " + appContext.getResources().getString(R.string.DownArrow));
            toolbar.setSubtitle("  " +CustomerMainActivity.entityName);
            ((AppCompatActivity)appContext).setSupportActionBar(toolbar);

            fabLayout.setVisibility(View.GONE);
            noRecordText.setText("Only you and " + prefs.getString(PreferenceHelper.PrefKey.SelectedVendorName.toString(), "")
                    + " can see this entries.");
            balancePanel.setVisibility(View.VISIBLE);

        } else {
            Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
            toolbar.setTitle("  " + prefs.getString(PreferenceHelper.PrefKey.SelectedVendorName.toString(), ""));
            toolbar.setSubtitle("  " +CustomerMainActivity.entityName);
            ((AppCompatActivity)appContext).setSupportActionBar(toolbar);
            noRecordText.setText("Only you and " + CustomerMainActivity.entityName + " can see this entries.");
            balancePanel.setVisibility(View.VISIBLE);
            fabLayout.setVisibility(View.VISIBLE);
        }

        Typeface font = Typeface.createFromAsset(appContext.getAssets(),
                "fonts/Quicksand-Regular.otf");
        Typeface fontBold = Typeface.createFromAsset(appContext.getAssets(),
                "fonts/Quicksand-Bold.otf");

        noRecordText.setTypeface(font);
        balanceAmount.setTypeface(fontBold);
        // This second call replaces the regular face set two lines above, so the no-record text
        // ends up bold.
        noRecordText.setTypeface(fontBold);
        serviceMonthText.setTypeface(fontBold);

        serviceMonthText.setOnClickListener(v -> showMonthPicker(v));
        // Pull-to-refresh reloads the same month; loadTransactions then keeps the full loading
        // panel hidden because the refresh spinner is running.
        swipeRefresh.setOnRefreshListener(this::loadTransactions);
        // The add button opens a blank add screen with request code 105, the same path as editing,
        // so a result code of 105 reloads the list.
        fabLayout.setOnClickListener(v -> {

            Intent intent=new Intent(appContext, AddTransactionActivity.class);
            intent.putExtra("CustomerID" ,customerId);
            intent.putExtra("CustomerName" ,CustomerMainActivity.entityName);
            startActivityForResult(intent, 105);

        });

        // Sends the payment reminder through the messaging app. The message is URL-encoded into a
        // send link with the number behind a fixed dialing prefix, and the intent is pinned to
        // that app's package. If the app is not installed, resolveActivity returns null and the
        // tap does nothing.
        whatsappButton.setOnClickListener(v -> {
            PackageManager packageManager =appContext.getPackageManager();
            String formattedAmount = String.format("%.2f" , Math.abs(balance));
            Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);

            try {
                String vendorName = prefs.getString(PreferenceHelper.PrefKey.SelectedVendorName.toString(), "");
                // The reminder text is built the same way here, in the SMS button and in both menu
                // items, so a change of wording has to be made in all four places.
                String body =  "Dear sir/madam, your payment of ₹ " + formattedAmount + " is still pending. " +
                        "Make the payment at earliest. \n-"+ vendorName +
                        "\n\nYou can see your transaction history at https://app.example/history";
                String url = "https://api.whatsapp.com/send?phone="+ "+91" + mobileNumber +"&text=" + URLEncoder.encode(body, "UTF-8");

                whatsappIntent.setPackage("com.whatsapp");
                whatsappIntent.setData(Uri.parse(url));
                if (whatsappIntent.resolveActivity(packageManager) != null) {
                    appContext.startActivity(whatsappIntent);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        });


        // Opens the SMS composer addressed to mobileNumber with the reminder prefilled through the
        // "sms_body" extra; it does not send by itself.
        smsButton.setOnClickListener(v -> {

            String vendorName = prefs.getString(PreferenceHelper.PrefKey.SelectedVendorName.toString(), "");
            String body =  "Dear sir/madam, your payment of ₹ " + String.format("%.2f" , Math.abs(balance)) + " is still pending. " +
                    "Make the payment at earliest. \n-"+ vendorName +
                    "\n\nYou can see your transaction history at https://app.example/history";

            Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:" + Uri.encode(mobileNumber)));
            sendIntent.putExtra("sms_body", body);
            startActivity(sendIntent);
        });

        recyclerView.addOnScrollListener(new ScrollVisibilityListener(this));
        // Runs last because its callbacks touch the views bound above.
        loadTransactions();
        downloadButton.setOnClickListener(v -> shareRecyclerAsImage(recyclerView));
        return rootView;
    }

    // Draws every list item into one tall bitmap, saves it as a JPEG and opens it in a viewer.
    public final void shareRecyclerAsImage(RecyclerView recyclerView) {
        Bitmap bigBitmap = null;
        // Works from the adapter rather than from the visible rows, so rows scrolled off screen
        // are included too.
        final RecyclerView.Adapter listAdapter = recyclerView.getAdapter();
        if (listAdapter != null && listAdapter.getItemCount() > 0) {
            int itemCount = listAdapter.getItemCount();
            int height = 0;
            final Paint paint = new Paint();
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            // LruCache counts each entry as size one unless sizeOf is overridden, so this limit
            // counts bitmaps. E.g. a 256 MB heap gives 262144 KB / 8 = 32768 entries.
            final int cacheSize = maxMemory / 8;
            LruCache<String, Bitmap> bitmapCache = new LruCache<>(cacheSize);
            for (int i = 0; i < itemCount; i++) {
                // Each row gets a new holder of view type 0 bound to position i, so every row is
                // drawn with the type-0 layout.
                RecyclerView.ViewHolder holder = listAdapter.createViewHolder(recyclerView, 0);
                listAdapter.bindViewHolder(holder, i);
                // Measured at exactly the list's width with unlimited height, so each row takes
                // its natural height and the rows can be stacked.
                holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());
                // The drawing cache yields a bitmap of the laid-out row without attaching the row
                // to a window.
                holder.itemView.setDrawingCacheEnabled(true);
                holder.itemView.buildDrawingCache();
                Bitmap drawingCache = holder.itemView.getDrawingCache();
                if (drawingCache != null) {
                    bitmapCache.put(String.valueOf(i), drawingCache);
                }
                // Heights are summed for every row, including one whose drawing cache came back
                // null.
                height += holder.itemView.getMeasuredHeight();
            }
            // ARGB_8888 takes 4 bytes per pixel. E.g. 3 rows of 200 px at 1080 px wide make a 1080
            // × 600 bitmap of 2,592,000 bytes.
            bigBitmap = Bitmap.createBitmap(recyclerView.getMeasuredWidth(), height, Bitmap.Config.ARGB_8888);
            Canvas bigCanvas = new Canvas(bigBitmap);
            // Paints white under any transparent parts of the rows, since JPEG keeps no alpha.
            bigCanvas.drawColor(Color.WHITE);
            int drawTop = 0;

            for (int j = 0; j < itemCount; j++) {

                Bitmap bitmap = bitmapCache.get(String.valueOf(j));
                // Rows are drawn top to bottom in position order, each starting where the previous
                // one ended.
                bigCanvas.drawBitmap(bitmap, 0f, drawTop, paint);
                drawTop += bitmap.getHeight();
                // recycle frees each row bitmap's pixels once it has been copied onto the big
                // canvas.
                bitmap.recycle();
            }
        }
        // Catching Throwable also covers OutOfMemoryError from a very tall bitmap. It also covers
        // bigBitmap still being null when there is no adapter or no row.
        try {
            final Date date = new Date();
            DateFormat.format("yyyy-MM-dd_hh:mm:ss", date);
            // The file is written to the app-specific external Downloads folder, named from the
            // current Date's default text form plus a .jpg suffix.
            String imagePath = appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/" + date + ".jpg";

            File imageFile = new File(imagePath);
            FileOutputStream out = new FileOutputStream(imageFile);
            // Quality 100 is the highest JPEG quality setting.
            bigBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            Intent viewIntent = new Intent();
            viewIntent.setAction(Intent.ACTION_VIEW);

            Uri uri = null;

            // FileProvider turns the file into a content URI. The authority must match a provider
            // and path declared in the manifest, or getUriForFile throws IllegalArgumentException
            // and the catch ends the share.
            uri = FileProvider.getUriForFile(appContext,"com.github.dewinjm.monthyearpicker.provider",imageFile);
            viewIntent.setDataAndType(uri, "image/*");
            // Lets the receiving viewer read the content URI without needing a storage permission
            // of its own.
            viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(viewIntent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 105 triggers a reload; any other result, such as a cancelled screen,
        // leaves the list as it is.
        if (resultCode == 105) {
            loadTransactions();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The SMS and messaging items do the same as the two buttons in onCreateView.
        if (item.getItemId() == R.id.action_sms) {

            String vendorName = prefs.getString(PreferenceHelper.PrefKey.SelectedVendorName.toString(), "");
            String body =  "Dear sir/madam, your payment of ₹ " + String.format("%.2f" , Math.abs(balance)) + " is still pending. " +
                    "Make the payment at earliest. \n-"+ vendorName +
                    "\n\nYou can see your transaction history at https://app.example/history";

            Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:" + Uri.encode(mobileNumber)));
            sendIntent.putExtra("sms_body", body);
            startActivity(sendIntent);
        }
        else if (item.getItemId() == R.id.action_whatapp) {
            PackageManager packageManager =appContext.getPackageManager();
            String formattedAmount = String.format("%.2f" , Math.abs(balance));
            Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);

            try {
                String vendorName = prefs.getString(PreferenceHelper.PrefKey.SelectedVendorName.toString(), "");
                String body =  "Dear sir/madam, your payment of ₹ " + formattedAmount + " is still pending. " +
                        "Make the payment at earliest. \n-"+ vendorName +
                        "\n\nYou can see your transaction history at https://app.example/history";
                String url = "https://api.whatsapp.com/send?phone="+ "+91" + mobileNumber +"&text=" + URLEncoder.encode(body, "UTF-8");

                whatsappIntent.setPackage("com.whatsapp");
                whatsappIntent.setData(Uri.parse(url));
                if (whatsappIntent.resolveActivity(packageManager) != null) {
                    appContext.startActivity(whatsappIntent);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        else if (item.getItemId() == R.id.action_pay) {
            startActivity(new Intent(appContext, PaymentActivity.class).putExtra("CurBalance", String.valueOf(balance)));
        }
        // The superclass result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Stores the menu so later replies in loadTransactions toggle the real items. The menu
        // must contain the SMS, messaging and pay items, because findItem returning null would
        // make setVisible throw.
        optionsMenu = menu;
        MenuItem whatsappMenu = optionsMenu.findItem(R.id.action_whatapp);
        MenuItem smsMenu = optionsMenu.findItem(R.id.action_sms);
        // The reminder items show only for VENDOR with a negative balance, as loadTransactions sets them.
        boolean remind = balance < 0 && prefs.getString(PreferenceHelper.PrefKey.SelectedVendorRelation.toString(), "")
                .equals(PreferenceHelper.PartyType.VENDOR.toString());
        whatsappMenu.setVisible(remind);
        smsMenu.setVisible(remind);
        // Only the customer, on its own ledger, pays from here.
        optionsMenu.findItem(R.id.action_pay).setVisible(prefs.getString(PreferenceHelper.PrefKey.SelectedVendorRelation.toString(), "")
                .equals(PreferenceHelper.PartyType.CUSTOMER.toString()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so it decides the add button's final visibility
        // after onCreateView. For relations other than CUSTOMER, the "CallFrom" argument must be
        // present, or calling equals on the missing value throws NullPointerException.
        String vendType = prefs.getString(PreferenceHelper.PrefKey.SelectedVendorRelation.toString(), "");
        if (vendType.equals(PreferenceHelper.PartyType.CUSTOMER.toString()) || getArguments().getString("CallFrom").equals("DASHBOARD")) {
            fabLayout.setVisibility(View.GONE);
        }
        else {
            fabLayout.setVisibility(View.VISIBLE);
        }
    }

}
