/*
 * Hosts EntityProfileFragment. It copies the ProfileCalledFrom, RelationType and LoggedInEntityID
 * intent extras into static fields. It then passes the entry point to the fragment as the
 * "profileCalledFrom" argument and places the fragment in flContainer.
 */
package net.welvedex.misc.Entity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.entity.EntityProfileFragment;
import app.util.PreferenceHelper;

import net.welvedex.misc.R;

public class EntityProfileActivity extends AppCompatActivity {

    /**
     * These static fields keep their defaults until the first onCreate, and each launch overwrites
     * them. They live at class level, not per instance.
     */
    public static PreferenceHelper.EntryPoint profileCalledFrom = PreferenceHelper.EntryPoint.FROM_SPLASH;
    public static String relationType = "";
    public static int loggedInEntityId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entity_profile);

        profileCalledFrom = PreferenceHelper.EntryPoint.valueOf(getIntent().getStringExtra("ProfileCalledFrom"));
        relationType = getIntent().getStringExtra("RelationType");
        loggedInEntityId = getIntent().getIntExtra("LoggedInEntityID", 0);

        new PreferenceHelper(this);

        Bundle args = new Bundle();
        args.putString("profileCalledFrom", profileCalledFrom.toString());

        Fragment entityProfileFragment = new EntityProfileFragment();
        entityProfileFragment.setArguments(args);

        // Using replace swaps out any fragment already in flContainer. No back stack entry is
        // added, so back leaves the activity instead of removing the fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flContainer, entityProfileFragment, null)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();
    }
}
