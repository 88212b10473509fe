/*
 * Checks two PreferenceHelper-related paths: a push-token update sent from
 * NotificationMessageService for the logged-in entity, and the day format produced by formatDate.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import net.ellazo.ApiService;
import net.welvedex.misc.FCM.NotificationMessageService;
import net.ellazo.RetrofitFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Calendar;

import testutil.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class PreferenceHelperTest {

    /** The background job: a new push token reaches the server for the logged-in entity. */
    @Test
    public void newPushTokenReachesTheServer() throws IOException {
        TestSupport.server();
        ApiService api = RetrofitFactory.getRetrofit().create(ApiService.class);
        String[] login = api.registerEntity("Asha", "9876500001").execute().body().Data.split("\u00f4");
        int id = Integer.parseInt(login[0]);

        PreferenceHelper prefs = new PreferenceHelper(RuntimeEnvironment.getApplication());
        prefs.putString(PreferenceHelper.PrefKey.LoggedInEntityID.toString(), login[0]);
        prefs.putString(PreferenceHelper.PrefKey.ServerTokenID.toString(), login[1]);
        // The token upload runs in the background, so the test polls the server's profile until
        // its FCM id matches instead of asserting once.
        Robolectric.setupService(NotificationMessageService.class).onNewToken("fcm-token-1");

        TestSupport.waitFor(() -> "fcm-token-1".equals(fcmOf(api, id)));
    }

    /** Delivery and report requests send dates in this form. */
    @Test
    public void formatDateIsDayMonthYear() {
        Calendar c = Calendar.getInstance();
        // 23:59 on 5 March 2024 still gives "05/03/2024": the time of day is dropped, and day and
        // month are zero-padded.
        c.set(2024, Calendar.MARCH, 5, 23, 59);
        assertEquals("05/03/2024", PreferenceHelper.formatDate(c.getTimeInMillis()));
    }

    /**
     * Reads the first profile entry's FCM id and turns an IOException into an AssertionError, so a
     * network failure fails the test with its cause.
     */
    private static String fcmOf(ApiService api, int id) {
        try {
            return api.viewEntityProfile(id, 0, "").execute().body().Data.get(0).getFcmID();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
