/*
 * Forwards three asynchronous bridge calls to a host image service that is looked up from
 * VesselServiceRegistry on each call. Each method first checks that the service exists and that a
 * required key is present in the JSON arguments. If either check fails, it reports an exception
 * through the callback and returns without calling the host. Otherwise it passes the callback to
 * the host service, which delivers the result.
 */
package com.bytedance.flutter.vessel.component.image;

import com.bytedance.flutter.vessel.host.VesselServiceRegistry;
import com.bytedance.flutter.vessel.host.api.IHostImageService;
import com.bytedance.flutter.vessel.transbridge.BridgeModule;
import com.bytedance.flutter.vessel.utils.GsonUtils;
import com.bytedance.transbridge.core.IBridgeContext;
import com.bytedance.transbridgefluimpl.annotations.SubMethod;
import com.bytedance.transbridgefluimpl.util.Calls;

import com.google.gson.JsonObject;

import java.util.Map;

public class VLImageBridge extends BridgeModule {

    /**
     * fetchImage requires a "url" entry that GsonUtils.isNull does not treat as null. It passes
     * the whole call object on unchanged, so the host sees every argument, not just the URL.
     */
    @SubMethod(isAsync = true)
    public void fetchImage(IBridgeContext context, String method, final JsonObject call, final Calls.RCallBack<Map> callBack) {
        IHostImageService service = VesselServiceRegistry.getService(IHostImageService.class);
        if (service == null) {
            callBack.onError(new IllegalStateException("IHostImageService can not found"));
            return;
        }
        if (GsonUtils.isNull(call.get("url"))) {
            callBack.onError(new IllegalArgumentException("url is null"));
            return;
        }
        service.fetchImage(call, callBack);
    }

    /**
     * fetchDrawable and getScale both check the same key, "drawableName", before delegating.
     */
    @SubMethod(isAsync = true)
    public void fetchDrawable(IBridgeContext context, String method, JsonObject args, Calls.RCallBack<Map> callBack) {
        IHostImageService service = VesselServiceRegistry.getService(IHostImageService.class);
        if (service == null) {
            callBack.onError(new IllegalStateException("IHostImageService can not found"));
            return;
        }
        if (GsonUtils.isNull(args.get("drawableName"))) {
            callBack.onError(new IllegalArgumentException("url is null"));
            return;
        }
        service.fetchDrawable(args,callBack);
    }

    @SubMethod(isAsync = true)
    public void getScale(IBridgeContext context, String method, JsonObject args, Calls.RCallBack<Map> callBack) {
        IHostImageService service = VesselServiceRegistry.getService(IHostImageService.class);
        if (service == null) {
            callBack.onError(new IllegalStateException("IHostImageService can not found"));
            return;
        }
        if (GsonUtils.isNull(args.get("drawableName"))) {
            callBack.onError(new IllegalArgumentException("url is null"));
            return;
        }
        service.getScale(args,callBack);
    }
}
