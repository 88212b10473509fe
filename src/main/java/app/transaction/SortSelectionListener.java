package app.transaction;

import android.view.View;
import android.widget.AdapterView;

import app.util.PreferenceHelper;

public class SortSelectionListener implements AdapterView.OnItemSelectedListener {
    public final TransactionFilterDialog host;

    public SortSelectionListener(TransactionFilterDialog host) {
        this.host = host;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions must match the order of the sort spinner's entries; adding an entry there
        // needs a case here.
        String before = host.spinnerValue;
        switch (position) {
            case 0:
                host.spinnerValue = PreferenceHelper.SortOrder.MOST_RECENT.toString();
                // The remove-filter layout is hidden only for MOST_RECENT with typeValue ALL; every
                // other sort shows it, below the switch.
                if (host.typeValue.equals(PreferenceHelper.SortOrder.ALL.toString()))
                    host.removeFilterLayout.setVisibility(View.GONE);
                break;
            case 1:
                host.spinnerValue = PreferenceHelper.SortOrder.OLDEST.toString();
                break;
            case 2:
                host.spinnerValue = PreferenceHelper.SortOrder.BY_NAME_ASC.toString();
                break;
            case 3:
                host.spinnerValue = PreferenceHelper.SortOrder.BY_NAME_DES.toString();
                break;
            case 4:
                host.spinnerValue = PreferenceHelper.SortOrder.MOST_AMOUNT.toString();
                break;
            case 5:
                host.spinnerValue = PreferenceHelper.SortOrder.LEAST_AMOUNT.toString();
                break;
            // An unknown position returns without applying the filter.
            default:
                return;
        }
        if (position != 0)
            host.removeFilterLayout.setVisibility(View.VISIBLE);
        // Only a pick that changes the sort applies it, so the selection a Spinner reports when
        // first laid out (the sort the sheet opened on) changes nothing.
        if (!host.spinnerValue.equals(before))
            host.applyFilter();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
