/*
 * Methods the view builder needs to configure, run and drive a Flutter view that pushes a named
 * route. DynamicFlutterSurfaceView implements it, taking the methods it does not declare from its
 * superclass.
 */
package com.bytedance.flutter.vessel.route.viewbuilder;

import android.view.ViewParent;

import h.a.a.a_2;

import io.flutter.view.j_2;
import io.flutter.view.k_2;

public interface IDynamicFlutterView {
    void addRouteFirstFrameCallback(RouteFirstFrameCallback routeFirstFrameCallback);

    void destroy();

    j_2 getFlutterNativeView();

    ViewParent getParent();

    a_2 getPluginRegistry();

    String getUniqueRouteName();

    boolean isRoutePushed();

    void onPause();

    void onPostResume();

    void onStart();

    void onStop();

    void popCurrentRoute();

    void runApp(PluginRegisterCallback pluginRegisterCallback);

    void runFromBundle(k_2 args);

    void setAlpha(float alpha);

    void tryNavigateToRoute();
}
