/*
 * Exposes the host's leveled logging to the bridge: each public sub-method looks up
 * IHostAlogService in VesselServiceRegistry, reads the "tag" and "message" strings from the JSON
 * arguments and forwards them at one fixed level. Every outcome comes back as a Single: a JsonNull
 * success, or an error result when the service is absent or anything throws. printInternal runs
 * the same lookup, read and forward steps, but the level is picked by a Callback implementation.
 * The service is looked up again on every call, and no state is kept between calls.
 */
package com.bytedance.flutter.vessel.bridge.api.log;

import com.bytedance.flutter.vessel.host.VesselServiceRegistry;
import com.bytedance.flutter.vessel.host.api.IHostAlogService;
import com.bytedance.flutter.vessel.transbridge.BridgeModule;
import com.bytedance.transbridge.core.IBridgeContext;
import com.bytedance.transbridge.core.IBridgeResult;
import com.bytedance.transbridgefluimpl.annotations.SubMethod;
import com.bytedance.transbridgefluimpl.models.BridgeResult;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import io.reactivex.Single;

/**
 VLA日志桥接
 */
public class VLALogBridge extends BridgeModule {
    /**
     * Same lookup, argument reading and error handling as the public methods, but the level comes
     * from the given Callback. For example, an InfoCallback makes the forward step call
     * alog.info(tag, message).
     */
    private Single<IBridgeResult> printInternal(JsonObject json, Callback callback) {

        IHostAlogService alog = VesselServiceRegistry.getService(IHostAlogService.class);

        // A host without the logging service gets an error result instead of an exception, so the
        // bridge caller always receives a result object.
        if(alog == null) {
            return BridgeResult.createSingleErrorBridgeResult(
                    "Interface method not found");
        }

        try {
            // Both keys must hold string values. A missing key makes json.get return null, so the
            // chained call throws. A JsonNull value makes getAsString throw. Either way control
            // lands in the catch below.
            callback.onCall(alog, json.get("tag").getAsString(), json.get("message").getAsString());
        } catch(Throwable e) {
            // Catching Throwable also covers anything thrown inside the host logger; the
            // exception's message becomes the error text.
            return BridgeResult.createSingleErrorBridgeResult(e.getMessage());
        }

        // Logging returns no data, so the success payload is JsonNull.
        return BridgeResult.createSingleSuccessBridgeResult(JsonNull.INSTANCE);
    }

    /**
     * Writes one debug entry. For example, {"tag":"net","message":"retry"} leads to
     * alog.debug("net", "retry") and a JsonNull success. A missing or non-string field gives an
     * error result instead.
     */
    @SubMethod
    public Single<IBridgeResult> debug(IBridgeContext bridgeContext, String methodName, JsonObject json) {

        IHostAlogService alog = VesselServiceRegistry.getService(IHostAlogService.class);

        if(alog == null) {
            return BridgeResult.createSingleErrorBridgeResult(
                    "Interface method not found");
        }

        try {
            alog.debug(json.get("tag").getAsString(), json.get("message").getAsString());
        } catch(Throwable e) {
            return BridgeResult.createSingleErrorBridgeResult(e.getMessage());
        }

        return BridgeResult.createSingleSuccessBridgeResult(JsonNull.INSTANCE);
    }

    /**
     * Error-level counterpart of debug, with the same lookup, required fields and outcomes.
     */
    @SubMethod
    public Single<IBridgeResult> error(IBridgeContext bridgeContext, String methodName, JsonObject json) {

        IHostAlogService alog = VesselServiceRegistry.getService(IHostAlogService.class);

        if(alog == null) {
            return BridgeResult.createSingleErrorBridgeResult(
                    "Interface method not found");
        }

        try {
            alog.error(json.get("tag").getAsString(), json.get("message").getAsString());
        } catch(Throwable e) {
            return BridgeResult.createSingleErrorBridgeResult(e.getMessage());
        }

        return BridgeResult.createSingleSuccessBridgeResult(JsonNull.INSTANCE);
    }


    /**
     * Info-level counterpart of debug, with the same lookup, required fields and outcomes.
     */
    @SubMethod
    public Single<IBridgeResult> info(IBridgeContext bridgeContext, String methodName, JsonObject json) {
        IHostAlogService alog = VesselServiceRegistry.getService(IHostAlogService.class);

        if(alog == null) {
            return BridgeResult.createSingleErrorBridgeResult(
                    "Interface method not found");
        }

        try {
            alog.info(json.get("tag").getAsString(), json.get("message").getAsString());
        } catch(Throwable e) {
            return BridgeResult.createSingleErrorBridgeResult(e.getMessage());
        }

        return BridgeResult.createSingleSuccessBridgeResult(JsonNull.INSTANCE);
    }

    /**
     * Verbose-level counterpart of debug, with the same lookup, required fields and outcomes.
     */
    @SubMethod
    public Single<IBridgeResult> verbose(IBridgeContext bridgeContext, String methodName, JsonObject json) {
        IHostAlogService alog = VesselServiceRegistry.getService(IHostAlogService.class);

        if(alog == null) {
            return BridgeResult.createSingleErrorBridgeResult(
                    "Interface method not found");
        }

        try {
            alog.verbose(json.get("tag").getAsString(), json.get("message").getAsString());
        } catch(Throwable e) {
            return BridgeResult.createSingleErrorBridgeResult(e.getMessage());
        }

        return BridgeResult.createSingleSuccessBridgeResult(JsonNull.INSTANCE);
    }

    /**
     * Warn-level counterpart of debug, with the same lookup, required fields and outcomes.
     */
    @SubMethod
    public Single<IBridgeResult> warn(IBridgeContext bridgeContext, String methodName, JsonObject json) {
        IHostAlogService alog = VesselServiceRegistry.getService(IHostAlogService.class);

        if(alog == null) {
            return BridgeResult.createSingleErrorBridgeResult(
                    "Interface method not found");
        }

        try {
            alog.warn(json.get("tag").getAsString(), json.get("message").getAsString());
        } catch(Throwable e) {
            return BridgeResult.createSingleErrorBridgeResult(e.getMessage());
        }

        return BridgeResult.createSingleSuccessBridgeResult(JsonNull.INSTANCE);
    }


    /**
     * Picks the host log level for the shared path. DebugCallback, InfoCallback, WarnCallback,
     * VerboseCallback and ErrorCallback cover debug, info, warn, verbose and error.
     */
    interface Callback{
        void onCall(IHostAlogService alog, String tag, String message);
    }

    /**
     * Fixes the debug level for printInternal. onCall logs through the service passed in, not one
     * it looks up itself, so the service must already be resolved and non-null.
     */
    static class DebugCallback implements Callback {
        final VLALogBridge bridge;

        DebugCallback(VLALogBridge bridge) {
            this.bridge = bridge;
        }

        public void onCall(IHostAlogService host, String tag, String message) {
            host.debug(tag, message);
        }
    }

    static class InfoCallback implements Callback {
        final VLALogBridge bridge;

        InfoCallback(VLALogBridge bridge) {
            this.bridge = bridge;
        }

        public void onCall(IHostAlogService host, String tag, String message) {
            host.info(tag, message);
        }
    }

    static class WarnCallback implements Callback {
        final VLALogBridge bridge;

        WarnCallback(VLALogBridge bridge) {
            this.bridge = bridge;
        }

        public void onCall(IHostAlogService host, String tag, String message) {
            host.warn(tag, message);
        }
    }

    static class VerboseCallback implements Callback {
        final VLALogBridge bridge;

        VerboseCallback(VLALogBridge bridge) {
            this.bridge = bridge;
        }

        public void onCall(IHostAlogService host, String tag, String message) {
            host.verbose(tag, message);
        }
    }

    static class ErrorCallback implements Callback {
        final VLALogBridge bridge;

        ErrorCallback(VLALogBridge bridge) {
            this.bridge = bridge;
        }

        public void onCall(IHostAlogService host, String tag, String message) {
            host.error(tag, message);
        }
    }
}
