/*
 * Single asynchronous location lookup: JSON args in, a Map result out through the callback.
 */
package com.bytedance.flutter.vessel.host.api.device;

import com.bytedance.transbridgefluimpl.util.Calls;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 *  宿主设备层 - 获取地理位置
 */
public interface IHostLocationService {

    void getLocation(JsonObject args, Calls.RCallBack<Map> rCallBack);
}
