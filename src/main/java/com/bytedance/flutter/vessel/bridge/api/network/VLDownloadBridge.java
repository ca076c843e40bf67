/*
 * Cancels a download through the host task service, which is fetched from the registry on every
 * call. It always answers with an already resolved Single: an error result when no service is
 * registered, and JSON null when the cancel goes through.
 */
package com.bytedance.flutter.vessel.bridge.api.network;

import com.bytedance.flutter.vessel.host.VesselServiceRegistry;
import com.bytedance.flutter.vessel.host.api.network.IHostTaskService;
import com.bytedance.flutter.vessel.transbridge.BridgeMethod;
import com.bytedance.transbridge.core.IBridgeContext;
import com.bytedance.transbridge.core.IBridgeResult;
import com.bytedance.transbridgefluimpl.models.BridgeResult;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import io.reactivex.Single;

/**
 * DownloadTaskController.cancel: stops the download whose "task_id" Network.doDownloadFile gave.
 */
public class VLDownloadBridge extends BridgeMethod {
    @Override
    public Single<IBridgeResult> call(IBridgeContext bridgeContext, String method, JsonObject params) {
        IHostTaskService service = VesselServiceRegistry.getService(IHostTaskService.class);
        if (service == null) {
            return BridgeResult.createSingleErrorBridgeResult("The host does not implement the interface");
        }
        try {
            // A missing "task_id" makes params.get return null and the call throw, and a
            // non-numeric one fails getAsInt. Both cases, like any throw from the host, become an
            // error result carrying the exception message.
            service.cancelDownload(params.get("task_id").getAsInt());
            return BridgeResult.createSingleSuccessBridgeResult(JsonNull.INSTANCE);
        } catch (Throwable e) {
            return BridgeResult.createSingleErrorBridgeResult(e.getMessage());
        }
    }
}
