/*
 * Method codec for a Flutter channel that chooses, for each message, between a binary
 * standard-codec body and Gson JSON. Encoders use the binary form, prefixed with tag 1, when the
 * args or result is a string, number, boolean, list, map or primitive array; otherwise they write
 * untagged JSON. Decoders read the first byte to pick a path and return Gson JsonElements for JSON
 * bodies. Each failure kind is reported to VesselMonitor with a numeric code before an
 * IllegalArgumentException is thrown.
 */
package com.bytedance.flutter.vessel.transbridge.integrete;

import com.bytedance.flutter.vessel.monitor.VesselMonitor;
import com.bytedance.flutter.vessel.utils.GsonUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import h.a.b.a.h_2;
import h.a.b.a.l_2;
import h.a.b.a.o;
import h.a.b.a.q;
import h.a.b.a.s;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The first byte selects the body format. 1 means a standard-codec body, 0 means JSON after the
 * tag, and '{' (a call) or '[' (an envelope) means untagged JSON that is parsed from the first byte.
 */
public final class GsonMethodCodec implements o {
    public static final GsonMethodCodec INSTANCE = new GsonMethodCodec();
    /**
     * First byte of an untagged JSON method call, as encodeMethodCall writes it for non-primary
     * args.
     */
    public static final byte LEFT_BRACE = '{';
    /**
     * The first byte of the untagged JSON envelopes that encodeSuccessEnvelope and
     * encodeErrorEnvelope write.
     */
    public static final byte LEFT_BRACKET = '[';

    public static final byte NORMAL_TYPE = 1;
    public static final byte JSON_TYPE = 0;

    /**
     * Reported under the key "trans_bridge_parse_error", one code per failure kind.
     */
    private static final int MONITOR_TYPE_EMPTY_METHOD_CALL = 1;
    private static final int MONITOR_TYPE_CORRUPTED_METHOD_CALL = 2;
    private static final int MONITOR_TYPE_INVALID_METHOD_CALL = 3;
    private static final int MONITOR_TYPE_EMPTY_ENVELOPE = 4;
    private static final int MONITOR_TYPE_INVALID_ENVELOPE = 5;

    private GsonMethodCodec() {
    }

    /**
     * buffer() returns the stream's internal array, which can be longer than the data, so only
     * size() bytes are copied; a stream holding 10 bytes in a 32-byte array gives a 10-byte direct
     * buffer.
     */
    private ByteBuffer convertToStandardCodec(Object object) {
        MStandardMessageCodec.ExposedByteArrayOutputStream stream = new MStandardMessageCodec.ExposedByteArrayOutputStream();
        stream.write(NORMAL_TYPE);
        new MStandardMessageCodec().writeValue(stream, object);
        ByteBuffer directBuffer = ByteBuffer.allocateDirect(stream.size());
        directBuffer.put(stream.buffer(), 0, stream.size());
        return directBuffer;
    }

    /**
     * instanceof is false for null, so null args or results take the Gson path; any Map or List
     * implementation counts as primary.
     */
    private boolean isPrimaryType(Object object) {
        return object instanceof int[] || object instanceof byte[] || object instanceof Boolean
                || object instanceof long[] || object instanceof double[] || object instanceof Map
                || object instanceof List || object instanceof String || object instanceof Number;
    }

    private void sendMonitorEvent(int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            // If put fails the event is still sent, without the code.
            jsonObject.put("trans_bridge_parse_error", type);
        } catch (JSONException e) {
        }
        VesselMonitor.getInstance().monitorEvent("flutter_vessel_analysis",
                jsonObject, null, null);
    }

    @Override
    public Object decodeEnvelope(ByteBuffer envelope) throws h_2 {
        if (!envelope.hasRemaining()) {
            sendMonitorEvent(MONITOR_TYPE_EMPTY_ENVELOPE);
            throw new IllegalArgumentException("Message corrupted");
        }
        // Set before the standard codec reads any multi-byte value, as in decodeMethodCall.
        envelope.order(ByteOrder.nativeOrder());
        // get moves past the tag, so the standard read and the slice below both start at the body.
        byte flag = envelope.get();
        if (flag == NORMAL_TYPE) {
            return new MStandardMessageCodec().readValueBy(envelope);
        }

        // A one-element JsonArray holds the success value. A three-element JsonArray holds code, message and
        // details and is thrown. Any other shape falls through and ends with code 5.
        if (flag == JSON_TYPE) {
            // Example: bytes 0x00 then [42] slice to [42], a one-element array, and the
            // JsonPrimitive 42 is returned.
            Object object = GsonMessageCodec.INSTANCE.decodeMessage(envelope.slice());
            if (object instanceof JsonArray) {
                JsonArray list = (JsonArray) object;
                if (list.size() == 1) {
                    return list.get(0);
                } else if (list.size() == 3) {
                    String errorCode = list.get(0).getAsString();
                    String errorMessage = list.get(1).getAsString();
                    JsonElement errorDetails = list.get(2);

                    throw new IllegalArgumentException("Result error: " + errorCode.toString() + " " + errorMessage + " " + errorDetails);
                }
            }
        }

        // For example, ["E1","bad",null] has three elements and is thrown as "Result error: E1 bad
        // null".
        if (flag == LEFT_BRACKET) {
            // Rewinding puts the bracket back into the parsed text.
            envelope.position(0);
            Object object = GsonMessageCodec.INSTANCE.decodeMessage(envelope);
            if (object instanceof JsonArray) {
                JsonArray list = (JsonArray) object;
                if (list.size() == 1) {
                    return list.get(0);
                } else if (list.size() == 3) {
                    String errorCode = list.get(0).getAsString();
                    String errorMessage = list.get(1).getAsString();
                    JsonElement errorDetails = list.get(2);

                    throw new IllegalArgumentException("Result error: " + errorCode.toString() + " " + errorMessage + " " + errorDetails);
                }
            }
        }

        // Reached for any other first byte, or for JSON that is not an array of one or three
        // elements.
        sendMonitorEvent(MONITOR_TYPE_INVALID_ENVELOPE);
        throw new IllegalArgumentException("Invalid envelope: " + envelope.toString());
    }


    @Override
    public l_2 decodeMethodCall(ByteBuffer methodCall) {
        if (!methodCall.hasRemaining()) {
            // Code 1 marks an empty call; the binary and JSON paths below report codes 2 and 3.
            sendMonitorEvent(MONITOR_TYPE_EMPTY_METHOD_CALL);
            throw new IllegalArgumentException("Message corrupted");
        }

        methodCall.order(ByteOrder.nativeOrder());
        byte type = methodCall.get();
        if (type == NORMAL_TYPE) {
            // A binary call is valid only if method is a String and the map used up the whole
            // buffer; trailing bytes give code 2.
            Map methodData = (Map) new MStandardMessageCodec().readValueBy(methodCall);
            Object method = methodData.get("method");
            Object args = methodData.get("args");
            if (method instanceof String && !methodCall.hasRemaining()) {
                return new l_2((String) method, args);
            }
            sendMonitorEvent(MONITOR_TYPE_CORRUPTED_METHOD_CALL);
            throw new IllegalArgumentException("Method call corrupted");
        } else if (type == JSON_TYPE) {
            // The slice skips the tag byte; an empty or missing method falls through to code 3.
            Object object = GsonMessageCodec.INSTANCE.decodeMessage(methodCall.slice());
            if (object instanceof JsonElement) {
                JsonObject checkMap = ((JsonElement) object).getAsJsonObject();

                String method = checkMap.get("method").getAsString();
                JsonElement args = checkMap.get("args");

                if (method != null && method.length() > 0) {
                    return new l_2(method, args);
                }
            }
        }

        // Any error while rewinding and parsing is printed and ends in code 3. Example:
        // {"method":"ping","args":1} gives a call named ping with the JsonPrimitive 1 as args.
        if (type == LEFT_BRACE) {
            try {
                methodCall.position(0);
                Object object = GsonMessageCodec.INSTANCE.decodeMessage(methodCall);
                if (object instanceof JsonElement) {
                    JsonObject checkMap = ((JsonElement) object).getAsJsonObject();

                    String method = checkMap.get("method").getAsString();
                    JsonElement args = checkMap.get("args");

                    if (method != null && method.length() > 0) {
                        return new l_2(method, args);
                    }
                }
            } catch (Throwable JsonArray) {
                JsonArray.printStackTrace();
            }
        }

        sendMonitorEvent(MONITOR_TYPE_INVALID_METHOD_CALL);
        // The exception text holds the bytes from the current position, decoded by s.b.
        throw new IllegalArgumentException("Invalid method call: " + s.b.decodeMessage(methodCall.slice()));
    }


    @Override
    public ByteBuffer encodeErrorEnvelope(String code, String message, Object details) {
        JsonArray data = new JsonArray();
        data.add(code);
        data.add(message);
        data.add(GsonUtils.toJsonElement(details));

        return GsonMessageCodec.INSTANCE.encodeMessage(data);
    }

    @Override
    public ByteBuffer encodeErrorEnvelopeWithStacktrace(String code, String message, Object details, String stacktrace) {
        JsonArray data = new JsonArray();
        data.add(code);
        data.add(message);
        data.add(GsonUtils.toJsonElement(details));
        data.add(stacktrace);

        return GsonMessageCodec.INSTANCE.encodeMessage(data);
    }

    @Override
    public ByteBuffer encodeMethodCall(l_2 call) {
        Map map = new HashMap();
        map.put("method", call.a);
        map.put("args", call.b);

        if (isPrimaryType(call.b)) {
            return convertToStandardCodec(map);
        }

        return GsonMessageCodec.INSTANCE.encodeMessage(map);

    }

    @Override
    public ByteBuffer encodeSuccessEnvelope(Object result) {
        // Non-primary values, null included, go through Gson wrapped in a one-element JsonArray, which
        // matches decodeEnvelope's one-element branch.
        if (isPrimaryType(result)) {
            // Example: result 42, an Integer, goes out as tag 1 then the standard encoding of 42,
            // which decodeEnvelope reads back through readValueBy.
            return convertToStandardCodec(result);
        }
        JsonArray data = new JsonArray();
        data.add(GsonUtils.toJsonElement(result));

        return GsonMessageCodec.INSTANCE.encodeMessage(data);
    }

    /**
     * readValueBy is a public name for q's readValue, used by both decoders to read one value
     * after the tag byte.
     */
    public static class MStandardMessageCodec extends q {
        public Object readValueBy(ByteBuffer buffer) {
            return super.readValue(buffer);
        }

        @Override
        protected void writeValue(ByteArrayOutputStream stream, Object value) {
            super.writeValue(stream, value);
        }

        /**
         * Hands out the internal buf without copying, so readers must bound their reads by size().
         */
        static final class ExposedByteArrayOutputStream extends ByteArrayOutputStream {
            byte[] buffer() {
                return buf;
            }
        }
    }
}
