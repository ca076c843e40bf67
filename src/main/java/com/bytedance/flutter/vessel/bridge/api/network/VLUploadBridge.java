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
 * UploadTaskController.cancel: stops the upload whose "task_id" Network.doUploadFile gave.
 */
public class VLUploadBridge extends BridgeMethod {
    @Override
    public f_2<IBridgeResult> call(IBridgeContext bridgeContext, String method, z params) {
        IHostTaskService service = VesselServiceRegistry.getService(IHostTaskService.class);
        if (service == null) {
            return BridgeResult.createSingleErrorBridgeResult("The host does not implement the interface");
        }
        try {
            service.cancelUpload(params.a("task_id").g());
            return BridgeResult.createSingleSuccessBridgeResult(y.a);
        } catch (Throwable e) {
            return BridgeResult.createSingleErrorBridgeResult(e.getMessage());
        }
    }
}
