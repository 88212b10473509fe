/*
 * Hosts the service-delivery screen for one entity chosen earlier. It reads the entity ID, name
 * and report date from the launching intent into static fields, then places a
 * ServiceDeliveryFragment in the tab_content container. The toolbar shows the selected vendor name
 * from preferences and, in MAIN mode, reopens the vendor list on tap. The options menu opens
 * notifications or a profile screen, and back handling depends on the stored vendor relation.
 * Request code 501 ties the profile view launch to onActivityResult.
 */
package net.welvedex.misc.ViewServicePerson;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.fragment.app.FragmentTransaction;

import com.squareup.picasso.Picasso;

import app.util.AppConstants;
import app.util.PreferenceHelper;
import app.util.PreferenceHelper.EntryPoint;
import app.util.PreferenceHelper.PartyType;
import app.util.PreferenceHelper.PrefKey;
import app.delivery.ServiceDeliveryFragment;

import net.welvedex.misc.Entity.EntityProfileActivity;
import net.welvedex.misc.Entity.EntityProfileViewActivity;
import net.welvedex.misc.Notification.NotificationActivity;
import net.welvedex.misc.R;
import net.welvedex.misc.ViewVendor.VendorListActivity;

public class ServicePersonMainActivity extends AppConstants {
    /**
     * Set by the first back press and cleared 2000 ms later by a posted Runnable; a second press
     * while it is true closes the screen.
     */
    public boolean backPressedOnce = false;
    /**
     * Static, so these values outlive the instance and are overwritten by each onCreate; entityId
     * defaults to 0 and the two strings are null when their extras are absent.
     */
    public static int entityId;
    public static String entityName, reportDate;
    public PreferenceHelper session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_person_main);

        session = new PreferenceHelper(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The two leading spaces pad the vendor name; with no SelectedVendorName stored, the title
        // is just those spaces.
        toolbar.setTitle(new StringBuilder()
                .append("  ")
                .append(session.getString(PrefKey.SelectedVendorName.toString(),""))
                .toString());
        setSupportActionBar(toolbar);

        toolbar.setOnClickListener(v -> {
            // currentScreen comes from AppConstants. A toolbar tap switches vendor only in "MAIN"
            // mode, and finish() keeps this screen from staying under the vendor list.
            if (currentScreen.equals("MAIN")) {
                startActivity(new Intent(ServicePersonMainActivity.this, VendorListActivity.class));
                finish();
            }
        });

        // Picasso.setSingletonInstance throws IllegalStateException once a singleton already
        // exists, so the exception is swallowed to let this activity be created again in the same
        // process.
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(getApplicationContext()).build());
        }
        catch (Exception ignore){
        }

        entityId = getIntent().getIntExtra("EntityID",0);
        entityName = getIntent().getStringExtra("EntityName");
        setTitle(entityName);
        reportDate = getIntent().getStringExtra("ReportDate");

        // replace drops whatever fragment already sits in tab_content; commit is asynchronous, so
        // the fragment attaches after onCreate returns.
        ServiceDeliveryFragment mainFragment = new ServiceDeliveryFragment();
        androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.tab_content, mainFragment, null);
        // fragment open transition
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 501 is the request code used when opening EntityProfileViewActivity below; an OK result
        // from it closes this screen too, while a cancel or any other code leaves it open.
        if (requestCode == 501) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Only a SERVICE_PERSON relation needs the double press; any other value, including the
        // empty default, finishes at once.
        String relation = session.getString(PrefKey.SelectedVendorRelation.toString(), "");

        if (relation.equals(PartyType.SERVICE_PERSON.toString())) {
            if (backPressedOnce) {
                finish();
            }
            else {
                Toast.makeText(this, "Press back again to Exit!", Toast.LENGTH_SHORT).show();
                backPressedOnce = true;
                // The no-argument Handler posts to the current thread's looper, here the main
                // thread, so the reset runs on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressedOnce = false;
                    }
                }, 2000);
            }
        }
        else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_notification_serviceperson, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Always SERVICE_PERSON, and passed as RelationType to both profile screens whatever
        // relation is stored.
        PartyType relationType = PartyType.SERVICE_PERSON;

        if (item.getItemId() == R.id.action_notification) {
            if (PreferenceHelper.isNetworkAvailable(getApplicationContext())) {
                startActivity(new Intent(ServicePersonMainActivity.this, NotificationActivity.class));
            }
            else {
                Toast.makeText(getApplicationContext(), "Check your internet connection!", Toast.LENGTH_SHORT).show();
            }
        }
        else if (item.getItemId() == R.id.action_profile) {
            if (PreferenceHelper.isNetworkAvailable(getApplicationContext())) {
                // A VENDOR relation opens EntityProfileViewActivity for entityId and waits for a
                // result under 501; any other relation opens EntityProfileActivity without a
                // result, passing entityId as LoggedInEntityID.
                if (session.getString(PrefKey.SelectedVendorRelation.toString(), "").equals(PartyType.VENDOR.toString())) {
                    Intent intent = new Intent(ServicePersonMainActivity.this, EntityProfileViewActivity.class);
                    intent.putExtra("EntityID", entityId);
                    intent.putExtra("EntityName", entityName);
                    intent.putExtra("RelationType", relationType.toString());
                    startActivityForResult(intent, 501);
                }
                else {
                    Intent intent = new Intent(ServicePersonMainActivity.this, EntityProfileActivity.class);
                    intent.putExtra("ProfileCalledFrom", EntryPoint.FROM_CUSTOMER_ACTIVITY.toString());
                    intent.putExtra("RelationType", relationType.toString());
                    intent.putExtra("LoggedInEntityID", entityId);
                    startActivity(intent);
                }
            }
            else {
                Toast.makeText(getApplicationContext(), "Check your internet connection!", Toast.LENGTH_SHORT).show();
            }
        }
        else {
            // Any other item, such as the home/up button, is treated as a back press, so it
            // follows the double-press rule above.
            ServicePersonMainActivity.this.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
