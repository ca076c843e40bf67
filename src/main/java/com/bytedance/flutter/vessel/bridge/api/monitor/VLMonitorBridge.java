/*
 * Forwards monitoring calls from the bridge to the host's IHostMonitorService, and for
 * monitorEvent to the VesselMonitor singleton. The synchronous methods read required fields with
 * json.get, which throws when a field is missing, and read optional nested objects through
 * GsonUtils. They return a Single holding JsonNull on success, or an error carrying the exception
 * message. The two isAsync methods return nothing: they pass the RCallBack to the host, which
 * completes it, and any earlier failure goes to callBack.onError. The host service is looked up
 * again on each call.
 */
package com.bytedance.flutter.vessel.bridge.api.monitor;

import com.bytedance.flutter.vessel.common.VesselRuntimeException;
import com.bytedance.flutter.vessel.host.VesselServiceRegistry;
import com.bytedance.flutter.vessel.host.api.monitor.IHostMonitorService;
import com.bytedance.flutter.vessel.monitor.VesselMonitor;
import com.bytedance.flutter.vessel.transbridge.BridgeModule;
import com.bytedance.flutter.vessel.utils.GsonUtils;
import com.bytedance.transbridge.core.IBridgeContext;
import com.bytedance.transbridge.core.IBridgeResult;
import com.bytedance.transbridgefluimpl.annotations.SubMethod;
import com.bytedance.transbridgefluimpl.models.BridgeResult;
import com.bytedance.transbridgefluimpl.util.Calls;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import io.reactivex.Single;

import java.util.Map;

import org.json.JSONObject;

/**
 VL监控桥接
 */
public class VLMonitorBridge extends BridgeModule {
    /**
     * "logType" is required. "extraLog" is an optional nested object, converted to an org.json
     * JSONObject because that is the type the host method takes.
     */
    @SubMethod
    public Single<IBridgeResult> monitorCommonLog(IBridgeContext bridgeContext, String methodName, JsonObject json) {
        IHostMonitorService monitor = VesselServiceRegistry.getService(IHostMonitorService.class);

        if (monitor == null) {
            return BridgeResult.createSingleErrorBridgeResult(
                    "The host does not implement the interface");
        }

        try {
            monitor.monitorCommonLog(
                    json.get("logType").getAsString(), GsonUtils.getJSONObject(json, "extraLog", null));
            // The success result is built inside the try, so a throw from the host call yields an
            // error result, never a success.
            return BridgeResult.createSingleSuccessBridgeResult(JsonNull.INSTANCE);
        } catch (Throwable e) {
            return BridgeResult.createSingleErrorBridgeResult(e.getMessage());
        }
    }

    /**
     * The result reaches the caller only through callBack. Once reportDartError has the callback,
     * when and how it completes is up to the host.
     */
    @SubMethod(isAsync = true)
    public void monitorDartError(IBridgeContext bridgeContext, String methodName, JsonObject json, Calls.RCallBack<Boolean> callBack) {
        IHostMonitorService monitor = VesselServiceRegistry.getService(IHostMonitorService.class);

        if (monitor == null) {

            // Returning here also skips the error-count event sent at the end of the method.
            callBack.onError(new VesselRuntimeException("The host does not implement the interface"));
            return;
        }

        try {
            // "error" is the only required field. Both maps below are optional and are converted
            // independently, so either one may be sent without the other.
            String error = json.get("error").getAsString();

            JsonElement data = json.get("customData");
            Map<String, String> map = null;
            // When "customData" is absent, map stays null and the host receives null.
            if (!GsonUtils.isNull(data)) {
                // The raw Map.class means the declared String value types are not checked
                // at this point.
                map = GsonUtils.fromJson(data, Map.class);
            }

            JsonElement longData = json.get("customLongData");
            Map<String, String> longDataMap = null;
            if (!GsonUtils.isNull(longData)) {
                // Same raw Map.class conversion as customData; an absent "customLongData" reaches
                // the host as null.
                longDataMap = GsonUtils.fromJson(longData, Map.class);
            }
            monitor.reportDartError(error, map, longDataMap, callBack);

        } catch (Throwable e) {
            // Missing or mistyped fields surface here, before the host sees the report.
            callBack.onError(e);
        }

        // Runs after both the success path and the catch path, so every call that finds the host
        // service counts once, even when parsing failed.
        VesselMonitor.getInstance().sendErrorCountEvent();
    }


    /**
     * Reads "status" as an int. For example, {"serviceName":"load","status":1} becomes
     * monitorStatusRate("load", 1, extraLog) with extraLog read from the optional "extraLog" key.
     */
    @SubMethod
    public Single<IBridgeResult> monitorStatusRate(IBridgeContext bridgeContext, String methodName, JsonObject json) {
        IHostMonitorService monitor = VesselServiceRegistry.getService(IHostMonitorService.class);

        if (monitor == null) {
            return BridgeResult.createSingleErrorBridgeResult(
                    "The host does not implement the interface");
        }

        try {
            monitor.monitorStatusRate(
                    json.get("serviceName").getAsString(),
                    json.get("status").getAsInt(),
                    GsonUtils.getJSONObject(json, "extraLog", null));
            return BridgeResult.createSingleSuccessBridgeResult(JsonNull.INSTANCE);
        } catch (Throwable e) {
            return BridgeResult.createSingleErrorBridgeResult(e.getMessage());
        }
    }

    /**
     * "duration" is read as a nested object, not a number, and reaches the host as a JSONObject
     * alongside the optional "extraLog".
     */
    @SubMethod
    public Single<IBridgeResult> monitorDuration(IBridgeContext bridgeContext, String methodName, JsonObject json) {
        IHostMonitorService monitor = VesselServiceRegistry.getService(IHostMonitorService.class);

        if (monitor == null) {
            return BridgeResult.createSingleErrorBridgeResult(
                    "The host does not implement the interface");
        }

        try {
            monitor.monitorDuration(json.get("serviceName").getAsString(),
                    GsonUtils.getJSONObject(json, "duration", null),
                    GsonUtils.getJSONObject(json, "extraLog", null));
            return BridgeResult.createSingleSuccessBridgeResult(JsonNull.INSTANCE);
        } catch (Throwable e) {
            return BridgeResult.createSingleErrorBridgeResult(e.getMessage());
        }
    }

    /**
     * Combines monitorStatusRate and monitorDuration: "serviceName" and an int "status" are
     * required, and "duration" and "extraLog" are read as nested objects.
     */
    @SubMethod
    public Single<IBridgeResult> monitorStatusAndDuration(IBridgeContext bridgeContext, String methodName, JsonObject json) {
        IHostMonitorService monitor = VesselServiceRegistry.getService(IHostMonitorService.class);

        if (monitor == null) {
            return BridgeResult.createSingleErrorBridgeResult(
                    "The host does not implement the interface");
        }

        try {
            monitor.monitorStatusAndDuration(
                    json.get("serviceName").getAsString(),
                    json.get("status").getAsInt(),
                    GsonUtils.getJSONObject(json, "duration", null),
                    GsonUtils.getJSONObject(json, "extraLog", null));
            return BridgeResult.createSingleSuccessBridgeResult(JsonNull.INSTANCE);
        } catch (Throwable e) {
            return BridgeResult.createSingleErrorBridgeResult(e.getMessage());
        }
    }

    /**
     * Only "serviceName" is required. "metricSwitchName" is an optional string, and the three maps
     * are optional nested objects.
     */
    @SubMethod
    public Single<IBridgeResult> monitorPerformance(IBridgeContext bridgeContext, String methodName, JsonObject json) {
        IHostMonitorService monitor = VesselServiceRegistry.getService(IHostMonitorService.class);

        if (monitor == null) {
            return BridgeResult.createSingleErrorBridgeResult(
                    "The host does not implement the interface");
        }

        try {
            monitor.monitorPerformance(
                    json.get("serviceName").getAsString(),
                    GsonUtils.getString(json, "metricSwitchName", null),
                    GsonUtils.getJSONObject(json, "extraValuesMap", null),
                    GsonUtils.getJSONObject(json, "extraStatusMap", null),
                    GsonUtils.getJSONObject(json, "extMap", null));
            return BridgeResult.createSingleSuccessBridgeResult(JsonNull.INSTANCE);
        } catch (Throwable e) {
            return BridgeResult.createSingleErrorBridgeResult(e.getMessage());
        }
    }

    /**
     * Does not look up IHostMonitorService. It goes straight to VesselMonitor, so the "host does
     * not implement" error cannot arise here.
     */
    @SubMethod
    public Single<IBridgeResult> monitorEvent(IBridgeContext bridgeContext, String methodName, JsonObject json) {
        try {
            String serviceName = json.get("serviceName").getAsString();
            JSONObject category = GsonUtils.getJSONObject(json, "category", null);
            JSONObject metric = GsonUtils.getJSONObject(json, "metric", null);
            JSONObject extras = GsonUtils.getJSONObject(json, "extraLog", null);
            VesselMonitor.getInstance().monitorEvent(serviceName, category, metric, extras);
            return BridgeResult.createSingleSuccessBridgeResult(JsonNull.INSTANCE);
        } catch (Throwable e) {
            return BridgeResult.createSingleErrorBridgeResult(e.getMessage());
        }
    }

    /**
     * "scene", "beginTime" and "endTime" are all required, and both times are read as longs. The
     * host reports the upload result through callBack.
     */
    @SubMethod(isAsync = true)
    public void uploadALog(IBridgeContext bridgeContext, String methodName, JsonObject json, Calls.RCallBack<Boolean> callBack) {
        IHostMonitorService monitor = VesselServiceRegistry.getService(IHostMonitorService.class);

        if (monitor == null) {
            callBack.onError(new VesselRuntimeException("The host does not implement the interface"));
            return;
        }

        try {
            monitor.uploadLog(json.get("scene").getAsString(), json.get("beginTime").getAsLong(),
                    json.get("endTime").getAsLong(), callBack);
        } catch (Throwable e) {
            // Catches missing or mistyped fields, and any exception the host throws synchronously
            // from uploadLog.
            callBack.onError(e);
        }
    }
}
