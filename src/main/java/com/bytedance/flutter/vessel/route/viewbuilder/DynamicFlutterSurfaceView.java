/*
 * Hosts a Flutter page in a view and pushes a named route onto it once the route channel is ready.
 * runApp starts the main entrypoint and calls tryNavigateToRoute, which registers this view with
 * RouteAppPlugin under its unique route name and navigates only if the channel is ready;
 * onRouteChannelReady, the IRouteCallback hook, tries again later. A successful navigateTo sets
 * mIsRoutePushed and runs the queued first-frame callbacks, and onFirstFrame also runs them when
 * there is no route or it was already pushed. popCurrentRoute undoes the push and clears the
 * unique name.
 */
package com.bytedance.flutter.vessel.route.viewbuilder;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.bytedance.flutter.vessel.monitor.VesselMonitor;
import com.bytedance.flutter.vessel.route.RouteAppPlugin;
import com.bytedance.flutter.vessel.utils.RouteUtils;

import h.a.b.a.n;
import h.a.b.a.s;

import io.flutter.view.k_2;
import io.flutter.view.o;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DynamicFlutterSurfaceView extends o implements RouteAppPlugin.IRouteCallback, IDynamicFlutterView {
    /**
     * Channel named "flutter/lifecycle" on this view; the only message sent through it here is
     * "AppLifecycleState.resumed", from onPostResume.
     */
    private final h.a.b.a.d_2<String> lifecycleMessages = new h.a.b.a.d_2<>(this, "flutter/lifecycle", s.b);
    /**
     * Callbacks wait here until the route is shown; the list is emptied after each run, so each
     * registration fires at most once.
     */
    private final List<RouteFirstFrameCallback> mRouteFirstFrameCallbacks = new LinkedList<>();
    private Object mParams;
    private String mRoute;

    private String mUniqueRouteName;

    private boolean mIsRoutePushed = false;

    /**
     * Leaves mRoute and mUniqueRouteName null until setRoute is called; with no route,
     * tryNavigateToRoute does nothing and onFirstFrame runs the callbacks directly.
     */
    public DynamicFlutterSurfaceView(Context context) {
        super(context, null, null);
    }

    public DynamicFlutterSurfaceView(Context context, String route, Object params) {
        super(context, null, null);
        this.mRoute = route;
        this.mParams = params;
        // For example, route "home" with hash code 12345 gives "home_12345", so two views on the
        // same route register separately.
        this.mUniqueRouteName = this.mRoute + "_" + this.hashCode();
    }

    private void performRouteFirstFrameCallback() {
        for (RouteFirstFrameCallback routeFirstFrameCallback : mRouteFirstFrameCallbacks) {
            routeFirstFrameCallback.onRouteFirstFrame();
        }
        mRouteFirstFrameCallbacks.clear();

    }

    @Override
    public void addRouteFirstFrameCallback(RouteFirstFrameCallback routeFirstFrameCallback) {
        this.mRouteFirstFrameCallbacks.add(routeFirstFrameCallback);
    }

    @Override
    public void finishPage(Map<String, Object> param) {
        // Nothing to do for this view.
    }

    @Override
    public String getUniqueRouteName() {
        return mUniqueRouteName;
    }

    @Override
    public boolean isRoutePushed() {
        return mIsRoutePushed;
    }

    @Override
    public void onFirstFrame() {
        super.onFirstFrame();
        // With no route there is nothing to wait for, and once pushed the route is on screen;
        // otherwise callbacks wait for RouterResult.success.
        if (TextUtils.isEmpty(mRoute) || mIsRoutePushed) {
            performRouteFirstFrameCallback();
        }
        // Sent on every first frame, keyed by the current unique name.
        VesselMonitor.getInstance().sendPageFpEvent(mUniqueRouteName);
    }

    @Override
    public void onHotRestart() {
        // Pushes the route again under the same unique name if the channel is ready; unlike
        // tryNavigateToRoute it ignores mIsRoutePushed and registers no callback.
        if (TextUtils.isEmpty(mRoute)) {
            return;
        }
        RouteAppPlugin routeAppPlugin = RouteAppPlugin.getRouteAppPluginFromRegistry(getPluginRegistry());
        if (routeAppPlugin != null && routeAppPlugin.isRouteChannelReady()) {
            routeAppPlugin.navigateTo(mRoute, mUniqueRouteName, mParams, new RouterResult());
        }
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        // Hover events are reported as unhandled and not passed to the superclass.
        return false;
    }

    @Override
    public void onPostResume() {
        lifecycleMessages.a("AppLifecycleState.resumed", null);
    }

    @Override
    public void onRouteChannelReady() {
        tryNavigateToRoute();
    }

    @Override
    public void popCurrentRoute() {
        // After one pop mUniqueRouteName is null, so a second pop returns here.
        if (TextUtils.isEmpty(mRoute) || TextUtils.isEmpty(mUniqueRouteName)) {
            return;
        }

        if (getFlutterNativeView() == null) {
            return;
        }
        RouteAppPlugin routeAppPlugin = RouteAppPlugin.getRouteAppPluginFromRegistry(getPluginRegistry());
        if (routeAppPlugin != null) {
            routeAppPlugin.popFlutter(mUniqueRouteName);
        }
        // With mIsRoutePushed false and a route still set, onFirstFrame stops running callbacks
        // directly.
        mIsRoutePushed = false;
        mUniqueRouteName = null;
    }

    @Override
    public void runApp(PluginRegisterCallback pluginRegisterCallback) {
        k_2 entrypoint = new k_2();

        entrypoint.a = h.a.b_2.b().a().a();
        entrypoint.b = "main";
        if (pluginRegisterCallback != null) {
            // A v1 view has no engine; its plugins register on its own registry.
            pluginRegisterCallback.onPluginRegister(null, getPluginRegistry());
        }
        // Plugins are registered before this, because tryNavigateToRoute looks RouteAppPlugin up
        // in the registry.
        runFromBundle(entrypoint);
        tryNavigateToRoute();
    }

    public void setParams(Object params) {
        mParams = params;
    }

    public void setRoute(String route) {
        mRoute = route;
        // The unique name here comes from RouteUtils rather than the constructor's route plus hash
        // code; call before runApp, which reads mRoute.
        mUniqueRouteName = RouteUtils.getUniqueRouteName(mRoute, this);
    }

    @Override
    public void tryNavigateToRoute() {
        // Makes repeated calls no-ops once the route is pushed.
        if (mIsRoutePushed || TextUtils.isEmpty(mRoute)) {
            return;
        }

        RouteAppPlugin routeAppPlugin = RouteAppPlugin.getRouteAppPluginFromRegistry(getPluginRegistry());

        if (routeAppPlugin != null) {
            routeAppPlugin.registerRouteCallback(mUniqueRouteName, this);
            if (routeAppPlugin.isRouteChannelReady()) {
                routeAppPlugin.navigateTo(mRoute, mUniqueRouteName, mParams, new RouterResult());
            }
        }
    }

    /**
     * Only success has an effect; on error or notImplemented mIsRoutePushed stays false and queued
     * callbacks keep waiting.
     */
    class RouterResult implements n.d_2 {

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {

        }

        @Override
        public void notImplemented() {

        }

        @Override
        public void success(Object result) {
            mIsRoutePushed = true;
            performRouteFirstFrameCallback();
        }
    }
}
