/*
 * Reports a Dart error through the error-trace bridge and reads the first message logged under the
 * CrashReport tag. It checks that the tags become the context and that the Dart message follows,
 * including its newline and frame line.
 */
package com.bytedance.flutter.vessel.bridge.extension.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.flutter.vessel.DartEnd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VLErrorTraceBridgeTest {
    @Test
    public void reportDartErrorAsACrash() {
        DartEnd dart = DartEnd.start("error-trace");
        assertEquals("{code=1, data=true, message=success}", dart.call("ErrorTrace.reportDartError",
                "{\"message\":\"RangeError\n#0 main.dart:9\",\"tags\":{\"page\":\"home\"}}").toString());
        String crash = ShadowLog.getLogsForTag("CrashReport").get(0).msg;
        // startsWith leaves room for anything logged after the message; the message is also passed
        // as the assertion text, so a failure prints it.
        assertTrue(crash, crash.startsWith("filter=null context={page=home}\nRangeError\n#0 main.dart:9"));
    }
}
