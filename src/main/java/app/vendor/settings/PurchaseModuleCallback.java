/*
 * Handles the reply to the purchase-module switch in VendorSettingsFragment and holds the
 * requested state until the server answers.
 */
package app.vendor.settings;

import static app.util.PreferenceHelper.PrefKey.SelectedVendorObject;

import android.view.View;
import android.widget.Toast;

import app.util.ActivityHolder;
import app.util.AppUtils;

import net.welvedex.misc.Models.GeneralModel;
import net.welvedex.misc.Models.Vendor.VendorListModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Applies the purchase-module toggle after the server accepts it and saves the whole vendor under
 * SelectedVendorObject.
 */
public class PurchaseModuleCallback implements Callback<GeneralModel> {

    public final VendorSettingsFragment fragment;
    /**
     * The requested on/off value; it reaches the vendor model only when the reply's Code is 200.
     */
    public final boolean enabled;

    public PurchaseModuleCallback(VendorSettingsFragment fragment, boolean enabled) {
        this.fragment = fragment;
        this.enabled = enabled;
    }

    @Override
    public void onResponse(Call<GeneralModel> call, Response<GeneralModel> response) {

        // A rejection leaves PurchaseModuleEnable and purchaseTitle as they were. A null body
        // falls back to a fixed retry text; otherwise the server's Message is shown.
        if (response.body() == null || response.body().Code != 200) {
            fragment.loadingPanel.setVisibility(View.GONE);
            Toast.makeText(ActivityHolder.appContext, response.body() == null ? "Try after sometime!" : response.body().Message, Toast.LENGTH_SHORT).show();
            return;
        }
        fragment.vendor.PurchaseModuleEnable = enabled;
        fragment.prefs.putString(SelectedVendorObject.toString(), VendorListModel.toJson(fragment.vendor));

        // The label is read from the stored flag, which equals enabled at this point.
        if (fragment.vendor.PurchaseModuleEnable)
            fragment.purchaseTitle.setText("Purchase module - ON");
        else
            fragment.purchaseTitle.setText("Purchase module - OFF");

        fragment.loadingPanel.setVisibility(View.GONE);
    }

    @Override
    public void onFailure(Call<GeneralModel> call, Throwable t) {
        // Failures hide the panel and report through AppUtils.showError without touching the
        // vendor.
        fragment.loadingPanel.setVisibility(View.GONE);
        AppUtils.showError(t, ActivityHolder.appContext, Toast.LENGTH_SHORT);
    }
}
