// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase Instance ID), which no served
// version provides here. The token is random, made once per install (kept for the life of the
// process); nothing is registered anywhere.
package com.google.firebase.iid;

import java.math.BigInteger;
import java.security.SecureRandom;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;
    private static String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getToken() {
        if (token == null) {
            // Unlike Firebase, this never answers null.
            token = new BigInteger(160, new SecureRandom()).toString(32);
        }
        return token;
    }
}
