package com.bytedance.flutter.vessel.bridge.api.websocket;

import com.bytedance.flutter.vessel.host.VesselServiceRegistry;
import com.bytedance.flutter.vessel.host.api.websocket.IHostWebSocketService;
import com.bytedance.flutter.vessel.transbridge.BridgeModule;
import com.bytedance.transbridge.core.IBridgeContext;
import com.bytedance.transbridge.core.IBridgeResult;
import com.bytedance.transbridgefluimpl.annotations.SubMethod;
import com.bytedance.transbridgefluimpl.models.BridgeResult;

import f.e.c.C;
import f.e.c.y;
import f.e.c.z;

import io.reactivex.f_2;

/**
 * Forwards WebSocket calls to the host service. A connection is named by the "id" connect returned.
 * Each method answers with an error result when no service is registered or the call throws.
 */
public class VLWebSocketBridge extends BridgeModule {

    /**
     * The params ("url", "header") go to the host unchanged; the result is the connection id alone.
     */
    @SubMethod
    public f_2<IBridgeResult> connect(IBridgeContext bridgeContext, String method, z params) {
        IHostWebSocketService service = VesselServiceRegistry.getService(IHostWebSocketService.class);
        if (service == null) {
            return BridgeResult.createSingleErrorBridgeResult("The host does not implement the interface");
        }
        try {
            return BridgeResult.createSingleSuccessBridgeResult(new C(service.connect(params)));
        } catch (Throwable e) {
            return BridgeResult.createSingleErrorBridgeResult(e.getMessage());
        }
    }

    @SubMethod
    public f_2<IBridgeResult> disconnect(IBridgeContext bridgeContext, String method, z params) {
        IHostWebSocketService service = VesselServiceRegistry.getService(IHostWebSocketService.class);
        if (service == null) {
            return BridgeResult.createSingleErrorBridgeResult("The host does not implement the interface");
        }
        try {
            service.disconnect(params.a("id").c());
            return BridgeResult.createSingleSuccessBridgeResult(y.a);
        } catch (Throwable e) {
            return BridgeResult.createSingleErrorBridgeResult(e.getMessage());
        }
    }

    @SubMethod
    public f_2<IBridgeResult> isConnected(IBridgeContext bridgeContext, String method, z params) {
        IHostWebSocketService service = VesselServiceRegistry.getService(IHostWebSocketService.class);
        if (service == null) {
            return BridgeResult.createSingleErrorBridgeResult("The host does not implement the interface");
        }
        try {
            return BridgeResult.createSingleSuccessBridgeResult(new C(service.isConnected(params.a("id").c())));
        } catch (Throwable e) {
            return BridgeResult.createSingleErrorBridgeResult(e.getMessage());
        }
    }

    /**
     * The whole params, "id" included, go to the host as the payload's args; the result is whether
     * the host took the payload.
     */
    @SubMethod
    public f_2<IBridgeResult> sendPayload(IBridgeContext bridgeContext, String method, z params) {
        IHostWebSocketService service = VesselServiceRegistry.getService(IHostWebSocketService.class);
        if (service == null) {
            return BridgeResult.createSingleErrorBridgeResult("The host does not implement the interface");
        }
        try {
            return BridgeResult.createSingleSuccessBridgeResult(new C(service.sendPayload(params.a("id").c(), params)));
        } catch (Throwable e) {
            return BridgeResult.createSingleErrorBridgeResult(e.getMessage());
        }
    }
}
