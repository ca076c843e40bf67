// Stand-in for Flutter's v2 engine: a Dart executor that is its messenger, plugins and activity
// control surface (e), the lifecycle, navigation and platform channels and a renderer. No Dart runs.
package io.flutter.embedding.engine;

import android.content.Context;

import h.a.b.a.n;

import io.flutter.plugin.platform.m_2;

public class b_2 {
    private final Context context;
    private final io.flutter.embedding.engine.a.b_2 dartExecutor;
    private final e plugins;
    private final io.flutter.embedding.engine.f.d lifecycleChannel;
    private final io.flutter.embedding.engine.f.c navigationChannel;
    private final n platformChannel;
    private final io.flutter.embedding.engine.d.a_2 renderer = new io.flutter.embedding.engine.d.a_2();

    public b_2(Context context, io.flutter.embedding.engine.b.e_2 loader, FlutterJNI flutterJNI,
               m_2 platformViewsController, String[] dartVmArgs, boolean flag1, boolean flag2,
               boolean flag3, boolean flag4) {
        this.context = context;
        // The loader, platform views controller, VM arguments and flags are ignored here, whereas
        // Flutter's engine uses them at startup.
        dartExecutor = new io.flutter.embedding.engine.a.b_2(flutterJNI);
        plugins = new e(this);
        lifecycleChannel = new io.flutter.embedding.engine.f.d(dartExecutor);
        navigationChannel = new io.flutter.embedding.engine.f.c(dartExecutor);
        platformChannel = new n(dartExecutor, "flutter/platform");
    }

    /** Destroys the engine: its activity and plugins are detached. */
    public void a() {
        // Only the plugin registry is torn down here, whereas Flutter's engine also detaches and
        // releases its native JNI side.
        plugins.c();
    }

    public io.flutter.embedding.engine.c.a.b_2 c() {
        return plugins;
    }

    /** The Dart executor, which is the engine's messenger and its Dart end. */
    public io.flutter.embedding.engine.a.b_2 d() {
        return dartExecutor;
    }

    public io.flutter.embedding.engine.f.d f() {
        return lifecycleChannel;
    }

    /** The context the engine was created with. */
    public Context g() {
        return context;
    }

    public io.flutter.embedding.engine.f.c i() {
        return navigationChannel;
    }

    public n j() {
        return platformChannel;
    }

    public e l() {
        return plugins;
    }

    public io.flutter.embedding.engine.d.a_2 m() {
        return renderer;
    }
}
