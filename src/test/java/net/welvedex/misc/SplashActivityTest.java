/*
 * Launches SplashActivity against the stub API and checks where it goes next. setUp sets the
 * stub's server version to 1.0 and opens the preference store. storeLogin writes a login that the
 * next launch reads, and nextScreen waits for the first activity the splash starts. The tests
 * cover routing with no login and with each relation type, the update screen for a different
 * server version, and a retry message when the server is unreachable.
 */
package net.welvedex.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.welvedex.misc.Models.Vendor.VendorListModel;
import net.welvedex.misc.Register.RegisterActivity;
import net.welvedex.misc.ViewCustomer.CustomerMainActivity;
import net.welvedex.misc.ViewServicePerson.ServicePersonMainActivity;
import net.welvedex.misc.ViewVendor.VendorListActivity;
import net.welvedex.misc.ViewVendor.VendorMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.util.PreferenceHelper;
import stub.server.ApiStubServer;
import testutil.TestSupport;

/** The launch: SplashActivity, the manifest's launcher, checks the version and routes by the stored login. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private ApiStubServer server;
    private PreferenceHelper prefs;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // The update test shows that a different version leads to the update screen, so the other
        // tests use 1.0 to reach normal routing.
        server.setAppVersion("1.0", "");
        prefs = new PreferenceHelper(RuntimeEnvironment.getApplication());
    }

    private SplashActivity launch() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        return controller.get();
    }

    private String nextScreen(SplashActivity splash) {
        Intent[] next = new Intent[1];
        // The one-slot array keeps the intent the polling lambda found. The wait ends as soon as
        // any activity has been started.
        TestSupport.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    private void storeLogin(int id, String relationType) {
        prefs.putString(PreferenceHelper.PrefKey.LoggedInEntityID.toString(), String.valueOf(id));
        prefs.putString(PreferenceHelper.PrefKey.ProfileSubmitted.toString(), "Yes");
        VendorListModel vendor = new VendorListModel();
        // An empty relation type is stored with vendor ID 0 and any other with ID 7; the empty
        // case is expected to route to the vendor list.
        vendor.ID = relationType.isEmpty() ? 0 : 7;
        vendor.RelationType = relationType;
        prefs.putString(PreferenceHelper.PrefKey.SelectedVendorObject.toString(), VendorListModel.toJson(vendor));
        // Clears the stored today date before each launch.
        prefs.putString(PreferenceHelper.DateKey.TodayDate.toString(), "");
    }

    @Test
    public void routesByStoredLogin() {
        // Runs before any login is stored, so the first launch must go to registration.
        assertEquals(RegisterActivity.class.getName(), nextScreen(launch()));

        // Each storeLogin overwrites the previous values, so the launches below differ only by
        // relation type: empty, VENDOR, CUSTOMER and SERVICE_PERSON.
        storeLogin(5, "");
        assertEquals(VendorListActivity.class.getName(), nextScreen(launch()));
        storeLogin(5, "VENDOR");
        assertEquals(VendorMainActivity.class.getName(), nextScreen(launch()));
        storeLogin(5, "CUSTOMER");
        assertEquals(CustomerMainActivity.class.getName(), nextScreen(launch()));
        storeLogin(5, "SERVICE_PERSON");
        assertEquals(ServicePersonMainActivity.class.getName(), nextScreen(launch()));
    }

    @Test
    public void anotherServerVersionOpensTheUpdateScreen() {
        server.setAppVersion("2.0", "Faster deliveries");
        SplashActivity splash = launch();
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(UpdateVersionActivity.class.getName(), next[0].getComponent().getClassName());
        // The new version reaches the update screen as an extra, and the splash must be finishing.
        assertEquals("2.0", next[0].getStringExtra("AppVersion"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void unreachableServerOffersRetry() {
        // Port 1 on loopback has no listener, so the version request cannot connect.
        System.setProperty("api.base.url", "http://127.0.0.1:1/");
        SplashActivity splash = launch();
        TestSupport.waitFor(() -> findText(splash.getWindow().getDecorView(), "RETRY"));
        assertTrue(findText(splash.getWindow().getDecorView(), "We are enable to connect to server, Try after some time!"));
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given string.
     * contentEquals compares by characters, so styled text matches too.
     */
    private static boolean findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (findText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
