package com.zenroro.photo.keyboard.theme.utils;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Firebase Cloud Messaging: the device token and the test topic. Where Firebase is not set up
 * (no google-services values) FirebaseMessaging is unavailable, and both calls only log.
 */
public class NotificationUtils {
    private static final String TAG = "NotificationUtils";
    private static final String TESTING_TOPIC = "testing";

    private NotificationUtils() {
    }

    /**
     * Logs this device's FCM registration token.
     */
    public static void showFirebaseToken() {
        try {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    Log.d(TAG, "FCM token: " + task.getResult());
                } else {
                    Log.w(TAG, "FCM token not available", task.getException());
                }
            });
        } catch (IllegalStateException e) {
            Log.w(TAG, "Firebase is not set up: " + e.getMessage());
        }
    }

    /**
     * Subscribes this device to the "testing" topic, so test pushes can be sent to it.
     */
    public static void subscribeOnFirebaseMessagingGetTokenForTesting() {
        try {
            FirebaseMessaging.getInstance().subscribeToTopic(TESTING_TOPIC).addOnCompleteListener(task ->
                    Log.d(TAG, "Subscribed to " + TESTING_TOPIC + ": " + task.isSuccessful()));
        } catch (IllegalStateException e) {
            Log.w(TAG, "Firebase is not set up: " + e.getMessage());
        }
    }
}
