/*
 * Default UI service that only implements toasts; the loading methods do nothing. showToast
 * suppresses a repeat of the last message within a short window, and hideToast restarts that
 * window.
 */
package com.bytedance.flutter.vessel.host.impl;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.bytedance.flutter.vessel.host.api.IHostUIService;

import com.google.gson.JsonObject;

/**
 *  默认UI能力实现
 */
public class DefaultUIImpl implements IHostUIService {

    /**
     * Both values are in milliseconds. SHOW_INTERVAL sets the repeat-suppression window and
     * SLOW_DURATION the short/long cut-off.
     */
    private final int SHOW_INTERVAL = 2500;
    private final int SLOW_DURATION = 2000;

    private Toast toast;
    private String lastStr = null;
    private long lastToastTime = 0;

    @Override
    public void hideLoading(Context context, JsonObject args) {

    }

    @Override
    public void showLoading(Context context, JsonObject args) {

    }

    @Override
    public void hideToast(Context context, JsonObject args) {
        if (toast == null) return;
        toast.cancel();
        // Stamping the hide time means the same message, asked for right after a hide, is still
        // suppressed for 2.5 s.
        lastToastTime = SystemClock.uptimeMillis();
    }

    @Override
    public void showToast(Context context, String msg, int duration, JsonObject args) {
        // Example: Hi shown at 1000 ms and asked again at 3000 ms is dropped, since 2000 < 2500;
        // at 3600 ms it shows. A different message always shows.
        if (TextUtils.equals(msg, lastStr) && SystemClock.uptimeMillis() - lastToastTime < SHOW_INTERVAL) {
            return;
        }

        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setText(msg);
        // Requests up to 2000 ms get LENGTH_SHORT, while 3000 gets LENGTH_LONG. This overrides the
        // LENGTH_SHORT given to makeText.
        toast.setDuration((duration <= SLOW_DURATION) ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        toast.show();
        lastStr = msg;
        lastToastTime = SystemClock.uptimeMillis();
    }
}
