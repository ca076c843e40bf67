/*
 * Callback type that opens a native page for a URL, from the given activity and with extra values.
 */
package com.bytedance.flutter.vessel.route;

import android.app.Activity;

import java.util.Map;

/**
 * Set by the host through RouteAppPlugin.init: opens a native page that Dart asks for with
 * openNativeRoute.
 */
public interface INativeRouteHandler {
    void handleNativeRoute(Activity activity, String openUrl, Map<String, Object> extras);
}
