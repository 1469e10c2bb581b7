/*
 * Stand-in for Firebase Cloud Messaging, a push server reached through Google Play services with a
 * Firebase project's keys, none of which these machines have. It only logs the topics asked for.
 */
package com.google.firebase.messaging;

import android.util.Log;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        Log.i("FirebaseMessaging", "subscribed to topic " + topic);
    }
}
