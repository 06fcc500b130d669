/*
 * Process-wide singleton holding the notifications still pending, keyed by type text, so it stores
 * at most one NotificationInfo per type. Adding an entry for an existing type replaces it. Removal
 * is by numeric id instead, and the lookup and containment methods accept either a key or an info
 * whose key is derived. The two constants are the intent extra names used for the message JSON and
 * the notification id.
 */
package com.solvaro.firebaseiscoolmessaging;

import com.solvaro.firebaseiscoolmessaging.tools.NotificationInfo;

import java.util.HashMap;
import java.util.Map;

public enum FirebaseNotificationsInformation {
    INSTANCE;

    public static final String FIREBASE_MESSAGE_JSON_KEY = "com.solvaro.firebase.messagejson";
    public static final String NOTIFICATION_ID_KEY = "com.solvaro.firebase.notificationId";
    private final Map<String, NotificationInfo> pendingNotifications = new HashMap<String, NotificationInfo>();

    public void addNotificationInfo(NotificationInfo notificationInfo) {
        pendingNotifications.put(getKey(notificationInfo), notificationInfo);
    }

    /**
     * Scans linearly for the first entry whose id matches and removes it; an unknown id leaves the
     * map unchanged.
     */
    public void removeNotificationInfo(int id) {
        String key = null;
        for (Map.Entry<String, NotificationInfo> entry : pendingNotifications.entrySet()) {
            if (entry.getValue().getId() == id) {
                key = entry.getKey();
                break;
            }
        }
        if (key != null) {
            pendingNotifications.remove(key);
        }
    }

    public boolean containInfo(String key) {
        return pendingNotifications.containsKey(key);
    }

    public boolean containInfo(NotificationInfo notificationInfo) {
        return containInfo(getKey(notificationInfo));
    }

    public NotificationInfo getNotificationInfo(String key) {
        return pendingNotifications.get(key);
    }

    public NotificationInfo getNotificationInfo(NotificationInfo notificationInfo) {
        return getNotificationInfo(getKey(notificationInfo));
    }

    private static String getKey(final NotificationInfo notificationInfo) {
        return notificationInfo.getTypeText();
    }
}
