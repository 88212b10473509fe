/*
 * Handles the reply to switching the vendor's service module. A 200 Code sets the module flag and
 * clears the five flags of the settings beneath it. It then saves the vendor, relabels the title,
 * enables or disables the four time-slot check boxes to match, and rebuilds the main activity's
 * tabs. Any other reply, or a failure, only hides the loading panel and reports the problem.
 */
package app.vendor.settings;

import static app.util.PreferenceHelper.PrefKey.SelectedVendorObject;

import android.view.View;
import android.widget.Toast;

import app.util.ActivityHolder;
import app.util.AppUtils;

import net.welvedex.misc.Models.GeneralModel;
import net.welvedex.misc.Models.Vendor.VendorListModel;
import net.welvedex.misc.ViewVendor.VendorMainActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Applies a service-module toggle once the server accepts it, then rebuilds the vendor's tabs.
 */
public class ServiceModuleCallback implements Callback<GeneralModel> {

    public final VendorSettingsFragment fragment;
    public final boolean enabled;

    public ServiceModuleCallback(VendorSettingsFragment fragment, boolean enabled) {
        this.fragment = fragment;
        this.enabled = enabled;
    }

    @Override
    public void onResponse(Call<GeneralModel> call, Response<GeneralModel> response) {

        if (response.body() == null || response.body().Code != 200) {
            fragment.loadingPanel.setVisibility(View.GONE);
            Toast.makeText(ActivityHolder.appContext, response.body() == null ? "Try after sometime!" : response.body().Message, Toast.LENGTH_SHORT).show();
            return;
        }
        // Update the vendor model
        fragment.vendor.ServiceModuleEnabled = enabled;
        // These flags are cleared on every change, on or off, so turning the module back on starts
        // all five from false.
        fragment.vendor.AreaWisePriceEnabled = false;
        fragment.vendor.DisplayCustomerArea = false;
        fragment.vendor.PurchaseModuleEnable = false;
        fragment.vendor.ServicePersonVisibility = false;
        fragment.vendor.ServicePersonViewEachOther = false;

        fragment.prefs.putString(SelectedVendorObject.toString(), VendorListModel.toJson(fragment.vendor));

        // Just update the text
        if (fragment.vendor.ServiceModuleEnabled)
            fragment.serviceModuleTitle.setText("Service module - ON");
        else
            fragment.serviceModuleTitle.setText("Service module - OFF");

        // The slot check boxes are usable only while the module is on.
        fragment.morningCheck.setEnabled(enabled);
        fragment.afternoonCheck.setEnabled(enabled);
        fragment.eveningCheck.setEnabled(enabled);
        fragment.anyTimeCheck.setEnabled(enabled);

        // Tabs are cleared and rebuilt with true whatever enabled is. ActivityHolder.appContext
        // must be a VendorMainActivity here, or the cast throws ClassCastException.
        VendorMainActivity.tabLayout.removeAllTabs();
        ((VendorMainActivity) ActivityHolder.appContext).setupTabs(true);

        fragment.loadingPanel.setVisibility(View.GONE);
    }

    @Override
    public void onFailure(Call<GeneralModel> call, Throwable t) {
        fragment.loadingPanel.setVisibility(View.GONE);
        AppUtils.showError(t, ActivityHolder.appContext, Toast.LENGTH_SHORT);
    }
}
