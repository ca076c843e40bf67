/*
 * A String is decoded from Base64 with Android's default flags, and malformed text makes decode
 * throw IllegalArgumentException. Null or non-String input gives null.
 */
package com.bytedance.flutter.vessel.utils;

import android.util.Base64;

/**
 * Turns binary data as it arrives from Dart into bytes. Binary parts come as Base64 text, the same
 * form the request body takes; anything else gives null.
 */
public final class ByteUtils {
    private ByteUtils() {
    }

    public static byte[] toArray(Object data) {
        if (data instanceof String) {
            return Base64.decode((String) data, Base64.DEFAULT);
        }
        return null;
    }
}
