/*
 * Shows a yes/no dialog whose message, button labels and status come from its arguments, and
 * reports the choice through ConfirmationListener. On each tap the listener is taken from the
 * target fragment, falling back to the host activity. While offline, Yes only shows a toast and
 * leaves the dialog open. No always reports and dismisses.
 */
package app.util;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import net.welvedex.misc.R;

public class ConfirmationDialogFragment extends DialogFragment {

    public View rootView;
    public Button yesButton,noButton;
    public TextView messageText;
    public ConfirmationListener listener;
    public String status;


    public ConfirmationDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_confirmation_dialog, container, false);
        getDialog().setTitle("Confirmation");
        setStyle(DialogFragment.STYLE_NORMAL, 0);
        // Fonts are loaded from assets on every view creation; createFromAsset throws if a file is
        // missing.
        Typeface fontRegular = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Quicksand-Regular.otf");
        Typeface fontBold = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Quicksand-Bold.otf");
        messageText = (TextView) rootView.findViewById(R.id.tvMessage);
        yesButton = (Button) rootView.findViewById(R.id.btnOk);
        noButton = (Button) rootView.findViewById(R.id.btnCancel);
        messageText.setTypeface(fontBold);
        yesButton.setTypeface(fontBold);
        noButton.setTypeface(fontRegular);

        // getArguments() must be non-null here, so the dialog has to be shown with a bundle; a
        // missing string key just yields null text.
        messageText.setText(getArguments().getString("message"));
        noButton.setText(getArguments().getString("buttonNo"));
        yesButton.setText(getArguments().getString("buttonYes"));
        // The status is kept so it can be handed back unchanged with either choice.
        status=getArguments().getString("status");
        String servStatus=getArguments().getString("servStatus");
        double totalAmount=getArguments().getDouble("totalAmount");
        yesButton.setOnClickListener(view -> {
        // The cast throws ClassCastException if the target fragment, or the activity when no
        // target is set, does not implement ConfirmationListener.
        listener = (ConfirmationListener) getTargetFragment();
        if (listener == null) {
            listener = (ConfirmationListener) getActivity();
        }
        if(!PreferenceHelper.isNetworkAvailable(getActivity())){
            Toast.makeText(getActivity(), "Check your internet connection!", Toast.LENGTH_SHORT).show();
            return;
        }
        listener.onChoice("Yes",status);
        dismiss();
        });
        noButton.setOnClickListener(view -> {
        listener = (ConfirmationListener) getTargetFragment();
        if (listener == null) {
            listener = (ConfirmationListener) getActivity();
        }
        listener.onChoice("No",status);
        dismiss();
        });

        return rootView;
    }

    /**
     * result is "Yes" or "No"; status is the value read from the arguments.
     */
    public interface ConfirmationListener {
        void onChoice(String result,String status);
    }
}
