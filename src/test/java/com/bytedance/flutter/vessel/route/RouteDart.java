/*
 * Stands in for the Dart side of one messenger. The constructor installs two handlers straight
 * away, so every message native sends is recorded and replied to. call() sends a method call as
 * Dart would, then runs pending tasks so the reply arrives before it is read. seen() turns the
 * recorded calls into short strings that tests can compare. The fields are public so tests can
 * read the calls directly and change answer between calls.
 */
package com.bytedance.flutter.vessel.route;

import com.bytedance.flutter.vessel.DartEnd;

import h.a.b.a.f;
import h.a.b.a.l_2;
import h.a.b.a.r;
import h.a.b.a.s;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Plays Dart on tt_route_app (standard method codec) and flutter/lifecycle (text) of one
 * messenger: keeps what native sends, answers navigateTo and showPage with {@link #answer}.
 */
public final class RouteDart {
    public static final String CHANNEL = "tt_route_app";

    public final f messenger;
    public final List<l_2> calls = new ArrayList<>();
    public final List<String> appStates = new ArrayList<>();
    /**
     * Returned only for navigateTo and showPage; every other call gets a successful null reply.
     */
    public Object answer = true;

    public RouteDart(f messenger) {
        this.messenger = messenger;
        messenger.setDartHandler(CHANNEL, (message, reply) -> {
            l_2 call = r.a.decodeMethodCall(message);
            calls.add(call);
            boolean page = call.a.equals("navigateTo") || call.a.equals("showPage");
            // Every call is answered, so native never waits on a reply.
            reply.a(r.a.encodeSuccessEnvelope(page ? answer : null));
        });
        messenger.setDartHandler("flutter/lifecycle", (message, reply) -> {
            appStates.add(s.b.decodeMessage(message));
            reply.a(null);
        });
    }

    /** Calls native as Dart; returns the decoded result, "notImplemented" for a null reply. */
    public Object call(String method, Object args) {
        // A one-element array lets the reply lambda hand its value back to this method.
        Object[] out = {"no reply"};
        messenger.sendFromDart(CHANNEL, r.a.encodeMethodCall(new l_2(method, args)), reply -> out[0] = reply);
        // Runs the queued work, so the reply callback has fired before out[0] is read.
        DartEnd.idle();
        return out[0] == null ? "notImplemented" : r.a.decodeEnvelope((ByteBuffer) out[0]);
    }

    /**
     * "method route state" of each call native made (route and state when given), leaving out app
     * states (route ""): whether they come depends on which test first set up ActivityStack.
     */
    public List<String> seen() {
        // Example: a call with route "" is left out; a call "navigateTo" with route "/a" and no
        // state gives "navigateTo /a"; a call whose arguments are not a map gives just its method
        // name.
        return calls.stream().filter(c -> !(c.b instanceof Map && "".equals(c.a("route")))).map(c -> c.a + (c.b instanceof Map ? " " + c.a("route")
                + (c.b("state") ? " " + c.a("state") : "") : "")).collect(Collectors.toList());
    }
}
