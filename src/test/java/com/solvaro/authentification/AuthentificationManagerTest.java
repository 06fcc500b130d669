/*
 * Tests AuthentificationManager's static Call bridge. The game activity calls Call with a web
 * client id and an operation number, and Call starts the AuthentificationManager activity, which
 * runs the operation. Results come back through the static fields operationOver, loginSuccess,
 * logoutSuccess, idToken and idGoogle, which the game reads. Operation 1 signs in through the
 * stubbed sign-in screen, 2 signs out and clears the stored ids, and any other number ends at once
 * without starting an activity.
 */
package com.solvaro.authentification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AuthentificationManagerTest {
    /**
     * setup() brings the game activity to resumed, so the activities it starts are recorded by its
     * shadow.
     */
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();

    /** Calls the bridge as the game does, then starts the activity that it asked for as Android does. */
    private AuthentificationManager call(int operation) {
        AuthentificationManager.Call(game, "web-client-id", operation);
        // Robolectric only records the intent and starts nothing, so the manager activity is built
        // from that intent here.
        Intent started = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(AuthentificationManager.class, started).setup().get();
    }

    /** Answers the sign-in screen as the sign-in service would. */
    private static void answerSignIn(AuthentificationManager manager, int resultCode, Intent data) {
        ShadowActivity.IntentForResult signIn = shadowOf(manager).getNextStartedActivityForResult();
        // The web client id given to Call must reach the sign-in request as its server client id.
        assertEquals("web-client-id", signIn.intent.getStringExtra(GoogleSignInApi.EXTRA_SERVER_CLIENT_ID));
        // Delivers the answer to the manager as if the sign-in screen had returned it.
        shadowOf(manager).receiveResult(signIn.intent, resultCode, data);
    }

    @Test
    public void signInReturnsTheChosenAccount() {
        AuthentificationManager manager = call(1);
        // Until the sign-in screen answers, the operation stays open.
        assertFalse(AuthentificationManager.operationOver);

        answerSignIn(manager, Activity.RESULT_OK, new Intent()
            .putExtra(GoogleSignInApi.EXTRA_ID, "1234").putExtra(GoogleSignInApi.EXTRA_ID_TOKEN, "token"));

        assertTrue(AuthentificationManager.operationOver);
        assertTrue(AuthentificationManager.loginSuccess);
        assertEquals("token", AuthentificationManager.idToken);
        assertEquals("1234", AuthentificationManager.idGoogle);
        assertTrue(manager.isFinishing());
    }

    @Test
    public void signInBackedOutFails() {
        // With null data the stub's getSignInResultFromIntent returns a result without an account,
        // so isSuccess is false.
        answerSignIn(call(1), Activity.RESULT_CANCELED, null);

        assertTrue(AuthentificationManager.operationOver);
        assertFalse(AuthentificationManager.loginSuccess);
    }

    @Test
    public void signOutForgetsTheAccount() {
        // Filled in beforehand, so the test can see that signing out clears them.
        AuthentificationManager.idToken = "token";
        AuthentificationManager.idGoogle = "1234";

        // Sign-out has no screen to wait for, so the manager is already finishing once setup
        // returns.
        assertTrue(call(2).isFinishing());
        assertTrue(AuthentificationManager.operationOver);
        assertTrue(AuthentificationManager.logoutSuccess);
        assertNull(AuthentificationManager.idToken);
        assertNull(AuthentificationManager.idGoogle);
    }

    @Test
    public void otherOperationEndsAtOnce() {
        AuthentificationManager.Call(game, "web-client-id", 3);

        assertTrue(AuthentificationManager.operationOver);
        // No intent was recorded, so operation 3 never started the manager activity.
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
