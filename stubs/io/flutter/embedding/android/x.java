// Stand-in for Flutter's v2 view: a frame holding its render surface (child 0), attached to one
// engine at a time. Nothing renders: the UI counts as displayed while attached.
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.b_2;

import java.util.ArrayList;
import java.util.List;

public class x extends FrameLayout {
    public enum c_2 {
        surface
    }

    public enum e_2 {
        opaque
    }

    private final List<io.flutter.embedding.engine.d.d_2> listeners = new ArrayList<>();
    private b_2 engine;

    public x(Context context, c_2 renderMode, e_2 transparencyMode) {
        super(context);
        // Both modes are ignored here, whereas Flutter's view picks its surface by render mode.
        addView(new r(context));
    }

    public void attachToFlutterEngine(b_2 engine) {
        if (this.engine == engine) {
            return;
        }
        detachFromFlutterEngine();
        this.engine = engine;
        for (io.flutter.embedding.engine.d.d_2 listener : new ArrayList<>(listeners)) {
            listener.onFlutterUiDisplayed();
        }
    }

    public void detachFromFlutterEngine() {
        if (engine == null) {
            return;
        }
        engine = null;
        for (io.flutter.embedding.engine.d.d_2 listener : new ArrayList<>(listeners)) {
            listener.onFlutterUiNoLongerDisplayed();
        }
    }

    public boolean isAttachedToFlutterEngine() {
        return engine != null;
    }

    public b_2 getAttachedFlutterEngine() {
        return engine;
    }

    /** A listener added while attached is told at once that the UI is displayed. */
    public void addOnFirstFrameRenderedListener(io.flutter.embedding.engine.d.d_2 listener) {
        listeners.add(listener);
        if (engine != null) {
            // Flutter's view only records the listener here and calls it when a frame renders.
            listener.onFlutterUiDisplayed();
        }
    }

    public void removeOnFirstFrameRenderedListener(io.flutter.embedding.engine.d.d_2 listener) {
        listeners.remove(listener);
    }
}
