package com.google.firebase.messaging.cpp;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Stand-in for the Firebase C++ SDK's Java glue, which is not served. It stands for the game's native
 * side, not in this project: it hands on what it is given as a log line.
 */
public class ListenerService extends FirebaseMessagingService {
    public static final String TAG = "FIREBASE_LISTENER";

    @Override
    public void onNewToken(String token) {
        // Only logs the token, where the Firebase C++ SDK passes it on to its native side.
        Log.d(TAG, "New token: " + token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.d(TAG, "Message from " + message.getFrom() + ": " + message.getData());
    }
}
