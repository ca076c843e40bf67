/*
 * Pairs the route plugin with the flutter bridge of one engine, so a single registrar entry yields
 * both. The fields are package-private, so only code in this package can assign them; everything
 * else reads them through the getters.
 */
package com.bytedance.flutter.vessel.bridge;

import com.bytedance.flutter.vessel.route.RouteAppPlugin;
import com.bytedance.transbridgefluimpl.spec.flutter.FlutterBridgeImpl;

/**
 * What registerPlugin keeps in a registrar under VesselBridgeManager.PLUGIN_NAME: the route plugin
 * and the bridge of that engine.
 */
public class VesselPluginHolder {
    RouteAppPlugin routeAppPlugin;
    FlutterBridgeImpl flutterBridge;

    public RouteAppPlugin getRouteAppPlugin() {
        return routeAppPlugin;
    }

    public FlutterBridgeImpl getFlutterBridge() {
        return flutterBridge;
    }
}
