/*
 * Reacts to the server's reply to a Retrofit delete request for a DeleteEntityActivity. A reply
 * body with code 200 sets RESULT_OK and finishes the activity; a missing body or any other code
 * leaves the activity open. Every path ends by hiding the loading panel and showing the delete
 * button again.
 */
package app.entity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;

import net.welvedex.misc.Entity.DeleteEntityActivity;
import net.welvedex.misc.Models.GeneralModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class DeleteEntityCallback implements Callback<GeneralModel> {
    public final DeleteEntityActivity activity;

    public DeleteEntityCallback(DeleteEntityActivity activity) {
        this.activity = activity;
    }

    // Called with the server's reply to the delete request
    @Override
    public void onResponse(Call<GeneralModel> call, Response<GeneralModel> response) {
        GeneralModel model = response.body();
        // An HTTP error status brings no body and is handled as a failure.
        if (model == null) {
            // Routing through onFailure reuses its view reset and error toast instead of repeating
            // them here.
            onFailure(call, new HttpException(response));
            return;
        }
        // Only code 200 counts as success; any other code still shows the server's message below.
        if (model.Code == 200) {
            // The result intent carries no extras, so the launching activity gets only RESULT_OK.
            Intent intent = new Intent();

            activity.setResult(Activity.RESULT_OK, intent);

            activity.finish();
        }
        // This runs after finish() as well, so the message and the view reset happen on success
        // too.
        Toast.makeText(activity, model.Message, Toast.LENGTH_SHORT).show();
        activity.loadingPanel.setVisibility(View.GONE);
        activity.deleteButton.setVisibility(View.VISIBLE);
    }

    // Called when the delete request could not be completed
    @Override
    public void onFailure(Call<GeneralModel> call, Throwable t) {
        activity.loadingPanel.setVisibility(View.GONE);
        activity.deleteButton.setVisibility(View.VISIBLE);
        AppUtils.showError(t, activity.getApplicationContext(), Toast.LENGTH_SHORT);
    }
}
