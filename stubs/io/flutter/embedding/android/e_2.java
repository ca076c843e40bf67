// Stand-in for Flutter's v2 activity: gets its engine from provideFlutterEngine, attaches it
// (if shouldAttachEngineToActivity), configures it, shows a view x on it, and destroys it with
// itself if shouldDestroyEngineWithHost. Lifecycle events go to its registry.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.b_2;
import io.flutter.plugin.platform.m_2;

public class e_2 extends Activity implements LifecycleOwner {
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    private b_2 engine;
    private x view;
    private io.flutter.plugin.platform.e_2 platformPlugin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        engine = provideFlutterEngine(this);
        if (shouldAttachEngineToActivity()) {
            engine.c().a(this, lifecycle);
        }
        platformPlugin = providePlatformPlugin(this, engine);
        configureFlutterEngine(engine);
        view = new x(this, x.c_2.surface, x.e_2.opaque);
        view.attachToFlutterEngine(engine);
        setContentView(view);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        engine.f().c();
    }

    @Override
    protected void onPause() {
        super.onPause();
        engine.f().a();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        engine.f().b();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    @Override
    protected void onDestroy() {
        view.detachFromFlutterEngine();
        if (shouldAttachEngineToActivity()) {
            engine.c().a();
        }
        if (shouldDestroyEngineWithHost()) {
            engine.a();
        }
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    public b_2 getFlutterEngine() {
        return engine;
    }

    public b_2 provideFlutterEngine(Context context) {
        // Flutter's activity returns null here and lets its delegate build the engine, but this
        // one builds it directly.
        return new b_2(context, null, new FlutterJNI(), new m_2(), null, false, false, false, false);
    }

    public void configureFlutterEngine(b_2 flutterEngine) {
    }

    public io.flutter.plugin.platform.e_2 providePlatformPlugin(Activity activity, b_2 flutterEngine) {
        return new io.flutter.plugin.platform.e_2(activity, flutterEngine.j());
    }

    public B provideSplashScreen() {
        // Always null here, whereas Flutter's activity builds one from the splash drawable in its
        // manifest metadata.
        return null;
    }

    /** Nothing is shown, so there is no splash to set. */
    protected void setSplashByRoute() {
    }

    protected void onFrameShown() {
    }

    public boolean shouldAttachEngineToActivity() {
        return true;
    }

    public boolean shouldDestroyEngineWithHost() {
        // Always true here, whereas Flutter's activity reads an intent extra and, for a cached or
        // host-provided engine, defaults to false.
        return true;
    }
}
