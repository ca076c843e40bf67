/*
 * Single payment entry taking an Activity, JSON args and a separate payInfo element, answering
 * with a Map through the callback.
 */
package com.bytedance.flutter.vessel.host.api.business;

import android.app.Activity;

import com.bytedance.transbridgefluimpl.util.Calls;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public interface IHostPayService {

    void pay(Activity activity, JsonObject args, JsonElement payInfo, Calls.RCallBack<Map> callback);
}
