/*
 * Holds static configuration shared across the process: a debuggable flag tied to logging, a
 * settable base API URL, and one common app-info map. VesselManager.init fills the map through
 * addCommonAppInfo, and ensureDeviceInfo adds screen metrics to it. Every caller reads and writes
 * the same values.
 */
package com.bytedance.flutter.vessel;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.bytedance.flutter.vessel.bridge.api.device.DeviceUtils;
import com.bytedance.flutter.vessel.utils.log.VesselLog;

import java.util.HashMap;
import java.util.Map;

public class VesselEnvironment {

    public static final String VESSEL_VERSION = "1.0.0";
    /**
     * flutter版本代码，根据具体版本进行升级
     */
    public static final String FLUTTER_VERSION = "1.12.13";
    private static boolean isApkDebug = true;
    // 默认 baseUrl
    private static String sBaseApiUrl = "https://api.example";
    // install_id
    public static final String KEY_INSTALL_ID = "installId";
    // app版本名
    public static final String KEY_APP_VERSION = "appVersion";
    // sessionKey
    public static final String KEY_SESSION_KEY = "sessionKey";
    // 是否debug
    public static final String KEY_DEBUG_MODE = "debugMode";
    // sdkVersion
    public static final String KEY_SDK_VERSION = "sdkVersion";
    // appId
    public static final String KEY_APP_ID = "appId";
    // appName
    public static final String KEY_APP_NAME = "appName";
    // deviceId，唯一标识
    public static final String KEY_DEVICE_ID = "deviceId";
    // 渠道标识
    public static final String KEY_CHANNEL = "channel";

    public static final String KEY_UPDATE_VERSION_CODE = "updateVersionCode";

    public static final String KEY_FLUTTER_VERSION = "flutterVersion";

    public static final String KEY_IS_BOE = "isBoe";

    public static final String KEY_SCREEN_DPR = "devicePixelRatio";

    public static final String KEY_SCREEN_HEIGHT = "screenHeight";

    public static final String KEY_SCREEN_WIDTH = "screenWidth";

    // 开启jato boost提升flutter最近栈性能
    public static boolean enableJatoBoost = false;

    // 延迟预创建引擎
    public static boolean enableDelayPreCreateEngine = false;

    public static boolean IS_OVERSEA = false;
    /**
     * getCommonAppInfo returns this map itself, so any edit made through it changes what every
     * other reader sees.
     */
    private static Map<String, String> appInfo = new HashMap<>();

    public static String getSdkVersion() {
        return "3.0.0.7";
    }

    static {
        // Runs at class load and overrides the field initializer, so the flag starts false and
        // logging starts closed. As a result, isApkDebuggable only checks the manifest flag after
        // setApkDebuggable(true) has been called.
        isApkDebug = false;
        VesselLog.openLog(isApkDebug);
    }

    /**
     * Returns false while VesselManager has no context. While the flag is true, it is replaced by
     * the FLAG_DEBUGGABLE bit of the application info, so once it drops to false it stays false
     * until setApkDebuggable is called again. If reading the info throws, this returns true and
     * leaves the field unchanged.
     */
    public static boolean isApkDebuggable() {
        if (VesselManager.getInstance().getContext() == null) {
            return false;
        }
        if (isApkDebug) {
            try {
                isApkDebug = (VesselManager.getInstance().getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }
        return isApkDebug;
    }

    public static void setApkDebuggable(boolean isDebug) {
        isApkDebug = isDebug;
        VesselLog.openLog(isApkDebug);
    }

    public static void openLog(boolean openLog) {
        VesselLog.openLog(openLog);
    }

    public static String getBaseApiUrl() {
        return sBaseApiUrl;
    }

    public static void setBaseApiUrl(String baseUrl) {
        sBaseApiUrl = baseUrl;
    }

    public static void addCommonAppInfo(Map<String, String> info) {
        if (info == null) {
            return;
        }
        // A later value overwrites an earlier one under the same key; a null map is ignored.
        appInfo.putAll(info);
    }

    public static Map<String, String> getCommonAppInfo() {
        return appInfo;
    }

    public static String getCommonAppValue(String key) {
        return appInfo.get(key);
    }

    public static void ensureDeviceInfo(Context context) {
        if (appInfo == null) {
            return;
        }

        // The ratio key also marks that screen metrics were filled, so they are captured only
        // once. If a host already supplied devicePixelRatio, width and height are never added
        // here.
        if (appInfo.containsKey(KEY_SCREEN_DPR)) {
            return;
        }

        // The ratio is pixels per dp: for example, if dp2px(16.0f) gives 48, the stored string is
        // "3.0".
        appInfo.put(KEY_SCREEN_DPR, DeviceUtils.dp2px(16.0f) / 16.0f + "");
        appInfo.put(KEY_SCREEN_WIDTH, DeviceUtils.getScreenWidth(context) + "");
        appInfo.put(KEY_SCREEN_HEIGHT, DeviceUtils.getScreenHeight(context) + "");
    }
}
