/*
 * Answers network queries from the bridge by delegating to the host's connectivity service. Both
 * calls fetch the service on every invocation and return an error result when the host registers
 * none. Otherwise they wrap the service's single return value in a JsonPrimitive, so the caller
 * receives a bare value rather than an object.
 */
package com.bytedance.flutter.vessel.bridge.api.device;

import com.bytedance.flutter.vessel.host.VesselServiceRegistry;
import com.bytedance.flutter.vessel.host.api.device.IHostConnectivityService;
import com.bytedance.flutter.vessel.transbridge.BridgeModule;
import com.bytedance.transbridge.core.IBridgeContext;
import com.bytedance.transbridge.core.IBridgeResult;
import com.bytedance.transbridgefluimpl.annotations.SubMethod;
import com.bytedance.transbridgefluimpl.models.BridgeResult;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import io.reactivex.Single;

public class VLConnectivityBridge extends BridgeModule {
    // 获取网络信息
    @SubMethod
    public Single<IBridgeResult> _checkConnectivity(IBridgeContext bridgeContext, String method, JsonObject params) {
        IHostConnectivityService connectivityService = VesselServiceRegistry.getService(IHostConnectivityService.class);
        if (connectivityService == null) {
            return BridgeResult.createSingleErrorBridgeResult("The host does not implement the interface");
        }
        // The connectivity answer is sent as a bare primitive, not inside a keyed object.
        JsonPrimitive jsonElement = new JsonPrimitive(connectivityService.checkConnectivity());
        return BridgeResult.createSingleSuccessBridgeResult(jsonElement);
    }

    // 获取 WiFi 的 SSID
    @SubMethod
    public Single<IBridgeResult> getWifiName(IBridgeContext bridgeContext, String method, JsonObject params) {
        IHostConnectivityService connectivityService = VesselServiceRegistry.getService(IHostConnectivityService.class);
        if (connectivityService == null) {
            return BridgeResult.createSingleErrorBridgeResult("The host does not implement the interface");
        }
        // The SSID comes straight from the host; no formatting or filtering is applied here.
        JsonPrimitive jsonElement = new JsonPrimitive(connectivityService.getWifiName());
        return BridgeResult.createSingleSuccessBridgeResult(jsonElement);
    }
}
