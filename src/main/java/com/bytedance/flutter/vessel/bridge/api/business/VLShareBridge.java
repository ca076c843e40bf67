/*
 * Asks the host's share service to show its share panel, passing the raw bridge parameters and the
 * callback through so the host completes the asynchronous call.
 */
package com.bytedance.flutter.vessel.bridge.api.business;

import android.view.View;

import com.bytedance.flutter.vessel.common.VesselRuntimeException;
import com.bytedance.flutter.vessel.host.VesselServiceRegistry;
import com.bytedance.flutter.vessel.host.api.business.IHostShareService;
import com.bytedance.flutter.vessel.transbridge.BridgeModule;
import com.bytedance.transbridge.core.IBridgeContext;
import com.bytedance.transbridgefluimpl.annotations.SubMethod;
import com.bytedance.transbridgefluimpl.util.Calls;

import com.google.gson.JsonObject;

import java.util.Map;

public class VLShareBridge extends BridgeModule {
    // 显示share面板
    @SubMethod(isAsync = true)
    public void showSharePanel(IBridgeContext bridgeContext, String method, JsonObject param, Calls.RCallBack<Map> callBack) {
        IHostShareService service = VesselServiceRegistry.getService(IHostShareService.class);
        if (service == null) {
            callBack.onError(new VesselRuntimeException("The host does not implement the interface"));
            return;
        }
        // Uses the context of the bridge view's parent view, not of the bridge view itself; the
        // callback is left for the host to finish.
        service.showSharePanel(((View) bridgeContext.getView().getParent()).getContext(), param, callBack);
    }
}
