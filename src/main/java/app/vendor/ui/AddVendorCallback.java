/*
 * Handles the server reply to adding a vendor from AddVendorActivity. The loading panel is hidden
 * first. A 406 code shows the server message and brings back the submit button so the user can try
 * again. A 200 code shows the message, hides the keyboard and closes the activity with result code
 * 101. A network failure restores the submit button and shows the throwable's own message.
 */
package app.vendor.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import net.welvedex.misc.Models.GeneralModel;
import net.welvedex.misc.ViewVendor.AddVendorActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util.PreferenceHelper;

public class AddVendorCallback implements Callback<GeneralModel> {
    public final AddVendorActivity activity;

    public AddVendorCallback(AddVendorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<GeneralModel> call, Response<GeneralModel> response) {
        activity.loadingPanel.setVisibility(View.GONE);
        GeneralModel res = response.body();
        // Codes other than 406 and 200 show no toast and leave the submit button hidden.
        if (res.Code == 406) {
            Toast.makeText(activity, res.Message, Toast.LENGTH_SHORT).show();
            activity.submitButton.setVisibility(View.VISIBLE);
        } else if (res.Code == 200) {
            Toast.makeText(activity, res.Message, Toast.LENGTH_SHORT).show();
            // The selected vendor (its ID and object) stays the one chosen before.
            PreferenceHelper.hideKeyboard(activity, activity.submitButton);
            activity.loadingPanel.setVisibility(View.GONE);
            Intent resultIntent = new Intent();
            // The empty intent carries no extras, so the caller learns only the code 101.
            activity.setResult(101, resultIntent);
            activity.finish();
        }
    }

    @Override
    public void onFailure(Call<GeneralModel> call, Throwable t) {
        activity.submitButton.setVisibility(View.VISIBLE);
        activity.loadingPanel.setVisibility(View.GONE);
        Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
