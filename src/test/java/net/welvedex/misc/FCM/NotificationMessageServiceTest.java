/*
 * Delivers Firebase messages straight to NotificationMessageService.onMessageReceived and inspects
 * the shadow NotificationManager. A message with a notification payload must post notification id
 * 1 on channel "101", carrying its title and body, and tapping it must open NotificationActivity.
 * A message that holds only custom data must post nothing.
 */
package net.welvedex.misc.FCM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import net.welvedex.misc.Notification.NotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationMessageServiceTest {

    @Test
    public void pushMessageIsShownAndOpensTheNotificationList() {
        Bundle push = new Bundle();
        push.putString("from", "1234567890");
        // The gcm.n.* keys are Firebase's wire keys for a notification payload; the "1" flag
        // together with the title and body makes the RemoteMessage carry one.
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.title", "Delivered");
        push.putString("gcm.n.body", "2 L milk delivered on 16-Dec-2026.");
        NotificationMessageService service = Robolectric.setupService(NotificationMessageService.class);

        service.onMessageReceived(new RemoteMessage(push));

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service must post under id 1; a different id would make this lookup return null.
        Notification shown = shadowOf(manager).getNotification(1);
        assertEquals("Delivered", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("2 L milk delivered on 16-Dec-2026.", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("101", shown.getChannelId());
        assertEquals(NotificationActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void dataOnlyMessagePostsNothing() {
        Bundle push = new Bundle();
        push.putString("from", "1234567890");
        // With no gcm.n.* keys the message has no notification part, so no notification should be
        // posted.
        push.putString("orderId", "42");
        NotificationMessageService service = Robolectric.setupService(NotificationMessageService.class);

        service.onMessageReceived(new RemoteMessage(push));

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
