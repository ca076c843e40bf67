/*
 * Loading-indicator and toast contract, each call given an Android Context and JSON args.
 * DefaultUIImpl supplies toasts and leaves loading empty.
 */
package com.bytedance.flutter.vessel.host.api;

import android.content.Context;

import com.google.gson.JsonObject;

public interface IHostUIService {
    void hideLoading(Context context, JsonObject args);

    void showLoading(Context context, JsonObject args);

    void hideToast(Context context, JsonObject args);

    void showToast(Context context, String msg, int duration, JsonObject args);
}
