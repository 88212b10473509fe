/*
 * Fills the settings screen's admin list with the entities whose RelationType is SERVICE_PERSON,
 * then reveals the settings scroll. A failed call, a null body or a Code other than 200 shows the
 * internet panel and hides both the loading panel and the scroll instead.
 */
package app.vendor.settings;

import android.view.View;

import java.util.List;

import net.welvedex.misc.Models.Entity.EntityModel;
import net.welvedex.misc.Models.Entity.EntityResponseListModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServicePersonListCallback implements Callback<EntityResponseListModel> {

    public final VendorSettingsFragment fragment;

    public ServicePersonListCallback(VendorSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<EntityResponseListModel> call, Response<EntityResponseListModel> response) {
        EntityResponseListModel result = response.body();

        if (result == null || result.Code != 200) {
            fragment.internetPanel.setVisibility(View.VISIBLE);
            fragment.loadingPanel.setVisibility(View.GONE);
            fragment.settingScroll.setVisibility(View.GONE);
            return;
        } else {
            List<EntityModel> list = result.Data;
            for (int i = 0; i < list.size(); i++) {
                // Matches are appended to whatever adminList already holds; other relation types
                // are skipped.
                if (list.get(i).RelationType.equals("SERVICE_PERSON")) {
                    fragment.adminList.add(list.get(i));
                }
            }
            // The admin card is shown and the adapter refreshed only when at least one service
            // person exists; an empty result leaves the card's visibility as it was.
            if (fragment.adminList.size() > 0) {
                fragment.manageAdminCard.setVisibility(View.VISIBLE);
                fragment.adminAdapter.notifyDataSetChanged();
            }
        }
        fragment.internetPanel.setVisibility(View.GONE);
        fragment.loadingPanel.setVisibility(View.GONE);
        fragment.settingScroll.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure(Call<EntityResponseListModel> call, Throwable t) {
        fragment.internetPanel.setVisibility(View.VISIBLE);
        fragment.loadingPanel.setVisibility(View.GONE);
        fragment.settingScroll.setVisibility(View.GONE);
    }
}
