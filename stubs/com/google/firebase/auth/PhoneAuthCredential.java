package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication's PhoneAuthCredential (firebase-auth is not served): a
 * verification id with the code entered for it.
 */
public class PhoneAuthCredential {
    final String verificationId;
    private final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    public String getSmsCode() {
        return smsCode;
    }
}
