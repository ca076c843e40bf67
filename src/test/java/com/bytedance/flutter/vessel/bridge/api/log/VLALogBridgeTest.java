/*
 * Sends one Alog call per level, with tag Dart7 and the level name as the message, then reads
 * Dart7's ShadowLog entries back.
 */
package com.bytedance.flutter.vessel.bridge.api.log;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import com.bytedance.flutter.vessel.DartEnd;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VLALogBridgeTest {
    @Test
    public void eachLevelIsLogged() {
        DartEnd dart = DartEnd.start("alog");
        for (String level : new String[]{"debug", "info", "warn", "verbose", "error"}) {
            assertEquals("{\"code\":1,\"message\":\"success\"}",
                    dart.call("Alog." + level, "{\"tag\":\"Dart7\",\"message\":\"" + level + "\"}").toString());
        }
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Dart7")) {
            // item.type is the Android log priority, so each line pairs that priority with the
            // message.
            logged.add(item.type + " " + item.msg);
        }
        // The list must match exactly, so each level maps to its own priority and the calls are
        // logged in order.
        assertEquals(List.of(Log.DEBUG + " debug", Log.INFO + " info", Log.WARN + " warn",
                Log.VERBOSE + " verbose", Log.ERROR + " error"), logged);
    }
}
