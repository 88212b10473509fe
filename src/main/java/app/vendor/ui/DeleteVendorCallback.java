/*
 * Handles the server reply to deleting a vendor from DeleteVendorActivity. On a 200 code it resets
 * the stored selected vendor to an empty VendorListModel, opens the vendor list and finishes with
 * RESULT_OK. Every parsed reply, success or not, then shows the server message and hides the
 * loading panel. A failure hides the panel and reports the error through AppUtils.
 */
package app.vendor.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;

import net.welvedex.misc.Models.GeneralModel;
import net.welvedex.misc.Models.Vendor.VendorListModel;
import net.welvedex.misc.ViewVendor.DeleteVendorActivity;
import net.welvedex.misc.ViewVendor.VendorListActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util.PreferenceHelper;

public class DeleteVendorCallback implements Callback<GeneralModel> {

    public final DeleteVendorActivity activity;

    public DeleteVendorCallback(DeleteVendorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<GeneralModel> call, Response<GeneralModel> response) {
        if (response.body().Code == 200) {
            // Replaces the stored selected-vendor JSON with that of a freshly constructed model,
            // so the deleted vendor's data no longer sits under that key.
            activity.session.putString(PreferenceHelper.PrefKey.SelectedVendorObject.toString(), VendorListModel.toJson(new VendorListModel()));
            Intent listIntent = new Intent(activity, VendorListActivity.class);
            activity.startActivity(listIntent);
            Intent resultIntent = new Intent();
            activity.setResult(Activity.RESULT_OK, resultIntent);
            activity.finish();
        }
        // finish() does not end this method, so the message toast is shown for a 200 code as well
        // as for any other code.
        Toast.makeText(activity, response.body().Message, Toast.LENGTH_SHORT).show();
        activity.loadingPanel.setVisibility(View.GONE);
    }

    @Override
    public void onFailure(Call<GeneralModel> call, Throwable t) {
        activity.loadingPanel.setVisibility(View.GONE);
        AppUtils.showError(t, activity.getApplicationContext(), Toast.LENGTH_SHORT);
    }
}
