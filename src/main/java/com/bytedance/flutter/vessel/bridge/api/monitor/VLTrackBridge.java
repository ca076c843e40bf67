/*
 * Forwards analytics events from the bridge to the host's IHostTrackService. send maps a fixed set
 * of optional fields onto positional arguments and fills in defaults. sendV3 passes only the event
 * name and a free-form string map. Both report a missing service with a fixed error text. Both
 * return a JsonNull success, or an error carrying the exception message.
 */
package com.bytedance.flutter.vessel.bridge.api.monitor;

import com.bytedance.flutter.vessel.host.VesselServiceRegistry;
import com.bytedance.flutter.vessel.host.api.monitor.IHostTrackService;
import com.bytedance.flutter.vessel.transbridge.BridgeModule;
import com.bytedance.flutter.vessel.utils.GsonUtils;
import com.bytedance.transbridge.core.IBridgeContext;
import com.bytedance.transbridge.core.IBridgeResult;
import com.bytedance.transbridgefluimpl.annotations.SubMethod;
import com.bytedance.transbridgefluimpl.models.BridgeResult;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import io.reactivex.Single;

import java.util.Map;

/**
 # VL埋点桥接

 埋点桥接
 */
public class VLTrackBridge extends BridgeModule {

    @SubMethod
    public Single<IBridgeResult> send(IBridgeContext bridgeContext, String methodName, JsonObject json) {
        IHostTrackService track = VesselServiceRegistry.getService(IHostTrackService.class);

        if (track == null) {
            return BridgeResult.createSingleErrorBridgeResult("The host does not implement the interface");
        }

        try {
            // Only "event" is required. Absent fields default to null for strings and the map, and
            // to 0 for the numbers. For example, {"event":"click","value":3} becomes
            // sendEvent("click", null, null, 3, 0, null). A non-object "extMap" makes
            // getAsJsonObject throw, which ends in the error result.
            track.sendEvent(json.get("event").getAsString(),
                    !GsonUtils.isNull(json.get("category")) ? json.get("category").getAsString() : null,
                    !GsonUtils.isNull(json.get("label")) ? json.get("label").getAsString() : null,
                    !GsonUtils.isNull(json.get("value")) ? json.get("value").getAsLong() : 0,
                    !GsonUtils.isNull(json.get("extValue")) ? json.get("extValue").getAsLong() : 0,
                    !GsonUtils.isNull(json.get("extMap")) ?
                            GsonUtils.fromJsonToMap(json.get("extMap").getAsJsonObject()) : null);
            return BridgeResult.createSingleSuccessBridgeResult(JsonNull.INSTANCE);
        } catch (Throwable e) {
            return BridgeResult.createSingleErrorBridgeResult(e.getMessage());
        }
    }

    @SubMethod
    public Single<IBridgeResult> sendV3(IBridgeContext bridgeContext, String methodName, JsonObject json) {
        IHostTrackService track = VesselServiceRegistry.getService(IHostTrackService.class);

        if (track == null) {
            return BridgeResult.createSingleErrorBridgeResult("The host does not implement the interface");
        }

        try {
            String event = json.get("event").getAsString();

            JsonElement data = json.get("extMap");
            Map<String, String> map = null;
            // An absent "extMap" reaches the host as a null map.
            if (!GsonUtils.isNull(data)) {
                // The raw Map.class conversion does not check that the map's values are really
                // Strings.
                map = GsonUtils.fromJson(data, Map.class);
            }

            track.sendEventV3(event, map);
            return BridgeResult.createSingleSuccessBridgeResult(JsonNull.INSTANCE);
        } catch (Throwable e) {
            return BridgeResult.createSingleErrorBridgeResult(e.getMessage());
        }
    }
}
