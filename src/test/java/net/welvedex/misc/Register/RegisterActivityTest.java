/*
 * Drives the registration screen from start to finish against the stub API. Step 1 takes a name
 * and mobile number, the sign-in posts a verification code as a notification, and step 2 submits
 * that code. submitNameAndMobile reads the code back from the notification, enterCode submits a
 * code, and assertRegisteredAndOnProfile checks what was stored and which screen was launched. The
 * tests cover the right code, a wrong code, retries after an unreachable server or a 500 from
 * register, and recreation on the code step.
 */
package net.welvedex.misc.Register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.net.ServerSocket;

import app.util.PreferenceHelper;
import app.util.PreferenceHelper.PrefKey;

import auth.registration.RegisterStep2Fragment;

import net.welvedex.misc.Entity.EntityProfileActivity;
import net.welvedex.misc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import testutil.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private ActivityController<RegisterActivity> controller;
    private RegisterActivity activity;

    @Before
    public void setUp() {
        // Sets up the stub server before each fresh activity is built. The retry test calls it
        // again to make the API reachable after pointing it at a closed port.
        TestSupport.server();
        // setup() runs create, start and resume, so the step 1 views are ready for input and
        // clicks.
        controller = Robolectric.buildActivity(RegisterActivity.class).setup();
        activity = controller.get();
    }

    /** Step 1 with name and mobile; returns the code the sign-in sent to that phone. */
    private String submitNameAndMobile(String name, String mobile) {
        ((EditText) activity.findViewById(R.id.editEntityName)).setText(name);
        ((EditText) activity.findViewById(R.id.editMobileNo)).setText(mobile);
        activity.findViewById(R.id.btnSubmit).performClick();
        // Idling runs the posted work, so the toast and the notification exist before they are
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("OTP Sent", ShadowToast.getTextOfLatestToast());
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first notification, so by this point the test expects only the code message to
        // have been posted.
        Notification sms = shadowOf(nm).getAllNotifications().get(0);
        String text = sms.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        // The code is the last six characters of the notification text; a text ending in 123456
        // yields 123456.
        return text.substring(text.length() - 6);
    }

    private void enterCode(String code) {
        ((EditText) activity.findViewById(R.id.editVerifyCode)).setText(code);
        // Step 2 reuses the same submit button, so this click sends the code rather than the name
        // and number.
        activity.findViewById(R.id.btnSubmit).performClick();
    }

    private void assertRegisteredAndOnProfile(String name) {
        // Registration ends asynchronously, so the check waits until the activity is finishing
        // before reading what it launched and stored.
        TestSupport.waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EntityProfileActivity.class.getName(), next.getComponent().getClassName());
        PreferenceHelper prefs = new PreferenceHelper(activity);
        assertEquals(name, prefs.getString(PrefKey.EntityName.toString(), ""));
        // Falls back to 0 when no entity ID is stored, which the next assertion rejects. The
        // profile intent must carry the same ID.
        int id = Integer.parseInt(prefs.getString(PrefKey.LoggedInEntityID.toString(), "0"));
        assertTrue(id > 0);
        assertEquals(id, next.getIntExtra("LoggedInEntityID", 0));
        assertTrue(prefs.getString(PrefKey.ServerTokenID.toString(), "").length() > 0);
    }

    @Test
    public void signUpWithTheSentCodeRegistersAndOpensOwnProfile() {
        enterCode(submitNameAndMobile("Meera Dairy", "9812345670"));

        assertRegisteredAndOnProfile("Meera Dairy");
    }

    @Test
    public void anotherCodeIsRefused() {
        String code = submitNameAndMobile("Meera Dairy", "9812345671");
        // Changes only the first digit so the code is certainly wrong: 123456 becomes 223456, and
        // a code not starting with 1, such as 523456, becomes 123456.
        enterCode((code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        ShadowLooper.idleMainLooper();

        assertEquals("Invalid code.", ((EditText) activity.findViewById(R.id.editVerifyCode)).getError().toString());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void retryAfterFailedRegistrationRegisters() throws Exception {
        String code = submitNameAndMobile("Meera Dairy", "9812345672");
        int closedPort;
        // Port 0 asks for any free port. Once try-with-resources closes the socket, nothing
        // listens there and the register call cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Set after step 1, so sending the code still works and only the registration request
        // fails.
        System.setProperty("api.base.url", "http://127.0.0.1:" + closedPort + "/");
        enterCode(code);
        // The Snackbar's action button appears only once the failure is shown, so its presence
        // marks the error state.
        TestSupport.waitFor(() -> activity.findViewById(com.google.android.material.R.id.snackbar_action) != null);

        // Restores a reachable stub before the Snackbar retry, which must then register.
        TestSupport.server();
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();

        assertRegisteredAndOnProfile("Meera Dairy");
    }

    @Test
    public void serverErrorOnRegistrationOffersRetry() {
        String code = submitNameAndMobile("Meera Dairy", "9812345673");
        // Only the next register request answers 500, so the retry from the Snackbar succeeds.
        TestSupport.server().failNext("api/entity/register", 500);
        enterCode(code);
        TestSupport.waitFor(() -> activity.findViewById(com.google.android.material.R.id.snackbar_action) != null);

        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();

        assertRegisteredAndOnProfile("Meera Dairy");
    }

    @Test
    public void recreatedScreenStaysOnTheCodeStep() {
        submitNameAndMobile("Meera Dairy", "9812345674");

        // Recreation replaces the activity object, so the field is read again. Idling lets the
        // restored fragment attach before the checks, which also expect the step 1 number to
        // survive.
        controller.recreate();
        activity = controller.get();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.flContainer) instanceof RegisterStep2Fragment);
        assertEquals("9812345674", ((TextView) activity.findViewById(R.id.tvMobileNumber)).getText().toString());
    }
}
