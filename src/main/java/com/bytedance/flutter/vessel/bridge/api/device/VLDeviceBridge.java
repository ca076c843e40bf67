package com.bytedance.flutter.vessel.bridge.api.device;

import android.content.Context;
import android.os.Build;

import com.bytedance.flutter.vessel.VesselManager;
import com.bytedance.flutter.vessel.transbridge.BridgeModule;
import com.bytedance.transbridge.core.IBridgeContext;
import com.bytedance.transbridge.core.IBridgeResult;
import com.bytedance.transbridgefluimpl.annotations.SubMethod;
import com.bytedance.transbridgefluimpl.models.BridgeResult;

import f.e.c.z;

import io.reactivex.f_2;

/**
 * Builds one result object from static build fields and device metrics.
 */
public class VLDeviceBridge extends BridgeModule {
    /**
     * 获取系统信息
     */
    @SubMethod
    public f_2<IBridgeResult> getSystemInfo(IBridgeContext bridgeContext, String method, z params) {
        z jsonObject = new z();
        // The application context from VesselManager, not the bridge view, supplies the screen
        // metrics.
        Context context = VesselManager.getInstance().getContext();
        jsonObject.a("brand", Build.MANUFACTURER);
        jsonObject.a("model", DeviceUtils.getModel());
        // Converted value for 16 divided by 16. For example, 48 gives 3.0.
        jsonObject.a("devicePixelRatio", DeviceUtils.dp2px(16f) / 16f);
        jsonObject.a("screenWidth", DeviceUtils.getScreenWidth(context));
        jsonObject.a("screenHeight", DeviceUtils.getScreenHeight(context));
        jsonObject.a("wifiEnabled", DeviceUtils.getWifiEnabled(context));

        jsonObject.a("platform", "android");
        // RELEASE and SDK_INT are joined directly. For example, "11" and 30 give "1130".
        jsonObject.a("system", Build.VERSION.RELEASE + Build.VERSION.SDK_INT);
        jsonObject.a("statusBarHeight", DeviceUtils.getStatusBarHeight());

        return BridgeResult.createSingleSuccessBridgeResult(jsonObject);
    }
}
