package com.bytedance.flutter.vessel.host.api.network;

import android.view.View;

import com.bytedance.transbridgefluimpl.util.Calls;

import f.e.c.z;

import java.util.Map;

/**
 * All calls are tied to lifecycleView. Downloads and uploads return a number synchronously instead
 * of calling back.
 */
public interface IHostNetworkService {

    void request(View lifecycleView, z args, Calls.RCallBack<Map> rCallBack);

    void postMultiPart(View lifecycleView, final z args, Calls.RCallBack<Map> rCallBack);

    int doDownloadFile(View lifecycleView, z args);

    long doUploadFile(View lifecycleView, z args);
}
