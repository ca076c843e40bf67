/*
 * Connects Flutter plugin registration with the Bridges registry. registerGlobalMethods runs once,
 * installs a handler on VesselPlugin and registers each global bridge under its name. When
 * VesselPlugin.registerWith later gets a registrar, registerPlugin builds a method channel and
 * FlutterBridgeImpl for it, attaches route, video and monitor plugins, stores a VesselPluginHolder
 * and, if an image service exists, installs a native image loader. postEventToFlutter sends events
 * from native code through ThreadUtil.asyncMain to one Flutter host or to all of them. Plugin
 * registration does nothing until registerGlobalMethods has run, normally from VesselManager.init.
 */
package com.bytedance.flutter.vessel.bridge;

import android.graphics.Bitmap;
import android.view.View;

import com.bytedance.flutter.vessel.bridge.api.app.VLAppBridge;
import com.bytedance.flutter.vessel.bridge.api.business.VLPayBridge;
import com.bytedance.flutter.vessel.bridge.api.business.VLShareBridge;
import com.bytedance.flutter.vessel.bridge.api.business.VLUserBridge;
import com.bytedance.flutter.vessel.bridge.api.device.VLConnectivityBridge;
import com.bytedance.flutter.vessel.bridge.api.device.VLDeviceBridge;
import com.bytedance.flutter.vessel.bridge.api.device.VLDeviceOrientationBridge;
import com.bytedance.flutter.vessel.bridge.api.device.VLLocationBridge;
import com.bytedance.flutter.vessel.bridge.api.device.VLScreenBridge;
import com.bytedance.flutter.vessel.bridge.api.log.VLALogBridge;
import com.bytedance.flutter.vessel.bridge.api.monitor.VLMonitorBridge;
import com.bytedance.flutter.vessel.bridge.api.monitor.VLTrackBridge;
import com.bytedance.flutter.vessel.bridge.api.network.VLDownloadBridge;
import com.bytedance.flutter.vessel.bridge.api.network.VLNetworkBridge;
import com.bytedance.flutter.vessel.bridge.api.network.VLUploadBridge;
import com.bytedance.flutter.vessel.bridge.api.package_manager.VLPackageManagerBridge;
import com.bytedance.flutter.vessel.bridge.api.settings.VLSettingsBridge;
import com.bytedance.flutter.vessel.bridge.api.storage.VLStorageBridge;
import com.bytedance.flutter.vessel.bridge.api.ui.VLUIBridge;
import com.bytedance.flutter.vessel.bridge.api.websocket.VLWebSocketBridge;
import com.bytedance.flutter.vessel.bridge.extension.error.VLErrorTraceBridge;
import com.bytedance.flutter.vessel.component.image.LoadCallback;
import com.bytedance.flutter.vessel.component.image.VLImageBridge;
import com.bytedance.flutter.vessel.component.video.VLVideoPlugin;
import com.bytedance.flutter.vessel.host.VesselServiceRegistry;
import com.bytedance.flutter.vessel.host.api.IHostImageService;
import com.bytedance.flutter.vessel.monitor.MonitorPlugin;
import com.bytedance.flutter.vessel.route.RouteAppPlugin;
import com.bytedance.flutter.vessel.transbridge.integrete.GsonMethodCodec;
import com.bytedance.flutter.vessel.transbridge.integrete.VesselFlutterAdapter;
import com.bytedance.flutter.vessel.transbridge.integrete.VesselMethodCallHandler;
import com.bytedance.flutter.vessel.utils.ThreadUtil;
import com.bytedance.transbridge.core.IBridgeHost;
import com.bytedance.transbridge.core.IBridgeMethod;
import com.bytedance.transbridgefluimpl.Bridges;
import com.bytedance.transbridgefluimpl.models.BridgeMethods;
import com.bytedance.transbridgefluimpl.spec.flutter.FlutterBridgeHost;
import com.bytedance.transbridgefluimpl.spec.flutter.FlutterBridgeImpl;

import com.google.gson.JsonElement;

import h.a.b.a.n;
import h.a.b.a.p;

import io.flutter.view.AndroidImageLoader;
import io.flutter.view.NativeLoadCallback;

import java.util.List;

/**
 * Flutter插件注册的入口，同时配置好transBridge与遗留桥的关系
 */


public class VesselBridgeManager {

    public static final String PLUGIN_NAME = "com.bytedance.flutter.vessel.bridge.VesselPlugin";
    private static final String METHOD_CHANNEL_NAME = "flutter/bd_vessel";
    /**
     * Set on the first registerGlobalMethods call and never cleared, so later calls are no-ops.
     */
    private static boolean globalMethodRegistered = false;

    /**
     * Identity codec handed to sendEvent: messages go out unchanged.
     */
    private static IBridgeHost.EventCodec<Object> sCodec = new IBridgeHost.EventCodec<Object>() {

        @Override
        public Object codec(Object message) {
            // default no need
            return message;
        }
    };

    /**
     * 获取全局单例的flutterbridgeImpl
     */
    public static VesselPluginHolder getVesselPluginHolder(p registry) {
        // Looks up the object stored under PLUGIN_NAME and casts it; registerPlugin is where a
        // VesselPluginHolder is created and handed to the registrar.
        return (VesselPluginHolder) registry.b(PLUGIN_NAME);
    }

    /**
     * 初始化Flutter插件注册处理类
     */
    public static void initPluginHandler() {
        // Routes every later VesselPlugin.registerWith call to registerPlugin; a second call just
        // replaces the handler with an equivalent one.
        VesselPlugin.setRegisterHandler(new VesselPlugin.VesselRegisterHandler() {
            @Override
            public void registerPlugin(p.c_2 registrar) {
                VesselBridgeManager.registerPlugin(registrar);
            }
        });
    }

    /**
     * 上报event至某个flutterView，如果flutterView为空则广播所有的engine
     * 内部实际调用的还是Bridges中继承了FlutterBridgeHost的
     * sendEvent接口去发送消息。
     */
    public static void postEventToFlutter(final View flutterView, final String event, final JsonElement object) {
        // Sending happens inside a Runnable given to ThreadUtil.asyncMain, which is why the
        // parameters are final.
        ThreadUtil.asyncMain(new Runnable() {
            @Override
            public void run() {
                // A null view sends the event to every FlutterBridgeHost module that Bridges
                // holds; a null list means nothing is sent.
                if (flutterView == null) {
                    List<FlutterBridgeHost> hostList = Bridges.getInstance().getModules(IBridgeHost.class, FlutterBridgeHost.class);
                    if (hostList == null) {
                        return;
                    }
                    for (FlutterBridgeHost host : hostList) {
                        host.sendEvent(event, object, sCodec);
                    }
                } else {
                    // Otherwise only the host bound to that view receives the event, and the event
                    // is dropped if no host is bound.
                    FlutterBridgeHost host = Bridges.getInstance().getModule(flutterView, IBridgeHost.class, FlutterBridgeHost.class);
                    if (host == null) {
                        return;
                    }

                    host.sendEvent(event, object, sCodec);
                }
            }
        });
    }

    /**
     * 把 BridgeMethod 注册到插件系统中
     *
     * @param moduleName 桥的名称
     */
    public static void register(String moduleName, IBridgeMethod method) {
        Bridges.getInstance().register(moduleName, method);
    }

    /**
     * 注册 全局的桥，使 Flutter 或 Web 能够与 原生 端通信交流
     */
    public static void registerGlobalMethods() {
        if (globalMethodRegistered) {
            return;
        }
        // The flag is set before registering, so a repeated or re-entrant call returns early.
        globalMethodRegistered = true;
        initPluginHandler();
        // 一等方法注册开始
        register("App", VLAppBridge.class);
        register("PackageManager", VLPackageManagerBridge.class);
        register("Screen", VLScreenBridge.class);
        register("Location", VLLocationBridge.class);
        register("Device", VLDeviceBridge.class);
        register("Connectivity", VLConnectivityBridge.class);
        register("Orientation.setDeviceOrientation", new VLDeviceOrientationBridge());
        register("Monitor", VLMonitorBridge.class);
        register("Track", VLTrackBridge.class);
        register("Storage", VLStorageBridge.class);
        register("Image", VLImageBridge.class);
        register("WebSocket", VLWebSocketBridge.class);
        register("ErrorTrace", VLErrorTraceBridge.class);
        register("Settings", VLSettingsBridge.class);
        register("Network", VLNetworkBridge.class);
        register("DownloadTaskController.cancel", new VLDownloadBridge());
        register("UploadTaskController.cancel", new VLUploadBridge());
        register("UI", VLUIBridge.class);
        register("Pay", VLPayBridge.class);
        register("Share", VLShareBridge.class);
        register("User", VLUserBridge.class);
        register("Alog", VLALogBridge.class);
    }

    /**
     * 插件注册，会将 FlutterBridgeImpl 缓持到 Registrar 中
     */
    public static void registerPlugin(p.c_2 registrar) {
        // Each call builds a fresh handler, channel and FlutterBridgeImpl for the given registrar,
        // so each registrar gets its own bridge on the METHOD_CHANNEL_NAME channel, with messages
        // encoded by GsonMethodCodec.
        VesselMethodCallHandler methodCallHandler = new VesselMethodCallHandler(registrar);
        n methodChannel = new n(registrar.b(), METHOD_CHANNEL_NAME, GsonMethodCodec.INSTANCE);
        FlutterBridgeImpl flutterBridge = new FlutterBridgeImpl(new VesselFlutterAdapter(methodChannel, methodCallHandler));
        // activity 代理
        if (registrar.d() == null) {
            // 没有activity时，提供给全局代理
            flutterBridge.delegateGlobal();
        } else {
            try {
                flutterBridge.delegate(registrar.d(), registrar.c());
            } catch (UnsupportedOperationException e) {
                flutterBridge.delegate(registrar.d(), registrar.d().findViewById(android.R.id.content));
            }
        }
        // 兼容路由协议插件
        RouteAppPlugin routeAppPlugin = RouteAppPlugin.registerWith(registrar);
        // 持有Flutter插件对象
        VesselPluginHolder vesselPluginHolder = new VesselPluginHolder();
        // The holder keeps the route plugin and the bridge together, so both can be reached later
        // through one object.
        vesselPluginHolder.routeAppPlugin = routeAppPlugin;
        vesselPluginHolder.flutterBridge = flutterBridge;
        registrar.a(vesselPluginHolder);
        // 注册对应的业务插件
        VLVideoPlugin.registerWith(registrar);
        MonitorPlugin.registerWith(registrar);
        // The native image loader is installed only when an image service is registered and
        // registrar.e() is non-null. Returning early skips nothing else, because this is the last
        // step.
        final IHostImageService service = VesselServiceRegistry.getService(IHostImageService.class);
        if (service != null) {
            if (registrar.e() == null) {
                return;
            }

            registrar.e().a(new AndroidImageLoader
                    .b_2() {

                @Override
                public void load(String imageUrl, int width, int height, float scale, final NativeLoadCallback callback, String placeHolder) {
                    // Adapts the engine's NativeLoadCallback to the service's LoadCallback,
                    // forwarding success with the URL and bitmap, and failure with its reason
                    // unchanged.
                    service.load(imageUrl, width, height, scale, new LoadCallback() {

                        @Override
                        public void onLoadSuccess(String url, Bitmap bitmap) {
                            callback.onLoadSuccess(url, bitmap);
                        }

                        @Override
                        public void onLoadFail(String failReason) {
                            callback.onLoadFail(failReason);
                        }
                    }, placeHolder);
                }

                @Override
                public void release(String imageUrl) {
                    // Releasing a URL is passed straight to the same image service.
                    service.release(imageUrl);
                }
            });
        }
    }

    /**
     * 把 BridgeMethod 类注册到插件系统中
     *
     * @param moduleName   桥的名称
     */
    public static void register(String moduleName, Class<? extends IBridgeMethod> bridgeClass) {
        // ComposeMethod subclasses are passed on with a null instance so the three-argument
        // overload creates one; the unchecked cast rests on this isAssignableFrom check.
        if (BridgeMethods.ComposeMethod.class.isAssignableFrom(bridgeClass)) {
            register(moduleName, null, (Class<? extends BridgeMethods.ComposeMethod>) bridgeClass);
        } else {
            Bridges.getInstance().register(moduleName, bridgeClass);
        }
    }


    public static void register(String moduleName, BridgeMethods.ComposeMethod bridgeMethod, Class<? extends BridgeMethods.ComposeMethod> clazz) {
        // When no instance is given, one is built with the class's no-argument constructor. If
        // that fails, the stack trace is printed and the class is still registered with a null
        // instance.
        if (bridgeMethod == null) {
            try {
                bridgeMethod = clazz.newInstance();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        Bridges.getInstance().register(moduleName, clazz, bridgeMethod);
    }

}
