package com.bytedance.flutter.vessel.bridge.api.business;

import com.bytedance.flutter.vessel.common.VesselRuntimeException;
import com.bytedance.flutter.vessel.host.VesselServiceRegistry;
import com.bytedance.flutter.vessel.host.api.business.IHostPayService;
import com.bytedance.flutter.vessel.transbridge.BridgeModule;
import com.bytedance.transbridge.core.IBridgeContext;
import com.bytedance.transbridgefluimpl.annotations.SubMethod;
import com.bytedance.transbridgefluimpl.host.BridgeHost;
import com.bytedance.transbridgefluimpl.util.Calls;

import f.e.c.w;
import f.e.c.z;

import java.util.Map;

/**
 * Forwards payment to the host pay service. The outcome reaches the caller only through callBack.
 */
public class VLPayBridge extends BridgeModule {
    @SubMethod(isAsync = true)
    public void pay(IBridgeContext bridgeContext, String method, z param, Calls.RCallBack<Map> callBack) {
        IHostPayService service = VesselServiceRegistry.getService(IHostPayService.class);
        // Without a registered host pay service, the call ends here with an error on the callback.
        if (service == null) {
            callBack.onError(new VesselRuntimeException("The host does not implement the interface"));
            return;
        }
        z payInfo = param.b("payInfo");
        w extraInfo = param.a("extra");
        service.pay(BridgeHost.getHostActivity(bridgeContext.getView()), payInfo, extraInfo, callBack);
    }
}
