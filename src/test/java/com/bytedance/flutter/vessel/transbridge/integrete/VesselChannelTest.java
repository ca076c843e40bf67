/*
 * Sends calls to a page's channel through the fake Dart end and checks how the channel reads
 * GsonMethodCodec's forms. It also checks how the channel answers an unknown method and rejects
 * unreadable bytes, including the error envelope and the monitor log entry the failures leave.
 */
package com.bytedance.flutter.vessel.transbridge.integrete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bytedance.flutter.vessel.DartEnd;
import com.bytedance.transbridgefluimpl.host.BridgeHost;
import com.bytedance.transbridgefluimpl.spec.flutter.FlutterBridgeImpl;

import h.a.b.a.h_2;
import h.a.b.a.l_2;
import h.a.b.a.n;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VesselChannelTest {
    /**
     * The reply both call forms must produce: code 1, "success" and installed false for the
     * unknown package.
     */
    private static final String INSTALLED_FALSE = "{\"code\":1,\"message\":\"success\",\"data\":{\"installed\":false}}";

    /** Calls in the three forms GsonMethodCodec reads; the unknown method and corrupt bytes as errors; a host let go. */
    @Test
    public void callsInEachFormAndTheErrors() {
        // A page's bridge host, disposed and then unbound, lets go of its channel once.
        FlutterBridgeImpl bridge = new FlutterBridgeImpl(new VesselFlutterAdapter(new n(DartEnd.start("host").messenger, "host"), null));
        View view = new View(RuntimeEnvironment.getApplication());
        // Binding to a view makes a BridgeHost that BridgeHost.get(view) finds for disposal.
        bridge.delegate(null, view);
        BridgeHost.get(view).dispose();
        bridge.unbind(view);
        // This page's adapter serves the fallback handler again.
        DartEnd dart = DartEnd.start("channel");
        // Tag 1: the standard codec, as the codec encodes a call whose arguments are a Map.
        assertEquals(INSTALLED_FALSE, dart.send(GsonMethodCodec.INSTANCE.encodeMethodCall(
                new l_2("App.checkAppInstalled", Map.of("pkgName", "no.such.app")))).toString());
        // Tag 0, then JSON text.
        byte[] json = "{\"method\":\"App.checkAppInstalled\",\"args\":{\"pkgName\":\"no.such.app\"}}"
                .getBytes(StandardCharsets.UTF_8);
        // One byte for the 0 tag plus the JSON bytes, e.g. 70 JSON bytes give a 71-byte buffer.
        ByteBuffer tagged = ByteBuffer.allocate(json.length + 1).put((byte) 0).put(json);
        assertEquals(INSTALLED_FALSE, dart.send(tagged).toString());

        h_2 unknown = assertThrows(h_2.class, () -> dart.call("Nothing.here", "{}"));
        // An unknown method answers with code -1000 and this message.
        assertEquals("-1000 Interface method not found", unknown.a + " " + unknown.getMessage());
        // The codec reads back the untagged JSON error envelope it writes.
        ByteBuffer[] reply = new ByteBuffer[1];
        // Sent with a reply callback so the raw error envelope can be decoded; idle() delivers it.
        dart.messenger.sendFromDart(DartEnd.CHANNEL, GsonMethodCodec.INSTANCE.encodeMethodCall(new l_2("Nothing.here", Map.of())), r -> reply[0] = r);
        DartEnd.idle();
        // decodeEnvelope turns the error envelope into an IllegalArgumentException naming the
        // code, the message and a trailing null.
        assertEquals("Result error: -1000 Interface method not found null",
                assertThrows(IllegalArgumentException.class, () -> GsonMethodCodec.INSTANCE.decodeEnvelope(reply[0])).getMessage());

        // A first byte of 7 matches none of the forms, so the rest, "x", is reported as an invalid
        // method call under code "error".
        h_2 corrupt = assertThrows(h_2.class, () -> dart.send(ByteBuffer.wrap(new byte[]{7, 'x'})));
        assertEquals("error Invalid method call: x", corrupt.a + " " + corrupt.getMessage());
        String monitor = ShadowLog.getLogsForTag("ApmMonitor").toString();
        // The parse failure is also logged under tag ApmMonitor with trans_bridge_parse_error 3.
        assertTrue(monitor, monitor.contains("{\"trans_bridge_parse_error\":3}"));
    }
}
