/*
 * Hook that runApp calls to register plugins before the Flutter app starts.
 */
package com.bytedance.flutter.vessel.route.viewbuilder;

import h.a.b.a.p;

import io.flutter.embedding.engine.b_2;

public interface PluginRegisterCallback {
    void onPluginRegister(b_2 flutterEngine, p registry);
}
