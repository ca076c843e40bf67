package com.bytedance.flutter.vessel.transbridge.integrete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.bytedance.flutter.vessel.DartEnd;

import h.a.b.a.h_2;
import h.a.b.a.l_2;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VesselChannelTest {
    private static final String INSTALLED_FALSE = "{\"code\":1,\"message\":\"success\",\"data\":{\"installed\":false}}";

    /** Calls in the three forms GsonMethodCodec reads; the unknown method and corrupt bytes as errors. */
    @Test
    public void callsInEachFormAndTheErrors() {
        DartEnd dart = DartEnd.start("channel");
        // Tag 1: the standard codec, as the codec encodes a call whose arguments are a Map.
        assertEquals(INSTALLED_FALSE, dart.send(GsonMethodCodec.INSTANCE.encodeMethodCall(
                new l_2("App.checkAppInstalled", Map.of("pkgName", "no.such.app")))).toString());
        // Tag 0, then JSON text.
        byte[] json = "{\"method\":\"App.checkAppInstalled\",\"args\":{\"pkgName\":\"no.such.app\"}}"
                .getBytes(StandardCharsets.UTF_8);
        ByteBuffer tagged = ByteBuffer.allocate(json.length + 1).put((byte) 0).put(json);
        assertEquals(INSTALLED_FALSE, dart.send(tagged).toString());

        h_2 unknown = assertThrows(h_2.class, () -> dart.call("Nothing.here", "{}"));
        assertEquals("-1000 Interface method not found", unknown.a + " " + unknown.getMessage());

        h_2 corrupt = assertThrows(h_2.class, () -> dart.send(ByteBuffer.wrap(new byte[]{7, 'x'})));
        assertEquals("error Invalid method call: x", corrupt.a + " " + corrupt.getMessage());
        String monitor = ShadowLog.getLogsForTag("ApmMonitor").toString();
        assertTrue(monitor, monitor.contains("{\"trans_bridge_parse_error\":3}"));
    }
}
