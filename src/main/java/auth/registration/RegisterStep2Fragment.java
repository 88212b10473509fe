/*
 * Verifies the number from step one with Firebase phone auth, then registers the entity on the
 * server and opens the profile screen. onCreateView starts verifyPhoneNumber with
 * VerificationCallbacks. Those events and SignInCompleteListener's result come back through
 * updateState as state numbers: 2 code sent, 3 verification failed, 4 auto-verified credential, 5
 * sign-in failed (no case), 6 signed in. States 4 and 6 call submitRegistration, which posts the
 * name and number with Retrofit, stores the returned id and token and finishes the activity.
 * isVerified stops a second post when both 4 and 6 arrive for one verification.
 */
package auth.registration;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.wang.avi.AVLoadingIndicatorView;

import app.util.AppUtils;

import net.ellazo.ApiService;
import net.ellazo.RetrofitFactory;
import app.util.BaseFragment;
import app.util.PreferenceHelper;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import net.welvedex.misc.Entity.EntityProfileActivity;
import net.welvedex.misc.Models.GeneralModel;
import net.welvedex.misc.R;

public class RegisterStep2Fragment extends BaseFragment
{
    public View rootView;
    public String entityName = "", mobileNo = "";

    public TextView entityNameText, mobileNoText, welcomeInfoText, pleaseWaitText;
    public EditText verifyCodeInput;
    public Button submitButton, signOutButton;
    public ScrollView scrollView;
    public LinearLayout editNumberLayout;
    public AVLoadingIndicatorView loadingIndicator;
    public Typeface regularTypeface, boldTypeface;

    public FirebaseAuth firebaseAuth;
    /**
     * Set by VerificationCallbacks.onCodeSent; it stays null if the user submits a code before
     * that callback has run.
     */
    public String verificationId;
    public boolean isVerifying;
    /**
     * Stored from onCodeSent alongside the verification id.
     */
    public PhoneAuthProvider.ForceResendingToken resendToken;
    public PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks;

    /**
     * Set true right after submitRegistration is called, so a later call for the same verification
     * returns at its first check.
     */
    public boolean isVerified = false;

    public PreferenceHelper prefs;

    /**
     *  Advances the UI state based on the current authentication state
     */
    public static void advanceState(RegisterStep2Fragment owner, int state) {
        // Passes the currently signed-in user, or null, and no credential, so state 4's auto-fill
        // branch is never taken through this path.
        owner.updateState(state, owner.firebaseAuth.getCurrentUser(), null);
    }

    public void goToStep1(View view) {
        // Sends the current values back so step one prefills its fields instead of starting empty.
        Bundle bundle = new Bundle();
        bundle.putString("EntityName", entityName);
        bundle.putString("MobileNo", mobileNo);

        Fragment step1Fragment = new RegisterStep1Fragment();
        step1Fragment.setArguments(bundle);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.flContainer, step1Fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

    /**
     *  Signs out the user and updates the UI state
     */
    public final void signOut() {
        firebaseAuth.signOut();
        // After signOut the current user is null and state 1 has no case, so updateState changes
        // nothing on screen.
        updateState(1, firebaseAuth.getCurrentUser() , null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_register_step2, container, false);

        // Keys written by RegisterStep1Fragment before it replaced itself with this fragment.
        entityName = getArguments().getString("EntityName");
        mobileNo = getArguments().getString("MobileNo");

        regularTypeface = Typeface.createFromAsset(appContext.getAssets(), "fonts/Quicksand-Regular.otf");
        boldTypeface = Typeface.createFromAsset(appContext.getAssets(), "fonts/Quicksand-Bold.otf");

        prefs = new PreferenceHelper(appContext);

        scrollView = rootView.findViewById(R.id.rel_register);
        editNumberLayout = rootView.findViewById(R.id.llEditNumber);
        entityNameText = rootView.findViewById(R.id.tvEntityName);
        mobileNoText = rootView.findViewById(R.id.tvMobileNumber);
        welcomeInfoText = rootView.findViewById(R.id.tvWelcomeInfo);
        pleaseWaitText = rootView.findViewById(R.id.tvPleaseWait);
        verifyCodeInput = rootView.findViewById(R.id.editVerifyCode);

        submitButton = rootView.findViewById(R.id.btnSubmit);
        signOutButton = rootView.findViewById(R.id.btnSignout);

        pleaseWaitText.setTypeface(boldTypeface);

        entityNameText.setTypeface(boldTypeface);
        mobileNoText.setTypeface(boldTypeface);
        welcomeInfoText.setTypeface(regularTypeface);
        verifyCodeInput.setTypeface(boldTypeface);
        submitButton.setTypeface(boldTypeface);

        loadingIndicator = rootView.findViewById(R.id.aviLoader);

        this.firebaseAuth = FirebaseAuth.getInstance();
        // The callbacks hold this fragment and write verificationId, resendToken and isVerifying
        // back into it.
        verificationCallbacks = new VerificationCallbacks(this);

        editNumberLayout.setOnClickListener(this::goToStep1);

        submitButton.setOnClickListener(view -> {
            String verificationCode = verifyCodeInput.getText().toString();
            if (verifyCodeInput.getText().toString().equals("")){
                Toast.makeText(appContext, "Please enter Verification Code!", Toast.LENGTH_SHORT).show();
                verifyCodeInput.requestFocus();
            } else {
                // Uses the id saved by onCodeSent, so the typed code is checked against the SMS
                // that was actually sent.
                verifyCode(this.verificationId, verificationCode);
            }
        });

        signOutButton.setOnClickListener(view -> {
            signOut();
        });

        entityNameText.setText(getArguments().getString("EntityName"));
        mobileNoText.setText(getArguments().getString("MobileNo"));


        // The number becomes "+91 " plus the 10 digits, e.g. "+91 9876543210", with a 60 second
        // timeout. appContext is cast to Activity here, so it must be one or a ClassCastException
        // follows.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(       // Phone Auth provider
                AppUtils.concat("+91 ", mobileNo),   // phone number
                60L, TimeUnit.SECONDS,
                (Activity) appContext,           // Activity (for callback binding)
                verificationCallbacks        // OnVerificationStateChangedCallbacks
        );

        return rootView;
    }

    /**
     *  Signs in with the credential built from the verification id and the entered code
     */
    public final void verifyCode(String verificationId, String code) {
        // An exception while building the credential, such as a null id before the code was sent,
        // ends in the toast. A wrong code instead fails later in SignInCompleteListener.
        try {
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
            firebaseAuth.signInWithCredential(credential)
                    .addOnCompleteListener( (Activity) appContext, new SignInCompleteListener(this) );
        } catch (Exception exception) {
            Toast.makeText(appContext, "Invalid Credential!", Toast.LENGTH_SHORT).show();
        }
    }

    public static void retrySubmit(RegisterStep2Fragment owner) {
        // isVerified only stops a second submit of the same verification; RETRY sends again.
        owner.isVerified = false;
        // Clearing the flag lets the guarded method run; setting it back afterwards keeps a later
        // state 4 or 6 from posting again.
        owner.submitRegistration();
        owner.isVerified = true;
    }

    public final void submitRegistration() {
        // Guards against a second registration post for the same verification.
        if (isVerified)
            return;

        // Swaps the form for the loader; the form views are not shown again in this fragment, so
        // after a failure only the snackbar remains.
        PreferenceHelper.hideKeyboard(appContext, scrollView);
        editNumberLayout.setVisibility(View.GONE);
        welcomeInfoText.setVisibility(View.GONE);
        verifyCodeInput.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.VISIBLE);
        loadingIndicator.show();
        pleaseWaitText.setVisibility(View.VISIBLE);

        // Sends the texts shown in the two text views, which were filled from the arguments in
        // onCreateView.
        Call<GeneralModel> call = RetrofitFactory.getRetrofit()
                .create(ApiService.class)
                .registerEntity(entityNameText.getText().toString(), mobileNoText.getText().toString());

        call.enqueue(new Callback<GeneralModel>() {
            @Override
            public void onResponse(Call<GeneralModel> call, Response<GeneralModel> response) {
                GeneralModel generalModel = response.body();
                // Success is judged by the Code field in the body, not the HTTP status; a null
                // body, as on an HTTP error response, falls to the snackbar branch.
                if (generalModel != null && generalModel.Code == 200) {
                    // Success
                    String[] idAndToken = generalModel.Data.split("\u00f4");

                    prefs.putString(PreferenceHelper.PrefKey.EntityName.toString(), entityNameText.getText().toString());
                    prefs.putString(PreferenceHelper.PrefKey.MobileNo.toString(), mobileNoText.getText().toString());
                    prefs.putString(PreferenceHelper.PrefKey.LoggedInEntityID.toString(), idAndToken[0]);
                    prefs.putString(PreferenceHelper.PrefKey.ServerTokenID.toString(), idAndToken[1]);

                    Intent profileIntent = new Intent(appContext, EntityProfileActivity.class);
                    profileIntent.putExtra("ProfileCalledFrom", PreferenceHelper.EntryPoint.FROM_SPLASH.toString());
                    profileIntent.putExtra("LoggedInEntityID", Integer.parseInt(idAndToken[0]));
                    profileIntent.putExtra("RelationType", "");
                    startActivity(profileIntent);
                    // Finishing the host activity keeps back navigation from returning to
                    // registration.
                    getActivity().finish();

                } else {
                    // Failed - due to server issue
                    Snackbar snack = Snackbar.make(scrollView,
                            "We are enable to connect to server, Try after some time!", Snackbar.LENGTH_INDEFINITE);
                    // RETRY goes through retrySubmit because isVerified is already true here:
                    // updateState sets it right after enqueueing, before this asynchronous
                    // response arrives.
                    snack.setAction("RETRY", view -> RegisterStep2Fragment.retrySubmit(RegisterStep2Fragment.this));
                    snack.setActionTextColor(Color.RED);
                    snack.show();
                }
                // Runs on both outcomes, after the snackbar or the activity launch.
                pleaseWaitText.setVisibility(View.GONE);
                loadingIndicator.hide();
            }

            @Override
            public void onFailure(Call<GeneralModel> call, Throwable t) {
                Snackbar snack = Snackbar.make(scrollView, "We are enable to connect to server, Try after some time!", Snackbar.LENGTH_INDEFINITE);
                snack.setAction("RETRY", view -> RegisterStep2Fragment.retrySubmit(RegisterStep2Fragment.this));
                snack.setActionTextColor(Color.RED);
                snack.show();
                pleaseWaitText.setVisibility(View.GONE);
                loadingIndicator.hide();
            }
        });
    }

    /**
     *  This method controls the user interface controls
     */
    public final void updateState(int state, FirebaseUser user, PhoneAuthCredential credential) {

        // States 1 and 5 have no case, so for them only the user check below has an effect.
        switch (state) {
            case 2:
                Toast.makeText(appContext, "OTP Sent", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(appContext, "Verification Fail!", Toast.LENGTH_SHORT).show();
                break;
            case 4:
                Toast.makeText(appContext, "Verification succeeded!", Toast.LENGTH_SHORT).show();
                if (credential==null)
                    break;
                else {
                    // Shown as a worked case: when the credential carries no SMS code, the else
                    // branch draws a number with nextInt(999999), giving 0 to 999998, and pads it
                    // to six digits, e.g. 4321 becomes "004321". submitRegistration does not read
                    // this field.
                    if (credential.getSmsCode() != null) {
                        verifyCodeInput.setText(credential.getSmsCode());
                    } else {
                        Random random = new Random();
                        int code = random.nextInt(999999);
                        verifyCodeInput.setText(String.format("%06d", code));
                    }
                    // Called before the flag is set. The post is asynchronous, so the flag is true
                    // before its response arrives and before the state 6 from the sign-in that
                    // follows, which therefore returns early.
                    submitRegistration();
                    isVerified = true;
                }
                break;
            case 6:
                Toast.makeText(appContext, "Verification succeeded!", Toast.LENGTH_SHORT).show();
                submitRegistration();
                isVerified = true;
                break;
        }

        // if user is not null then just clear the verification code input
        if (user != null)
            verifyCodeInput.setText("");
    }



}
