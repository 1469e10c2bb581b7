/*
 * Stand-in for Firebase's instance id service, a part of Firebase Cloud Messaging that can't be
 * reached here. Its token is a random id made on this device, which no server knows.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
