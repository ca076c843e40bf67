/*
 * Bridges native Android code and Flutter routing over the "tt_route_app" channel. Process-wide
 * settings (native route handler, destroy config, executor, screenshot flag, cover cache limit)
 * live in statics and are shared by every instance. registerWith builds one instance per
 * registrar; it pushes messages such as navigateTo, showPage, popFlutter and lifecycle through
 * mMethodChannel, and answers incoming calls in onMethodCall. Route clients registered by name are
 * told about channel readiness, hot restarts and pop requests. Engine and view pre-creation is
 * delegated to FlutterEngineManager and FlutterViewManager, and can be postponed while pending
 * messages reported by MessageLooperUtils exceed MIN_TIMEOUT.
 */
package com.bytedance.flutter.vessel.route;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.bytedance.flutter.vessel.VesselEnvironment;
import com.bytedance.flutter.vessel.bridge.VesselBridgeManager;
import com.bytedance.flutter.vessel.bridge.VesselPluginHolder;
import com.bytedance.flutter.vessel.route.v2.FlutterEngineManager;
import com.bytedance.flutter.vessel.route.viewbuilder.PluginRegisterCallback;
import com.bytedance.flutter.vessel.utils.CpuBoostUtils;
import com.bytedance.flutter.vessel.utils.MessageLooperUtils;
import com.bytedance.flutter.vessel.utils.ThreadUtil;

import h.a.b.a.l_2;
import h.a.b.a.n;
import h.a.b.a.p;

import io.flutter.embedding.engine.b_2;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 提供和原生进行交互的能力
 */
public class RouteAppPlugin implements n.c_2 {

    /**
     * MethodChannel 名称
     */
    private static final String METHOD_CHANNEL_NAME = "tt_route_app";
    /**
     * Milliseconds of pending message delay above which pre-creation is postponed. A delay of 100
     * or less runs the work at once.
     */
    private static final int MIN_TIMEOUT = 100;


    /**
     * One history entry built from a historyChanged call. Either field is null when the incoming
     * map lacks that key.
     */
    public static class Route {
        public final String name;
        public final String type;

        public Route(String name, String type) {
            this.name = name;
            this.type = type;
        }
    }

    public interface IRouteHistoryListener {
        void onRouteHistoryChanged(List<Route> routes);
    }

    /**
     * 路由监听接口
     */
    public interface IRouteCallback {

        /**
         * 路由channel初始化完成后的回调
         */
        void onRouteChannelReady();

        /**
         * 热重启回调
         */
        void onHotRestart();

        /**
         * Invoked from a popFlutterView call with that call's params map. The client is
         * unregistered right afterwards.
         */
        void finishPage(Map<String, Object> args);
    }

    public interface IPluginRegistrantCallback {
        void onRegisterPlugins(View flutterView);
    }

    /**
     * flutterview生命周期回调
     * {@link #addFlutterViewListener(IFlutterViewListener)}
     * {@link #removeFlutterViewListener(IFlutterViewListener)}
     */
    public interface IFlutterViewListener {
        void onFlutterViewCreated(String viewToken, View flutterView);

        void onFlutterViewDestroyed(String viewToken, View flutterView);
    }

    /**
     * flutter engine 生命周期回调
     * {@link #addFlutterViewListener(IFlutterEngineListener)}
     * {@link #removeFlutterViewListener(IFlutterEngineListener)}
     */
    public interface IFlutterEngineListener {
        void onFlutterEngineCreated(String viewToken, b_2 engine, p registry);

        void onFlutterEngineDestroyed(String viewToken, b_2 engine, p registry);
    }

    /**
     * Read by openNativeRoute. While it is null, that call answers with error code "1".
     */
    private static INativeRouteHandler sNativeRouteHandler;
    private static IDestroyConfigProvider sDestroyConfigProvider;

    /**
     * False until Flutter's first onRouteChannelReady call. A ready call arriving while this is
     * already true counts as a hot restart, and destroy resets it to false.
     */
    private boolean mIsRouteChannelReady;
    private n mMethodChannel;

    private p.c_2 mRegistrar;


    /**
     * Parsing of history is skipped entirely while this list is empty.
     */
    private final List<IRouteHistoryListener> mRouteHistoryListeners = new LinkedList<>();
    private static Executor sExecutor;
    private static boolean sIsUseSystemScreenshot;
    /**
     * Keyed by route name. Registering again under the same name replaces the earlier client, and
     * the weak references let clients be collected without unregistering.
     */
    private final Map<String, WeakReference<IRouteCallback>> mRouteClients = new HashMap<>();


    /**
     * 设置原生路由处理
     *
     * @param routeHandler {@link INativeRouteHandler}
     */
    public static void init(final INativeRouteHandler routeHandler) {
        // Overwrites any earlier handler, just as the deprecated setNativeRouteHandler does.
        sNativeRouteHandler = routeHandler;
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static void setNativeRouteHandler(final INativeRouteHandler routeHandler) {
        sNativeRouteHandler = routeHandler;
    }

    /**
     * 设置缓存图片最大数量
     */
    public static void setCacheImageCount(int count) {
        // Writes the shared static limit directly, with no range check.
        CoverCacheManager.sCacheLimit = count;
    }

    /**
     * Kept only as a no-op. isDestroyView always answers false, whatever was set.
     */
    @Deprecated
    public static void setIsDestroyView(boolean isDestroyView) {
    }

    @Deprecated
    public static boolean isDestroyView() {
        return false;
    }

    /**
     * 页面销毁配置
     */
    public interface IDestroyConfigProvider {
        RouteDestroyConfig getDestroyConfig(String viewToken);
    }

    /**
     * 设置执行器，未设置时使用单线程执行器
     */
    public static void setExecutor(Executor executor) {
        sExecutor = executor;
    }

    @SuppressLint("CI_NotAllowInvokeExecutorsMethods")
    public static Executor getExecutor() {
        // If setExecutor was never called, a single-thread executor is created on first use and
        // reused by later calls.
        if (sExecutor == null) {
            sExecutor = Executors.newSingleThreadExecutor();
        }
        return sExecutor;
    }

    public static void setIsUseSystemScreenshot(boolean isUse) {
        sIsUseSystemScreenshot = isUse;
    }

    static boolean isUseSystemScreenshot() {
        return sIsUseSystemScreenshot;
    }


    /**
     * 设置页面销毁配置
     */
    public static void setDestroyConfigProvider(IDestroyConfigProvider configProvider) {
        sDestroyConfigProvider = configProvider;
    }

    public static IDestroyConfigProvider getDestroyConfigProvider() {
        return sDestroyConfigProvider;
    }

    /**
     * 插件注册入口
     */
    public static RouteAppPlugin registerWith(p.c_2 registrar) {
        // 创建MethodChannel并注册RouteAppPlugin为回调
        n methodChannel = new n(registrar.b(), METHOD_CHANNEL_NAME);
        RouteAppPlugin plugin = new RouteAppPlugin(registrar, methodChannel);
        // Hands the plugin, which implements n.c_2 and so provides onMethodCall, to
        // methodChannel.a.
        methodChannel.a(plugin);

        return plugin;
    }

    private RouteAppPlugin(p.c_2 registrar, n channel) {
        mRegistrar = registrar;
        mMethodChannel = channel;
    }

    /**
     * Reverses what onRouteChannelReady does: readiness is cleared and controlWebServer false is
     * sent. Registered route clients and history listeners are kept.
     */
    void destroy() {
        mIsRouteChannelReady = false;
        controlWebServer(false);
    }


    public static RouteAppPlugin getRouteAppPluginFromRegistry(p genericRegistry) {
        // Returns null when no VesselPluginHolder is found for the registry; otherwise it returns
        // whatever the holder gives back.
        VesselPluginHolder pluginHolder = VesselBridgeManager.getVesselPluginHolder(genericRegistry);
        return pluginHolder != null ? pluginHolder.getRouteAppPlugin() : null;
    }


    /**
     * 添加flutter view创建/销毁监听
     */
    public static void addFlutterViewListener(IFlutterViewListener listener) {
        FlutterViewManager.SingletonHolder.sFlutterViewManager.addFlutterViewListener(listener);
    }

    /**
     * 移除flutter view创建/销毁监听
     */
    public static void removeFlutterViewListener(IFlutterViewListener listener) {
        FlutterViewManager.SingletonHolder.sFlutterViewManager.removeFlutterViewListener(listener);
    }

    /**
     * Overload chosen by listener type. Engine listeners go to FlutterEngineManager, while view
     * listeners go to FlutterViewManager.
     */
    public static void addFlutterViewListener(final IFlutterEngineListener engineListener) {
        FlutterEngineManager.getInstance().addFlutterEngineListener(engineListener);
    }

    public static void removeFlutterViewListener(final IFlutterEngineListener engineListener) {
        FlutterEngineManager.getInstance().removeFlutterEngineListener(engineListener);
    }


    public void addRouteHistoryListener(IRouteHistoryListener listener) {
        mRouteHistoryListeners.add(listener);
    }

    public void removeRouteHistoryListener(IRouteHistoryListener listener) {
        mRouteHistoryListeners.remove(listener);
    }

    /**
     * 路由channel是否已就绪
     */
    public boolean isRouteChannelReady() {
        return mIsRouteChannelReady;
    }

    /**
     * 通知flutter弹出指定路由页面
     */
    public void popFlutter(String route) {
        Map<String, Object> params = new HashMap<>();
        params.put("route", route);
        // Sent with no result callback. The route's client is dropped locally right away, without
        // waiting for Flutter to respond.
        mMethodChannel.a("popFlutter", params, null);
        mRouteClients.remove(route);
    }

    public void postLifecycle(String route, LifecycleState state) {
        Map<String, Object> args = new HashMap<>();
        args.put("route", route);
        // The state is sent as the value from getState(), not as the enum itself.
        args.put("state", state.getState());
        mMethodChannel.a("lifecycle", args, null);
    }

    public static void preCreateFlutterEngine(final Context context, final String viewToken, final String dynamicDillPath,
            final PluginRegisterCallback pluginRegisterCallback) {
        // With delayed pre-creation enabled, a pending delay of, say, 250 posts the same work 250
        // ms later and returns, while a delay of 80 falls through and runs it now.
        if (VesselEnvironment.enableDelayPreCreateEngine) {
            long delay = MessageLooperUtils.getPendingMessagesDelay(SystemClock.uptimeMillis());
            if (delay > MIN_TIMEOUT) {
                ThreadUtil.sHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CpuBoostUtils.initialize(context);
                        CpuBoostUtils.tryBoost();
                        FlutterEngineManager.getInstance()
                                .obtainFlutterEngine(context, viewToken, null, dynamicDillPath, pluginRegisterCallback);
                    }
                }, delay);
                return;
            }
        }
        // A CPU boost is attempted before the engine is obtained, and the third
        // obtainFlutterEngine argument is always null here.
        CpuBoostUtils.initialize(context);
        CpuBoostUtils.tryBoost();
        FlutterEngineManager.getInstance()
                .obtainFlutterEngine(context, viewToken, null, dynamicDillPath, pluginRegisterCallback);
    }

    public static void preCreateFlutterView(Activity activity, IPluginRegistrantCallback pluginRegistrantCallback,
            FlutterViewTransHelper.ViewType viewType) {
        // Uses an empty view token and a null dill path.
        preCreateFlutterView(activity, pluginRegistrantCallback, viewType, "", null);
    }

    /**
     * 预创建flutter view
     *
     * @param activity      activity
     * @param callback      插件注册回调
     * @param viewType      {@link FlutterViewTransHelper.ViewType}
     * @param viewToken
     * @param dynamicDillPath
     */
    public static void preCreateFlutterView(final Activity activity, final IPluginRegistrantCallback callback,
            final FlutterViewTransHelper.ViewType viewType, final String viewToken, final String dynamicDillPath) {
        // Same postponement rule as preCreateFlutterEngine, but with no CPU boost.
        if (VesselEnvironment.enableDelayPreCreateEngine) {
            long delay = MessageLooperUtils.getPendingMessagesDelay(SystemClock.uptimeMillis());
            if (delay > MIN_TIMEOUT) {
                ThreadUtil.sHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FlutterViewManager.SingletonHolder.sFlutterViewManager.preCreateFlutterView(activity, callback, viewType, viewToken, dynamicDillPath);
                    }
                }, delay);
                return;
            }
        }
        FlutterViewManager.SingletonHolder.sFlutterViewManager.preCreateFlutterView(activity, callback, viewType, viewToken, dynamicDillPath);
    }


    /**
     * 获取预创建的FlutterView
     *
     * @param viewToken 创建时设置的路由
     * @return FlutterView
     */
    public static View getFlutterView(final String viewToken) {
        // Returns whatever FlutterViewManager holds for this token.
        return FlutterViewManager.SingletonHolder.sFlutterViewManager.getFlutterView(viewToken);
    }

    /**
     * 页面加载 native -》 flutter
     *
     * @param url     页面标识
     * @param params  页面参数
     * @param result  页面回调
     */
    public void navigateTo(String url, String route, Object params, final n.d_2 result) {
        Map<String, Object> args = new HashMap<>();
        args.put("url", url);
        args.put("params", params);
        args.put("route", route);
        // Unlike lifecycle and popFlutter, the caller's result is passed on instead of null.
        mMethodChannel.a("navigateTo", args, result);
    }


    /**
     * 通知flutter显示页面
     */
    public void showPage( String route,  n.d_2 result) {
        Map<String, Object> params = new HashMap<>();
        params.put("route", route);
        mMethodChannel.a("showPage", params, result);
    }

    @Override
    public void onMethodCall(final l_2 call, final n.d_2 result) {
        // Read once per call and may be null. A null activity makes openNativeRoute fail and
        // leaves shouldHideStatusBar with no effect.
        final Activity activity = this.mRegistrar.d();
        if (call.a.equals("getPlatformVersion")) {
            // 获取当前运行设备的安卓版本号
            result.success("Android " + Build.VERSION.RELEASE);
        } else if (call.a.equals("destroyFlutterView")) {
            // Acknowledged with no native work at all.
            result.success(null);
        } else if (call.a.equals("onRouteChannelReady")) {
            // 之前已就绪则视为热重启
            boolean isHotRestart = mIsRouteChannelReady;
            mIsRouteChannelReady = true;
            // Clients whose reference has been collected are skipped, but they stay in the map.
            for (WeakReference<IRouteCallback> ref : mRouteClients.values()) {
                IRouteCallback client = ref.get();
                if (client != null) {
                    if (isHotRestart) {
                        client.onHotRestart();
                    } else {
                        client.onRouteChannelReady();
                    }
                }
            }
            // Runs on every ready call, so hot restarts also send controlWebServer true again.
            controlWebServer(true);
            result.success(null);
        } else if (call.a.equals("openNativeRoute")) {
            // Answers error "1" when either the handler or the activity is missing, even though
            // the message names only the handler.
            if (sNativeRouteHandler != null && activity != null) {
                final String openUrl = (String) call.a("openUrl");
                final Map<String, Object> extras = (Map<String, Object>) call.a("extras");
                sNativeRouteHandler.handleNativeRoute(activity, openUrl, extras);
                result.success(null);
            } else {
                result.error("1", "NativeRouteHandler is not registered", null);
            }
        } else if (call.a.equals("historyChanged")) {
            if (!mRouteHistoryListeners.isEmpty()) {
                // The arguments are cast to a list of maps with "name" and "type" keys. Every
                // listener receives the same Route list instance.
                final List<Map<String, String>> historyList = (List<Map<String, String>>) call.b;
                final List<Route> routes = new LinkedList<>();
                for (Map<String, String> routeInfo : historyList) {
                    Route route = new Route(routeInfo.get("name"), routeInfo.get("type"));
                    routes.add(route);
                }
                for (IRouteHistoryListener listener : mRouteHistoryListeners) {
                    listener.onRouteHistoryChanged(routes);
                }
            }
            // Acknowledged whether or not any listener exists.
            result.success(null);
        } else if (call.a.equals("shouldHideStatusBar")) {
            final Boolean shouldHideStatusBar = (Boolean) call.a("shouldHideStatusBar");
            // A null flag leaves the window unchanged. True sets FLAG_FULLSCREEN and false clears
            // it.
            if (shouldHideStatusBar != null && activity != null) {
                if (shouldHideStatusBar) {
                    activity.getWindow()
                            .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
            result.success(null);
        } else if (call.a.equals("popFlutterView")) {
            String route = (String) call.a("routeName");
            // A collected client is still removed from the map. An unknown route name is simply
            // acknowledged with success.
            WeakReference<IRouteCallback> ref = mRouteClients.get(route);
            if (ref != null) {
                IRouteCallback client = ref.get();
                if (client != null) {
                    client.finishPage((Map<String, Object>) call.a("params"));
                }
                mRouteClients.remove(route);
            }
            result.success(null);
        } else {
            // Any method name not matched above answers notImplemented.
            result.notImplemented();
        }
    }

    private void controlWebServer(boolean enable) {
        // The boolean itself is the argument, and no result callback is attached.
        mMethodChannel.a("controlWebServer", enable, null);
    }

    @Deprecated
    public static void applyExtrasToIntent(final Intent intent,
            final String route, HashMap params, final String token, final String dynamicDillPath) {
        // Each extra is added only when non-empty (or, for params, non-null), so a missing value
        // leaves that key off the intent.
        if (!TextUtils.isEmpty(route)) {
            intent.putExtra("route", route);
        }
        if (params != null) {
            intent.putExtra("params", params);
        }
        if (!TextUtils.isEmpty(token)) {
            intent.putExtra("viewToken", token);
        }
        if (!TextUtils.isEmpty(dynamicDillPath)) {
            intent.putExtra("package_dill_path", dynamicDillPath);
        }
    }


    public void registerRouteCallback(String routeName, IRouteCallback client) {
        // Only a weak reference is stored. The caller must keep its own strong reference, or
        // callbacks stop once the client is collected.
        mRouteClients.put(routeName, new WeakReference<>(client));
    }
}
