package com.bytedance.flutter.vessel.bridge.api.log;

import com.bytedance.flutter.vessel.host.VesselServiceRegistry;
import com.bytedance.flutter.vessel.host.api.IHostAlogService;
import com.bytedance.flutter.vessel.transbridge.BridgeModule;
import com.bytedance.transbridge.core.IBridgeContext;
import com.bytedance.transbridge.core.IBridgeResult;
import com.bytedance.transbridgefluimpl.annotations.SubMethod;
import com.bytedance.transbridgefluimpl.models.BridgeResult;

import f.e.c.y;
import f.e.c.z;

import io.reactivex.f_2;

/**
 VLA日志桥接
 */
public class VLALogBridge extends BridgeModule {
    /**
     * Shared path for one log call, with the level chosen by the callback. A missing host service,
     * or any throw while reading tag or message or while logging, comes back as an error result
     * and does not escape to the bridge.
     */
    private f_2<IBridgeResult> printInternal(z json, Callback callback) {

        IHostAlogService alog = VesselServiceRegistry.getService(IHostAlogService.class);

        if(alog == null) {
            return BridgeResult.createSingleErrorBridgeResult(
                    "Interface method not found");
        }

        try {
            callback.onCall(alog, json.a("tag").h(), json.a("message").h());
        } catch(Throwable e) {
            // The error result carries the throwable's message, which can be null.
            return BridgeResult.createSingleErrorBridgeResult(e.getMessage());
        }

        return BridgeResult.createSingleSuccessBridgeResult(y.a);
    }

    /**
     * Each level below repeats the same steps inline: look up the host log service, return an
     * error result if none is registered, then forward tag and message unchanged.
     */
    @SubMethod
    public f_2<IBridgeResult> debug(IBridgeContext bridgeContext, String methodName, z json) {

        IHostAlogService alog = VesselServiceRegistry.getService(IHostAlogService.class);

        if(alog == null) {
            return BridgeResult.createSingleErrorBridgeResult(
                    "Interface method not found");
        }

        // Failures while reading the fields or logging become an error result with the throwable's
        // message.
        try {
            alog.debug(json.a("tag").h(), json.a("message").h());
        } catch(Throwable e) {
            return BridgeResult.createSingleErrorBridgeResult(e.getMessage());
        }

        return BridgeResult.createSingleSuccessBridgeResult(y.a);
    }

    @SubMethod
    public f_2<IBridgeResult> error(IBridgeContext bridgeContext, String methodName, z json) {

        IHostAlogService alog = VesselServiceRegistry.getService(IHostAlogService.class);

        if(alog == null) {
            return BridgeResult.createSingleErrorBridgeResult(
                    "Interface method not found");
        }

        try {
            alog.error(json.a("tag").h(), json.a("message").h());
        } catch(Throwable e) {
            return BridgeResult.createSingleErrorBridgeResult(e.getMessage());
        }

        return BridgeResult.createSingleSuccessBridgeResult(y.a);
    }


    @SubMethod
    public f_2<IBridgeResult> info(IBridgeContext bridgeContext, String methodName, z json) {
        IHostAlogService alog = VesselServiceRegistry.getService(IHostAlogService.class);

        if(alog == null) {
            return BridgeResult.createSingleErrorBridgeResult(
                    "Interface method not found");
        }

        try {
            alog.info(json.a("tag").h(), json.a("message").h());
        } catch(Throwable e) {
            return BridgeResult.createSingleErrorBridgeResult(e.getMessage());
        }

        return BridgeResult.createSingleSuccessBridgeResult(y.a);
    }

    @SubMethod
    public f_2<IBridgeResult> verbose(IBridgeContext bridgeContext, String methodName, z json) {
        IHostAlogService alog = VesselServiceRegistry.getService(IHostAlogService.class);

        if(alog == null) {
            return BridgeResult.createSingleErrorBridgeResult(
                    "Interface method not found");
        }

        try {
            alog.verbose(json.a("tag").h(), json.a("message").h());
        } catch(Throwable e) {
            return BridgeResult.createSingleErrorBridgeResult(e.getMessage());
        }

        return BridgeResult.createSingleSuccessBridgeResult(y.a);
    }

    @SubMethod
    public f_2<IBridgeResult> warn(IBridgeContext bridgeContext, String methodName, z json) {
        IHostAlogService alog = VesselServiceRegistry.getService(IHostAlogService.class);

        if(alog == null) {
            return BridgeResult.createSingleErrorBridgeResult(
                    "Interface method not found");
        }

        try {
            alog.warn(json.a("tag").h(), json.a("message").h());
        } catch(Throwable e) {
            return BridgeResult.createSingleErrorBridgeResult(e.getMessage());
        }

        return BridgeResult.createSingleSuccessBridgeResult(y.a);
    }


    /**
     * Picks the host log level for the shared path. VLALogBridge$1 to $5 cover debug, info, warn,
     * verbose and error.
     */
    interface Callback{
        void onCall(IHostAlogService alog, String tag, String message);
    }
}
