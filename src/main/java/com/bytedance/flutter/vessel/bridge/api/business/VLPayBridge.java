/*
 * Forwards a payment request from the bridge to the host's pay service asynchronously. It passes
 * the caller's callback along, so the host reports success or failure when the payment finishes.
 */
package com.bytedance.flutter.vessel.bridge.api.business;

import com.bytedance.flutter.vessel.common.VesselRuntimeException;
import com.bytedance.flutter.vessel.host.VesselServiceRegistry;
import com.bytedance.flutter.vessel.host.api.business.IHostPayService;
import com.bytedance.flutter.vessel.transbridge.BridgeModule;
import com.bytedance.transbridge.core.IBridgeContext;
import com.bytedance.transbridgefluimpl.annotations.SubMethod;
import com.bytedance.transbridgefluimpl.host.BridgeHost;
import com.bytedance.transbridgefluimpl.util.Calls;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class VLPayBridge extends BridgeModule {
    @SubMethod(isAsync = true)
    public void pay(IBridgeContext bridgeContext, String method, JsonObject param, Calls.RCallBack<Map> callBack) {
        IHostPayService service = VesselServiceRegistry.getService(IHostPayService.class);
        // Without a registered host service the callback fails at once and nothing else runs.
        if (service == null) {
            callBack.onError(new VesselRuntimeException("The host does not implement the interface"));
            return;
        }
        // Gson returns null for an absent "payInfo" or "extra" key, so the host may receive null
        // for either.
        JsonObject payInfo = param.getAsJsonObject("payInfo");
        JsonElement extraInfo = param.get("extra");
        service.pay(BridgeHost.getHostActivity(bridgeContext.getView()), payInfo, extraInfo, callBack);
    }
}
