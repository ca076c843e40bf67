/*
 * Each sub-method looks up the host network service at call time and hands it the bridge view
 * together with the raw params. The async request and postMultiPart pass their callback straight
 * to the host, so the host alone decides when the Dart side is answered and with what; a missing
 * service is reported through the same callback. The synchronous download and upload methods
 * instead wrap the id the host returns in a {"task_id": ...} object. VLDownloadBridge and
 * VLUploadBridge later read that key back to cancel the task.
 */
package com.bytedance.flutter.vessel.bridge.api.network;

import com.bytedance.flutter.vessel.common.VesselRuntimeException;
import com.bytedance.flutter.vessel.host.VesselServiceRegistry;
import com.bytedance.flutter.vessel.host.api.network.IHostNetworkService;
import com.bytedance.flutter.vessel.transbridge.BridgeModule;
import com.bytedance.transbridge.core.IBridgeContext;
import com.bytedance.transbridge.core.IBridgeResult;
import com.bytedance.transbridgefluimpl.annotations.SubMethod;
import com.bytedance.transbridgefluimpl.models.BridgeResult;
import com.bytedance.transbridgefluimpl.util.Calls;

import com.google.gson.JsonObject;

import io.reactivex.Single;

import java.util.Map;

/**
 * Forwards network calls to the host network service, tied to the bridge view, with the params
 * unchanged. Requests answer through the callback; downloads and uploads answer at once with the
 * task id; their results and upload progress come later as events carrying the same "task_id",
 * while download progress events carry no "task_id".
 */
public class VLNetworkBridge extends BridgeModule {

    @SubMethod(isAsync = true)
    public void request(IBridgeContext bridgeContext, String method, JsonObject params, Calls.RCallBack<Map> callBack) {
        IHostNetworkService service = VesselServiceRegistry.getService(IHostNetworkService.class);
        if (service == null) {
            // The return after onError keeps the null service from being called and leaves the
            // callback with a single answer.
            callBack.onError(new VesselRuntimeException("The host does not implement the interface"));
            return;
        }
        service.request(bridgeContext.getView(), params, callBack);
    }

    @SubMethod(isAsync = true)
    public void postMultiPart(IBridgeContext bridgeContext, String method, JsonObject params, Calls.RCallBack<Map> callBack) {
        IHostNetworkService service = VesselServiceRegistry.getService(IHostNetworkService.class);
        if (service == null) {
            callBack.onError(new VesselRuntimeException("The host does not implement the interface"));
            return;
        }
        // The multipart body is described entirely by params; nothing here checks or reshapes it
        // before the host sees it.
        service.postMultiPart(bridgeContext.getView(), params, callBack);
    }

    /**
     * The id is handed back as the host gives it, Integer.MIN_VALUE for a refused download.
     */
    @SubMethod
    public Single<IBridgeResult> doDownloadFile(IBridgeContext bridgeContext, String method, JsonObject params) {
        IHostNetworkService service = VesselServiceRegistry.getService(IHostNetworkService.class);
        if (service == null) {
            return BridgeResult.createSingleErrorBridgeResult("The host does not implement the interface");
        }
        try {
            JsonObject result = new JsonObject();
            // The host's id is stored as a number under "task_id", the same key VLDownloadBridge
            // reads back with getAsInt to cancel the download.
            result.addProperty("task_id", service.doDownloadFile(bridgeContext.getView(), params));
            return BridgeResult.createSingleSuccessBridgeResult(result);
        } catch (Throwable e) {
            return BridgeResult.createSingleErrorBridgeResult(e.getMessage());
        }
    }

    @SubMethod
    public Single<IBridgeResult> doUploadFile(IBridgeContext bridgeContext, String method, JsonObject params) {
        IHostNetworkService service = VesselServiceRegistry.getService(IHostNetworkService.class);
        if (service == null) {
            return BridgeResult.createSingleErrorBridgeResult("The host does not implement the interface");
        }
        try {
            JsonObject result = new JsonObject();
            // The upload id goes under the same key. VLUploadBridge reads it back with getAsLong,
            // matching the long parameter of IHostTaskService.cancelUpload.
            result.addProperty("task_id", service.doUploadFile(bridgeContext.getView(), params));
            return BridgeResult.createSingleSuccessBridgeResult(result);
        } catch (Throwable e) {
            return BridgeResult.createSingleErrorBridgeResult(e.getMessage());
        }
    }
}
