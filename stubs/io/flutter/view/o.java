// Stand-in for Flutter's v1 view: a surface view that is its native view's messenger and has a
// plugin registry. Nothing renders.
package io.flutter.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import h.a.a.a_2;
import h.a.b.a.d_2;
import h.a.b.a.f;

import java.nio.ByteBuffer;

public class o extends SurfaceView implements f {
    private final d_2<String> lifecycle = new d_2<>(this, "flutter/lifecycle", h.a.b.a.s.b);
    private final a_2 registry;
    private j_2 nativeView;

    public o(Context context, AttributeSet attrs, j_2 nativeView) {
        super(context, attrs);
        this.nativeView = nativeView != null ? nativeView : new j_2();
        // Only a context that is itself an activity gives one, and anything else leaves the
        // registry with null, whereas Flutter's v1 view unwraps context wrappers and throws when
        // it finds no activity.
        Activity activity = context instanceof Activity ? (Activity) context : null;
        registry = new a_2(context, this, this, () -> activity, new io.flutter.embedding.engine.d.a_2());
    }

    public j_2 getFlutterNativeView() {
        return nativeView;
    }

    /**
     * This view owns the registry in this stub, whereas Flutter's v1 view returns the registry
     * held by its native view.
     */
    public a_2 getPluginRegistry() {
        return registry;
    }

    /** No Dart runs; the first frame is reported at once. */
    public void runFromBundle(k_2 args) {
        onFirstFrame();
    }

    /**
     * Empty in this stub, whereas Flutter's v1 view calls its first-frame listeners here.
     */
    public void onFirstFrame() {
    }

    /** Drops the native view: messages are no longer sent or received. */
    public void destroy() {
        nativeView = null;
    }

    public void onStart() {
        lifecycle.a("AppLifecycleState.inactive", null);
    }

    public void onPause() {
        lifecycle.a("AppLifecycleState.inactive", null);
    }

    public void onPostResume() {
        lifecycle.a("AppLifecycleState.resumed", null);
    }

    public void onStop() {
        lifecycle.a("AppLifecycleState.paused", null);
    }

    @Override
    public void a(String channel, ByteBuffer message, f.a callback) {
        if (nativeView != null) {
            nativeView.a(channel, message, callback);
        }
    }

    @Override
    public void a(String channel, f.b handler) {
        if (nativeView != null) {
            nativeView.a(channel, handler);
        }
    }

    @Override
    public void sendFromDart(String channel, ByteBuffer message, f.a callback) {
        if (nativeView != null) {
            nativeView.sendFromDart(channel, message, callback);
        }
    }

    @Override
    public void setDartHandler(String channel, f.b handler) {
        if (nativeView != null) {
            nativeView.setDartHandler(channel, handler);
        }
    }
}
