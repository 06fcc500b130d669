/*
 * Runs a Google sign-in or sign-out inside a short-lived activity and reports the outcome through
 * static fields for the caller to read. Call stores the operation and server client id, resets the
 * result flags and starts this activity. onCreate builds a GoogleApiClient, onStart connects it,
 * and onConnected dispatches to signIn or signOut. Sign-in comes back through onActivityResult to
 * handleSignInResult, which records the token and account id. The completion paths set
 * operationOver and finish the activity, so callers should wait for operationOver before reading
 * loginSuccess, logoutSuccess, idToken or idGoogle.
 */
package com.solvaro.authentification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class AuthentificationManager extends FragmentActivity implements GoogleApiClient.OnConnectionFailedListener,
	GoogleApiClient.ConnectionCallbacks
{
	/**
	 * Set by the constructor, so it refers to the most recently created instance.
	 */
	public static AuthentificationManager manager;
	private static final int RC_SIGN_IN = 1000;
	private static int SIGN_IN = 1;
	private static int SIGN_OUT = 2;

	/**
	 * Static because Call runs before any instance exists; onConnected reads it once the client
	 * connects.
	 */
	private static int typeOperation;

	public static boolean operationOver;
	public static String serverClientId;
	public static boolean loginSuccess;
	public static String idToken;
	public static String idGoogle;
	public static boolean logoutSuccess;

	/**
	 * Flags are reset before the operation is checked, so results from an earlier run never look
	 * current. An invalid operation such as 3 completes at once with both success flags false, and
	 * no activity is started.
	 */
	public static void Call(Activity currentActivity, String webId, int operation) // 1 : sign in, 2 : sign out
	{
		operationOver = false;
		loginSuccess = false;
		logoutSuccess = false;

		typeOperation = operation;

		serverClientId = webId;

		if (operation != SIGN_IN && operation != SIGN_OUT)
		{
			operationOver = true;
			return;
		}

		currentActivity.startActivity(new Intent(currentActivity, AuthentificationManager.class));
	}

	private GoogleApiClient mGoogleApiClient;

	public AuthentificationManager() {
		manager = this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The ID token is requested for serverClientId as stored by Call, so Call must run before
		// this activity is created.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
			.requestIdToken(serverClientId)
			.build();

		// enableAutoManage ties the client to this activity's lifecycle and sends unresolved
		// connection failures to onConnectionFailed.
		mGoogleApiClient = new GoogleApiClient.Builder(this.getApplicationContext())
			.enableAutoManage(this, this)
			.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
			.build();

		mGoogleApiClient.registerConnectionCallbacks(this);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		mGoogleApiClient.connect();
	}

	@Override
	public void onStop()
	{
		mGoogleApiClient.unregisterConnectionCallbacks(this);
		super.onStop();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		if(typeOperation == SIGN_IN)
		{
			signIn();
		}
		else if(typeOperation == SIGN_OUT)
		{
			signOut();
		}
		else
		{
			operationOver = true;
			this.finish();
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// A failed connection ends the operation with both success flags false and the token
		// cleared.
		operationOver = true;
		loginSuccess = false;
		logoutSuccess = false;
		idToken = null;
		this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
		if (requestCode == RC_SIGN_IN) {
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			handleSignInResult(result);
		}
	}

	private void handleSignInResult(GoogleSignInResult result) {
		loginSuccess = result.isSuccess();
		if(loginSuccess) {
			idToken = result.getSignInAccount().getIdToken();
			idGoogle = result.getSignInAccount().getId();
		}
		operationOver = true;
		this.finish();
	}

	/**
	 * connection google
	 */
	public void signIn() {
		Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
		startActivityForResult(signInIntent, RC_SIGN_IN);
	}

	/**
	 * deconnection google
	 */
	public void signOut()
	{
		// The sign-out result is not awaited; success is reported as soon as the request is
		// issued.
		Auth.GoogleSignInApi.signOut(mGoogleApiClient);
		operationOver = true;
		logoutSuccess = true;
		idToken = null;
		idGoogle = null;
		this.finish();
	}
}
