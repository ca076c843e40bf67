// Stand-in for Flutter's JNI bridge to the native engine; nothing native runs.
package io.flutter.embedding.engine;

public class FlutterJNI {
    public void scheduleBackgroundFrame() {
    }
}
