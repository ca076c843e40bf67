/*
 * Registers VesselPlugin with what pluginRegistry.a returns for VesselBridgeManager.PLUGIN_NAME.
 * This override registers no other plugin.
 */
package com.dallaren.android.npy.parent

import com.bytedance.flutter.vessel.bridge.VesselBridgeManager
import com.bytedance.flutter.vessel.bridge.VesselPlugin
import com.bytedance.flutter.vessel.route.v2.DynamicFlutterActivity
import h.a.b.a.p
import io.flutter.embedding.engine.b_2

/**
 * The first page: a Flutter page whose engine answers Dart's calls on flutter/bd_vessel.
 */
class MainActivity : DynamicFlutterActivity() {
    override fun onRegisterPlugins(flutterEngine: b_2, pluginRegistry: p) {
        VesselPlugin.registerWith(pluginRegistry.a(VesselBridgeManager.PLUGIN_NAME))
    }
}
