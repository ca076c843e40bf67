/*
 * Checked exception that carries only the message its thrower gives.
 */
package com.bytedance.flutter.vessel_extra.pay;

/**
 * WeChat could not take the pay request.
 */
public class WXPayException extends Exception {
    public WXPayException(String message) {
        super(message);
    }
}
