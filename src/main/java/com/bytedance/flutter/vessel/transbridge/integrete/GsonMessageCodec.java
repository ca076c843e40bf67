/*
 * Converts between Gson JSON values and buffers by turning JSON into a String that s.b encodes, or
 * decoding a String from the buffer with s.b and parsing it. A null input gives a null output in
 * both directions.
 */
package com.bytedance.flutter.vessel.transbridge.integrete;

import com.bytedance.flutter.vessel.utils.GsonUtils;

import h.a.b.a.s;

import java.nio.ByteBuffer;

public class GsonMessageCodec {
    public static final GsonMessageCodec INSTANCE = new GsonMessageCodec();

    private GsonMessageCodec() {
    }

    public Object decodeMessage(ByteBuffer byteBuffer) {
        if (byteBuffer == null) {
            return null;
        } else {
            String message = s.b.decodeMessage(byteBuffer);
            return GsonUtils.fromJson(message);
        }
    }

    public ByteBuffer encodeMessage(Object object) {
        if (object == null) {
            return null;
        } else {
            String json = GsonUtils.toJson(object);
            return s.b.encodeMessage(json);
        }
    }
}
