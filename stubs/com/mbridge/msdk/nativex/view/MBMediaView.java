package com.mbridge.msdk.nativex.view;

import android.content.Context;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the ad SDK's media view, which is not served. Its click listener is MBMediaView$2; it
 * holds no anonymous class, since javac would name one MBMediaView$2 too.
 */
public class MBMediaView extends View {
    public static final String TAG = "MBMediaView";

    public MBMediaView(Context context) {
        super(context);
        setOnClickListener(new MBMediaView$2(this));
    }

    /** The media view's own click handling. */
    static void access$34400(MBMediaView mediaView) {
        Log.i(TAG, "Media view clicked: " + mediaView);
    }
}
