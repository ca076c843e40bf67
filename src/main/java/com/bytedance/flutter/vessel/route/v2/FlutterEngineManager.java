/*
 * Keeps one engine per view token, along with its plugin registry, the set of page ids using that
 * token, and a per-token object that tags delayed release messages on a main-thread handler.
 * obtainFlutterEngine reuses or creates the engine, records the page and cancels any pending
 * release for that token. onPageDestroyed removes the page and, once no pages remain, destroys the
 * engine either at once or after the configured retain time. createFlutterEngine registers
 * plugins, applies the default route, starts Dart at main and notifies listeners; doDestroyEngine
 * tears the engine down and notifies them again.
 */
package com.bytedance.flutter.vessel.route.v2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.flutter.vessel.bridge.VesselBridgeManager;
import com.bytedance.flutter.vessel.bridge.VesselPluginHolder;
import com.bytedance.flutter.vessel.route.AppLifecycleManager;
import com.bytedance.flutter.vessel.route.RouteAppPlugin;
import com.bytedance.flutter.vessel.route.RouteDestroyConfig;
import com.bytedance.flutter.vessel.route.viewbuilder.PluginRegisterCallback;
import com.bytedance.transbridgefluimpl.spec.flutter.FlutterBridgeImpl;

import h.a.b.a.p;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.b.e_2;
import io.flutter.embedding.engine.b_2;
import io.flutter.plugin.platform.m_2;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FlutterEngineManager {

    /**
     * Bound to the main looper, so delayed engine releases always run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Map<String, b_2> mFlutterEngines = new HashMap<>();
    private final Map<b_2, p> mPluginRegistrys = new HashMap<>();
    /**
     * An empty set means no page currently holds the token's engine, which is the condition for
     * releasing it.
     */
    private final Map<String, Set<String>> mTokenToPageMap = new HashMap<>();
    /**
     * One object per token, used as Message.obj, so removeCallbacksAndMessages can cancel only
     * that token's pending release.
     */
    private final Map<String, Object> mTokens = new HashMap<>();

    private final List<RouteAppPlugin.IFlutterEngineListener> mIFlutterEngineListeners = new LinkedList<>();

    /**
     * Holder idiom: the singleton is built when getInstance first touches this class, relying on
     * JVM class initialisation for one-time creation.
     */
    static class Instance {
        static FlutterEngineManager sInstance = new FlutterEngineManager();

        private Instance() {
        }
    }

    public static FlutterEngineManager getInstance() {
        return Instance.sInstance;
    }

    private FlutterEngineManager() {
    }

    public b_2 obtainFlutterEngine(Context fromContext, String viewToken,
                                   String pageId, String defaultRoute,
                                   PluginRegisterCallback pluginRegisterCallback) {
        // Both null and "" are rejected, because every map here is keyed by the token.
        if (TextUtils.isEmpty(viewToken)) {
            throw new IllegalArgumentException("viewToken can not be null");
        }

        b_2 flutterEngine = mFlutterEngines.get(viewToken);
        if (flutterEngine == null) {
            // createFlutterEngine also stores the new engine under this token, so the next call
            // with the same token reuses it.
            flutterEngine = createFlutterEngine(fromContext, viewToken, defaultRoute, pluginRegisterCallback);
        }
        Set<String> pageIds = this.mTokenToPageMap.get(viewToken);
        //additional for view token
        if (pageIds == null) {
            pageIds = new HashSet<>();
            mTokenToPageMap.put(viewToken, pageIds);
        }
        //page binded
        if (!TextUtils.isEmpty(pageId)) {
            // The set ignores a repeated pageId; a null or empty pageId still creates the token's
            // set but adds nothing to it.
            pageIds.add(pageId);
        }
        // Cancels a release scheduled by onPageDestroyed. Example: the last page closes, a release
        // is queued for the retain time, and obtaining the engine again before it fires removes
        // that message, so the engine is kept.
        mHandler.removeCallbacksAndMessages(obtainToken(viewToken));
        return flutterEngine;
    }

    /**
     * 创建引擎，注册插件并以main为入口执行Dart
     *
     * @param fromContext  creating context
     * @param defaultRoute 非空时通过FlutterJNI#updateNative传入
     */
    public b_2 createFlutterEngine(Context fromContext, String viewToken,
                                   String defaultRoute, PluginRegisterCallback pluginRegisterCallback) {
        //for inject update
        FlutterJNI flutterJNI = new FlutterJNI();

        // Built from the application context rather than fromContext, so the engine does not hold
        // on to the calling Activity.
        b_2 flutterEngine =
                new b_2(fromContext.getApplicationContext(), null, flutterJNI, new m_2()
                        , null, false, false, false, false);

        // Stored only when a token is given; without one, getEngine and hasEngine cannot find the
        // engine, though its registry is still recorded below.
        if (!TextUtils.isEmpty(viewToken)) {
            mFlutterEngines.put(viewToken, flutterEngine);
        }

        //注册插件
        io.flutter.embedding.engine.c.e.b_2 pluginRegistry = new io.flutter.embedding.engine.c.e.b_2(flutterEngine);
        mPluginRegistrys.put(flutterEngine, pluginRegistry);
        if (pluginRegisterCallback != null) {
            pluginRegisterCallback.onPluginRegister(flutterEngine, pluginRegistry);

            //针对桥的代理
            final VesselPluginHolder vesselPluginHolder = VesselBridgeManager.getVesselPluginHolder(pluginRegistry);
            if (vesselPluginHolder != null) {
                FlutterBridgeImpl flutterBridge = vesselPluginHolder.getFlutterBridge();
                // With an Activity context, the bridge is delegated to that Activity and its
                // content view; any other context gets the global delegate.
                if (flutterBridge != null && fromContext instanceof Activity) {
                    Activity activity = (Activity) fromContext;
                    flutterBridge.delegate(activity, activity.findViewById(android.R.id.content));
                } else if (flutterBridge != null) {
                    flutterBridge.delegateGlobal();
                }
            } else {
                Log.d("FlutterEngineManager", "create engine without VesselPluginHolder exist.");
            }
        }
        //这个插件的主要作用是为了触发onActivityResume、onActivityPaused方法。
        flutterEngine.l().a(new TrickLifecyclePlugin());

        //for inject update
        if (!TextUtils.isEmpty(defaultRoute)) {
            // Any failure here, including the method not existing, is swallowed, and engine
            // startup continues without the route.
            try {
                Method method = FlutterJNI.class.getMethod("updateNative", String.class);
                method.invoke(flutterJNI, defaultRoute);
            } catch (Throwable throwable) {
            }
        }

        io.flutter.embedding.engine.a.b_2 dartExecutor = flutterEngine.d();

        //以main函数作为入口执行
        e_2 flutterLoader = h.a.b_2.b().a();
        // Throws before Dart starts and before listeners are notified, if the loader reports it is
        // not ready.
        if (!flutterLoader.b()) {
            throw new AssertionError("DartEntrypoints can only be created once a FlutterEngine is created.");
        } else {
            // Runs the Dart entry point named "main" from the path the loader supplies.
            dartExecutor.a(new io.flutter.embedding.engine.a.b_2.a_2(flutterLoader.a(), "main"));
        }

        // Listeners are called in the order they were added; the size check only skips creating
        // the iterator.
        if (mIFlutterEngineListeners.size() > 0) {
            for (RouteAppPlugin.IFlutterEngineListener iFlutterEngineListener : mIFlutterEngineListeners) {
                iFlutterEngineListener.onFlutterEngineCreated(viewToken, flutterEngine, pluginRegistry);
            }
        }

        return flutterEngine;
    }

    public b_2 getEngine(String viewToken) {
        return mFlutterEngines.get(viewToken);
    }

    public p getPluginRegistryOfEngine(b_2 flutterEngine) {
        return mPluginRegistrys.get(flutterEngine);
    }

    public boolean hasEngine(String viewToken) {
        return mFlutterEngines.containsKey(viewToken);
    }

    void onPageDestroyed(String viewToken, String pageId) {
        b_2 flutterEngine = mFlutterEngines.get(viewToken);
        if (flutterEngine != null) {
            Set<String> pageIds = mTokenToPageMap.get(viewToken);
            if (pageIds != null) {
                pageIds.remove(pageId);
            }
            // Example: with pages {A, B}, destroying A leaves {B} and nothing happens; destroying
            // B empties the set and a release is considered.
            if (pageIds != null && pageIds.isEmpty()) {
                //delay some seconds.
                RouteDestroyConfig destroyConfig = null;
                RouteAppPlugin.IDestroyConfigProvider destroyConfigProvider = RouteAppPlugin.getDestroyConfigProvider();
                if (destroyConfigProvider != null) {
                    destroyConfig = destroyConfigProvider.getDestroyConfig(viewToken);
                }
                if (destroyConfig == null) {
                    destroyConfig = RouteDestroyConfig.DEFAULT_CONFIG;
                }
                // A negative retain time means the engine is never released automatically, zero
                // means it is released immediately, and a positive value means it is released
                // after that many milliseconds.
                long delayTime = destroyConfig.getRetainTimeMillis();
                Runnable releaseRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Checked again when the release runs, because a page may have been bound
                        // to the token during the delay.
                        Set<String> pageIds = mTokenToPageMap.get(viewToken);
                        if (pageIds != null && pageIds.isEmpty()) {
                            FlutterEngineManager.this.destroyEngine(viewToken);
                        }
                    }
                };
                if (delayTime >= 0) {
                    if (delayTime == 0) {
                        //no delay.
                        releaseRunnable.run();
                    } else {
                        Message message = Message.obtain(mHandler, releaseRunnable);
                        // Tagged with the token object so obtainFlutterEngine can cancel this
                        // message.
                        message.obj = obtainToken(viewToken);
                        mHandler.sendMessageDelayed(message, delayTime);
                    }
                }

            }
        }
    }

    public void destroyEngine(String viewToken) {
        // Removed from the map first, so a repeated call finds nothing and does not tear the
        // engine down twice.
        b_2 flutterEngine = mFlutterEngines.remove(viewToken);
        if (flutterEngine != null) {
            doDestroyEngine(flutterEngine, viewToken);
        }
    }

    /**
     * For engines handled by reference; listeners receive a null viewToken in this path.
     */
    void destroyEngine(b_2 flutterEngine) {
        doDestroyEngine(flutterEngine, null);
    }

    private void doDestroyEngine(b_2 flutterEngine, String viewToken) {
        flutterEngine.a();
        // Once removed, getPluginRegistryOfEngine returns null for this engine, but the removed
        // registry is still passed to the lifecycle manager and to listeners.
        p pluginRegistry = mPluginRegistrys.remove(flutterEngine);

        //我们在destroyEngine的时候，需要主动移除掉与FlutterApp的连接
        AppLifecycleManager.removeAppLifecycleListener(pluginRegistry);
        if (mIFlutterEngineListeners.size() > 0) {
            for (RouteAppPlugin.IFlutterEngineListener iFlutterEngineListener : mIFlutterEngineListeners) {
                iFlutterEngineListener.onFlutterEngineDestroyed(viewToken, flutterEngine, pluginRegistry);
            }
        }
    }

    /**
     * 获取viewToken对应的消息token，不存在时创建
     */
    private Object obtainToken(String viewToken) {
        // Returns the same object on every call for a token, which lets a scheduled message and a
        // later cancellation match each other.
        if (mTokens.containsKey(viewToken)) {
            return mTokens.get(viewToken);
        }
        Object tokenMsg = new Object();
        mTokens.put(viewToken, tokenMsg);
        return tokenMsg;
    }

    /**
     * Duplicates are not filtered, so a listener added twice is notified twice; removal drops only
     * the first occurrence.
     */
    public void addFlutterEngineListener(RouteAppPlugin.IFlutterEngineListener iFlutterEngineListener) {
        mIFlutterEngineListeners.add(iFlutterEngineListener);
    }

    public void removeFlutterEngineListener(RouteAppPlugin.IFlutterEngineListener iFlutterEngineListener) {
        mIFlutterEngineListeners.remove(iFlutterEngineListener);
    }

}
