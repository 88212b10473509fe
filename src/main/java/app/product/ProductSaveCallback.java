/*
 * Receives the result of saving a product from the add-product screen. A Code of 200 closes the
 * screen with result code 1001 and an empty intent. A server error or a network failure restores
 * the submit button, hides the loading panel and shows the message, leaving the form ready to
 * submit again.
 */
package app.product;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import net.welvedex.misc.Models.GeneralModel;
import net.welvedex.misc.Product.AddProductActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductSaveCallback implements Callback<GeneralModel> {

    public final AddProductActivity activity;

    public ProductSaveCallback(AddProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<GeneralModel> call, Response<GeneralModel> response) {
        // Only Code 200 counts as success, and any other code shows the server's Message.
        if (response.body().Code == 200) {
            Intent data = new Intent();
            // The calling screen receives result code 1001 with no extras.
            activity.setResult(1001, data);
            activity.finish();
        } else {
            activity.submitButton.setVisibility(View.VISIBLE);
            activity.loadingPanel.setVisibility(View.GONE);
            Toast.makeText(activity, response.body().Message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Call<GeneralModel> call, Throwable t) {
        // This is the same UI reset as the error branch, but the toast shows the throwable's
        // message.
        activity.submitButton.setVisibility(View.VISIBLE);
        activity.loadingPanel.setVisibility(View.GONE);
        Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
