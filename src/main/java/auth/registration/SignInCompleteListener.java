/*
 * Receives the result of signInWithCredential, started either from the typed code or from
 * automatic verification, and reports it to the owning fragment. Success becomes state 6 with the
 * signed-in user; failure becomes state 5, after the code field is marked when the credential was
 * invalid.
 */
package auth.registration;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;

public class SignInCompleteListener implements OnCompleteListener<AuthResult> {
	
	public final RegisterStep2Fragment owner;
	
	public SignInCompleteListener(RegisterStep2Fragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onComplete(Task<AuthResult> task) {
		
		if (task.isSuccessful()) {
			
			FirebaseUser user = task.getResult().getUser();
			
			// update the UI state
			owner.updateState(6, user, null);
			
		} else {
			// sign in failed.
			
			// if the verification code is wrong then raise the error
			if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
				owner.verifyCodeInput.setError("Invalid code.");
			}
			
			// State 5 has no case in updateState, so apart from the error mark only the user check
			// there applies.
			RegisterStep2Fragment.advanceState(owner, 5);
			
		}
	}
	
}
