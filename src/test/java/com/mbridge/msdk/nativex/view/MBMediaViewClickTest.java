/*
 * Checks that a tap on the ad media view is logged under the Embrace tag before the media view's
 * own tag, so the tap hook runs ahead of the view's own click handling.
 */
package com.mbridge.msdk.nativex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MBMediaViewClickTest {
    @Test
    public void clickReachesEmbraceFirstThenTheMediaView() {
        MBMediaView mediaView = new MBMediaView(RuntimeEnvironment.getApplication());
        // Cleared after construction, so only the logs of the click are compared.
        ShadowLog.clear();

        // performClick returns true only when a click listener was set and called.
        assertTrue(mediaView.performClick());

        assertEquals(java.util.Arrays.asList("Embrace", "MBMediaView"),
            ShadowLog.getLogs().stream().map(log -> log.tag).collect(Collectors.toList()));
    }
}
