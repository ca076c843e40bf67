/*
 * All four synchronous sub-methods share one shape. Each fetches the host UI service at call time,
 * resolves a context with getContext, calls the host and answers JSON null. The whole params
 * object always goes to the host as well, so extra keys reach it unchanged; only showToast reads
 * keys itself.
 */
package com.bytedance.flutter.vessel.bridge.api.ui;

import android.content.Context;
import android.view.View;

import com.bytedance.flutter.vessel.VesselManager;
import com.bytedance.flutter.vessel.host.VesselServiceRegistry;
import com.bytedance.flutter.vessel.host.api.IHostUIService;
import com.bytedance.flutter.vessel.transbridge.BridgeModule;
import com.bytedance.flutter.vessel.utils.GsonUtils;
import com.bytedance.transbridge.core.IBridgeContext;
import com.bytedance.transbridge.core.IBridgeResult;
import com.bytedance.transbridgefluimpl.annotations.SubMethod;
import com.bytedance.transbridgefluimpl.models.BridgeResult;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import io.reactivex.Single;

/**
 * Forwards loading and toast calls to the host UI service, with the context of the bridge view, or
 * the application context when the call has no view. Each method answers with an error result when
 * no service is registered or the call throws.
 */
public class VLUIBridge extends BridgeModule {
    /**
     * Toast length in milliseconds when "duration" is absent; the default service shows it short.
     */
    private static final int DEFAULT_TOAST_DURATION = 2000;

    /**
     * The bridge view's context is preferred. The context VesselManager holds is used only when
     * the call comes without a view.
     */
    private static Context getContext(IBridgeContext bridgeContext) {
        View view = bridgeContext.getView();
        return view != null ? view.getContext() : VesselManager.getInstance().getContext();
    }

    @SubMethod
    public Single<IBridgeResult> showLoading(IBridgeContext bridgeContext, String method, JsonObject params) {
        IHostUIService service = VesselServiceRegistry.getService(IHostUIService.class);
        if (service == null) {
            return BridgeResult.createSingleErrorBridgeResult("The host does not implement the interface");
        }
        try {
            // The context is resolved inside the try, so a throw from VesselManager or the view
            // also becomes an error result.
            service.showLoading(getContext(bridgeContext), params);
            return BridgeResult.createSingleSuccessBridgeResult(JsonNull.INSTANCE);
        } catch (Throwable e) {
            return BridgeResult.createSingleErrorBridgeResult(e.getMessage());
        }
    }

    @SubMethod
    public Single<IBridgeResult> hideLoading(IBridgeContext bridgeContext, String method, JsonObject params) {
        IHostUIService service = VesselServiceRegistry.getService(IHostUIService.class);
        if (service == null) {
            return BridgeResult.createSingleErrorBridgeResult("The host does not implement the interface");
        }
        try {
            // As with showLoading, the params go on unread; which loading is hidden is decided by
            // the host.
            service.hideLoading(getContext(bridgeContext), params);
            return BridgeResult.createSingleSuccessBridgeResult(JsonNull.INSTANCE);
        } catch (Throwable e) {
            return BridgeResult.createSingleErrorBridgeResult(e.getMessage());
        }
    }

    /**
     * "message" is the text; "duration" is in milliseconds and optional.
     */
    @SubMethod
    public Single<IBridgeResult> showToast(IBridgeContext bridgeContext, String method, JsonObject params) {
        IHostUIService service = VesselServiceRegistry.getService(IHostUIService.class);
        if (service == null) {
            return BridgeResult.createSingleErrorBridgeResult("The host does not implement the interface");
        }
        try {
            // An absent "duration" falls back to 2000 ms. A given one is read as an int, so
            // {"duration": 3500} passes 3500, and a non-numeric value throws into an error result.
            int duration = GsonUtils.isNull(params.get("duration")) ? DEFAULT_TOAST_DURATION : params.get("duration").getAsInt();
            // A missing "message" makes params.get return null and getAsString throw, which ends
            // as an error result. The whole params also go along, so the host can read further
            // keys.
            service.showToast(getContext(bridgeContext), params.get("message").getAsString(), duration, params);
            return BridgeResult.createSingleSuccessBridgeResult(JsonNull.INSTANCE);
        } catch (Throwable e) {
            return BridgeResult.createSingleErrorBridgeResult(e.getMessage());
        }
    }

    @SubMethod
    public Single<IBridgeResult> hideToast(IBridgeContext bridgeContext, String method, JsonObject params) {
        IHostUIService service = VesselServiceRegistry.getService(IHostUIService.class);
        if (service == null) {
            return BridgeResult.createSingleErrorBridgeResult("The host does not implement the interface");
        }
        try {
            // As with hideLoading, the params are forwarded unread.
            service.hideToast(getContext(bridgeContext), params);
            return BridgeResult.createSingleSuccessBridgeResult(JsonNull.INSTANCE);
        } catch (Throwable e) {
            return BridgeResult.createSingleErrorBridgeResult(e.getMessage());
        }
    }
}
