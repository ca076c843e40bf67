// Stand-in for Flutter's lifecycle channel: app lifecycle states sent as text on flutter/lifecycle.
package io.flutter.embedding.engine.f;

import h.a.b.a.d_2;
import h.a.b.a.f;
import h.a.b.a.s;

public class d {
    private final d_2<String> channel;

    public d(f messenger) {
        channel = new d_2<>(messenger, "flutter/lifecycle", s.b);
    }

    public void a() {
        channel.a("AppLifecycleState.inactive", null);
    }

    public void b() {
        channel.a("AppLifecycleState.paused", null);
    }

    public void c() {
        channel.a("AppLifecycleState.resumed", null);
    }
}
