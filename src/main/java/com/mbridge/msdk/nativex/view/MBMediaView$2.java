/*
 * Click listener tied to one MBMediaView that first reports each click to the Embrace hook, then
 * forwards it to the media view.
 */
package com.mbridge.msdk.nativex.view;

import android.view.View;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

final class MBMediaView$2 implements View.OnClickListener {
    final MBMediaView mediaView;

    MBMediaView$2(MBMediaView mediaView) {
        this.mediaView = mediaView;
    }

    @Override
    public final void onClick(View view) {
        // The hook runs first, so it records the click even if the forwarded call throws.
        ViewSwazzledHooks.OnClickListener._preOnClick(this, view);
        MBMediaView.access$34400(mediaView);
    }
}
