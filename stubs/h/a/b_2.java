// Stand-in for Flutter's injector: b() the instance, a() its loader.
package h.a;

import io.flutter.embedding.engine.b.e_2;

public final class b_2 {
    private static final b_2 INSTANCE = new b_2();
    private final e_2 loader = new e_2();

    public static b_2 b() {
        return INSTANCE;
    }

    public e_2 a() {
        return loader;
    }
}
