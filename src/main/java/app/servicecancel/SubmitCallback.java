package app.servicecancel;

import android.view.View;
import android.widget.Toast;

import net.welvedex.misc.Models.GeneralModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Finishes the add request for the given dialog. A Code of 200 reports "Yes" to the listener and
 * closes the dialog. Any other code, or no body, shows a message and restores the form for another
 * try.
 */
public class SubmitCallback implements Callback<GeneralModel> {

    public final AddServiceCancelFragment fragment;

    public SubmitCallback(AddServiceCancelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<GeneralModel> call, Response<GeneralModel> response) {
        if (response.body() != null && response.body().Code == 200) {
            fragment.resultListener.onResult("Yes");
            fragment.dismiss();
        } else {
            fragment.formPanel.setVisibility(View.VISIBLE);
            fragment.loadingPanel.setVisibility(View.GONE);
            Toast.makeText(fragment.getActivity(), response.body() != null ? response.body().Message : "Try after sometime!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The failure message is shown and the form restored. The listener is not told, so the list
     * behind it is not reloaded.
     */
    @Override
    public void onFailure(Call<GeneralModel> call, Throwable throwable) {
        Toast.makeText(fragment.getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
        fragment.formPanel.setVisibility(View.VISIBLE);
        fragment.loadingPanel.setVisibility(View.GONE);
    }
}
