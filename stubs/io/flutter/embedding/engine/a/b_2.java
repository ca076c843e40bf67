// Stand-in for Flutter's Dart executor: the engine's messenger (with its Dart end); no Dart runs.
package io.flutter.embedding.engine.a;

import io.flutter.embedding.engine.FlutterJNI;

public class b_2 extends h.a.b.a.e {
    private final FlutterJNI flutterJNI;

    public b_2(FlutterJNI flutterJNI) {
        this.flutterJNI = flutterJNI;
    }

    /** Would run the entrypoint; no Dart runs here. */
    public void a(a_2 entrypoint) {
    }

    public FlutterJNI b() {
        return flutterJNI;
    }

    public static class a_2 {
        public final String a;
        public final String b;

        public a_2(String bundlePath, String function) {
            this.a = bundlePath;
            this.b = function;
        }
    }
}
