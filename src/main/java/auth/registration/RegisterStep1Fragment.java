/*
 * Collects a name and a mobile number, checks them and hands them to the second registration step
 * by replacing the fragment in the shared container. onCreateView inflates the layout, applies the
 * two asset fonts and wires the submit handler. It then prefills both fields from the fragment
 * arguments, which the second step sends back when the user chooses to edit the number. Arguments
 * must be set before this fragment is shown, because onCreateView reads them unconditionally.
 */
package auth.registration;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;

import com.wang.avi.AVLoadingIndicatorView;

import app.util.BaseFragment;
import app.util.PreferenceHelper;

import net.welvedex.misc.R;

public class RegisterStep1Fragment extends BaseFragment {
	public View rootView;

	public TextView welcomeText, welcomeInfoText;
	public EditText entityNameInput, mobileNoInput;
	public Button submitButton;
	public Typeface regularTypeface, boldTypeface;
	/**
	 * Default text, overwritten with PreferenceHelper.getGreeting() in onCreateView before it is
	 * displayed.
	 */
	public String welcomeMessage = "Welcome!";


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_register_step1, container, false);

		regularTypeface = Typeface.createFromAsset(appContext.getAssets(), "fonts/Quicksand-Regular.otf");
		boldTypeface = Typeface.createFromAsset(appContext.getAssets(), "fonts/Quicksand-Bold.otf");

		// The instance is not kept; it is only constructed here, before the static getGreeting
		// call below.
		new PreferenceHelper(appContext);

		welcomeText = rootView.findViewById(R.id.tvWelcome);
		welcomeInfoText = rootView.findViewById(R.id.tvWelcomeInfo);

		entityNameInput = rootView.findViewById(R.id.editEntityName);
		mobileNoInput = rootView.findViewById(R.id.editMobileNo);

		submitButton = rootView.findViewById(R.id.btnSubmit);

		welcomeText.setTypeface(boldTypeface);
		welcomeInfoText.setTypeface(regularTypeface);

		entityNameInput.setTypeface(boldTypeface);
		mobileNoInput.setTypeface(boldTypeface);
		submitButton.setTypeface(boldTypeface);

		AVLoadingIndicatorView loadingIndicator = rootView.findViewById(R.id.aviLoader);

		welcomeMessage = PreferenceHelper.getGreeting();


        submitButton.setOnClickListener(view -> {
            // The check uses the raw text, so a name made only of spaces passes here and is
            // trimmed to an empty string when it is put in the bundle.
            if (entityNameInput.getText().toString().equals("")){
                Toast.makeText(appContext, "Enter your name!", Toast.LENGTH_SHORT).show();
                entityNameInput.requestFocus();
            } else if(mobileNoInput.getText().toString().equals("")) {
                Toast.makeText(appContext, "Enter a valid mobile number!", Toast.LENGTH_SHORT).show();
                mobileNoInput.requestFocus();
            } else {
                // accept only a plain 10 digit number without country code or spaces
                if (!mobileNoInput.getText().toString().contains("+91")
                        && !mobileNoInput.getText().toString().contains("+")
                        && !mobileNoInput.getText().toString().contains(" ")
                        && mobileNoInput.getText().toString().length()==10) {
                    // Reached only when the number has no '+' (which already covers "+91"), has no
                    // space and is exactly 10 characters long. Digits are not checked, so
                    // "98765-4321" gets here, while "+919876543210" is rejected.
                    Bundle bundle = new Bundle();
                    // These two keys are the ones RegisterStep2Fragment reads in its onCreateView.
                    bundle.putString("EntityName", entityNameInput.getText().toString().trim());
                    bundle.putString("MobileNo", mobileNoInput.getText().toString().trim());

                    Fragment step2Fragment = new RegisterStep2Fragment();
                    step2Fragment.setArguments(bundle);
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    // The transaction is not added to the back stack, so the second step returns
                    // here only through its edit-number link, which builds a new instance.
                    transaction.replace(R.id.flContainer, step2Fragment);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    transaction.commit();
                } else {
                    Toast.makeText(appContext, "Enter valid mobile number!", Toast.LENGTH_SHORT).show();
                    mobileNoInput.requestFocus();
                }

            }
        });

			welcomeText.setText(welcomeMessage);
			// getArguments() must be non-null here, so whoever shows this fragment first has to
			// supply a bundle.
			entityNameInput.setText(getArguments().getString("EntityName"));
			mobileNoInput.setText(getArguments().getString("MobileNo"));

		return rootView;
	}
}
