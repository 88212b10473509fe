/*
 * Shows a dialog form for adding a service cancellation. The form has a From date and a To date,
 * each chosen with a picker that starts no earlier than today, an optional service person picked
 * from a searchable list loaded from the server, and remarks. Submitting checks the fields and the
 * network, swaps the form for a loading panel, and sends the add request with SubmitCallback.
 * SubmitCallback reports "Yes" to the result listener on success or shows the form again. The
 * listener is the target fragment if one was set, otherwise the host activity, and Cancel reports
 * "No". Both date pickers share the picker fields, and the person list and the name list are
 * filled together so their positions match.
 */
package app.servicecancel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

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
import app.util.PreferenceHelper;
import app.util.PreferenceHelper.PrefKey;

import net.welvedex.misc.Models.Entity.EntityModel;
import net.welvedex.misc.Models.Entity.EntityResponseListModel;
import net.welvedex.misc.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddServiceCancelFragment extends DialogFragment {
    /**
     * Hold the text of the two date views and the remarks as read at submit time; the date texts
     * start empty.
     */
    public String fromDateText = "", toDateText = "", remarks;
    public View rootView;
    /**
     * The current* fields hold today with a zero-based month, as Calendar and the picker expect.
     * The picker* fields seed whichever date picker opens next and are shared by both, so opening
     * To Date while it is unset starts at the values last loaded from From Date.
     */
    public int currentYear, currentMonth, currentDay, pickerYear, pickerMonth, pickerDay;
    public Date fromDate, toDate, today;
    /**
     * Every date shown in the form or sent to the server goes through this dd/MM/yyyy pattern.
     */
    public DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    public PreferenceHelper prefs;
    public TextView fromDateView, toDateView;
    /**
     * entities and entityNames are filled from the same reply in the same order, so a position in
     * the search dialog indexes entities directly.
     */
    public List<EntityModel> entities;
    public ArrayList<String> entityNames;
    public in.galaxyofandroid.spinerdialog.SpinnerDialog entitySearchDialog;
    /**
     * 0 stands for no service person chosen, and it is also the value sent after the field is
     * cleared.
     */
    public int selectedEntityId = 0;
    public TextView servicePersonView;
    public ImageView clearServicePersonButton, closeButton;
    public EditText remarksEdit;
    public Button submitButton, cancelButton;
    public LinearLayout formPanel;
    public RelativeLayout loadingPanel;
    /**
     * Resolved when Submit or Cancel is pressed, and used by SubmitCallback once the add request
     * succeeds.
     */
    public ResultListener resultListener;

    /**
     * Requests the vendor's service persons. The response callback refills entityNames and then
     * calls showSpinerDialog() on the search dialog built below.
     */
    public final void loadServicePersons(final TextView view) {
        // Stored ids are strings; a missing key falls back to "0", and a non-numeric stored value
        // makes parseInt throw NumberFormatException.
        int loggedInEntityId = Integer.parseInt(prefs.getString(PrefKey.LoggedInEntityID.toString(), "0"));
        String serverToken = prefs.getString(PrefKey.ServerTokenID.toString(), "");
        int vendorId = Integer.parseInt(prefs.getString(PrefKey.SelectedVendorID.toString(), "0"));
        String status = "VENDOR_SERVICE_PERSON", entityName = "";
        ApiService apiService = RetrofitFactory.getRetrofit().create(ApiService.class);
        // enqueue returns at once and Retrofit delivers the callback on the Android main thread
        // afterwards, so the dialog built at the end of this method already exists when onResponse
        // shows it.
        apiService.listEntities(loggedInEntityId, serverToken, vendorId, status, entityName).enqueue(new Callback<EntityResponseListModel>() {
            @Override
            public void onResponse(Call<EntityResponseListModel> call, Response<EntityResponseListModel> response) {

                if (response.body() != null && response.body().Code == 200) {

                    if (entities != null) {
                        entities = null;
                    }
                    // Cleared before refilling so that repeated loads do not add the names twice.
                    entityNames.clear();
                    entities = response.body().Data;

                    // Names are added in the reply's order; for example, a Data list of three
                    // persons gives names at positions 0 to 2, matching entities 0 to 2.
                    for (int i = 0; i < response.body().Data.size(); i++) {
                        entityNames.add(entities.get(i).EntityName);
                    }
                    entitySearchDialog.showSpinerDialog();
                } else {
                    // Covers both a missing body and any Code other than 200; the names are left
                    // as they were and no dialog opens.
                    Toast.makeText(getActivity(), "Try after sometime!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<EntityResponseListModel> call, Throwable throwable) {
            }
        });

        // A new dialog is built on each load over the shared entityNames list, and its selection
        // is passed to onEntitySelected together with the view given to this method.
        entitySearchDialog = new in.galaxyofandroid.spinerdialog.SpinnerDialog(getActivity(), entityNames, "Select or Search Service Person", "Cancel");
        entitySearchDialog.setCancellable(true);
        entitySearchDialog.setShowKeyboard(false);
        entitySearchDialog.bindOnSpinerListener((item, position) -> onEntitySelected(view, item, position));
    }

    public void onEntitySelected(TextView personNameText, String item, int position) {
        // position comes from the search dialog and indexes entities, which stays in step with
        // entityNames.
        selectedEntityId = entities.get(position).ID;
        // Black marks the field as filled, the same colour the date views get once a date is
        // picked.
        personNameText.setTextColor(getResources().getColor(R.color.colorBlack));
        personNameText.setText(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Views are looked up once here and kept in fields so the listeners and SubmitCallback can
        // reach them.
        rootView = inflater.inflate(R.layout.fragment_add_service_cancel,
                container, false);
        prefs = new PreferenceHelper(getActivity());
        fromDateView = (TextView) rootView.findViewById(R.id.tvFromDate);
        toDateView = (TextView) rootView.findViewById(R.id.tvToDate);
        servicePersonView = (TextView) rootView.findViewById(R.id.tvServicePerson);
        remarksEdit = (EditText) rootView.findViewById(R.id.editServiceCancelDesc);
        clearServicePersonButton = (ImageView) rootView.findViewById(R.id.imgSerPersonClear);
        closeButton = (ImageView) rootView.findViewById(R.id.imgCancel);
        cancelButton = (Button) rootView.findViewById(R.id.btnCancel);
        submitButton = (Button) rootView.findViewById(R.id.btnSubmit);
        formPanel = (LinearLayout) rootView.findViewById(R.id.llServiceCancelPanel);
        loadingPanel = (RelativeLayout) rootView.findViewById(R.id.loadingPanel);

        try {

            android.text.format.DateFormat dtf = new android.text.format.DateFormat();

            // Passing the current time through PreferenceHelper.formatDate and then dateFormat
            // keeps only day, month and year, provided formatDate writes dd/MM/yyyy text, so today
            // holds the start of the current day.
            Date now = Calendar.getInstance().getTime();
            now = dateFormat.parse(PreferenceHelper.formatDate(now.getTime()));
            currentYear = Integer.parseInt(dtf.format("yyyy", now).toString());
            // Subtracting 1 turns the printed month into Calendar's zero-based month; for example,
            // "03" becomes 2.
            currentMonth = Integer.parseInt(dtf.format("MM", now).toString()) - 1;
            currentDay = Integer.parseInt(dtf.format("dd", now).toString());

            today = now;

        } catch (ParseException e) {
            // On a parse failure the current* fields and today keep their previous values.
            e.printStackTrace();
        }

        // Created before any listener can run loadServicePersons, which refills this list and
        // hands it to the search dialog.
        entityNames = new ArrayList<>();

        fromDateView.setOnClickListener(v -> {

            android.text.format.DateFormat dtf = new android.text.format.DateFormat();

            // When a From date was already picked, the picker reopens on it; otherwise it starts
            // at the picker values last set.
            if (fromDate != null) {
                pickerYear = Integer.parseInt(dtf.format("yyyy", fromDate).toString());
                pickerMonth = Integer.parseInt(dtf.format("MM", fromDate).toString()) - 1;
                pickerDay = Integer.parseInt(dtf.format("dd", fromDate).toString());
            }

            // The picker reports a zero-based month, so 1 is added for the text. Parsing that text
            // and formatting it again pads it: for example, day 5 and month 2 give 5/3/… and are
            // shown as 05/03/….
            DatePickerDialog datePicker = DatePickerDialog.newInstance((view, year, month, day) -> {
                fromDateView.setText(day + "/" + (month + 1) + "/" + year);
                try {
                    // fromDate keeps the parsed Date for the order check at submit, while the
                    // view's text is what gets sent.
                    fromDate = dateFormat.parse(fromDateView.getText().toString());
                    fromDateView.setText(dateFormat.format(fromDate));
                    fromDateView.setTextColor(getResources().getColor(R.color.colorBlack));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }, pickerYear, pickerMonth, pickerDay);

            // Calendar.getInstance starts at the current time and only year, month and day are
            // replaced, so dates before today cannot be picked.
            Calendar cal = Calendar.getInstance();
            cal.set(currentYear, currentMonth, currentDay);

            datePicker.setMinDate(cal);
            datePicker.show(getActivity().getFragmentManager(), "DatePickerDialog");
        });

        // Same steps as the From Date picker, writing toDate and its view instead.
        toDateView.setOnClickListener(v -> {

            android.text.format.DateFormat dtf = new android.text.format.DateFormat();

            if (toDate != null) {
                pickerYear = Integer.parseInt(dtf.format("yyyy", toDate).toString());
                pickerMonth = Integer.parseInt(dtf.format("MM", toDate).toString()) - 1;
                pickerDay = Integer.parseInt(dtf.format("dd", toDate).toString());
            }

            DatePickerDialog datePicker = DatePickerDialog.newInstance((view, year, month, day) -> {
                toDateView.setText(day + "/" + (month + 1) + "/" + year);
                try {
                    toDate = dateFormat.parse(toDateView.getText().toString());
                    toDateView.setText(dateFormat.format(toDate));
                    toDateView.setTextColor(getResources().getColor(R.color.colorBlack));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }, pickerYear, pickerMonth, pickerDay);

            Calendar cal = Calendar.getInstance();
            cal.set(currentYear, currentMonth, currentDay);

            datePicker.setMinDate(cal);
            datePicker.show(getActivity().getFragmentManager(), "DatePickerDialog");
        });

        servicePersonView.setOnClickListener(v -> {

            // With no network the list is not requested and no dialog opens.
            if (!PreferenceHelper.isNetworkAvailable(getActivity())) {
                Toast.makeText(getActivity(), "Check your internet connection!", Toast.LENGTH_SHORT).show();
                return;
            }

            // The list is fetched again on every tap, so the choices reflect the server at that
            // moment.
            loadServicePersons(servicePersonView);
        });

        // Both the shown name and the id are reset, so a later submit sends 0.
        clearServicePersonButton.setOnClickListener(v -> {
            servicePersonView.setText("");
            selectedEntityId = 0;
        });

        // Closes without calling the result listener, so the list behind it is not reloaded.
        closeButton.setOnClickListener(v -> dismiss());

        submitButton.setOnClickListener(v -> {
            remarks = remarksEdit.getText().toString();
            fromDateText = fromDateView.getText().toString();
            toDateText = toDateView.getText().toString();

            // The date fields are checked after trimming, but the remarks are checked as typed, so
            // a remark made only of spaces passes.
            if (fromDateText.trim().equals("")) {
                Toast.makeText(getActivity(), "Please Select From Date", Toast.LENGTH_LONG).show();
                return;
            }
            if (toDateText.trim().equals("")) {
                Toast.makeText(getActivity(), "Please Select To Date", Toast.LENGTH_LONG).show();
                return;
            }
            if (remarks.equals("")) {
                Toast.makeText(getActivity(), "Please Enter Service Cancel Remarks", Toast.LENGTH_LONG).show();
                return;
            }
            // Equal dates pass because before is false for the same instant; only a To date
            // earlier than the From date is refused.
            if (toDate.before(fromDate)) {
                Toast.makeText(getActivity(), "To Date must be greather or equal to From Sate", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!PreferenceHelper.isNetworkAvailable(getActivity())) {
                Toast.makeText(getActivity(), "Check your internet connection!", Toast.LENGTH_SHORT).show();
                return;
            }

            // The list fragment sets itself as target when it opens this dialog. Without a target
            // the activity is used, and the cast throws ClassCastException if the activity does
            // not implement ResultListener.
            resultListener = (ResultListener) getTargetFragment();

            if (resultListener == null)
                resultListener = (ResultListener) getActivity();

            if (!PreferenceHelper.isNetworkAvailable(getActivity())) {
                Toast.makeText(getActivity(), "Check your internet connection!", Toast.LENGTH_SHORT).show();
                return;
            }

            // The form stays hidden until SubmitCallback either dismisses the dialog or shows the
            // form again.
            formPanel.setVisibility(View.GONE);
            loadingPanel.setVisibility(View.VISIBLE);

            int loggedInEntityId = Integer.parseInt(prefs.getString(PrefKey.LoggedInEntityID.toString(), "0"));
            String serverToken =prefs.getString(PrefKey.ServerTokenID.toString(), "");
            int vendorId = Integer.parseInt(prefs.getString(PrefKey.SelectedVendorID.toString(), "0"));

            ApiService apiService = RetrofitFactory.getRetrofit().create(ApiService.class);
            // selectedEntityId is 0 here when no person was chosen or the choice was cleared; the
            // date texts are sent in dateFormat's dd/MM/yyyy form.
            apiService.addServiceCancel(loggedInEntityId, serverToken, vendorId, selectedEntityId, fromDateText, toDateText, remarks).enqueue(new SubmitCallback(this));
        });

        cancelButton.setOnClickListener(v -> {
            // Same target-or-activity rule as Submit.
            resultListener = (ResultListener) getTargetFragment();

            if (resultListener == null)
                resultListener = (ResultListener) getActivity();

            // "No" tells the listener nothing was added; the list fragment reloads only on "Yes".
            resultListener.onResult("No");
            dismiss();
        });

        return rootView;
    }

    /**
     * Implemented by whatever opens this dialog; the value is "Yes" after a successful add and
     * "No" when Cancel is pressed.
     */
    public interface ResultListener {
        void onResult(String value);
    }
}
