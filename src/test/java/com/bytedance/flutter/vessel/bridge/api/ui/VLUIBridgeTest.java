/*
 * Sends the UI bridge's toast and loading calls through DartEnd and checks that each answers
 * success with no data. For the toast it also reads what Robolectric's ShadowToast recorded.
 */
package com.bytedance.flutter.vessel.bridge.api.ui;

import static org.junit.Assert.assertEquals;

import android.widget.Toast;

import com.bytedance.flutter.vessel.DartEnd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VLUIBridgeTest {
    private static final String OK = "{\"code\":1,\"message\":\"success\"";

    /** The default UI service shows the toast (long above 2000 ms); loading calls only answer. */
    @Test
    public void toastAndLoading() {
        DartEnd dart = DartEnd.start("ui");
        assertEquals(OK + "}", dart.call("UI.showToast", "{\"message\":\"Saved 7\",\"duration\":3000}").toString());
        assertEquals("Saved 7", ShadowToast.getTextOfLatestToast());
        // 3000 ms is above the 2000 ms limit named in the method comment, so the toast is expected
        // as LENGTH_LONG.
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        // hideToast and the two loading calls are checked only for their reply, not for any
        // visible effect.
        assertEquals(OK + "}", dart.call("UI.hideToast", "{}").toString());
        assertEquals(OK + "}", dart.call("UI.showLoading", "{}").toString());
        assertEquals(OK + "}", dart.call("UI.hideLoading", "{}").toString());
    }
}
