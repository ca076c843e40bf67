// Stand-in for Flutter's loader: no Dart bundle is loaded, so it counts as initialized.
package io.flutter.embedding.engine.b;

public class e_2 {
    public boolean b() {
        return true;
    }

    /** App bundle path. */
    public String a() {
        return "flutter_assets";
    }

    /** Loader settings. */
    public static class b_2 {
    }
}
