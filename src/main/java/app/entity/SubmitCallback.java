/*
 * Completes the add or save request sent from the profile form. On code 200 it shows the server
 * message, copies the area text to CustomerMainActivity and, when the form was opened from the
 * splash screen, stores the new identity in preferences and opens the vendor list. Every success
 * then closes the activity with RESULT_OK. A non-200 code, a missing body or a transport failure
 * brings the submit button back so the user can try again.
 */
package app.entity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.util.BaseFragment;
import app.util.PreferenceHelper;
import app.util.PreferenceHelper.EntryPoint;
import app.util.PreferenceHelper.PrefKey;

import net.welvedex.misc.Entity.EntityProfileActivity;
import net.welvedex.misc.Models.GeneralModel;
import net.welvedex.misc.ViewCustomer.CustomerMainActivity;
import net.welvedex.misc.ViewVendor.VendorListActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class SubmitCallback implements Callback<GeneralModel> {

    public final EntityProfileFragment fragment;

    public SubmitCallback(EntityProfileFragment fragment) { this.fragment = fragment; }

    @Override
    public void onResponse(Call<GeneralModel> apiCall, Response<GeneralModel> apiResponse) {

        GeneralModel addResponse = apiResponse.body();
        // An HTTP error status brings no body and is handled as a failure.
        if (addResponse == null) {
            onFailure(apiCall, new HttpException(apiResponse));
            return;
        }
        // Data carries the entity ID, server token and base path separated by 'ô'
        String[] newEntityDetail = addResponse.Data.split("ô");

        if (addResponse.Code == 200) {

            CustomerMainActivity.serviceArea = fragment.serviceAreaText.getText().toString().trim();
            Toast.makeText(BaseFragment.appContext, addResponse.Message, Toast.LENGTH_SHORT).show();

            // Only this branch reads the split parts, so here Data must hold at least three of
            // them.
            if (EntityProfileActivity.profileCalledFrom == EntryPoint.FROM_SPLASH) {

                fragment.prefs.putString(PrefKey.ProfileSubmitted.toString(), "Yes");
                fragment.prefs.putString(PrefKey.SelectedVendorRelation.toString(), fragment.entity.RelationType);
                fragment.prefs.putString(PrefKey.LoggedInEntityID.toString(), newEntityDetail[0]);
                // The stored name is taken from the title text view, not from the name edit box.
                fragment.prefs.putString(PrefKey.EntityName.toString(), fragment.entityNameText.getText().toString());
                fragment.prefs.putString(PrefKey.ServerTokenID.toString(), newEntityDetail[1]);
                fragment.prefs.putString(PrefKey.BasePath.toString(), newEntityDetail[2]);

                // The preferences above are already written when this check runs. Returning here
                // keeps them and leaves the form open with the submit button shown again.
                if (!PreferenceHelper.isNetworkAvailable(BaseFragment.appContext)) {
                    Toast.makeText(BaseFragment.appContext, "Check your internet connection!", Toast.LENGTH_SHORT).show();
                    fragment.loadingPanel.setVisibility(View.GONE);
                    fragment.submitButton.setVisibility(View.VISIBLE);
                    return;
                }



                fragment.loadingPanel.setVisibility(View.GONE);
                Intent vendorListIntent = new Intent(BaseFragment.appContext, VendorListActivity.class);
                fragment.startActivity(vendorListIntent);
            }

            // Reached on every success, including after the vendor list is started, so the profile
            // activity closes with RESULT_OK.
            Intent returnIntent = new Intent();
            fragment.getActivity().setResult(Activity.RESULT_OK, returnIntent);
            fragment.getActivity().finish();
        } else {
            Toast.makeText(BaseFragment.appContext, addResponse.Message, Toast.LENGTH_SHORT).show();
            fragment.loadingPanel.setVisibility(View.GONE);
            fragment.submitButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure(Call<GeneralModel> apiCall, Throwable t) {

        // Also reached from onResponse when the body is null. Neither path shows a message.
        fragment.loadingPanel.setVisibility(View.GONE);
        fragment.submitButton.setVisibility(View.VISIBLE);
    }
}
