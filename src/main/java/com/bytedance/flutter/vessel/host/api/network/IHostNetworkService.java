/*
 * Network contract whose calls each take a View to tie the work to. request and postMultiPart
 * answer through a Map callback, while downloads and uploads return a number straight away.
 */
package com.bytedance.flutter.vessel.host.api.network;

import android.view.View;

import com.bytedance.transbridgefluimpl.util.Calls;

import com.google.gson.JsonObject;

import java.util.Map;

public interface IHostNetworkService {

    void request(View lifecycleView, JsonObject args, Calls.RCallBack<Map> rCallBack);

    void postMultiPart(View lifecycleView, final JsonObject args, Calls.RCallBack<Map> rCallBack);

    int doDownloadFile(View lifecycleView, JsonObject args);

    long doUploadFile(View lifecycleView, JsonObject args);
}
