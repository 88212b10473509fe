/*
 * Handles the reply to the saveArea request sent by ServiceAreaFormFragment. On a reply with Code
 * 200 it shows the server's message and finds the listener as the target fragment, or else the
 * hosting activity. It then reports "Yes", hides the keyboard and dismisses the dialog. On any
 * other reply, or on a failure, it brings the form back from the loading panel so the user can
 * edit the name and submit again.
 */
package app.servicearea;

import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;

import app.util.PreferenceHelper;

import net.welvedex.misc.Models.GeneralModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceAreaSubmitCallback implements Callback<GeneralModel> {

    public final ServiceAreaFormFragment fragment;

    public ServiceAreaSubmitCallback(ServiceAreaFormFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<GeneralModel> call, Response<GeneralModel> response) {
        if (response.body() != null && response.body().Code == 200) {
            Toast.makeText(fragment.getContext(), response.body().Message, Toast.LENGTH_SHORT).show();
            // The cast throws ClassCastException if the target fragment does not implement
            // AreaChangeListener.
            fragment.listener = (ServiceAreaFormFragment.AreaChangeListener) fragment.getTargetFragment();
            if (fragment.listener == null) {
                fragment.listener = (ServiceAreaFormFragment.AreaChangeListener) fragment.getActivity();
            }
            fragment.listener.onConfirmed("Yes");
            PreferenceHelper.hideKeyboard(fragment.getActivity(), fragment.rootView);
            fragment.dismiss();
        } else {
            // The dialog stays open with the entered name, and the Toast shows the server's
            // message when a body exists.
            fragment.formLayout.setVisibility(View.VISIBLE);
            fragment.loadingPanel.setVisibility(View.GONE);
            Toast.makeText(fragment.getContext(), response.body() != null ? response.body().Message : "Try after sometime!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Call<GeneralModel> call, Throwable t) {
        fragment.formLayout.setVisibility(View.VISIBLE);
        fragment.loadingPanel.setVisibility(View.GONE);
        // A failed call restores the form the same way and hands the Throwable to AppUtils to
        // report.
        AppUtils.showError(t, fragment.getContext(), Toast.LENGTH_SHORT);
    }
}
