package com.github.dewinjm.monthyearpicker;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Stand-in for the month-year picker library's MonthYearPickerDialogFragment, which is not served.
 * Shows a MonthYearPickerDialog opened on the month (zero-based) and year given, and hands the
 * picked year and month to the listener set with setOnDateSetListener.
 */
public class MonthYearPickerDialogFragment extends DialogFragment {
    private static final String ARG_MONTH = "month";
    private static final String ARG_YEAR = "year";
    private static final String ARG_TITLE = "title";

    private MonthYearPickerDialog.OnDateSetListener onDateSetListener;

    public static MonthYearPickerDialogFragment getInstance(int monthSelected, int yearSelected, String title) {
        MonthYearPickerDialogFragment fragment = new MonthYearPickerDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MONTH, monthSelected);
        args.putInt(ARG_YEAR, yearSelected);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnDateSetListener(MonthYearPickerDialog.OnDateSetListener onDateSetListener) {
        this.onDateSetListener = onDateSetListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        return new MonthYearPickerDialog(requireActivity(), args.getInt(ARG_MONTH), args.getInt(ARG_YEAR),
                args.getString(ARG_TITLE), (year, monthOfYear) -> {
                    if (onDateSetListener != null) {
                        onDateSetListener.onDateSet(year, monthOfYear);
                    }
                });
    }
}
