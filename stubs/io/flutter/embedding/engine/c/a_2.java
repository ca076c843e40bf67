// Stand-in for Flutter's v2 plugin interface; b_2 is its binding to the engine.
package io.flutter.embedding.engine.c;

public interface a_2 {
    void onAttachedToEngine(b_2 binding);

    void onDetachedFromEngine(b_2 binding);

    class b_2 {
        private final io.flutter.embedding.engine.b_2 engine;

        public b_2(io.flutter.embedding.engine.b_2 engine) {
            this.engine = engine;
        }

        public io.flutter.embedding.engine.b_2 c() {
            return engine;
        }
    }
}
