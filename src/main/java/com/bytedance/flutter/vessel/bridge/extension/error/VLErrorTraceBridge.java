/*
 * One async sub-method unpacks a Dart error from the params and passes it, with the callback, to
 * the host monitor service. The callback then carries either the host's answer or any error met
 * here.
 */
package com.bytedance.flutter.vessel.bridge.extension.error;

import com.bytedance.flutter.vessel.common.VesselRuntimeException;
import com.bytedance.flutter.vessel.host.VesselServiceRegistry;
import com.bytedance.flutter.vessel.host.api.monitor.IHostMonitorService;
import com.bytedance.flutter.vessel.transbridge.BridgeModule;
import com.bytedance.flutter.vessel.utils.GsonUtils;
import com.bytedance.transbridge.core.IBridgeContext;
import com.bytedance.transbridgefluimpl.annotations.SubMethod;
import com.bytedance.transbridgefluimpl.util.Calls;

import com.google.gson.JsonObject;

/**
 * Hands a Dart error with its stack trace to the host monitor service, which reports it as a crash.
 */
public class VLErrorTraceBridge extends BridgeModule {

    /**
     * "message" is the error text with its stack. "extras" and "tags" are optional string maps and
     * go on as null when absent. The host answers through the callback whether the report was
     * uploaded.
     */
    @SubMethod(isAsync = true)
    public void reportDartError(IBridgeContext bridgeContext, String method, JsonObject params, Calls.RCallBack<Boolean> callBack) {
        IHostMonitorService monitor = VesselServiceRegistry.getService(IHostMonitorService.class);
        if (monitor == null) {
            // When no monitor is registered, the callback gets the error and the method returns,
            // so the call below never sees null.
            callBack.onError(new VesselRuntimeException("The host does not implement the interface"));
            return;
        }
        try {
            // Each optional map is checked with isNull before conversion, so an absent key becomes
            // null rather than being handed to fromJsonToMap. A missing "message" throws on the
            // null element and reaches the callback through the catch.
            monitor.reportDartError(params.get("message").getAsString(),
                    GsonUtils.isNull(params.get("extras")) ? null : GsonUtils.<String, String>fromJsonToMap(params.get("extras")),
                    GsonUtils.isNull(params.get("tags")) ? null : GsonUtils.<String, String>fromJsonToMap(params.get("tags")),
                    callBack);
        } catch (Throwable e) {
            callBack.onError(e);
        }
    }
}
