/*
 * Each async sub-method first calls getService, which looks up the host storage service and, when
 * it is absent, already answers the callback with the error. The method must therefore return at
 * once on null so the callback is not answered twice. Otherwise the params are unpacked and
 * passed, with the callback, to the host. Because the try block also surrounds the host call, a
 * throw inside the host reaches the callback too.
 */
package com.bytedance.flutter.vessel.bridge.api.storage;

import com.bytedance.flutter.vessel.common.VesselRuntimeException;
import com.bytedance.flutter.vessel.host.VesselServiceRegistry;
import com.bytedance.flutter.vessel.host.api.IHostStorageService;
import com.bytedance.flutter.vessel.transbridge.BridgeModule;
import com.bytedance.flutter.vessel.utils.GsonUtils;
import com.bytedance.transbridge.core.IBridgeContext;
import com.bytedance.transbridgefluimpl.annotations.SubMethod;
import com.bytedance.transbridgefluimpl.util.Calls;

import com.google.gson.JsonObject;

/**
 * Forwards key-value storage calls to the host storage service. The service answers through the
 * callback; without a service, or when reading the params throws, the callback gets the error.
 * "key" is a string, "value" any JSON value, and the optional "type" tells the service how to read
 * the value back.
 */
public class VLStorageBridge extends BridgeModule {

    /**
     * This reports the missing-service error itself and still returns null, so a caller that sees
     * null must not touch the callback again.
     */
    private static IHostStorageService getService(Calls.RCallBack<?> callBack) {
        IHostStorageService service = VesselServiceRegistry.getService(IHostStorageService.class);
        if (service == null) {
            callBack.onError(new VesselRuntimeException("The host does not implement the interface"));
        }
        return service;
    }

    @SubMethod(isAsync = true)
    public void setStorage(IBridgeContext bridgeContext, String method, JsonObject params, Calls.RCallBack<Boolean> callBack) {
        IHostStorageService service = getService(callBack);
        if (service == null) {
            return;
        }
        try {
            // "value" is passed on as the untouched JsonElement, so a number, object or array
            // keeps its JSON form. A missing "key" throws on the null element, and an absent
            // "type" goes on as the null default.
            service.setStorage(params.get("key").getAsString(), params.get("value"), GsonUtils.getString(params, "type", null), callBack);
        } catch (Throwable e) {
            callBack.onError(e);
        }
    }

    /**
     * A missing key answers with the service's default, null for the default service.
     */
    @SubMethod(isAsync = true)
    public void getStorage(IBridgeContext bridgeContext, String method, JsonObject params, Calls.RCallBack<Object> callBack) {
        IHostStorageService service = getService(callBack);
        if (service == null) {
            return;
        }
        try {
            // The "type" picks the conversion on read. With SpUtils as the store, a stored 5 read
            // as "double" gives 5.0, read as "int" gives 5L, and read with no type gives the JSON
            // element.
            service.getStorage(params.get("key").getAsString(), GsonUtils.getString(params, "type", null), callBack);
        } catch (Throwable e) {
            callBack.onError(e);
        }
    }

    @SubMethod(isAsync = true)
    public void removeStorage(IBridgeContext bridgeContext, String method, JsonObject params, Calls.RCallBack<Boolean> callBack) {
        IHostStorageService service = getService(callBack);
        if (service == null) {
            return;
        }
        try {
            // Only "key" is read; every other param is ignored.
            service.removeStorage(params.get("key").getAsString(), callBack);
        } catch (Throwable e) {
            callBack.onError(e);
        }
    }

    @SubMethod(isAsync = true)
    public void clearStorage(IBridgeContext bridgeContext, String method, JsonObject params, Calls.RCallBack<Boolean> callBack) {
        IHostStorageService service = getService(callBack);
        if (service == null) {
            return;
        }
        try {
            // No params are read; what the clear covers is up to the host.
            service.clearStorage(callBack);
        } catch (Throwable e) {
            callBack.onError(e);
        }
    }
}
