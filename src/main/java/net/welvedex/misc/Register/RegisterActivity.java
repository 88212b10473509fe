/*
 * Starts the registration flow by showing the first registration step fragment in the flContainer
 * layout, with empty EntityName and MobileNo arguments. The fragment is added only on a fresh
 * start; after recreation the fragment manager's restored state is kept as it is.
 */
package net.welvedex.misc.Register;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import auth.registration.RegisterStep1Fragment;
import app.util.PreferenceHelper;

import net.welvedex.misc.R;

public class RegisterActivity extends AppCompatActivity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        new PreferenceHelper(this);
        Bundle args = new Bundle();
        args.putString("EntityName", "");
        args.putString("MobileNo", "");
        Fragment registerFragment =new RegisterStep1Fragment();
        registerFragment.setArguments(args);

        // After recreation the fragment manager has already restored the step the user was on.
        if (savedInstanceState != null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace rather than add, so anything already in flContainer is removed before the first
        // step is shown.
        fragmentTransaction.replace(R.id.flContainer, registerFragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();
    }
}
