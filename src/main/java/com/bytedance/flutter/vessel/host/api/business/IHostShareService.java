package com.bytedance.flutter.vessel.host.api.business;

import android.content.Context;

import com.bytedance.transbridgefluimpl.util.Calls;

import f.e.c.z;

import java.util.Map;

/**
 * Shows the host share panel. The result arrives through rCallBack as a Map.
 */
public interface IHostShareService {

    void showSharePanel(Context context,z args, Calls.RCallBack<Map> rCallBack);
}
