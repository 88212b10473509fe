/*
 * Handles the server reply to saving the business card edited in VendorBusinessCardActivity. On a
 * 200 code it writes the edited firm, contact person and phone into the activity's vendorListModel
 * and stores the firm name and the serialized model in session preferences. It then swaps the save
 * menu item for edit, leaves edit mode, and refills the read-only value labels before showing
 * them. A null body or a 406 code only shows a toast and leaves the card in edit mode, so the user
 * can correct it and save again. A failure hides the loader and reports the throwable through
 * AppUtils.
 */
package app.vendor.ui;

import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;

import net.welvedex.misc.Models.GeneralModel;
import net.welvedex.misc.Models.Vendor.VendorListModel;
import net.welvedex.misc.R;
import net.welvedex.misc.ViewVendor.VendorBusinessCardActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util.PreferenceHelper;

public class BusinessCardSaveCallback implements Callback<GeneralModel> {
    public final VendorBusinessCardActivity activity;

    public BusinessCardSaveCallback(VendorBusinessCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<GeneralModel> call, Response<GeneralModel> response) {
        activity.loadingPanel.setVisibility(View.GONE);
        // The loading panel is already hidden here, so every parsed reply ends with it gone,
        // whatever the code.
        GeneralModel res = response.body();
        if (res == null)
            Toast.makeText(activity.getApplicationContext(), "Try after sometime!", Toast.LENGTH_SHORT).show();
        else if (res.Code == 406)
            Toast.makeText(activity.getApplicationContext(), res.Message, Toast.LENGTH_SHORT).show();
        else if (res.Code == 200) {
            Toast.makeText(activity.getApplicationContext(), res.Message, Toast.LENGTH_SHORT).show();
            activity.vendorListModel.VendorFirm = activity.firmNameInput.getText().toString();
            activity.vendorListModel.ContactPerson1 = activity.contactPersonInput.getText().toString();
            activity.vendorListModel.ContactNumber1 = activity.phoneInput.getText().toString();
            activity.sessionManager.putString(PreferenceHelper.PrefKey.SelectedVendorName.toString(), activity.firmNameInput.getText().toString());
            // The name and object are stored after the three fields are copied in, so the
            // serialized JSON carries the edited firm, person and phone.
            activity.sessionManager.putString(PreferenceHelper.PrefKey.SelectedVendorObject.toString(), VendorListModel.toJson(activity.vendorListModel));
            MenuItem saveItem = activity.optionsMenu.findItem(R.id.action_save);
            MenuItem editItem = activity.optionsMenu.findItem(R.id.action_edit);
            saveItem.setVisible(false);
            editItem.setVisible(true);
            activity.editMode = false;
            // These labels are filled from vendorModel, not from the inputs or from
            // vendorListModel.
            activity.firmValue.setText(activity.vendorModel.VendorFirm);
            activity.addressValue.setText(activity.vendorModel.Address);
            activity.cityValue.setText(activity.vendorModel.City);
            activity.stateValue.setText(activity.vendorModel.State);
            activity.countryValue.setText(activity.vendorModel.Country);
            activity.contactPersonValue.setText(activity.vendorModel.ContactPerson1);
            activity.phoneValue.setText(activity.vendorModel.ContactNumber1);
            activity.emailValue.setText(activity.vendorModel.EmailID);

            VendorBusinessCardActivity.showViewFields(activity);
            // The result code 110 is set without finishing. The card stays open in view mode, and
            // the caller receives 110 once the user leaves it.
            activity.setResult(110);
        }
    }

    @Override
    public void onFailure(Call<GeneralModel> call, Throwable t) {
        activity.loadingPanel.setVisibility(View.GONE);
        AppUtils.showError(t, activity.getApplicationContext(), Toast.LENGTH_SHORT);
    }
}
