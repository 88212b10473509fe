package com.github.dewinjm.monthyearpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;

/**
 * Stand-in for the month-year picker library's MonthYearPickerDialog, which is not served.
 * A month wheel (January..December, zero-based like Calendar.MONTH) and a year wheel;
 * OK hands the picked year and month to the OnDateSetListener.
 */
public class MonthYearPickerDialog extends AlertDialog {

    public interface OnDateSetListener {
        void onDateSet(int year, int monthOfYear);
    }

    private final NumberPicker monthPicker;
    private final NumberPicker yearPicker;

    public MonthYearPickerDialog(Context context, int monthSelected, int yearSelected, String title,
                                 OnDateSetListener listener) {
        super(context);
        monthPicker = new NumberPicker(context);
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(11);
        monthPicker.setDisplayedValues(new DateFormatSymbols().getMonths());
        monthPicker.setValue(monthSelected);
        yearPicker = new NumberPicker(context);
        yearPicker.setMinValue(1900);
        yearPicker.setMaxValue(2100);
        yearPicker.setValue(yearSelected);
        yearPicker.setWrapSelectorWheel(false);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER);
        root.addView(monthPicker);
        root.addView(yearPicker);
        setView(root);
        if (title != null) {
            setTitle(title);
        }
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), (dialog, which) -> {
            monthPicker.clearFocus();
            yearPicker.clearFocus();
            if (listener != null) {
                listener.onDateSet(yearPicker.getValue(), monthPicker.getValue());
            }
        });
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (dialog, which) -> cancel());
    }
}
