/*
 * Exposes three app-level calls to the Flutter side through the bridge: checking whether a package
 * is installed, returning host app information, and opening an app through the host's route
 * service. Each method returns a single-result stream built by BridgeResult. Each wraps its whole
 * body in a try/catch, so any thrown error, including one from a missing JSON key, comes back as
 * an error result carrying the exception message instead of propagating.
 */
package com.bytedance.flutter.vessel.bridge.api.app;

import android.text.TextUtils;

import com.bytedance.flutter.vessel.VesselEnvironment;
import com.bytedance.flutter.vessel.VesselManager;
import com.bytedance.flutter.vessel.host.VesselServiceRegistry;
import com.bytedance.flutter.vessel.host.api.IHostRouteService;
import com.bytedance.flutter.vessel.transbridge.BridgeModule;
import com.bytedance.flutter.vessel.utils.GsonUtils;
import com.bytedance.flutter.vessel.utils.Utils;
import com.bytedance.transbridge.core.IBridgeContext;
import com.bytedance.transbridge.core.IBridgeResult;
import com.bytedance.transbridgefluimpl.annotations.SubMethod;
import com.bytedance.transbridgefluimpl.models.BridgeResult;

import com.google.gson.JsonObject;

import io.reactivex.Single;

public class VLAppBridge extends BridgeModule {
    // 检查app是否已安装
    @SubMethod
    public Single<IBridgeResult> checkAppInstalled(IBridgeContext bridgeContext, String method, JsonObject param) {
        try {
            // A missing "pkgName" key makes get return null and this line throw; the catch below
            // turns that into an error result.
            String pkgName = param.get("pkgName").getAsString();
            if (TextUtils.isEmpty(pkgName)) {
                return BridgeResult.createSingleErrorBridgeResult("Parameter abnormal");
            }
            boolean isInstalled = Utils.isAppInstalled(VesselManager.getInstance().getContext(), pkgName);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("installed", isInstalled);
            return BridgeResult.createSingleSuccessBridgeResult(jsonObject);
        } catch (Throwable t) {
            return BridgeResult.createSingleErrorBridgeResult(t.getMessage());
        }
    }

    // 获取app信息
    @SubMethod
    public Single<IBridgeResult> getAppInfo(IBridgeContext bridgeContext, String method, JsonObject param) {
        try {
            // Round-trips the host's common app info through Gson to get a fresh JsonObject that
            // can take the extra debugMode property.
            JsonObject jsonObject = GsonUtils.fromJson(GsonUtils.toJsonElement(VesselEnvironment.getCommonAppInfo()), JsonObject.class);
            jsonObject.addProperty("debugMode", VesselEnvironment.isApkDebuggable());
            return BridgeResult.createSingleSuccessBridgeResult(jsonObject);
        } catch (Throwable t) {
            return BridgeResult.createSingleErrorBridgeResult(t.getMessage());
        }
    }

    @SubMethod
    public Single<IBridgeResult> openApp(IBridgeContext bridgeContext, String method, JsonObject param) {
        try {
            // Either key may be absent and then defaults to null; the call is rejected only when
            // both are empty.
            String schema = GsonUtils.getString(param, "schema", null);
            String pkgName = GsonUtils.getString(param, "pkgName", null);
            if (TextUtils.isEmpty(schema) && TextUtils.isEmpty(pkgName)) {
                return BridgeResult.createSingleErrorBridgeResult("Parameter abnormal");
            }
            IHostRouteService service = VesselServiceRegistry.getService(IHostRouteService.class);
            if (service == null) {
                return BridgeResult.createSingleErrorBridgeResult("The host does not implement the interface");
            }
            // With no schema, the package name is handed to the host as the schema, e.g.
            // {"pkgName":"x"} is routed as "x".
            if (TextUtils.isEmpty(schema)) {
                schema = pkgName;
            }
            // The host's boolean answer is reported as-is under "result", so a false still
            // produces a success result.
            boolean result = service.handleSchema(VesselManager.getInstance().getContext(), schema, null);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("result", result);
            return BridgeResult.createSingleSuccessBridgeResult(jsonObject);
        } catch (Throwable t) {
            return BridgeResult.createSingleErrorBridgeResult(t.getMessage());
        }
    }
}
