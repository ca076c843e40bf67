// Stand-in for Flutter's image loader registry: keeps the native loader Dart's images go through.
package io.flutter.view;

public class r {
    private AndroidImageLoader.b_2 loader;

    public void a(AndroidImageLoader.b_2 loader) {
        this.loader = loader;
    }
}
