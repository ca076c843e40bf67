// Stand-in for Flutter's navigation channel: a() asks Dart to pop its route (flutter/navigation).
package io.flutter.embedding.engine.f;

import h.a.b.a.f;
import h.a.b.a.n;

public class c {
    private final n channel;

    public c(f messenger) {
        channel = new n(messenger, "flutter/navigation");
    }

    public void a() {
        channel.a("popRoute", null, null);
    }
}
