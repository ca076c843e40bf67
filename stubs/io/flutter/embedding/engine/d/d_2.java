// Stand-in for Flutter's listener of Flutter UI being displayed (first frame).
package io.flutter.embedding.engine.d;

public interface d_2 {
    void onFlutterUiDisplayed();

    void onFlutterUiNoLongerDisplayed();
}
