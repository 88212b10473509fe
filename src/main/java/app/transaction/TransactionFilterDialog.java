/*
 * Bottom sheet where the user picks a sort order from a spinner and a transaction type from four
 * chips, then reports the pair to its owner. It starts from the spinnerValue and typeValue
 * arguments, and falls back to most-recent and all when both are empty. It keeps the current
 * choice in two public fields. Each chip tap, the reset row and the Done button call applyFilter,
 * which finds the listener (target fragment, else activity) and passes both strings on when a
 * network is available. Tapping a specific type shows the reset row, and returning to the defaults
 * hides it.
 */
package app.transaction;

import static app.util.PreferenceHelper.SortOrder.ALL;
import static app.util.PreferenceHelper.SortOrder.MOST_RECENT;
import static app.util.PreferenceHelper.SortOrder.PAYABLES;
import static app.util.PreferenceHelper.SortOrder.RECEIVABLES;
import static app.util.PreferenceHelper.SortOrder.SETTLED;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.util.PreferenceHelper;

import net.welvedex.misc.R;

public class TransactionFilterDialog extends BottomSheetDialogFragment {
    public View rootView;
    /**
     * Names of the chosen SortOrder and type; applyFilter sends exactly these two strings, in this
     * order.
     */
    public String spinnerValue, typeValue;
    public LinearLayout removeFilterLayout;
    public Spinner filterTypeSpinner;
    public TextView removeFilterText, allText, receivableText, payableText, settledText;
    public TextView filterAllText, filterReceivableText, filterPayableText;
    public Button doneButton;


    /**
     * Quicksand faces loaded from the app's assets: the regular face goes on the remove and filter
     * labels, the bold one on Done.
     */
    public Typeface boldFont, regularFont;

    /**
     * Resolved again on every applyFilter call instead of once when the dialog attaches.
     */
    public FilterListener filterListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_transaction_filter_dialog, container, false);
        // Missing arguments read as empty strings, but getArguments() itself must be set.
        this.spinnerValue = getArguments().getString("spinnerValue", "");
        this.typeValue = getArguments().getString("typeValue","");
        removeFilterLayout = rootView.findViewById(R.id.lin_removefilter);
        filterTypeSpinner = rootView.findViewById(R.id.spin_TransFilterType);

        removeFilterText = rootView.findViewById(R.id.tv_remove);
        allText = rootView.findViewById(R.id.tv_all);
        receivableText = rootView.findViewById(R.id.tv_receivable);
        payableText = rootView.findViewById(R.id.tv_payable);
        settledText = rootView.findViewById(R.id.tv_settled);
        doneButton = rootView.findViewById(R.id.btn_done);

        removeFilterText = rootView.findViewById(R.id.tv_remove);
        filterAllText = rootView.findViewById(R.id.tv_filall);
        filterReceivableText = rootView.findViewById(R.id.tv_filreceivable);
        filterPayableText = rootView.findViewById(R.id.tv_filsendable);
        TextView filterSettledText = rootView.findViewById(R.id.tv_filsettled);

        // Defaults are filled in only when both values are empty. Otherwise spinnerValue must be
        // an exact SortOrder name, because valueOf below throws IllegalArgumentException for
        // anything else. An empty typeValue on its own just leaves every chip plain.
        if (spinnerValue.equals("") && typeValue.equals("")) {
            filterTypeSpinner.setSelection(0);
            this.spinnerValue = (MOST_RECENT.toString());
            this.typeValue = (ALL.toString());
            removeFilterLayout.setVisibility(View.GONE);
        }

        regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Quicksand-Regular.otf");
        boldFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Quicksand-Bold.otf");
        removeFilterText.setTypeface(regularFont);
        filterAllText.setTypeface(regularFont);
        filterReceivableText.setTypeface(regularFont);
        filterPayableText.setTypeface(regularFont);
        filterPayableText.setTypeface(regularFont);
        doneButton.setTypeface(boldFont);

        // Spinner labels come from the transaction_filter string array, shown with
        // row_product_addupdate rows and the platform's simple dropdown rows when the list is
        // open.
        String transFilterType[] = getResources().getStringArray(R.array.transaction_filter);

        regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Quicksand-Regular.otf");

        ArrayAdapter transFilterAdapter = new TypefaceArrayAdapter(this, getActivity(), R.layout.row_product_addupdate, transFilterType);
        transFilterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filterTypeSpinner.setAdapter(transFilterAdapter);
        // The sheet opens on the last sort and type; the first six SortOrder names are the
        // spinner's entries in order.
        filterTypeSpinner.setSelection(PreferenceHelper.SortOrder.valueOf(spinnerValue).ordinal());
        // The chip whose type matches typeValue gets its coloured shape; a value matching none of
        // the four leaves them all plain.
        allText.setBackgroundResource(typeValue.equals(ALL.toString()) ? R.drawable.rounded_shape_all : R.drawable.rounded_shape);
        receivableText.setBackgroundResource(typeValue.equals(RECEIVABLES.toString()) ? R.drawable.rounded_shape_red : R.drawable.rounded_shape);
        payableText.setBackgroundResource(typeValue.equals(PAYABLES.toString()) ? R.drawable.rounded_shape_green : R.drawable.rounded_shape);
        settledText.setBackgroundResource(typeValue.equals(SETTLED.toString()) ? R.drawable.rounded_shape_gray : R.drawable.rounded_shape);
        filterTypeSpinner.setOnItemSelectedListener(new SortSelectionListener(this));

        // Resets both values to the defaults and sends them at once; spinner position 0 pairs with
        // MOST_RECENT.
        removeFilterLayout.setOnClickListener(v->{
            filterTypeSpinner.setSelection(0);
            spinnerValue = MOST_RECENT.toString();
            typeValue = ALL.toString();
            removeFilterLayout.setVisibility(View.GONE);
            applyFilter();
        });

        // Choosing all hides the reset row only when the sort is also the default; with any other
        // sort the row keeps its current visibility.
        allText.setOnClickListener(v->{
            typeValue = ALL.toString();
            if (spinnerValue.equals(MOST_RECENT.toString())){
                removeFilterLayout.setVisibility(View.GONE);
            }
            allText.setBackgroundResource(R.drawable.rounded_shape_all);
            receivableText.setBackgroundResource(R.drawable.rounded_shape);
            payableText.setBackgroundResource(R.drawable.rounded_shape);
            settledText.setBackgroundResource(R.drawable.rounded_shape);
            applyFilter();
        });

        // A specific type is a non-default choice, so the reset row is shown and only this chip is
        // coloured before the filter is sent.
        receivableText.setOnClickListener(v->{
            typeValue = RECEIVABLES.toString();
            removeFilterLayout.setVisibility(View.VISIBLE);
            allText.setBackgroundResource(R.drawable.rounded_shape);
            receivableText.setBackgroundResource(R.drawable.rounded_shape_red);
            payableText.setBackgroundResource(R.drawable.rounded_shape);
            settledText.setBackgroundResource(R.drawable.rounded_shape);
            applyFilter();
        });

        payableText.setOnClickListener(v->{
            typeValue = PAYABLES.toString();
            removeFilterLayout.setVisibility(View.VISIBLE);
            allText.setBackgroundResource(R.drawable.rounded_shape);
            receivableText.setBackgroundResource(R.drawable.rounded_shape);
            payableText.setBackgroundResource(R.drawable.rounded_shape_green);
            settledText.setBackgroundResource(R.drawable.rounded_shape);
            applyFilter();
        });

        settledText.setOnClickListener(v->{
            typeValue = SETTLED.toString();
            removeFilterLayout.setVisibility(View.VISIBLE);
            allText.setBackgroundResource(R.drawable.rounded_shape);
            receivableText.setBackgroundResource(R.drawable.rounded_shape);
            payableText.setBackgroundResource(R.drawable.rounded_shape);
            settledText.setBackgroundResource(R.drawable.rounded_shape_gray);
            applyFilter();
        });

        // Sends the current pair once more, then closes the sheet whether or not applyFilter
        // reached the listener.
        doneButton.setOnClickListener(v->{
            applyFilter();
            dismiss();
        });

        return rootView;
    }

    /**
     * The listener is the target fragment if one is set, otherwise the hosting activity, and it
     * must implement FilterListener or the cast throws ClassCastException. With no network this
     * only shows a toast and returns, so the dialog keeps the new choice while the listener is not
     * told.
     */
    public final void applyFilter(){
        this.filterListener = (FilterListener) getTargetFragment();

        if (this.filterListener == null) {
            this.filterListener = (FilterListener) getActivity();
        }

        if (!PreferenceHelper.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Check your internet connection!", Toast.LENGTH_SHORT).show();
            return;
        }
        filterListener.onFilterApplied(spinnerValue, typeValue);
    }

    /**
     * Receives the sort value first and the type value second, as strings such as those from
     * PreferenceHelper.SortOrder.
     */
    public interface FilterListener {
        void onFilterApplied(String sortType, String filterType);
    }

}
