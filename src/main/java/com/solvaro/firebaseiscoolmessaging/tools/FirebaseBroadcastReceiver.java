package com.solvaro.firebaseiscoolmessaging.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.solvaro.firebaseiscoolmessaging.FirebaseNotificationsInformation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Started by the open and dismiss intents of the notifications that FirebaseIsCoolMessaging posts.
 * It shows nothing: it drops the pending entry of the notification, opens the app on OPEN, and finishes.
 */
public class FirebaseBroadcastReceiver extends Activity {
    public static final String TAG = "FirebaseBroadcastReceiver";
    private final FirebaseNotificationsInformation notificationsInfo = FirebaseNotificationsInformation.INSTANCE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        if ("com.solvaro.firebaseiscoolmessaging.DISMISS".equals(intent.getAction())) {
            notificationsInfo.removeNotificationInfo(intent.getIntExtra(FirebaseNotificationsInformation.NOTIFICATION_ID_KEY, 0));
        } else if ("com.solvaro.firebaseiscoolmessaging.OPEN".equals(intent.getAction())) {
            final String messageJsonString = intent.getStringExtra(FirebaseNotificationsInformation.FIREBASE_MESSAGE_JSON_KEY);
            try {
                // The tapped notification is gone, so the next push of its type starts a new one.
                final NotificationInfo notificationInfo = NotificationInfo.fromJSONObject(new JSONObject(messageJsonString), messageJsonString);
                if (notificationsInfo.containInfo(notificationInfo)) {
                    notificationsInfo.removeNotificationInfo(notificationsInfo.getNotificationInfo(notificationInfo).getId());
                }
            } catch (JSONException e) {
                Log.e(TAG, "Unexpected JSONException when reading push data: ", e);
            }
            final Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (launchIntent != null) {
                launchIntent.putExtra(FirebaseNotificationsInformation.FIREBASE_MESSAGE_JSON_KEY, messageJsonString);
                startActivity(launchIntent);
            }
        }
        finish();
    }
}
