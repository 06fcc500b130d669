/*
 * Receives Firebase push messages, accumulates them per type in the shared
 * FirebaseNotificationsInformation registry, and shows one inbox-style notification per type.
 * onMessageReceived parses the "iscoolData" JSON and merges it with any pending NotificationInfo
 * of the same type. It writes the merged count into the JSON as "nbNotif", stores the merged info,
 * and passes both to sendNotification. sendNotification makes sure the default channel exists on
 * Android O and later, builds the notification, and attaches open and dismiss broadcasts to
 * FirebaseBroadcastReceiver, both keyed by the notification id. getSmallIconId reads the icon from
 * manifest meta-data and falls back to the system default app icon.
 */
package com.solvaro.firebaseiscoolmessaging;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.messaging.cpp.ListenerService;
import com.solvaro.firebaseiscoolmessaging.tools.FirebaseBroadcastReceiver;
import com.solvaro.firebaseiscoolmessaging.tools.NotificationInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseIsCoolMessaging extends ListenerService {
    public static final String TAG = "FirebaseIsCoolMessaging";
    /**
     * Process-wide singleton, so pending notifications persist between messages for as long as the
     * process lives.
     */
    private final FirebaseNotificationsInformation notificationsInfo = FirebaseNotificationsInformation.INSTANCE;

    public FirebaseIsCoolMessaging() {
        super();
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // The superclass runs first so the library listener still receives every message,
        // including those dropped below.
        super.onMessageReceived(message);
        final Map<String, String> messageData = message.getData();
        // Only messages carrying an "iscoolData" entry are handled; anything else is logged and
        // ignored.
        if (messageData.size() == 0 || !messageData.containsKey("iscoolData")) {
            Log.e(TAG, "Error, notification illformated! no iscoolData");
            return;
        }
        try {
            String messageJsonString = messageData.get("iscoolData");
            if (messageJsonString != null) {
                JSONObject messageJson = new JSONObject(messageJsonString);
                NotificationInfo notificationInfo = NotificationInfo.fromJSONObject(messageJson, messageJsonString);
                NotificationInfo finalNotificationInfo;
                // Pending entries are looked up by type text, so a new message of a type that is
                // already pending is merged with it rather than shown separately.
                if (notificationsInfo.containInfo(notificationInfo)) {
                    finalNotificationInfo = notificationInfo.MergeWith(notificationsInfo.getNotificationInfo(notificationInfo));
                } else {
                    finalNotificationInfo = notificationInfo;
                }
                // The outgoing JSON string carries the merged count, not the count from the
                // original payload; this string is what the open broadcast delivers.
                messageJsonString = messageJson.put("nbNotif", finalNotificationInfo.getNotificationCount()).toString();
                // Replaces any earlier entry of the same type, which keeps one entry per type.
                notificationsInfo.addNotificationInfo(finalNotificationInfo);
                sendNotification(finalNotificationInfo, messageJsonString);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Unexpected JSONException when receiving push data: ", e);
        }
    }

    private void sendNotification(NotificationInfo notificationInfoToDisplay, String notificationInfoOriginalString) {
        String channelId = "fcm_default_channel";
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        // Each line from getSmartBigAlert becomes one row of the expanded view.
        for (String alert : notificationInfoToDisplay.getSmartBigAlert()) {
            inboxStyle.addLine(alert);
        }

        // Channels exist only from API 26. An existing channel is reused as is, and a new one is
        // created with high importance only when none is found.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.i(TAG, "sendNotification: TRY TO GET CHANNEL !");
            final NotificationManager notificationManager = getSystemService(NotificationManager.class);
            final NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
            if (notificationChannel == null) {
                Log.i(TAG, "sendNotification: CREATE CHANNEL !");
                final NotificationChannel newNotificationChannel = new NotificationChannel(channelId, "Default",
                                                                                           NotificationManager.IMPORTANCE_HIGH
                );
                newNotificationChannel.setDescription("Default Notifications");
                notificationManager.createNotificationChannel(newNotificationChannel);
            }
        }

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);

        builder.setContentTitle(notificationInfoToDisplay.getSmartTitle());
        builder.setContentText(notificationInfoToDisplay.getSmartAlert());
        // Big View Version
        inboxStyle.setBigContentTitle(notificationInfoToDisplay.getSmartBigTitle());
        inboxStyle.setSummaryText(notificationInfoToDisplay.getBigSummaryText());
        builder.setStyle(inboxStyle);
        // The group is the same type text used as the registry key. The notification is marked as
        // a group summary only once more than one message has been merged.
        builder.setGroup(notificationInfoToDisplay.getTypeText());
        builder.setNumber(notificationInfoToDisplay.getNotificationCount());
        builder.setGroupSummary(notificationInfoToDisplay.getNotificationCount() > 1);
        builder.setSmallIcon(getSmallIconId());
        builder.setTicker(notificationInfoToDisplay.getSmartAlert());
        builder.setAutoCancel(true);
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);

        // SET INTENT
        final int idNotif = notificationInfoToDisplay.getId();
        Intent intent = new Intent("com.solvaro.firebaseiscoolmessaging.OPEN", Uri.EMPTY, this, FirebaseBroadcastReceiver.class);
        intent.putExtra(FirebaseNotificationsInformation.FIREBASE_MESSAGE_JSON_KEY, notificationInfoOriginalString);
        // The notification id is the request code, so each notification gets its own
        // PendingIntent, and FLAG_UPDATE_CURRENT replaces the extras of an earlier one with the
        // same id. The flags are separate bits, so adding them works like OR. From API 31
        // mutability must be stated explicitly, hence FLAG_MUTABLE.
        PendingIntent broadcast = PendingIntent.getBroadcast(this, idNotif, intent, PendingIntent.FLAG_ONE_SHOT + PendingIntent.FLAG_UPDATE_CURRENT + ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ? PendingIntent.FLAG_MUTABLE : 0));
        builder.setContentIntent(broadcast);

        // SET EXIT INTENT
        intent = new Intent("com.solvaro.firebaseiscoolmessaging.DISMISS", Uri.EMPTY, this, FirebaseBroadcastReceiver.class);
        // The dismiss intent carries only the id. Its action differs from the open intent's, so
        // the two PendingIntents stay distinct even though they share a request code.
        intent.putExtra(FirebaseNotificationsInformation.NOTIFICATION_ID_KEY, idNotif);
        broadcast = PendingIntent.getBroadcast(this, idNotif, intent, PendingIntent.FLAG_ONE_SHOT + PendingIntent.FLAG_UPDATE_CURRENT + ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ? PendingIntent.FLAG_MUTABLE : 0));
        builder.setDeleteIntent(broadcast);

        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // At a count of exactly 2 the notification with this id is cancelled before being posted
        // again. This happens only on the first merge of a type.
        if (notificationInfoToDisplay.getNotificationCount() == 2) {
            notificationManager.cancel(notificationInfoToDisplay.getId());
        }
        notificationManager.notify(idNotif, builder.build());
    }

    private int getSmallIconId() {
        try {
            final ApplicationInfo applicationInfo = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ?
                                                    getPackageManager().getApplicationInfo(getApplicationContext().getPackageName(), PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA)) :
                                                    getPackageManager().getApplicationInfo(getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);

            return applicationInfo.metaData.getInt("com.google.firebase.messaging.default_notification_icon");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            Log.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
        }
        // Reached when the package lookup fails or metaData is null; the system default app icon
        // is used instead.
        return android.R.drawable.sym_def_app_icon;
    }
}
