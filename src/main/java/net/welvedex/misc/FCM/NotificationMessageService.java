/*
 * Turns Firebase Cloud Messaging pushes into system notifications and handles refreshed
 * registration tokens. onMessageReceived ignores data-only messages and copies the notification
 * title and body into a NotificationModel. It then makes sure channel "101" exists on Android 8.0
 * and later, and posts a notification that opens NotificationActivity when tapped. onNewToken
 * saves the token through PreferenceHelper and then asks that helper to register the device. Each
 * callback builds its helper objects afresh, and the two public fields keep only the latest
 * values.
 */
package net.welvedex.misc.FCM;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.util.PreferenceHelper;

import net.welvedex.misc.Models.NotificationModel;
import net.welvedex.misc.Notification.NotificationActivity;
import net.welvedex.misc.R;

public class NotificationMessageService extends FirebaseMessagingService  {

    public static final String TAG = NotificationMessageService.class.getSimpleName();
    public PreferenceHelper sessionManager;
    /**
     * Replaced on every displayed message, so it only ever holds the most recent title and body.
     */
    public NotificationModel notificationModel;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        remoteMessage.getFrom();
        remoteMessage.getData();

        // A data-only message has no notification payload, so no title or body to show.
        if (remoteMessage.getNotification() == null) {
            return;
        }
        notificationModel = new NotificationModel();
        notificationModel.Title = remoteMessage.getNotification().getTitle();
        notificationModel.Message = remoteMessage.getNotification().getBody();

        // Points at the bundled raw sound through the package name and resource id. The same URI
        // is set on the channel for 8.0 and later, and on the builder for older releases, where
        // the sound is set per notification.
        Uri soundUri= Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + getApplicationContext().getPackageName() +
                "/" + R.raw.jingle);

        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        // CLEAR_TOP together with SINGLE_TOP reuses a NotificationActivity already at the top of
        // the task instead of stacking another copy.
        Intent intent = new Intent(getApplicationContext(), NotificationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 and an intent without extras mean every notification yields an equivalent
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                getApplicationContext(), 0, intent, 0);

        // Channels exist only from API 26. Once a channel is created, its sound and importance
        // stay as first set, so changing them here needs a new channel id.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
        {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();

            int importance = NotificationManager.IMPORTANCE_HIGH;

            // This id must match the one given to the builder below, or the notification is not
            // shown on 8.0 and later.
            NotificationChannel notificationChannel = new NotificationChannel("101", "DijiTexChatNotify", importance);

            notificationChannel.setDescription("Misc Notifications");
            notificationChannel.enableLights(true);
            notificationChannel.setSound(soundUri, audioAttributes);
            notificationChannel.enableVibration(true);

            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Decoded on every message for the large icon. In the chain below, the second setCategory
        // call overrides the first. PRIORITY_MAX only matters below 8.0, where no channel
        // importance applies.
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_round);

        // Small icon is a drawable resource id
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "101")
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(notificationModel.Title)
                .setContentText(notificationModel.Message)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentIntent(pendingIntent)
                .setCategory("Misc")
                .setLargeIcon(icon)
                .setWhen(System.currentTimeMillis())
                .setCategory("msg")
                .setPriority(Notification.PRIORITY_MAX);


        // Tints the notification with the dark primary colour on API 21 and later.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            notificationBuilder.setColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        // The fixed id 1 means each new message replaces the notification already shown rather
        // than adding another.
        notificationManager.notify(1, notificationBuilder.build());

    }

    /**
     * Called when FCM issues or refreshes the token. It saves the token under the FCMToken key
     * before calling registerDeviceToken.
     */
    @Override
    public void onNewToken(String token) {
        sessionManager = new PreferenceHelper(this);
        sessionManager.putString(PreferenceHelper.PrefKey.FCMToken.toString(), token);
        sessionManager.registerDeviceToken();
    }
}
