package app.servicecancel;

import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import app.util.SettingsDialogFragment;

import net.welvedex.misc.Models.GeneralModel;

import o.d_2;
import o.f_2;
import o.z;

/**
 * Finishes a delete of the row at fragment.selectedPosition. On Code 200 the item is removed
 * locally instead of reloading the list. A fresh adapter is set, and the no-record text appears
 * once the list is empty.
 */
public class DeleteCallback implements f_2<GeneralModel> {
    public final ServiceCancelListFragment fragment;

    public DeleteCallback(ServiceCancelListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(d_2<GeneralModel> call, z<GeneralModel> response) {

        fragment.swipeRefresh.setRefreshing(false);

        if (response.b.Code == 200) {
            // selectedPosition was stored by confirmDelete, and it must still index items when
            // this runs.
            fragment.items.remove(fragment.selectedPosition);
            fragment.adapter.b.c(fragment.selectedPosition, 1);

            if (fragment.items.size() == 0) {
                fragment.noRecordText.setVisibility(View.VISIBLE);
                fragment.adapter = new ServiceCancelAdapter(fragment, new ArrayList<>());
            } else {
                fragment.noRecordText.setVisibility(View.GONE);
                fragment.adapter = new ServiceCancelAdapter(fragment, fragment.items);
            }
            fragment.recyclerView.setAdapter(fragment.adapter);
        } else {
            Toast.makeText(SettingsDialogFragment.appContext, response.b.Message, Toast.LENGTH_SHORT).show();
        }

        fragment.internetPanel.setVisibility(View.GONE);
        fragment.loadingPanel.setVisibility(View.GONE);
    }

    /**
     * Any call failure shows the internet panel and hides the add button.
     */
    @Override
    public void b(d_2<GeneralModel> call, Throwable throwable) {
        fragment.internetPanel.setVisibility(View.VISIBLE);
        fragment.loadingPanel.setVisibility(View.GONE);
        fragment.fab.setVisibility(View.GONE);
    }
}
