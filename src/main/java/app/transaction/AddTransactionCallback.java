/*
 * Handles the reply to an add-transaction network call for the activity that made it. A body
 * carrying code 200 sets result 105 and closes the activity. Any other reply, or a transport
 * failure, shows the form again, hides the loader and shows a short toast.
 */
package app.transaction;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import net.welvedex.misc.Models.GeneralModel;
import net.welvedex.misc.Transaction.AddTransactionActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddTransactionCallback implements Callback<GeneralModel> {
    public final AddTransactionActivity activity;

    public AddTransactionCallback(AddTransactionActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onResponse(Call<GeneralModel> call, Response<GeneralModel> response) {
        // A null body counts as failure; Retrofit returns one for non-2xx replies. Its toast falls
        // back to the generic text instead of the server's Message.
        if (response.body() != null && response.body().Code == 200) {
            Intent intent = new Intent();
            // Result 105 goes to whichever activity started this one for a result; the intent
            // carries no extras.
            activity.setResult(105, intent);
            activity.finish();
        } else {
            activity.accountLayout.setVisibility(View.VISIBLE);
            activity.loader.hide();
            Toast.makeText(activity, response.body() != null ? response.body().Message : "Try after sometime!", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onFailure(Call<GeneralModel> call, Throwable t) {
        activity.accountLayout.setVisibility(View.VISIBLE);
        activity.loader.hide();
        Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();

    }
}
