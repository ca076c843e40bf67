/*
 * Checked exception with a fixed message; it takes no arguments, so every instance reads the same.
 */
package com.bytedance.flutter.vessel_extra.pay;

/**
 * WeChat is not installed, so nothing can be paid through it.
 */
public class WXNotInstalledException extends Exception {
    public WXNotInstalledException() {
        super("WeChat is not installed");
    }
}
