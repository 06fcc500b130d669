package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

/**
 * Stand-in for the entry points of the Google sign-in client (see GoogleApiClient).
 */
public final class Auth {
    /**
     * A plain Object here, where Play services declares an Api<GoogleSignInOptions>.
     */
    public static final Object GOOGLE_SIGN_IN_API = new Object();
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {}
}
