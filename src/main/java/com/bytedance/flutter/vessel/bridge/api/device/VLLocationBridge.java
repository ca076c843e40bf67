/*
 * Passes a location request and the caller's callback to the host's location service, which
 * completes the asynchronous call.
 */
package com.bytedance.flutter.vessel.bridge.api.device;

import com.bytedance.flutter.vessel.host.VesselServiceRegistry;
import com.bytedance.flutter.vessel.host.api.device.IHostLocationService;
import com.bytedance.flutter.vessel.transbridge.BridgeModule;
import com.bytedance.transbridge.core.IBridgeContext;
import com.bytedance.transbridgefluimpl.annotations.SubMethod;
import com.bytedance.transbridgefluimpl.util.Calls;

import com.google.gson.JsonObject;

import java.util.Map;

public class VLLocationBridge extends BridgeModule {
    // 获取地理位置
    @SubMethod(isAsync = true)
    public void getLocation(IBridgeContext bridgeContext, String method, JsonObject param, Calls.RCallBack<Map> callBack) {
        IHostLocationService service = VesselServiceRegistry.getService(IHostLocationService.class);
        if (service == null) {
            // When no host service is registered the callback fails immediately, with an
            // IllegalStateException rather than the runtime exception the other bridges use.
            callBack.onError(new IllegalStateException("IHostLocationService can not found"));
            return;
        }

        service.getLocation(param, callBack);
    }
}
