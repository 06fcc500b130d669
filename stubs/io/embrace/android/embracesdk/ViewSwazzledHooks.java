package io.embrace.android.embracesdk;

import android.util.Log;
import android.view.View;

/**
 * Stand-in for the Embrace SDK's click hooks, which can't be had: a tap is recorded as a log line.
 */
public final class ViewSwazzledHooks {
    public static final String TAG = "Embrace";

    private ViewSwazzledHooks() {}

    public static final class OnClickListener {
        private OnClickListener() {}

        public static void _preOnClick(View.OnClickListener listener, View view) {
            Log.i(TAG, "Tap on " + view);
        }
    }
}
