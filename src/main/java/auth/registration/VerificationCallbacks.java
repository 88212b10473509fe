/*
 * Forwards Firebase phone-verification events to the fragment that started them. onCodeSent stores
 * the verification id and resend token that verifyCode later needs, then reports state 2.
 * onVerificationFailed colours the number red and shows a toast for an invalid number, shows a
 * toast for an exceeded quota, and reports state 3. onVerificationCompleted reports state 4 with
 * the credential, which fills the code field and starts registration. It then signs in with the
 * same credential, so SignInCompleteListener reports state 6.
 */
package auth.registration;

import android.app.Activity;
import android.widget.Toast;

import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import app.util.BaseFragment;

import net.welvedex.misc.R;

public class VerificationCallbacks extends PhoneAuthProvider.OnVerificationStateChangedCallbacks {
	
	public final RegisterStep2Fragment owner;

	public VerificationCallbacks(RegisterStep2Fragment owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public void onVerificationCompleted(PhoneAuthCredential credential) {

		owner.isVerifying = false;
		// Reported before sign-in starts, so isVerified is already true when the sign-in's state 6
		// arrives, and registration is posted once.
		owner.updateState(4,null, credential);
		// updating the UI and initiating sign in process.
		owner.firebaseAuth.signInWithCredential(credential)
				.addOnCompleteListener( (Activity) BaseFragment.appContext, new SignInCompleteListener(owner) );
	}
	
	@Override
	public void onVerificationFailed(FirebaseException e) {
		
		owner.isVerifying = false;

		// handling different error
		if (e instanceof FirebaseAuthInvalidCredentialsException) {
			// invalid request, invalid params.
			owner.mobileNoText.setTextColor(BaseFragment.appContext.getResources().getColor(R.color.colorRed));
			Toast.makeText(BaseFragment.appContext, "Invalid Mobile Number!" , Toast.LENGTH_SHORT).show();
		} else if (e instanceof FirebaseTooManyRequestsException) {
			// request quota exceeded.
			Toast.makeText(BaseFragment.appContext, "Quota exceeded" , Toast.LENGTH_LONG).show();
		}

		// Exception types other than the two above get no toast but still reach state 3.
		RegisterStep2Fragment.advanceState(owner, 3);
	}
	
	@Override
	public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
		owner.verificationId = verificationId;
		owner.resendToken = token;

		// The saved id must be in place before the user can submit a code that verifyCode checks
		// against it.
		RegisterStep2Fragment.advanceState(owner, 2);  // updating the UI to inform user.
	}
	
}
