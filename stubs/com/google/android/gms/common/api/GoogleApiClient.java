package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Play services client, which connects only through Google Play services:
 * connect() always connects at once.
 */
public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final GoogleSignInOptions signInOptions;
    private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
    private boolean connected;

    private GoogleApiClient(GoogleSignInOptions signInOptions) {
        this.signInOptions = signInOptions;
    }

    public GoogleSignInOptions getSignInOptions() {
        return signInOptions;
    }

    public void registerConnectionCallbacks(ConnectionCallbacks callbacks) {
        connectionCallbacks.add(callbacks);
    }

    public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) {
        connectionCallbacks.remove(callbacks);
    }

    /**
     * Connects and calls every registered onConnected with a null hint before returning. Play
     * services connects asynchronously, calls back later, and can report a failure.
     */
    public void connect() {
        if (connected) {
            return;
        }
        connected = true;
        for (ConnectionCallbacks callbacks : new ArrayList<>(connectionCallbacks)) {
            callbacks.onConnected(null);
        }
    }

    public static final class Builder {
        private GoogleSignInOptions signInOptions;

        public Builder(Context context) {}

        /**
         * Ignores the activity and listener, unlike Play services, which connects in onStart and
         * disconnects in onStop.
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Object api, GoogleSignInOptions options) {
            signInOptions = options;
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(signInOptions);
        }
    }
}
