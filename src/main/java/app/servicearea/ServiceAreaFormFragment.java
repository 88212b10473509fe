/*
 * Dialog form that either adds a service area or renames an existing one, depending on the "flag"
 * argument the list fragment sets. On submit it checks that the name is non-empty and that the
 * network is available, then reads the entity id, token and selected vendor id from preferences.
 * It hides the form behind a loading panel and sends a single saveArea request.
 * ServiceAreaSubmitCallback handles the reply through this fragment's public fields: it restores
 * the form, or it notifies the listener and dismisses the dialog. Arguments must be set before the
 * view is created, because onCreateView reads them directly.
 */
package app.servicearea;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import app.util.PreferenceHelper;

import net.ellazo.ApiService;
import net.ellazo.RetrofitFactory;

import net.welvedex.misc.R;

public class ServiceAreaFormFragment extends DialogFragment {
    public Button submitButton;
    public Button cancelButton;
    public EditText nameInput;
    public PreferenceHelper prefs;
    public String flag;
    public LinearLayout formLayout;
    public ImageView closeImage;
    public RelativeLayout loadingPanel;
    /**
     * Left unset here; the submit callback fills it on a successful save, from the target fragment
     * or else the activity.
     */
    public AreaChangeListener listener;

    /**
     * These defaults are what add mode sends: area id 0 and an empty old name.
     */
    public String oldAreaName = "";
    public int areaId = 0;
    public String areaName; // new / modified area name
    public View rootView;

    /**
     * Receives "Yes" from the submit callback after a save succeeds; the list fragment reloads
     * only on that value.
     */
    public interface AreaChangeListener {
        void onConfirmed(String result);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_service_area, container, false);
        prefs = new PreferenceHelper(getActivity());
        nameInput = (EditText) rootView.findViewById(R.id.editServiceAreaName);
        submitButton = (Button) rootView.findViewById(R.id.btnSubmit);
        cancelButton = (Button) rootView.findViewById(R.id.btnCancel);
        closeImage = (ImageView) rootView.findViewById(R.id.imgCancel);
        formLayout = (LinearLayout) rootView.findViewById(R.id.llServiceArea);
        loadingPanel = (RelativeLayout) rootView.findViewById(R.id.loadingPanel);

        // Both typefaces are loaded from assets each time the view is created.
        String fontPath = "fonts/Quicksand-Regular.otf";
        Typeface regularFont = Typeface.createFromAsset(getActivity().getAssets(), fontPath);

        fontPath = "fonts/Quicksand-Bold.otf";
        Typeface boldFont = Typeface.createFromAsset(getActivity().getAssets(), fontPath);

        submitButton.setTypeface(boldFont);
        cancelButton.setTypeface(regularFont);

        nameInput.requestFocus();
        PreferenceHelper.showKeyboard(getContext(), nameInput);
        // The flag must be present, since equalsIgnoreCase is called on it. A value that matches
        // neither mode leaves the add-mode defaults in place.
        flag = getArguments().getString("flag");

        if (flag.equalsIgnoreCase(PreferenceHelper.ServiceAreaMode.ADD_SERVICE_AREA.toString())) {
            oldAreaName = "";
            areaId = 0;
        } else if (flag.equalsIgnoreCase(PreferenceHelper.ServiceAreaMode.EDIT_SERVICE_AREA.toString())) {
            // Edit mode fills the input with the current name and keeps the id. getInt falls back
            // to 0 if "areaId" was not supplied.
            oldAreaName = getArguments().getString("oldAreaName");
            areaId = getArguments().getInt("areaId", 0);
            nameInput.setText(oldAreaName);
        }

        submitButton.setOnClickListener(v -> {
            areaName = nameInput.getText().toString();
            // Only an exactly empty string is rejected, so a name made only of spaces still
            // passes.
            if(areaName.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), "Please enter service area name", Toast.LENGTH_SHORT).show();
                return;
            }

            if (!PreferenceHelper.isNetworkAvailable(getActivity())) {
                Toast.makeText(getActivity(), "Check your internet connection!", Toast.LENGTH_SHORT).show();
                return;
            }

            // The ids are stored as strings and parsed here. A missing key gives 0, but a stored
            // non-numeric value would throw NumberFormatException.
            int loggedInEntityId = Integer.parseInt(prefs.getString(PreferenceHelper.PrefKey.LoggedInEntityID.toString(), "0"));
            String serverTokenId = prefs.getString(PreferenceHelper.PrefKey.ServerTokenID.toString(), "");
            int officeId = Integer.parseInt(prefs.getString(PreferenceHelper.PrefKey.SelectedVendorID.toString(), "0"));

            // The form is hidden before the request goes out; the callback shows it again on an
            // error or a failure.
            formLayout.setVisibility(View.GONE);
            loadingPanel.setVisibility(View.VISIBLE);

            ApiService apiService = RetrofitFactory.getRetrofit().create(ApiService.class);
            // Both the new and the old name are sent. In add mode that means areaId 0 and
            // oldAreaName "".
            apiService.saveArea(loggedInEntityId, serverTokenId, officeId, areaId, areaName, oldAreaName)
            .enqueue(new ServiceAreaSubmitCallback(ServiceAreaFormFragment.this));
        });

        // The cancel button and the close image behave the same: hide the keyboard, then dismiss
        // without saving.
        cancelButton.setOnClickListener(v -> {
            PreferenceHelper.hideKeyboard(getActivity(), rootView);
            dismiss();
        });

        closeImage.setOnClickListener(v -> {
            PreferenceHelper.hideKeyboard(getActivity(), rootView);
            dismiss();
        });

        return rootView;
    }
}
