/*
 * A single method with no arguments and no result, so a lambda can serve as the callback.
 */
package com.bytedance.flutter.vessel.route.viewbuilder;

/**
 * Runs once when the view's route has drawn its first frame.
 */
public interface RouteFirstFrameCallback {
    void onRouteFirstFrame();
}
