/*
 * Checked exception that holds a message and a separate resource id, both fixed at construction.
 */
package com.bytedance.flutter.vessel_extra.pay;

/**
 * The pay request could not be read. errorResId names a string to show the user, 0 when there is none.
 */
public class PayMessageException extends Exception {
    private final int errorResId;

    public PayMessageException(String message, int errorResId) {
        super(message);
        this.errorResId = errorResId;
    }

    public int getErrorResId() {
        return errorResId;
    }
}
