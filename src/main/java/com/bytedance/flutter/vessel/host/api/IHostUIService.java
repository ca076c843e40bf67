package com.bytedance.flutter.vessel.host.api;

import android.content.Context;

import f.e.c.z;

/**
 * Host loading and toast UI. DefaultUIImpl leaves both loading calls empty.
 */
public interface IHostUIService {
    void hideLoading(Context context, z args);

    void showLoading(Context context, z args);

    void hideToast(Context context, z args);

    void showToast(Context context, String msg, int duration, z args);
}
