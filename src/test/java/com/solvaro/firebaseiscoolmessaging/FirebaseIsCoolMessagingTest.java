/*
 * Tests the push path. A RemoteMessage whose iscoolData holds a JSON string goes straight to
 * FirebaseIsCoolMessaging.onMessageReceived, which posts or updates a notification and keeps one
 * pending entry per type in the FirebaseNotificationsInformation singleton. The tests read the
 * posted notification back from ShadowNotificationManager under the id stored in that entry. The
 * dismiss and open tests fire the notification's own PendingIntents, which reach
 * FirebaseBroadcastReceiver, and then inspect the singleton. The singleton is not reset here, so
 * each test uses a type name of its own and cannot stack onto another test's entry.
 */
package com.solvaro.firebaseiscoolmessaging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.solvaro.firebaseiscoolmessaging.tools.NotificationInfo;
import com.solvaro.firebaseiscoolmessaging.tools.NotificationInfoMergeException;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class FirebaseIsCoolMessagingTest {
    private FirebaseIsCoolMessaging service;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        // Only create() is run. The tests call onMessageReceived and onNewToken directly instead
        // of going through Firebase.
        service = Robolectric.buildService(FirebaseIsCoolMessaging.class).create().get();
        notifications = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Every push built here has stacking on. %COUNT% in multipleTitle and multipleAlert stands for
     * the stack size, which gives "2 games" once two pushes have stacked.
     */
    private static String push(String type, String alert) {
        return "{\"title\":\"New game\",\"alert\":\"" + alert + "\",\"androidSpecific\":{\"type\":\"" + type + "\",\"shouldStack\":true,"
            + "\"multipleTitle\":\"%COUNT% games\",\"multipleAlert\":\"%COUNT% games waiting\",\"bigSummary\":\"The game\"}}";
    }

    private void receive(String iscoolData) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender@fcm.googleapis.com");
        // A null argument sends a message with no iscoolData at all.
        if (iscoolData != null) {
            message.addData("iscoolData", iscoolData);
        }
        service.onMessageReceived(message.build());
    }

    /**
     * The id stored for a type is also the id its notification is posted under.
     */
    private static int pendingId(String type) {
        return FirebaseNotificationsInformation.INSTANCE.getNotificationInfo(type).getId();
    }

    private static void send(PendingIntent intent) throws PendingIntent.CanceledException {
        intent.send();
        // send() only queues the broadcast. Idling the main looper runs the receiver before the
        // test checks its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushIsShownOnTheDefaultChannel() {
        receive(push("shown", "Paul invites you"));

        assertEquals(1, notifications.size());
        Notification notification = notifications.getNotification(pendingId("shown"));
        assertEquals("fcm_default_channel", notification.getChannelId());
        assertEquals("New game", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Paul invites you", notification.extras.getString(Notification.EXTRA_TEXT));
        // number counts the pushes merged into this notification, 1 for a single push.
        assertEquals(1, notification.number);
    }

    @Test
    public void pushesOfOneTypeStackAndAnotherTypeStandsApart() {
        receive(push("stacked", "Paul invites you"));
        int id = pendingId("stacked");
        receive(push("stacked", "Anna invites you"));

        assertEquals(1, notifications.size());
        // The second push of the same type reuses the stored id, so it replaces the notification
        // rather than adding one.
        assertEquals(id, pendingId("stacked"));
        Notification notification = notifications.getNotification(id);
        assertEquals(2, notification.number);
        // Two stacked pushes make a group summary whose title and text come from multipleTitle and
        // multipleAlert, with %COUNT% as 2.
        assertTrue((notification.flags & Notification.FLAG_GROUP_SUMMARY) != 0);
        assertEquals("2 games", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("2 games waiting", notification.extras.getString(Notification.EXTRA_TEXT));
        // The lines list the newest alert first.
        assertArrayEquals(new CharSequence[] {"Anna invites you", "Paul invites you"},
            notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));

        receive(push("other", "Your turn"));
        assertEquals(2, notifications.size());
        // A different type gets its own entry and id, so a second notification is posted beside
        // the first.
        assertNotEquals(id, pendingId("other"));
    }

    @Test
    public void illFormedPushesShowNothing() {
        // A missing iscoolData and text that is not JSON must both post nothing and must not
        // throw, since the test catches nothing.
        receive(null);
        receive("{not json");

        assertEquals(0, notifications.size());
    }

    @Test
    public void newTokenIsHandedOnToTheGame() {
        service.onNewToken("token-42");

        // The token is looked for in the FIREBASE_LISTENER log, which is where the stubbed
        // ListenerService writes what it is handed.
        assertTrue(ShadowLog.getLogsForTag("FIREBASE_LISTENER").stream().anyMatch(log -> log.msg.contains("token-42")));
    }

    @Test
    public void dismissDropsThePendingEntry() throws Exception {
        receive(push("dismissed", "Paul invites you"));
        receive(push("dismissed", "Anna invites you"));

        // The delete intent runs the receiver's DISMISS branch, which drops the entry. The third
        // push therefore starts a new stack at number 1 instead of reaching 3.
        send(notifications.getNotification(pendingId("dismissed")).deleteIntent);
        receive(push("dismissed", "Leo invites you"));
        assertEquals(1, notifications.getNotification(pendingId("dismissed")).number);
    }

    @Test
    public void openStartsTheAppWithThePushAndClearsTheStack() throws Exception {
        // Registers a MAIN/LAUNCHER activity so that getLaunchIntentForPackage finds one. Without
        // it the receiver would start nothing and started would be null.
        ComponentName launcher = new ComponentName(service, "com.solvaro.belote.GameActivity");
        shadowOf(service.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(service.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        receive(push("opened", "Paul invites you"));
        PendingIntent open = notifications.getNotification(pendingId("opened")).contentIntent;
        // The JSON carried by the content intent is read first, so the extra of the launched
        // activity can be compared with it.
        String json = shadowOf(open).getSavedIntent().getStringExtra(FirebaseNotificationsInformation.FIREBASE_MESSAGE_JSON_KEY);

        send(open);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(launcher, started.getComponent());
        assertEquals(json, started.getStringExtra(FirebaseNotificationsInformation.FIREBASE_MESSAGE_JSON_KEY));
        // The OPEN branch removed the entry for that type.
        assertFalse(FirebaseNotificationsInformation.INSTANCE.containInfo("opened"));
    }

    @Test(expected = NotificationInfoMergeException.class)
    public void mergeAcrossTypesThrows() throws Exception {
        // The raw-string argument is left empty, since these tests check only the parsed fields.
        NotificationInfo chat = NotificationInfo.fromJSONObject(new JSONObject(push("chat", "a")), "");
        chat.MergeWith(NotificationInfo.fromJSONObject(new JSONObject(push("game", "b")), ""));
    }

    @Test
    public void moreThanFiveLinesAreCutWithAnEllipsis() throws Exception {
        NotificationInfo stack = NotificationInfo.fromJSONObject(new JSONObject(push("cut", "1")), "");
        for (int i = 2; i <= 7; i++) {
            stack = NotificationInfo.fromJSONObject(new JSONObject(push("cut", String.valueOf(i))), "").MergeWith(stack);
        }

        // Seven alerts give the four newest lines plus an ellipsis standing for 3, 2 and 1, five
        // entries in all.
        assertEquals(java.util.Arrays.asList("7", "6", "5", "4", "..."), stack.getSmartBigAlert());
    }
}
