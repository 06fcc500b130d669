/*
 * Handles the two actions that the messaging service's notifications send back, and keeps the
 * pending entries in the shared FirebaseNotificationsInformation singleton in step with what is on
 * screen. DISMISS removes the entry by the id carried in the intent. OPEN rebuilds a
 * NotificationInfo from the push JSON, removes the stored entry that matches it, then starts the
 * app's launch activity with the same JSON attached. The JSON is passed on even when it cannot be
 * parsed.
 */
package com.solvaro.firebaseiscoolmessaging.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solvaro.firebaseiscoolmessaging.FirebaseNotificationsInformation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the open and dismiss broadcasts of the notifications that FirebaseIsCoolMessaging posts.
 * It drops the pending entry of the notification, and opens the app on OPEN.
 */
public class FirebaseBroadcastReceiver extends BroadcastReceiver {
    public static final String TAG = "FirebaseBroadcastReceiver";
    private final FirebaseNotificationsInformation notificationsInfo = FirebaseNotificationsInformation.INSTANCE;

    @Override
    public void onReceive(Context context, Intent intent) {
        // With the constant on the left, an intent with no action matches neither branch and is
        // ignored.
        if ("com.solvaro.firebaseiscoolmessaging.DISMISS".equals(intent.getAction())) {
            // A missing id extra reads as 0, so removeNotificationInfo is then called with 0.
            notificationsInfo.removeNotificationInfo(intent.getIntExtra(FirebaseNotificationsInformation.NOTIFICATION_ID_KEY, 0));
        } else if ("com.solvaro.firebaseiscoolmessaging.OPEN".equals(intent.getAction())) {
            final String messageJsonString = intent.getStringExtra(FirebaseNotificationsInformation.FIREBASE_MESSAGE_JSON_KEY);
            try {
                // The tapped notification is gone, so the next push of its type starts a new one.
                final NotificationInfo notificationInfo = NotificationInfo.fromJSONObject(new JSONObject(messageJsonString), messageJsonString);
                // The id comes from the stored entry that matches the rebuilt one, and it is read
                // only when containInfo reports a match.
                if (notificationsInfo.containInfo(notificationInfo)) {
                    notificationsInfo.removeNotificationInfo(notificationsInfo.getNotificationInfo(notificationInfo).getId());
                }
            } catch (JSONException e) {
                // A parse failure is only logged: the app is still launched below, with the
                // unparsed string as its extra.
                Log.e(TAG, "Unexpected JSONException when reading push data: ", e);
            }
            // getLaunchIntentForPackage returns null when the package has no MAIN/LAUNCHER
            // activity, and then nothing is started.
            final Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launchIntent != null) {
                launchIntent.putExtra(FirebaseNotificationsInformation.FIREBASE_MESSAGE_JSON_KEY, messageJsonString);
                // A receiver's context is not an activity, and starting an activity from it
                // without FLAG_ACTIVITY_NEW_TASK throws.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntent);
            }
        }
    }
}
