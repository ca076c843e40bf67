package com.bytedance.flutter.vessel.utils.log;

/**
 * Log output that VesselLog writes to; AndroidLog is the default.
 */
public interface ILog {
    void d(String TAG, String message);

    void e(String TAG, String message);

    void i(String TAG, String message);

    void w(String TAG, String message);

    void e(String TAG, String message, Throwable e);
}
