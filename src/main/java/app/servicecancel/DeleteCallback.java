/*
 * Handles the reply to a delete request started from the service cancel list. On a Code of 200 it
 * removes the row at the fragment's selectedPosition, which confirmDelete recorded. It then
 * installs a fresh adapter so every row is bound again with current positions; any other reply
 * shows a message. A failed call shows the internet panel and hides the add button.
 */
package app.servicecancel;

import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import app.util.SettingsDialogFragment;

import net.welvedex.misc.Models.GeneralModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeleteCallback implements Callback<GeneralModel> {
    public final ServiceCancelListFragment fragment;

    public DeleteCallback(ServiceCancelListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<GeneralModel> call, Response<GeneralModel> response) {

        fragment.swipeRefresh.setRefreshing(false);

        if (response.body() != null && response.body().Code == 200) {
            // Relies on selectedPosition still naming the row the user confirmed; items is the
            // same list the adapter shows.
            fragment.items.remove(fragment.selectedPosition);
            fragment.adapter.notifyItemRangeRemoved(fragment.selectedPosition, 1);

            if (fragment.items.size() == 0) {
                fragment.noRecordText.setVisibility(View.VISIBLE);
                // An empty list gets a new empty list and the no-record text.
                fragment.adapter = new ServiceCancelAdapter(fragment, new ArrayList<>());
            } else {
                fragment.noRecordText.setVisibility(View.GONE);
                fragment.adapter = new ServiceCancelAdapter(fragment, fragment.items);
            }
            fragment.recyclerView.setAdapter(fragment.adapter);
        } else {
            // A body with another Code shows its Message; a missing body falls back to a fixed
            // text.
            Toast.makeText(SettingsDialogFragment.appContext, response.body() != null ? response.body().Message : "Try after sometime!", Toast.LENGTH_SHORT).show();
        }

        fragment.internetPanel.setVisibility(View.GONE);
        fragment.loadingPanel.setVisibility(View.GONE);
    }

    @Override
    public void onFailure(Call<GeneralModel> call, Throwable throwable) {
        fragment.internetPanel.setVisibility(View.VISIBLE);
        fragment.loadingPanel.setVisibility(View.GONE);
        fragment.fab.setVisibility(View.GONE);
    }
}
