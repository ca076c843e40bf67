/*
 * Key-value storage contract whose every method answers through Calls.RCallBack. Set and get carry
 * a type string alongside the key, and DefaultStorageImpl implements it.
 */
package com.bytedance.flutter.vessel.host.api;

import com.bytedance.transbridgefluimpl.util.Calls;

import com.google.gson.JsonElement;

public interface IHostStorageService {
    void clearStorage(Calls.RCallBack<Boolean> cb);

    void setStorage(String key, JsonElement value, String type, Calls.RCallBack<Boolean> cb);

    void removeStorage(String key, Calls.RCallBack<Boolean> cb);

    void getStorage(String key, String type, Calls.RCallBack<Object> cb);
}
