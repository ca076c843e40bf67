/*
 * Tests FlutterBridgeImpl through FakeChannel. Methods are registered with addMethod, then
 * delegate(null, view) and delegateGlobal() each open a channel, which the test takes from
 * FakeChannel.last at once. Calls sent into a channel are checked as the reply strings FakeChannel
 * formats. Events show up in each channel's sent list, whether they come from a method's context,
 * from bridge.sendEvent or from BridgeHost.broadcast. unbind is checked to detach the channel and
 * drop the view's host.
 */
package com.bytedance.transbridgefluimpl.spec.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.bytedance.transbridge.core.IBridgeContext;
import com.bytedance.transbridge.core.IBridgeResult;
import com.bytedance.transbridgefluimpl.host.BridgeHost;
import com.bytedance.transbridgefluimpl.models.BridgeMethods;
import com.bytedance.transbridgefluimpl.models.BridgeResult;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlutterBridgeImplTest {
    /**
     * Built with FakeChannel's messenger, so every channel this bridge opens is a FakeChannel
     * reachable through FakeChannel.last.
     */
    private final FlutterBridgeImpl bridge = new FlutterBridgeImpl(FakeChannel.MESSENGER);

    private View view() {
        return new View(RuntimeEnvironment.getApplication());
    }

    @Test
    public void channelCallsAreAnsweredAsSuccessErrorOrNotImplemented() {
        bridge.addMethod("c.echo", new BridgeMethods.PublicMethod() {
            @Override
            public Single<IBridgeResult> call(IBridgeContext context, String method, JsonObject params) {
                return BridgeResult.createSingleSuccessBridgeResult(params);
            }
        });
        bridge.addMethod("c.fail", new BridgeMethods.PublicMethod() {
            @Override
            public Single<IBridgeResult> call(IBridgeContext context, String method, JsonObject params) {
                return BridgeResult.createSingleErrorBridgeResult("bad");
            }
        });
        bridge.delegate(null, view());
        // Read before delegateGlobal, which replaces last with the global channel.
        FakeChannel channel = FakeChannel.last;
        bridge.delegateGlobal();
        FakeChannel global = FakeChannel.last;

        // c.echo returns params as data, so the argument {k: v} comes back as data {"k":"v"}
        // inside code 1 and message success.
        String ok = "success {\"code\":1,\"message\":\"success\",\"data\":{\"k\":\"v\"}}";
        assertEquals(ok, channel.call("c.echo", Map.of("k", "v")));
        // A Gson JsonElement argument gives exactly the same reply as a Java Map.
        assertEquals(ok, global.call("c.echo", new com.google.gson.JsonParser().parse("{\"k\":\"v\"}")));
        // A plain string argument gives an empty object as data.
        assertEquals("success {\"code\":1,\"message\":\"success\",\"data\":{}}", channel.call("c.echo", "text"));
        // An error result becomes an error with code 0 and the message given to
        // createSingleErrorBridgeResult.
        assertEquals("error 0 bad", channel.call("c.fail", null));
        // An unregistered name, and an empty one, are answered notImplemented rather than with an
        // error.
        assertEquals("notImplemented", channel.call("c.unknown", null));
        assertEquals("notImplemented", channel.call("", null));
    }

    @Test
    public void eventsReachTheHostOfAViewOrEveryHostUntilUnbound() {
        bridge.addMethod("c.progress", new BridgeMethods.PublicMethod() {
            @Override
            public Single<IBridgeResult> call(IBridgeContext context, String method, JsonObject params) {
                context.sendEvent("progress", new JsonPrimitive("half"));
                return BridgeResult.createSingleSuccessBridgeResult(new JsonObject());
            }
        });
        View first = view();
        bridge.delegate(null, first);
        FakeChannel firstChannel = FakeChannel.last;
        View second = view();
        bridge.delegate(null, second);
        FakeChannel secondChannel = FakeChannel.last;
        bridge.delegateGlobal();
        FakeChannel global = FakeChannel.last;

        // The context's event goes only to the channel the call came in on: first and global get
        // progress, second does not.
        firstChannel.call("c.progress", null);
        global.call("c.progress", null);
        // sendEvent with a view reaches only that view's channel, while broadcast reaches every
        // channel, the global one included.
        bridge.sendEvent(second, "ping", new JsonPrimitive("2"));
        BridgeHost.broadcast("all", new JsonPrimitive("*"));
        assertEquals(List.of("progress \"half\"", "all \"*\""), firstChannel.sent);
        assertEquals(List.of("ping \"2\"", "all \"*\""), secondChannel.sent);
        assertEquals(List.of("progress \"half\"", "all \"*\""), global.sent);

        // After unbind the handler is null and BridgeHost has no entry for the view. A later event
        // to that view is dropped, so the size stays at the two earlier messages.
        bridge.unbind(first);
        assertNull(firstChannel.handler);
        assertNull(BridgeHost.get(first));
        BridgeHost.sendEvent(first, "late", new JsonPrimitive("x"));
        assertEquals(2, firstChannel.sent.size());
    }
}
