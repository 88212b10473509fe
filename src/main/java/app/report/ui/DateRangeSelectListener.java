/*
 * Switches the report screen's from and to date inputs to match the chosen date-range label. On
 * each selection the label is read from the activity's reportTypeSpinner. Each fixed preset
 * disables both date layouts and passes the upper-cased label to the activity to fill in the
 * range. "Custom Date" enables the layouts so the user enters both dates. The listener keeps no
 * state of its own and acts only through the shared activity fields.
 */
package app.report.ui;

import android.view.View;
import android.widget.AdapterView;

import net.welvedex.misc.Report.ReportActivity;

public class DateRangeSelectListener implements AdapterView.OnItemSelectedListener{

    /**
     * Shared screen whose reportTypeSpinner, date layouts and applyDatePreset are used on every
     * selection.
     */
    public final ReportActivity activity;

    public DateRangeSelectListener(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The label comes from reportTypeSpinner, not from the parent or position arguments, and
        // is matched exactly and case-sensitively; a label outside these eleven leaves the layouts
        // and dates as they were.
        if (activity.reportTypeSpinner.getSelectedItem().toString().equals("Today")) {
            // Preset ranges are not typed by hand, so both date layouts are marked disabled before
            // the preset is applied.
            activity.toDateLayout.setEnabled(false);
            activity.fromDateLayout.setEnabled(false);
            // The key passed is the upper-cased label, e.g. "Last 7 Days" becomes "LAST 7 DAYS"
            // and "Current Month" becomes "CURRENT MONTH", so applyDatePreset has to accept these
            // upper-case forms.
            activity.applyDatePreset(activity.reportTypeSpinner.getSelectedItem().toString().toUpperCase());
        } else if (activity.reportTypeSpinner.getSelectedItem().toString().equals("Yesterday")) {
            activity.toDateLayout.setEnabled(false);
            activity.fromDateLayout.setEnabled(false);
            activity.applyDatePreset(activity.reportTypeSpinner.getSelectedItem().toString().toUpperCase());
        } else if (activity.reportTypeSpinner.getSelectedItem().toString().equals("Last 7 Days")) {
            activity.toDateLayout.setEnabled(false);
            activity.fromDateLayout.setEnabled(false);
            activity.applyDatePreset(activity.reportTypeSpinner.getSelectedItem().toString().toUpperCase());
        } else if (activity.reportTypeSpinner.getSelectedItem().toString().equals("Last 15 Days")) {
            activity.toDateLayout.setEnabled(false);
            activity.fromDateLayout.setEnabled(false);
            activity.applyDatePreset(activity.reportTypeSpinner.getSelectedItem().toString().toUpperCase());
        } else if (activity.reportTypeSpinner.getSelectedItem().toString().equals("Last 30 Days")) {
            activity.toDateLayout.setEnabled(false);
            activity.fromDateLayout.setEnabled(false);
            activity.applyDatePreset(activity.reportTypeSpinner.getSelectedItem().toString().toUpperCase());
        } else if (activity.reportTypeSpinner.getSelectedItem().toString().equals("Last 45 Days")) {
            activity.toDateLayout.setEnabled(false);
            activity.fromDateLayout.setEnabled(false);
            activity.applyDatePreset(activity.reportTypeSpinner.getSelectedItem().toString().toUpperCase());
        } else if (activity.reportTypeSpinner.getSelectedItem().toString().equals("Last 60 Days")) {
            activity.toDateLayout.setEnabled(false);
            activity.fromDateLayout.setEnabled(false);
            activity.applyDatePreset(activity.reportTypeSpinner.getSelectedItem().toString().toUpperCase());
        } else if (activity.reportTypeSpinner.getSelectedItem().toString().equals("Last 90 Days")) {
            activity.toDateLayout.setEnabled(false);
            activity.fromDateLayout.setEnabled(false);
            activity.applyDatePreset(activity.reportTypeSpinner.getSelectedItem().toString().toUpperCase());
        } else if (activity.reportTypeSpinner.getSelectedItem().toString().equals("Current Month")) {
            activity.toDateLayout.setEnabled(false);
            activity.fromDateLayout.setEnabled(false);
            activity.applyDatePreset(activity.reportTypeSpinner.getSelectedItem().toString().toUpperCase());
        } else if (activity.reportTypeSpinner.getSelectedItem().toString().equals("Previous Month")) {
            activity.toDateLayout.setEnabled(false);
            activity.fromDateLayout.setEnabled(false);
            activity.applyDatePreset(activity.reportTypeSpinner.getSelectedItem().toString().toUpperCase());
        } else if (activity.reportTypeSpinner.getSelectedItem().toString().equals("Custom Date")) {
            // Only this branch re-enables the layouts, and it does not call applyDatePreset, so
            // the dates last filled in stay until the user changes them.
            activity.toDateLayout.setEnabled(true);
            activity.fromDateLayout.setEnabled(true);
        }
    }

    /**
     * Losing the selection changes nothing; the inputs keep their last state.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
