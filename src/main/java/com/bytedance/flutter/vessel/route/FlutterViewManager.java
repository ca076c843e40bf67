/*
 * Keeps one shared view per view token, tracks which page ids use it and destroys it some time
 * after the last page leaves. obtainFlutterView creates or reuses the view, records the page and
 * cancels any pending destroy for that token. onPageDestroyed drops the page and, when none
 * remain, runs or schedules destroyFlutterView after the retain time from RouteDestroyConfig.
 * Pending destroys are main-thread Handler messages tagged with a per-token Object, which is how a
 * new obtain cancels them. Listeners hear each creation and destruction, and preCreateFlutterView
 * makes and starts a view before any page asks for it.
 */
package com.bytedance.flutter.vessel.route;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import h.a.a.a_2;

import io.flutter.view.j_2;
import io.flutter.view.k_2;
import io.flutter.view.o;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

class FlutterViewManager {
    /**
     * Live views by token; an entry exists from creation until destroyFlutterView.
     */
    private final Map<String, View> mFlutterViews = new HashMap<>();
    private final List<RouteAppPlugin.IFlutterViewListener> mFlutterViewListeners = new LinkedList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * One stable Object per token, used only as the Handler message tag so that token's pending
     * destroy can be cancelled; entries are never removed.
     */
    private final Map<String, Object> mTokens = new HashMap<>();
    /**
     * Page ids using each token's view; an empty set means no page holds the view.
     */
    private final Map<String, Set<String>> mTokenToPageMap = new HashMap<>();

    private FlutterViewManager() {
    }

    /**
     * Holder idiom: the instance is built on the first instance() call under the JVM's class-init
     * locking.
     */
    static class SingletonHolder {
        static FlutterViewManager sFlutterViewManager = new FlutterViewManager();
    }

    static FlutterViewManager instance() {
        return SingletonHolder.sFlutterViewManager;
    }

    void addFlutterViewListener(RouteAppPlugin.IFlutterViewListener listener) {
        mFlutterViewListeners.add(listener);
    }

    void removeFlutterViewListener(RouteAppPlugin.IFlutterViewListener listener) {
        mFlutterViewListeners.remove(listener);
    }

    View getFlutterView(String token) {
        return mFlutterViews.get(token);
    }

    void preCreateFlutterView(Activity activity, RouteAppPlugin.IPluginRegistrantCallback pluginRegistrantCallback,
                              FlutterViewTransHelper.ViewType viewType, String viewToken, String dynamicDill) {
        // A view already made for the token is kept as it runs.
        if (mFlutterViews.containsKey(viewToken)) {
            return;
        }
        // No page id is recorded, so the token's page set stays empty.
        View flutterView = obtainFlutterView(activity, viewToken, null, null, viewType);
        if (flutterView == null) {
            return;
        }
        // Plugins are registered on the new view before runFromBundle starts it.
        if (pluginRegistrantCallback != null) {
            pluginRegistrantCallback.onRegisterPlugins(flutterView);
        }
        k_2 args = new k_2();
        args.a = h.a.b_2.b().a().a();
        args.b = "main";
        FlutterViewTransHelper.runFromBundle(flutterView, args);
    }

    /**
     * Returns the same Object for a token on every call, creating it on first use.
     */
    private Object obtainToken(String token) {
        if (mTokens.containsKey(token)) {
            return mTokens.get(token);
        } else {
            Object ret = new Object();
            mTokens.put(token, ret);
            return ret;
        }
    }

    /**
     * An existing view for the token is reused whatever viewType is asked for; initialRoute is
     * applied only to a newly made view.
     */
    View obtainFlutterView(Activity activity, String viewToken, String pageId, String initialRoute,
                           FlutterViewTransHelper.ViewType viewType) {
        View flutterView = mFlutterViews.get(viewToken);
        if (flutterView == null) {
            if (viewType == FlutterViewTransHelper.ViewType.Surface) {
                flutterView = new o(activity, null, null);
            }
            // Only surface views are made here: no view is cached or announced for another type.
            if (flutterView == null) {
                return null;
            }
            if (!TextUtils.isEmpty(initialRoute)) {
                try {
                    // Calls public method a(String) of j_2 by reflection on the view's native
                    // object; a failure is printed and creation goes on.
                    Method method = j_2.class.getMethod("a", String.class);
                    method.invoke(FlutterViewTransHelper.getFlutterNativeView(flutterView), initialRoute);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            //get or create flutter view
            mFlutterViews.put(viewToken, flutterView);
            //notify
            for (RouteAppPlugin.IFlutterViewListener listener : mFlutterViewListeners) {
                listener.onFlutterViewCreated(viewToken, flutterView);
            }
        }
        // Runs for reused views too, so a returning page rejoins the token's set.
        Set<String> pages = mTokenToPageMap.get(viewToken);
        if (pages == null) {
            pages = new HashSet<>();
            mTokenToPageMap.put(viewToken, pages);
        }
        if (!TextUtils.isEmpty(pageId)) {
            pages.add(pageId);
        }
        // Cancels a destroy posted by onPageDestroyed, so a page arriving within the retain time
        // keeps the view.
        mHandler.removeCallbacksAndMessages(obtainToken(viewToken));
        return flutterView;
    }

    /**
     * Ignores tokens without a live view. When the last page leaves, a negative retain time keeps
     * the view, zero destroys at once, positive posts a delayed destroy. Example: retain 3000 ms,
     * last page leaves at t=0, a page obtains at t=1000: the message is removed and the view
     * survives.
     */
    void onPageDestroyed(final String viewToken, String pageId) {
        if (mFlutterViews.containsKey(viewToken)) {
            final Set<String> pages = mTokenToPageMap.get(viewToken);
            if (pages != null) {
                pages.remove(pageId);
            }
            if (pages != null && pages.isEmpty()) {
                RouteAppPlugin.IDestroyConfigProvider provider = RouteAppPlugin.getDestroyConfigProvider();
                RouteDestroyConfig config = null;
                if (provider!=null) {
                    config = provider.getDestroyConfig(viewToken);
                }
                if (config == null) {
                    config = RouteDestroyConfig.DEFAULT_CONFIG;
                }
                final long destroyTime = config.getRetainTimeMillis();
                //真正销毁逻辑
                final Runnable destroyRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Re-checks that no page has joined before destroying.
                        Set<String> pages = mTokenToPageMap.get(viewToken);
                        if (pages != null && pages.isEmpty()) {
                            destroyFlutterView(viewToken);
                        }
                    }
                };
                if (destroyTime >= 0) {
                    if (destroyTime == 0) { //慎用
                        destroyRunnable.run();
                    } else {
                        // Tagged with the per-token Object so obtainFlutterView can remove it.
                        Message msg = Message.obtain(mHandler, destroyRunnable);
                        msg.obj = obtainToken(viewToken);
                        mHandler.sendMessageDelayed(msg, destroyTime);
                    }
                }
            }
        }
    }

    /**
     * Tears down the plugin side first (RouteAppPlugin.destroy, lifecycle listener removal,
     * onViewDestroy), then the view, removing it from the map before notifying listeners. The
     * token's page set entry stays.
     */
    private void destroyFlutterView(String viewToken) {
        View flutterView = mFlutterViews.get(viewToken);
        if (flutterView != null) {
            a_2 pluginRegistry = FlutterViewTransHelper.getPluginRegistry(flutterView);
            if (pluginRegistry != null) {
                RouteAppPlugin appPlugin = RouteAppPlugin.getRouteAppPluginFromRegistry(pluginRegistry);
                if (appPlugin != null) {
                    appPlugin.destroy();
                }
                AppLifecycleManager.removeAppLifecycleListener(pluginRegistry);
                pluginRegistry.onViewDestroy(FlutterViewTransHelper.getFlutterNativeView(flutterView));
            }

            FlutterViewTransHelper.destroy(flutterView);
            mFlutterViews.remove(viewToken);
            for (RouteAppPlugin.IFlutterViewListener listener : mFlutterViewListeners) {
                listener.onFlutterViewDestroyed(viewToken, flutterView);
            }
        }
    }

}
