/*
 * Handles the service-area list request sent when the area text view is tapped. On code 200 it
 * replaces the fragment's serviceAreas with the server list, refills areaNames in the same order
 * and opens the area dialog. An empty list or any other code shows a toast instead. The loading
 * panel is hidden on every outcome.
 */
package app.entity;

import android.view.View;
import android.widget.Toast;

import app.util.BaseFragment;

import net.welvedex.misc.Models.ServiceArea.ServiceAreaListModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceAreaCallback implements Callback<ServiceAreaListModel> {

    public final EntityProfileFragment fragment;

    public ServiceAreaCallback(EntityProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<ServiceAreaListModel> apiCall, Response<ServiceAreaListModel> apiResponse) {

        if (apiResponse.body().Code == 200) {

            if (fragment.serviceAreas != null) {
                fragment.serviceAreas = null;
            }

            // Clearing first keeps repeated taps from piling up duplicate names.
            fragment.areaNames.clear();

            fragment.serviceAreas = apiResponse.body().Data;

            if (fragment.serviceAreas.size() != 0) {

                for (int index = 0; index < apiResponse.body().Data.size(); index++) {
                    fragment.areaNames.add(fragment.serviceAreas.get(index).AreaName);
                }

                fragment.loadingPanel.setVisibility(View.GONE);
                fragment.areaDialog.showSpinerDialog();
            } else {
                Toast.makeText(BaseFragment.appContext, "Setup the area from delivery module!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(BaseFragment.appContext, apiResponse.body().Message, Toast.LENGTH_SHORT).show();
        }
        fragment.loadingPanel.setVisibility(View.GONE);
    }

    @Override
    public void onFailure(Call<ServiceAreaListModel> apiCall, Throwable t) {
        // A transport failure only hides the loading panel; no message is shown.
        fragment.loadingPanel.setVisibility(View.GONE);
    }
}
