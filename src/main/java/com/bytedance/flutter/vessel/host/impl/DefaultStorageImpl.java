/*
 * Default key-value storage backed by SpUtils on the VesselManager context. Each method does its
 * work synchronously and invokes the callback before returning. clear, set and remove report true
 * once SpUtils returns.
 */
package com.bytedance.flutter.vessel.host.impl;

import com.bytedance.flutter.vessel.VesselManager;
import com.bytedance.flutter.vessel.host.api.IHostStorageService;
import com.bytedance.transbridgefluimpl.util.Calls;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

/**
 *  默认的存储实现
 */
public class DefaultStorageImpl implements IHostStorageService {

    @Override
    public void clearStorage(Calls.RCallBack<Boolean> cb) {
        SpUtils.clear(VesselManager.getInstance().getContext());
        cb.onResult(true);
    }

    @Override
    public void setStorage(String key, JsonElement value, String type, Calls.RCallBack<Boolean> cb) {
        // SpUtils.put takes the type before the value, the reverse of this method's own parameter
        // order.
        SpUtils.put(VesselManager.getInstance().getContext(), key, type, value);
        cb.onResult(true);
    }

    @Override
    public void removeStorage(String key, Calls.RCallBack<Boolean> cb) {
        SpUtils.remove(VesselManager.getInstance().getContext(), key);
        cb.onResult(true);
    }

    @Override
    public void getStorage(String key, String type, Calls.RCallBack<Object> cb) {
        // The default is JSON null, so a missing key calls back with it: the async bridge carries no
        // Java null.
        cb.onResult(SpUtils.get(VesselManager.getInstance().getContext(), key, type, JsonNull.INSTANCE));
    }
}
