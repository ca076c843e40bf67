/*
 * Tests drive the bridges through this class. Each instance wraps one engine's messenger and
 * records native-to-Dart calls in received. Replies are turned back into values, or into thrown
 * h_2 errors. Calls are synchronous by default: the reply must arrive while idle() drains the main
 * looper, and callAsync with until keeps draining for replies from other threads.
 */
package com.bytedance.flutter.vessel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bytedance.flutter.vessel.bridge.VesselBridgeManager;
import com.bytedance.flutter.vessel.bridge.VesselPlugin;
import com.bytedance.flutter.vessel.route.v2.FlutterEngineManager;
import com.bytedance.flutter.vessel.transbridge.integrete.GsonMessageCodec;
import com.bytedance.flutter.vessel.transbridge.integrete.GsonMethodCodec;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import h.a.b.a.f;
import h.a.b.a.h_2;
import h.a.b.a.l_2;
import h.a.b.a.r;

import io.flutter.embedding.engine.b_2;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * Plays Dart against a vessel page: starts the vessel as a host app does, creates an engine whose
 * page registers VesselPlugin, sends calls on flutter/bd_vessel through GsonMethodCodec and keeps
 * what native sends back to Dart on that channel.
 */
public final class DartEnd {
    public static final String CHANNEL = "flutter/bd_vessel";

    public final b_2 engine;
    public final f messenger;
    /** Calls native made to Dart on flutter/bd_vessel (events), in order. */
    public final List<l_2> received = new ArrayList<>();

    private DartEnd(b_2 engine) {
        this.engine = engine;
        this.messenger = engine.d();
        // Each incoming call is decoded with the same Gson codec the sends use and appended, so
        // received keeps arrival order.
        messenger.setDartHandler(CHANNEL, (message, reply) -> {
            received.add(GsonMethodCodec.INSTANCE.decodeMethodCall(message));
            reply.a(null);
        });
    }

    /** VesselManager.init(context, appInfo), VesselServiceImpl.init, then a page on a new engine. */
    public static DartEnd start(String viewToken) {
        Context app = RuntimeEnvironment.getApplication();
        Map<String, String> appInfo = new HashMap<>();
        appInfo.put("appName", "test");
        // appInfo holds only appName, which tests look for in App.getAppInfo replies.
        VesselManager.getInstance().init(app, appInfo);
        VesselServiceImpl.init(app);
        return page(app, viewToken);
    }

    /** A page on a new engine for the token: it registers VesselPlugin through its registrar. */
    public static DartEnd page(Context context, String viewToken) {
        b_2 engine = FlutterEngineManager.getInstance().createFlutterEngine(context, viewToken, null,
                (flutterEngine, registry) -> VesselPlugin.registerWith(registry.a(VesselBridgeManager.PLUGIN_NAME)));
        return new DartEnd(engine);
    }

    /** The Dart end of an engine that already runs, such as a launched page's. */
    public static DartEnd of(b_2 engine) {
        return new DartEnd(engine);
    }

    /** Sends a call with JSON arguments (null for none), runs the main looper, returns the reply. */
    public Object call(String method, String jsonArgs) {
        // A null jsonArgs sends no arguments; any other text must parse as JSON, so "{}" sends an
        // empty object.
        Object args = jsonArgs == null ? null : new JsonParser().parse(jsonArgs);
        // The reply must arrive before the main looper is drained; a reply from a worker thread
        // makes this throw "no reply".
        return send(GsonMethodCodec.INSTANCE.encodeMethodCall(new l_2(method, args)), false);
    }

    /**
     * Sends raw bytes on flutter/bd_vessel and decodes the reply as Dart does: tag 1 and the
     * standard codec, or JSON text [value] for success and [code, message, details, ...] for an
     * error (thrown as h_2). A null reply is not implemented.
     */
    public Object send(ByteBuffer message) {
        return send(message, false);
    }

    /** As call, for a reply that comes from a worker thread: waits for it (see until). */
    public Object callAsync(String method, String jsonArgs) {
        Object args = jsonArgs == null ? null : new JsonParser().parse(jsonArgs);
        return send(GsonMethodCodec.INSTANCE.encodeMethodCall(new l_2(method, args)), true);
    }

    /**
     * call, send and callAsync all end here; only callAsync passes wait as true.
     */
    private Object send(ByteBuffer message, boolean wait) {
        // The one-element array tells the two empty cases apart: a null reference means no reply
        // arrived, while an array holding null means the reply itself was null.
        AtomicReference<Object[]> out = new AtomicReference<>();
        messenger.sendFromDart(CHANNEL, message, reply -> out.set(new Object[]{reply}));
        // Draining the main looper runs the handler and any reply it posts; a reply from another
        // thread needs wait.
        idle();
        if (wait) until(() -> out.get() != null);
        if (out.get() == null) throw new AssertionError("no reply");
        if (out.get()[0] == null) throw new h_2("notImplemented", null, null);
        ByteBuffer reply = (ByteBuffer) out.get()[0];
        // get(0) peeks at the first byte without moving the position; the relative get() below
        // then skips that tag, so the standard codec starts at the value.
        if (reply.get(0) == GsonMethodCodec.NORMAL_TYPE) {
            reply.get();
            return new GsonMethodCodec.MStandardMessageCodec().readValueBy(reply);
        }
        // Any other reply is JSON text: ["ok"] returns "ok", while ["E1","bad",{}] throws an h_2
        // built from E1, bad and {}.
        JsonArray list = (JsonArray) GsonMessageCodec.INSTANCE.decodeMessage(reply);
        if (list.size() == 1) return list.get(0);
        throw new h_2(list.get(0).getAsString(), list.get(1).getAsString(), list.get(2));
    }

    /** Sends a standard-codec call on another channel, runs the main looper, returns the decoded reply. */
    public Object invoke(String channel, String method, Object args) {
        // One-element arrays let the lambda store the reply, since captured locals must be
        // effectively final; replied tells a null reply apart from no reply.
        Object[] out = new Object[1];
        boolean[] replied = new boolean[1];
        messenger.sendFromDart(channel, r.a.encodeMethodCall(new l_2(method, args)), reply -> {
            replied[0] = true;
            out[0] = reply;
        });
        idle();
        // Unlike callAsync, invoke never waits: the reply must come while the main looper is
        // drained.
        if (!replied[0]) throw new AssertionError("no reply");
        if (out[0] == null) throw new h_2("notImplemented", null, null);
        return r.a.decodeEnvelope((ByteBuffer) out[0]);
    }

    public static void idle() {
        // Runs every task queued on the main looper up to now; send, invoke and until rely on it
        // to deliver replies.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until done holds, for work on other threads; fails after 10 s. */
    public static void until(BooleanSupplier done) {
        // The deadline is wall-clock time, so a condition first met after about 10,000 ms still
        // fails.
        long deadline = System.currentTimeMillis() + 10_000;
        // done is checked after each idle, then the loop sleeps 10 ms, so work the looper has just
        // finished counts before the deadline is tested.
        for (idle(); !done.getAsBoolean(); idle()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure, with the InterruptedException as
                // its cause.
                throw new AssertionError(e);
            }
        }
    }
}
