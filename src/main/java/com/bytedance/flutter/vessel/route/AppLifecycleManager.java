/*
 * Forwards app-wide background and foreground changes from ActivityStack to the RouteAppPlugin
 * looked up for each p, as a postLifecycle call with the matching LifecycleState. Each p gets one
 * listener, kept in a static map so removeAppLifecycleListener can detach exactly that listener;
 * FlutterViewManager calls it while destroying a view.
 */
package com.bytedance.flutter.vessel.route;

import android.content.Context;

import h.a.b.a.p;

import java.util.HashMap;
import java.util.Map;

public class AppLifecycleManager {

    /**
     * Keyed by p, so repeated adds for the same one register no second listener.
     */
    private static Map<p, ActivityStack.AppLifecycleListener> mPluginRegistryMap = new HashMap<>();

    public static void addAppLifecycleListener(Context context, final p pluginRegistry) {
        // Registers the Application callbacks on the first call; later calls return early inside
        // ActivityStack.
        ActivityStack.getInstance().registerActivityLifecycleCallback(context);
        if (!mPluginRegistryMap.containsKey(pluginRegistry)) {
            ActivityStack.AppLifecycleListener appLifecycleListener = new ActivityStack.AppLifecycleListener() {
                @Override
                public void onLifecycleChanged(boolean background) {
                    if (background) {
                        onBackground(pluginRegistry);
                    } else {
                        onForeground(pluginRegistry);
                    }
                }
            };
            mPluginRegistryMap.put(pluginRegistry, appLifecycleListener);
            ActivityStack.getInstance().addListener(appLifecycleListener);
        }
    }

    public static void removeAppLifecycleListener(p pluginRegistry) {
        // An unknown key yields null here, which removeListener ignores.
        ActivityStack.AppLifecycleListener appLifecycleListener = mPluginRegistryMap.remove(pluginRegistry);
        ActivityStack.getInstance().removeListener(appLifecycleListener);
    }

    private static void onBackground(p pluginRegistry) {
        postLifecycleEvent(pluginRegistry, LifecycleState.background);
    }

    private static void onForeground(p pluginRegistry) {
        postLifecycleEvent(pluginRegistry, LifecycleState.foreground);
    }

    private static void postLifecycleEvent(p pluginRegistry, LifecycleState state) {
        if (pluginRegistry != null) {
            // Nothing is posted when the lookup finds no RouteAppPlugin.
            RouteAppPlugin appPlugin = RouteAppPlugin.getRouteAppPluginFromRegistry(pluginRegistry);
            if (appPlugin != null) {
                appPlugin.postLifecycle("", state);
            }
        }
    }
}
