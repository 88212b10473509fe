package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication's FirebaseUser (firebase-auth is not served): the user
 * signed in with a phone number.
 */
public class FirebaseUser {
    final String phoneNumber;

    FirebaseUser(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
