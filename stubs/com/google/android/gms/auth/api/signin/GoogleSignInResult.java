package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for the result of a sign-in: a success when an account came back.
 */
public class GoogleSignInResult {
    private final GoogleSignInAccount signInAccount;

    GoogleSignInResult(GoogleSignInAccount signInAccount) {
        this.signInAccount = signInAccount;
    }

    /**
     * Success here just means an account came back, while Play services judges success from the
     * result's Status.
     */
    public boolean isSuccess() {
        return signInAccount != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return signInAccount;
    }
}
