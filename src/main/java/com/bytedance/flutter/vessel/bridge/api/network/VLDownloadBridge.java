package com.bytedance.flutter.vessel.bridge.api.network;

import com.bytedance.flutter.vessel.host.VesselServiceRegistry;
import com.bytedance.flutter.vessel.host.api.network.IHostTaskService;
import com.bytedance.flutter.vessel.transbridge.BridgeMethod;
import com.bytedance.transbridge.core.IBridgeContext;
import com.bytedance.transbridge.core.IBridgeResult;
import com.bytedance.transbridgefluimpl.models.BridgeResult;

import f.e.c.y;
import f.e.c.z;

import io.reactivex.f_2;

/**
 * DownloadTaskController.cancel: stops the download whose "task_id" Network.doDownloadFile gave.
 */
public class VLDownloadBridge extends BridgeMethod {
    @Override
    public f_2<IBridgeResult> call(IBridgeContext bridgeContext, String method, z params) {
        IHostTaskService service = VesselServiceRegistry.getService(IHostTaskService.class);
        if (service == null) {
            return BridgeResult.createSingleErrorBridgeResult("The host does not implement the interface");
        }
        try {
            service.cancelDownload(params.a("task_id").c());
            return BridgeResult.createSingleSuccessBridgeResult(y.a);
        } catch (Throwable e) {
            return BridgeResult.createSingleErrorBridgeResult(e.getMessage());
        }
    }
}
