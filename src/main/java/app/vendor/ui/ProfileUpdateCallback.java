/*
 * Handles the server reply to updating a vendor profile from VendorProfileActivity. Every reply
 * first hides the loading panel and restores the submit button; a null body or a 406 code then
 * only shows a toast. On a 200 code it stores the vendor ID, copies the edited firm name, contact
 * person and number into selectedVendor, and saves the firm name and the serialized vendor in
 * preferences. It then hides the keyboard and closes the activity with result code 110. A failure
 * restores the same controls and reports the error through AppUtils.
 */
package app.vendor.ui;

import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;

import net.welvedex.misc.Models.GeneralModel;
import net.welvedex.misc.Models.Vendor.VendorListModel;
import net.welvedex.misc.ViewVendor.VendorProfileActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util.PreferenceHelper;

public class ProfileUpdateCallback implements Callback<GeneralModel> {
    public final VendorProfileActivity activity;

    public ProfileUpdateCallback(VendorProfileActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<GeneralModel> call, Response<GeneralModel> response) {
        // The controls are reset before the body is checked, so the user can resubmit after a null
        // or 406 reply.
        activity.loadingPanel.setVisibility(View.GONE);
        activity.submitButton.setVisibility(View.VISIBLE);
        GeneralModel res = response.body();
        if (res == null)
            Toast.makeText(activity.getApplicationContext(), "Try after sometime!", Toast.LENGTH_SHORT).show();
        else if (res.Code == 406)
            Toast.makeText(activity.getApplicationContext(), res.Message, Toast.LENGTH_SHORT).show();
        else if (res.Code == 200) {
            Toast.makeText(activity.getApplicationContext(), res.Message, Toast.LENGTH_SHORT).show();
            // The ID comes from vendorModel and is stored as text, while the name and object below
            // come from the edited fields and selectedVendor.
            activity.prefs.putString(PreferenceHelper.PrefKey.SelectedVendorID.toString(), String.valueOf(activity.vendorModel.ID));
            // Edited values are copied into selectedVendor before it is serialized, so the stored
            // selected vendor matches what was entered.
            activity.selectedVendor.VendorFirm = activity.firmName.getText().toString();
            activity.selectedVendor.ContactPerson1 = activity.contactPerson1.getText().toString();
            activity.selectedVendor.ContactNumber1 = activity.contactNumber1.getText().toString();
            activity.prefs.putString(PreferenceHelper.PrefKey.SelectedVendorName.toString(), activity.firmName.getText().toString());
            activity.prefs.putString(PreferenceHelper.PrefKey.SelectedVendorObject.toString(), VendorListModel.toJson(activity.selectedVendor));
            PreferenceHelper.hideKeyboard(activity, activity.submitButton);
            // 110 is the same result code that BusinessCardSaveCallback sets after a card save.
            activity.setResult(110);
            activity.finish();
        }
    }

    @Override
    public void onFailure(Call<GeneralModel> call, Throwable t) {
        activity.loadingPanel.setVisibility(View.GONE);
        activity.submitButton.setVisibility(View.VISIBLE);
        AppUtils.showError(t, activity.getApplicationContext(), Toast.LENGTH_SHORT);
    }
}
