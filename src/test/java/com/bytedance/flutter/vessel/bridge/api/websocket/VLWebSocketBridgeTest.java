/*
 * Checks that WebSocket calls from Dart are forwarded to whichever IHostWebSocketService is
 * registered in VesselServiceRegistry. Before a service is registered, connect is refused with a
 * fixed message. After registration, a recording anonymous service answers connect with an id, and
 * the test passes that id back to isConnected, sendPayload and disconnect. The seen list fixes
 * both which service methods ran and in what order. The service is unregistered in finally so that
 * later tests start without a host service.
 */
package com.bytedance.flutter.vessel.bridge.api.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.bytedance.flutter.vessel.DartEnd;
import com.bytedance.flutter.vessel.host.VesselServiceRegistry;
import com.bytedance.flutter.vessel.host.api.websocket.IHostWebSocketService;

import com.google.gson.JsonObject;

import h.a.b.a.h_2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VLWebSocketBridgeTest {
    private static final String OK = "{\"code\":1,\"message\":\"success\"";

    /** WebSocket goes to the host's service by the id connect gave; without one it is an error. */
    @Test
    public void connectSendAndDisconnectThroughTheHostService() {
        DartEnd dart = DartEnd.start("websocket");
        // Runs before registration, so the registry has no service for the interface yet.
        h_2 none = assertThrows(h_2.class, () -> dart.call("WebSocket.connect", "{\"url\":\"ws://127.0.0.1:1/s\"}"));
        assertEquals("The host does not implement the interface", none.getMessage());

        List<String> seen = new ArrayList<>();
        IHostWebSocketService service = new IHostWebSocketService() {
            public int connect(JsonObject args) {
                seen.add("connect " + args.get("url").getAsString());
                // Fixed id 7; every later call passes 7 back, which shows the id connect returned
                // is the one the bridge uses.
                return 7;
            }

            public void disconnect(int id) {
                seen.add("disconnect " + id);
            }

            public boolean isConnected(int id) {
                // isConnected is not recorded in seen, which is why the expected list has only
                // three entries.
                return id == 7;
            }

            public boolean sendPayload(int id, JsonObject args) {
                seen.add("send " + id + " " + args.get("data").getAsString());
                return true;
            }
        };
        VesselServiceRegistry.registerService(IHostWebSocketService.class, service);
        try {
            assertEquals(OK + ",\"data\":7}", dart.call("WebSocket.connect", "{\"url\":\"ws://127.0.0.1:1/s\"}").toString());
            assertEquals(OK + ",\"data\":true}", dart.call("WebSocket.isConnected", "{\"id\":7}").toString());
            assertEquals(OK + ",\"data\":true}", dart.call("WebSocket.sendPayload", "{\"id\":7,\"data\":\"hi\"}").toString());
            assertEquals(OK + "}", dart.call("WebSocket.disconnect", "{\"id\":7}").toString());
            // List.of is compared in order, so connect must come before send and send before
            // disconnect.
            assertEquals(List.of("connect ws://127.0.0.1:1/s", "send 7 hi", "disconnect 7"), seen);
        } finally {
            // Unregistering the same instance in finally means a failed assertion cannot leave the
            // service registered for other tests.
            VesselServiceRegistry.unregisterService(IHostWebSocketService.class, service);
        }
    }
}
