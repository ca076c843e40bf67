package com.bytedance.flutter.vessel.host.api.business;

import android.app.Activity;

import com.bytedance.transbridgefluimpl.util.Calls;

import f.e.c.w;
import f.e.c.z;

import java.util.Map;

/**
 * Starts a payment from activity. The outcome arrives through callback as a Map.
 */
public interface IHostPayService {

    void pay(Activity activity, z args, w payInfo, Calls.RCallBack<Map> callback);
}
