// Stand-in for Flutter's shim plugin registry: v1-style registrars on a v2 engine. They have no
// view; their activity is the one attached to the engine.
package io.flutter.embedding.engine.c.e;

import h.a.a.a_2;

public class b_2 extends a_2 {
    public b_2(io.flutter.embedding.engine.b_2 engine) {
        super(engine.g(), engine.d(), null, () -> engine.l().activity, engine.m());
    }
}
