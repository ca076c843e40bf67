/*
 * Four levels each take a tag and a message; only the error level has an extra overload that also
 * carries a Throwable.
 */
package com.bytedance.flutter.vessel.utils.log;

/**
 * Log output that VesselLog writes to; AndroidLog is the default.
 */
public interface ILog {
    void d(String tag, String message);

    void e(String tag, String message);

    void i(String tag, String message);

    void w(String tag, String message);

    void e(String tag, String message, Throwable e);
}
