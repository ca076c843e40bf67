/*
 * Four sub-methods map one to one onto the host WebSocket service, which is fetched from the
 * registry on every call. connect returns the id as the bare result rather than inside an object,
 * and the other three read it back from "id" as an int. Primitive answers are wrapped in
 * JsonPrimitive so the bridge can carry them as a JSON result.
 */
package com.bytedance.flutter.vessel.bridge.api.websocket;

import com.bytedance.flutter.vessel.host.VesselServiceRegistry;
import com.bytedance.flutter.vessel.host.api.websocket.IHostWebSocketService;
import com.bytedance.flutter.vessel.transbridge.BridgeModule;
import com.bytedance.transbridge.core.IBridgeContext;
import com.bytedance.transbridge.core.IBridgeResult;
import com.bytedance.transbridgefluimpl.annotations.SubMethod;
import com.bytedance.transbridgefluimpl.models.BridgeResult;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import io.reactivex.Single;

/**
 * Forwards WebSocket calls to the host service. A connection is named by the "id" connect returned.
 * Each method answers with an error result when no service is registered or the call throws.
 */
public class VLWebSocketBridge extends BridgeModule {

    /**
     * The params ("url", "header") go to the host unchanged; the result is the connection id alone.
     */
    @SubMethod
    public Single<IBridgeResult> connect(IBridgeContext bridgeContext, String method, JsonObject params) {
        IHostWebSocketService service = VesselServiceRegistry.getService(IHostWebSocketService.class);
        if (service == null) {
            return BridgeResult.createSingleErrorBridgeResult("The host does not implement the interface");
        }
        try {
            // The host's return value becomes the whole result, e.g. id 3 reaches Dart as 3 rather
            // than {"id": 3}.
            return BridgeResult.createSingleSuccessBridgeResult(new JsonPrimitive(service.connect(params)));
        } catch (Throwable e) {
            return BridgeResult.createSingleErrorBridgeResult(e.getMessage());
        }
    }

    @SubMethod
    public Single<IBridgeResult> disconnect(IBridgeContext bridgeContext, String method, JsonObject params) {
        IHostWebSocketService service = VesselServiceRegistry.getService(IHostWebSocketService.class);
        if (service == null) {
            return BridgeResult.createSingleErrorBridgeResult("The host does not implement the interface");
        }
        try {
            // A missing or non-numeric "id" throws before the host is called and comes back as an
            // error result; a successful disconnect answers JSON null.
            service.disconnect(params.get("id").getAsInt());
            return BridgeResult.createSingleSuccessBridgeResult(JsonNull.INSTANCE);
        } catch (Throwable e) {
            return BridgeResult.createSingleErrorBridgeResult(e.getMessage());
        }
    }

    @SubMethod
    public Single<IBridgeResult> isConnected(IBridgeContext bridgeContext, String method, JsonObject params) {
        IHostWebSocketService service = VesselServiceRegistry.getService(IHostWebSocketService.class);
        if (service == null) {
            return BridgeResult.createSingleErrorBridgeResult("The host does not implement the interface");
        }
        try {
            // The host's answer is wrapped as a JSON primitive. How an id that was never returned
            // by connect is treated is left to the host.
            return BridgeResult.createSingleSuccessBridgeResult(new JsonPrimitive(service.isConnected(params.get("id").getAsInt())));
        } catch (Throwable e) {
            return BridgeResult.createSingleErrorBridgeResult(e.getMessage());
        }
    }

    /**
     * The whole params, "id" included, go to the host as the payload's args; the result is whether
     * the host took the payload.
     */
    @SubMethod
    public Single<IBridgeResult> sendPayload(IBridgeContext bridgeContext, String method, JsonObject params) {
        IHostWebSocketService service = VesselServiceRegistry.getService(IHostWebSocketService.class);
        if (service == null) {
            return BridgeResult.createSingleErrorBridgeResult("The host does not implement the interface");
        }
        try {
            // The id is read out for the host's first argument even though the params passed
            // alongside still carry it. The host's answer is wrapped in a JsonPrimitive, as in
            // isConnected.
            return BridgeResult.createSingleSuccessBridgeResult(new JsonPrimitive(service.sendPayload(params.get("id").getAsInt(), params)));
        } catch (Throwable e) {
            return BridgeResult.createSingleErrorBridgeResult(e.getMessage());
        }
    }
}
