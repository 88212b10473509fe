/*
 * Shows a dialog with an editable text field, prefilled from the "message" argument, and passes
 * the text back through MessageListener. The field takes focus and the soft keyboard is requested
 * right after the view is built. Yes reads the current text and, while offline, only toasts and
 * stays open. No reports without a network check. The listener is resolved from the target
 * fragment, else the activity, on each tap.
 */
package app.util;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import net.welvedex.misc.R;

public class MessageDialogFragment extends DialogFragment {

    public View rootView;
    public MessageListener listener;
    public Button yesButton,noButton;
    public String message;
    public EditText messageInput;


    public MessageDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_delivery_message_dialog, container, false);
        getDialog().setTitle("Confirmation");
        setStyle(DialogFragment.STYLE_NORMAL, 0);
        Typeface fontRegular = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Quicksand-Regular.otf");
        Typeface fontBold = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Quicksand-Bold.otf");
        message=getArguments().getString("message");
        messageInput = (EditText) rootView.findViewById(R.id.editMessage);
        // A null, blank or whitespace-only prefill is skipped, leaving the field empty; otherwise
        // the cursor goes after the last character.
        if(message!=null && !message.trim().equals("")) {
            messageInput.setText(message);
            messageInput.setSelection(message.length());
        }
        yesButton = (Button) rootView.findViewById(R.id.btnOk);
        noButton = (Button) rootView.findViewById(R.id.btnCancel);
        yesButton.setTypeface(fontBold);
        noButton.setTypeface(fontRegular);
        messageInput.requestFocus();
        // showKeyboard waits 200 ms before asking the input method, so the request is made after
        // the dialog window has been laid out.
        PreferenceHelper.showKeyboard(getContext(),messageInput);

        yesButton.setOnClickListener(view -> {
            listener = (MessageListener) getTargetFragment();
            // The field is read only on Yes. A later No reports the message as it stands: the
            // original argument, or the typed text if an earlier Yes failed the network check.
            message = messageInput.getText().toString();
            if (listener == null) {
                listener = (MessageListener) getActivity();
            }
            if(!PreferenceHelper.isNetworkAvailable(getActivity())){
                Toast.makeText(getActivity(), "Check your internet connection!", Toast.LENGTH_SHORT).show();
                return;
            }
            listener.onMessageEntered("Yes",message);
            dismiss();
        });
        noButton.setOnClickListener(view -> {
            listener = (MessageListener) getTargetFragment();
            if (listener == null) {
                listener = (MessageListener) getActivity();
            }
            listener.onMessageEntered("No",message);
            dismiss();
        });
        return rootView;
    }

    /**
     * result is "Yes" or "No"; on Yes, message is the text typed in the field.
     */
    public interface MessageListener {
        void onMessageEntered(String result,String message);
    }
}
