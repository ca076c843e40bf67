/*
 * A fake method channel for tests. MESSENGER makes a new FakeChannel for every channel the bridge
 * opens and keeps the newest in the static last. The bridge installs its handler through
 * setMethodCallHandler. send and call push a call into that handler as Dart would and turn the
 * answer into one string. Everything native sends out through invokeMethod is recorded in sent.
 */
package com.bytedance.transbridgefluimpl.spec.flutter;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.e.c_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A tiny messenger for tests: each channel keeps its handler, takes calls in the way Dart sends
 * them, and records what native sends out.
 */
public class FakeChannel extends c_2.a_2 {
    public static FakeChannel last;
    /**
     * The factory ignores its name and view and overwrites last each time, so a test must read
     * last right after the call that opened its channel.
     */
    public static final com.bytedance.e.a_2 MESSENGER = (name, view) -> last = new FakeChannel();

    public c_2.b_2 handler;
    public final List<String> sent = new ArrayList<>();

    @Override
    public void setMethodCallHandler(c_2.b_2 handler) {
        this.handler = handler;
    }

    @Override
    public void invokeMethod(String method, Object arguments) {
        // Entries read "method arguments", using the arguments' toString, so a JsonPrimitive
        // "half" is recorded as progress "half".
        sent.add(method + " " + arguments);
    }

    @Override
    public void invokeMethod(String method, Object arguments, c_2.d_2 result) {
        // The result callback is dropped, so nothing outgoing ever gets a reply.
        invokeMethod(method, arguments);
    }

    /** Sends a call in; the reply lands in the array's slot. */
    public String[] send(String name, Object args) {
        String[] reply = {null};
        handler.onMethodCall(new com.bytedance.e.b_2.a_2() {
            public String name() { return name; }
            public Object arguments() { return args; }
            // Every key gives null or false here, so a handler only sees the payload through
            // arguments().
            public <T> T argument(String key) { return null; }
            public boolean hasArgument(String key) { return false; }
        }, new c_2.e_2() {
            // Map replies are copied into a TreeMap so keys print sorted and the expected string
            // does not depend on map order.
            public void success(Object r) { reply[0] = "success " + (r instanceof Map ? new TreeMap<>((Map) r) : r); }
            public void error(String code, String message, Object details) { reply[0] = "error " + code + " " + message; }
            public void notImplemented() { reply[0] = "notImplemented"; }
        });
        return reply;
    }

    /** Sends a call in and returns the reply once the main looper has run. */
    public String call(String name, Object args) {
        String[] reply = send(name, args);
        // Idling runs tasks posted to the main looper; without it, a handler that answers there
        // would leave the slot null.
        shadowOf(Looper.getMainLooper()).idle();
        return reply[0];
    }
}
