/*
 * Process-wide entry point that hosts initialize: it keeps the application context that other
 * classes read through getInstance().getContext(). It merges host app info into VesselEnvironment,
 * registers the global bridge methods and initializes CpuBoostUtils, and the getter overload also
 * initializes monitoring with the getter's monitor types. The static register overloads pass
 * bridge methods straight to VesselBridgeManager.
 */
package com.bytedance.flutter.vessel;

import android.content.Context;

import com.bytedance.flutter.vessel.bridge.VesselBridgeManager;
import com.bytedance.flutter.vessel.common.VesselRuntimeException;
import com.bytedance.flutter.vessel.monitor.VesselMonitor;
import com.bytedance.flutter.vessel.utils.CpuBoostUtils;
import com.bytedance.transbridge.core.IBridgeMethod;
import com.bytedance.transbridgefluimpl.models.BridgeMethods;

import io.flutter.embedding.engine.b.e_2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

public class VesselManager {

    /**
     * Source-only annotation listing the allowed monitor type ints; it has no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MonitorType {
        int DEFAULT = 0;
        int SDK_MONITOR = 1;
        int HYBRID = 2;
    }

    private Context mContext;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance;
     * the lock is taken only while no instance exists yet.
     */
    private static volatile VesselManager sInstance;

    public static VesselManager getInstance() {
        if (sInstance == null) {
            synchronized (VesselManager.class) {
                if (sInstance == null) {
                    sInstance = new VesselManager();
                }
            }
        }
        return sInstance;
    }


    public Context getContext() {
        return mContext;
    }

    public abstract static class InitParamsGetter {

        public abstract Context context();

        public abstract Map<String, String> appInfo();

        /**
         * Defaults to null, which init(InitParamsGetter) passes unchanged to VesselMonitor.
         */
        public @MonitorType Map<String, Integer> monitorType() {
            return null;
        }
    }

    /**
     * 初始化方法，宿主需要在application初始化时调用
     *
     * @param context 应用 application
     * @param appInfo 应用信息
     *                包含 INSTALL_ID、APP_VERSION、SESSION_KEY、DEBUG_MODE、SDK_VERSION、APP_ID、APP_NAME、DEVICE_ID、CHANNEL
     */
    public void init(Context context, Map<String, String> appInfo) {
        // The context is stored before the null check, so a null argument leaves mContext null as
        // well as throwing.
        mContext = context;
        if (mContext == null) {
            throw new VesselRuntimeException("context cannot be empty");
        }

        VesselEnvironment.addCommonAppInfo(appInfo);

        // VesselBridgeManager guards registration with a flag, so calling either init more than
        // once does not register bridges twice.
        VesselBridgeManager.registerGlobalMethods();

        CpuBoostUtils.initialize(mContext);
    }

    /**
     * 初始化方法，宿主需要在init initGetter 中传入必要的参数
     *
     * @param getter 应用 application
     *               , appInfo 应用信息
     *               包含 INSTALL_ID、APP_VERSION、SESSION_KEY、DEBUG_MODE、SDK_VERSION、APP_ID、APP_NAME、DEVICE_ID、CHANNEL
     */
    public void init(InitParamsGetter getter) {
        if (getter == null) {
            throw new VesselRuntimeException("Vessel init error");
        }
        // As in the other overload, the context is stored first so the later steps, and
        // VesselEnvironment.isApkDebuggable, can read it through getContext.
        mContext = getter.context();
        if (mContext == null) {
            throw new VesselRuntimeException("application cannot be empty");
        }

        VesselEnvironment.addCommonAppInfo(getter.appInfo());

        VesselBridgeManager.registerGlobalMethods();

        CpuBoostUtils.initialize(mContext);

        // monitor init
        VesselMonitor.getInstance().init(getter.monitorType());
    }


    public void startInitialization(Context applicationContext, e_2.b_2 settings) {
    }

    public static void register(String method, IBridgeMethod iBridgeMethod) {
        VesselBridgeManager.register(method, iBridgeMethod);
    }

    public static void register(String method, Class<? extends IBridgeMethod> bridgeMethod) {
        VesselBridgeManager.register(method, bridgeMethod);
    }

    public static void register(String method, BridgeMethods.ComposeMethod composeMethod, Class<? extends BridgeMethods.ComposeMethod> clazz) {
        VesselBridgeManager.register(method, composeMethod, clazz);
    }
}
