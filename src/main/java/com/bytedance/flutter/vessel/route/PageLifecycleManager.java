/*
 * Forwards appear, disappear and destroy events for one named page to the RouteAppPlugin found in
 * the page's registry and to the VesselMonitor singleton.
 */
package com.bytedance.flutter.vessel.route;

import android.text.TextUtils;

import com.bytedance.flutter.vessel.monitor.VesselMonitor;

import h.a.b.a.p;

public class PageLifecycleManager {
    private String mUniquePageName;
    private p mPluginRegistry;

    public PageLifecycleManager(String pageName, p registry) {
        mUniquePageName = pageName;
        mPluginRegistry = registry;
    }

    /**
     * Nothing is sent while the page name is empty or the registry is null. If the registry yields
     * no plugin, the Flutter-side message is skipped but the monitor event is still sent.
     */
    private void postLifecycleEvent(LifecycleState lifecycleState) {
        if (!TextUtils.isEmpty(mUniquePageName) && mPluginRegistry != null) {
            RouteAppPlugin routeAppPlugin = RouteAppPlugin.getRouteAppPluginFromRegistry(mPluginRegistry);
            if (routeAppPlugin != null) {
                routeAppPlugin.postLifecycle(mUniquePageName, lifecycleState);
            }
            VesselMonitor.getInstance().sendPageStateEvent(mUniquePageName, lifecycleState);
        }

    }

    public void onAppear() {
        postLifecycleEvent(LifecycleState.appear);
    }

    public void onDisappear() {
        postLifecycleEvent(LifecycleState.disappear);
    }

    public void onDestroy() {
        postLifecycleEvent(LifecycleState.destroy);
    }
}
