/*
 * Builds a snapshot of device and display properties for the bridge caller in one JSON object,
 * mixing Android Build constants with DeviceUtils helpers.
 */
package com.bytedance.flutter.vessel.bridge.api.device;

import android.content.Context;
import android.os.Build;

import com.bytedance.flutter.vessel.VesselManager;
import com.bytedance.flutter.vessel.transbridge.BridgeModule;
import com.bytedance.transbridge.core.IBridgeContext;
import com.bytedance.transbridge.core.IBridgeResult;
import com.bytedance.transbridgefluimpl.annotations.SubMethod;
import com.bytedance.transbridgefluimpl.models.BridgeResult;

import com.google.gson.JsonObject;

import io.reactivex.Single;

public class VLDeviceBridge extends BridgeModule {
    /**
     * 获取系统信息
     */
    @SubMethod
    public Single<IBridgeResult> getSystemInfo(IBridgeContext bridgeContext, String method, JsonObject params) {
        JsonObject jsonObject = new JsonObject();
        // Screen size and Wi-Fi state are read through the manager's context rather than the
        // bridge view's.
        Context context = VesselManager.getInstance().getContext();
        jsonObject.addProperty("brand", Build.MANUFACTURER);
        jsonObject.addProperty("model", DeviceUtils.getModel());
        // Derives the pixel ratio as the pixel value for 16 divided by 16, e.g. 48 gives 3.0.
        jsonObject.addProperty("devicePixelRatio", DeviceUtils.dp2px(16f) / 16f);
        jsonObject.addProperty("screenWidth", DeviceUtils.getScreenWidth(context));
        jsonObject.addProperty("screenHeight", DeviceUtils.getScreenHeight(context));
        jsonObject.addProperty("wifiEnabled", DeviceUtils.getWifiEnabled(context));

        jsonObject.addProperty("platform", "android");
        // The release string and API level are joined with no separator, e.g. "10" and 29 give
        // "1029".
        jsonObject.addProperty("system", Build.VERSION.RELEASE + Build.VERSION.SDK_INT);
        jsonObject.addProperty("statusBarHeight", DeviceUtils.getStatusBarHeight());

        return BridgeResult.createSingleSuccessBridgeResult(jsonObject);
    }
}
