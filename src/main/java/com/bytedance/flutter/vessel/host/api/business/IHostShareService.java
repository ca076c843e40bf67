/*
 * Shows a share panel from a Context and JSON args, reporting a Map result through the callback.
 */
package com.bytedance.flutter.vessel.host.api.business;

import android.content.Context;

import com.bytedance.transbridgefluimpl.util.Calls;

import com.google.gson.JsonObject;

import java.util.Map;

public interface IHostShareService {

    void showSharePanel(Context context,JsonObject args, Calls.RCallBack<Map> rCallBack);
}
