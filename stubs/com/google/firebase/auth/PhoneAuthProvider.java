package com.google.firebase.auth;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Firebase Authentication's PhoneAuthProvider (firebase-auth is not served).
 * verifyPhoneNumber makes a six-digit code, keeps it under a new verification id and sends it to
 * the phone as a notification ("Your verification code is NNNNNN"), the way the text message
 * would arrive; then it calls onCodeSent on the main thread. A number that is not "+" and 10 to 15
 * digits fails with FirebaseAuthInvalidCredentialsException through onVerificationFailed.
 * FirebaseAuth accepts a credential only with the kept code.
 */
public class PhoneAuthProvider {
    private static final String SMS_CHANNEL = "phone_auth_sms";
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final Map<String, String[]> SENT = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        if (verificationId == null || verificationId.isEmpty() || smsCode == null || smsCode.isEmpty()) {
            throw new IllegalArgumentException("Cannot create PhoneAuthCredential without verificationId and smsCode");
        }
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /** The phone number the code was sent to, or null when the code is not the one kept for that id. */
    static synchronized String phoneNumberFor(String verificationId, String smsCode) {
        String[] sent = SENT.get(verificationId);
        return sent != null && sent[1].equals(smsCode) ? sent[0] : null;
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks) {
        Handler main = new Handler(Looper.getMainLooper());
        final String number = phoneNumber == null ? "" : phoneNumber.replace(" ", "");
        if (!number.matches("\\+\\d{10,15}")) {
            main.post(() -> callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException(
                    "ERROR_INVALID_PHONE_NUMBER", "The format of the phone number provided is incorrect.")));
            return;
        }
        final String verificationId = UUID.randomUUID().toString();
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        synchronized (PhoneAuthProvider.class) {
            SENT.put(verificationId, new String[]{number, code});
        }
        sendSms(activity.getApplicationContext(), number, code);
        main.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    private static void sendSms(Context context, String number, String code) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(SMS_CHANNEL, "SMS", NotificationManager.IMPORTANCE_HIGH));
            builder = new android.app.Notification.Builder(context, SMS_CHANNEL);
        } else {
            builder = new android.app.Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.sym_action_chat)
                .setContentTitle("SMS to " + number)
                .setContentText("Your verification code is " + code);
        manager.notify(SMS_CHANNEL, number.hashCode(), builder.build());
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }
}
