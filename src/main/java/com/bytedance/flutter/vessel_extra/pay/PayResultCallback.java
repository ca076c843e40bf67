/*
 * A single method, so an implementation may be a lambda that takes the code and the message.
 */
package com.bytedance.flutter.vessel_extra.pay;

/**
 * Where a payment's outcome is reported: a code and the message the client receives.
 */
public interface PayResultCallback {
    void sendResult(int resultCode, String resultMessage);
}
