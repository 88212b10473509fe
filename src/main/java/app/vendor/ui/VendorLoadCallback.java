/*
 * Fills VendorBusinessCardActivity from the server's vendor lookup. When the reply has code 200
 * and at least one vendor, the first becomes the activity's vendorModel. Its values are written
 * into three sets of views: the card preview labels, the edit inputs and the read-only value
 * labels. An incomplete address opens the card in edit mode with the save item showing; otherwise
 * the card opens in view mode with the edit item showing. After every reply the loading panel is
 * hidden and the card layout is shown, while a network failure only hides the loader and reports
 * the error.
 */
package app.vendor.ui;

import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;

import net.welvedex.misc.Models.Vendor.VendorResponseModel;
import net.welvedex.misc.ViewVendor.VendorBusinessCardActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VendorLoadCallback implements Callback<VendorResponseModel> {
    public final VendorBusinessCardActivity activity;
    /**
     * The two menu items are passed in, and this callback toggles them directly without looking
     * them up in the activity's menu.
     */
    public final MenuItem editItem;
    public final MenuItem saveItem;

    public VendorLoadCallback(VendorBusinessCardActivity activity, MenuItem editItem, MenuItem saveItem) {
        this.activity = activity;
        this.editItem = editItem;
        this.saveItem = saveItem;
    }

    @Override
    public void onResponse(Call<VendorResponseModel> call, Response<VendorResponseModel> response) {
        VendorResponseModel res = response.body();
        // Only the first entry of Data is used. A null body, any other code or an empty list
        // leaves every view as it was.
        if (res != null && res.Code == 200 && res.Data.size() > 0) {
            activity.vendorModel = res.Data.get(0);
            activity.firmNameText.setText(activity.vendorModel.VendorFirm);
            activity.personNameText.setText(activity.vendorModel.ContactPerson1);
            activity.phoneNumberText.setText(activity.vendorModel.ContactNumber1);
            // When EmailID is null, the email icon and the email value label are hidden instead of
            // being filled.
            if (activity.vendorModel.EmailID != null)
                activity.emailText.setText(activity.vendorModel.EmailID);
            else {
                activity.emailIcon.setVisibility(View.GONE);
                activity.emailValue.setVisibility(View.GONE);
            }
            // An incomplete address opens the card for editing
            if (activity.vendorModel.Address.trim().length() == 0 || activity.vendorModel.City.trim().length() == 0 || activity.vendorModel.State.trim().length() == 0 || activity.vendorModel.Country.length() == 0) {
                activity.editMode = true;
                editItem.setVisible(false);
                saveItem.setVisible(true);
                activity.showEditFields();
            } else {
                activity.editMode = false;
                editItem.setVisible(true);
                saveItem.setVisible(false);
                VendorBusinessCardActivity.showViewFields(activity);
            }
            // Address, city and state are joined with ",\n", but only a newline follows the state.
            // For example, the builder ends "12 Main St,\nPune,\nMH\n", and the country is passed
            // separately to follow it.
            AppUtils.setAppendedText(new StringBuilder().append(activity.vendorModel.Address).append(",\n").append(activity.vendorModel.City).append(",\n").append(activity.vendorModel.State).append("\n"), activity.vendorModel.Country, activity.addressText);
            // The inputs are filled after the mode is chosen, so a card that opens in edit mode
            // already holds the stored values to correct.
            activity.firmNameInput.setText(activity.vendorModel.VendorFirm);
            activity.addressInput.setText(activity.vendorModel.Address);
            activity.cityInput.setText(activity.vendorModel.City);
            activity.stateInput.setText(activity.vendorModel.State);
            activity.countryInput.setText(activity.vendorModel.Country);
            activity.contactPersonInput.setText(activity.vendorModel.ContactPerson1);
            activity.phoneInput.setText(activity.vendorModel.ContactNumber1);
            activity.emailInput.setText(activity.vendorModel.EmailID);
            activity.firmValue.setText(activity.vendorModel.VendorFirm);
            activity.addressValue.setText(activity.vendorModel.Address);
            activity.cityValue.setText(activity.vendorModel.City);
            activity.stateValue.setText(activity.vendorModel.State);
            activity.countryValue.setText(activity.vendorModel.Country);
            activity.contactPersonValue.setText(activity.vendorModel.ContactPerson1);
            activity.phoneValue.setText(activity.vendorModel.ContactNumber1);
            activity.emailValue.setText(activity.vendorModel.EmailID);
        }
        // These run even when the reply had no usable vendor, so the card layout is shown with
        // whatever its views already held.
        activity.loadingPanel.setVisibility(View.GONE);
        activity.businessCardLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure(Call<VendorResponseModel> call, Throwable t) {
        // Unlike onResponse, this path does not make businessCardLayout visible.
        activity.loadingPanel.setVisibility(View.GONE);
        AppUtils.showError(t, activity.getApplicationContext(), Toast.LENGTH_SHORT);
    }
}
