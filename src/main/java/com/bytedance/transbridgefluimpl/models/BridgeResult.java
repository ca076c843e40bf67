/*
 * Builds the result objects returned by bridge methods, each holding a code, a message and data.
 * The codes tell apart error, success, missing privilege and missing method. The factories pick a
 * JSON-typed result when the data's static type is JsonElement and a generic STANDARD result
 * otherwise, and the Single variants wrap them for reactive callers. The Gson names on the shared
 * base fields give the serialized keys code, message and data.
 */
package com.bytedance.transbridgefluimpl.models;

import com.bytedance.transbridge.core.IBridgeResult;
import com.bytedance.transbridgefluimpl.util.BridgeJson;

import com.google.gson.JsonElement;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public final class BridgeResult {

    public static final int CODE_ERROR = 0;
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_NO_PRIVILEGE = -1;
    public static final int CODE_NOT_FOUND = -2;

    public static final String MESSAGE_SUCCESS = "success";


    public static abstract class BridgeBaseResult<T> implements IBridgeResult<T> {


        @com.google.gson.annotations.SerializedName("code")
        protected int code;
        @com.google.gson.annotations.SerializedName("message")
        protected String message;
        @com.google.gson.annotations.SerializedName("data")
        protected T data;

        public boolean isError() {
            // Compares code() rather than the field, so a subclass that overrides code() decides
            // the outcome.
            return code() == CODE_ERROR;
        }

        public boolean notImplement() {
            return code() == CODE_NOT_FOUND;
        }

        /**
         * The fields keep their defaults, and since code 0 equals CODE_ERROR, isError is true
         * until code is set.
         */
        public BridgeBaseResult() {

        }

        public BridgeBaseResult(int code, String message, T data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }

        @Override
        public JsonElement toJson() {
            // Serializes this object through BridgeJson, so the Gson field names set the keys.
            return BridgeJson.toJsonElement(this);
        }

        @Override
        public Map<String, Object> toMap() {
            // Builds a new map on each call from the accessor values, and data may be null.
            Map<String, Object> stringObjectMap = new HashMap<>();
            stringObjectMap.put("code", code());
            stringObjectMap.put("message", message());
            stringObjectMap.put("data", data());
            return stringObjectMap;
        }
    }

    /**
     * Results built from a JsonElement carry type JSON, while all other data gives STANDARD.
     */
    public static class BridgeJsonResult extends BridgeBaseResult<JsonElement> {


        public BridgeJsonResult(int code, String message, JsonElement data) {
            super(code, message, data);
        }

        @Override
        public int code() {
            return code;
        }

        @Override
        public JsonElement data() {
            return data;
        }

        @Override
        public EnumSet<ResultType> type() {
            return EnumSet.of(ResultType.JSON);
        }

        @Override
        public String message() {
            return message;
        }
    }

    public static class BridgeGenericResult<T> extends BridgeBaseResult<T> {

        public BridgeGenericResult(int code, String message, T data) {
            super(code, message, data);
        }

        @Override
        public int code() {
            return code;
        }

        @Override
        public String message() {
            return message;
        }

        @Override
        public T data() {
            return data;
        }

        @Override
        public EnumSet<ResultType> type() {
            return EnumSet.of(ResultType.STANDARD);
        }

    }

    /**
     * Chosen over the generic overload whenever the data's static type is JsonElement, which
     * yields a JSON result.
     */
    public static IBridgeResult createBridgeResult(int code, String message, JsonElement data) {
        return new BridgeJsonResult(code,message,data);
    }


    public static IBridgeResult createSuccessBridgeResult(JsonElement data) {
        // Uses CODE_SUCCESS 1 and the message "success".
        return createBridgeResult(CODE_SUCCESS, MESSAGE_SUCCESS, data);
    }

    /**
     * A null data argument resolves to the more specific JsonElement overload. This makes error,
     * no-privilege and not-found results BridgeJsonResult instances.
     */
    public static IBridgeResult createErrorBridgeResult(String message) {
        return createBridgeResult(CODE_ERROR, message, null);
    }
    public static IBridgeResult createNoPrivilegeResult(String method) {
        // For method "foo" this gives code -1 and the message "No privilege calling foo".
        return createBridgeResult(CODE_NO_PRIVILEGE, "No privilege calling " + method, null);
    }

    public static IBridgeResult createMethodNotFoundResult(String method) {
        return createBridgeResult(CODE_NOT_FOUND, method + " not found", null);
    }


    public static Single<IBridgeResult> createSingleSuccessBridgeResult(JsonElement data) {
        return Single.just(createSuccessBridgeResult(data));
    }

    public static Single<IBridgeResult> createSingleErrorBridgeResult(String message) {
        return Single.just(createErrorBridgeResult(message));
    }

    /**
     * Used only when the data's static type is not JsonElement, and every result it builds is
     * typed STANDARD.
     */
    public static <T> IBridgeResult<T> createBridgeResult(int code, String message, T data) {
        return new BridgeGenericResult<T>(code, message, data);
    }


    public static <T> IBridgeResult<T> createSuccessBridgeResult(T data) {
        return createBridgeResult(CODE_SUCCESS, MESSAGE_SUCCESS, data);
    }


    /**
     * The check is on the runtime value, so a T that is actually a JsonElement still gives a JSON result.
     */
    public static <T> Single<IBridgeResult> createSingleSuccessBridgeResult(T data) {
        if (data instanceof JsonElement){
            // The cast sends the value to the JsonElement overload, so it becomes a
            // BridgeJsonResult.
            return createSingleSuccessBridgeResult((JsonElement) data);
        }
        // This map returns each result unchanged and only widens IBridgeResult<T> to the raw
        // IBridgeResult that the return type needs.
        return Single.just(createSuccessBridgeResult(data)).map(new Function<IBridgeResult<T>, IBridgeResult>() {
            @Override
            public IBridgeResult apply(IBridgeResult<T> results) throws Exception {
                return results;
            }
        });
    }
}
