/*
 * Shape of a bridge result: a code, a message, typed data, and JSON and map forms.
 * BridgeResultStub holds JSON data and builds both forms through the single Gson instance declared
 * on the interface. Instances are made only through createBridgeResult, because the constructor is
 * private.
 */
package com.bytedance.transbridge.core;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.EnumSet;
import java.util.Map;

public interface IBridgeResult<T> {

    /**
     * Its fields serialize under the keys code, message and data, which are the keys toJson and
     * toMap produce.
     */
    public static class BridgeResultStub implements IBridgeResult<JsonElement>{

        @SerializedName("code")
        private int code;

        @SerializedName("message")
        private String message;

        @SerializedName("data")
        private JsonElement data;

        private BridgeResultStub(int code, String message, JsonElement data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }

        public static IBridgeResult createBridgeResult(int code, String message, JsonElement data){
            return new BridgeResultStub(code, message, data);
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
        public JsonElement toJson() {
            return gson.toJsonTree(this);
        }

        @Override
        public Map<String, Object> toMap() {
            // Goes through a JSON string. Gson reads untyped numbers as Double, so code 200 comes
            // back as 200.0. Null fields are left out by default, so a null message gives no
            // "message" key.
            return gson.fromJson(gson.toJson(this), (new TypeToken<Map<String, Object>>() {
            }).getType());
        }

        @Override
        public EnumSet<ResultType> type() {
            // Always reports JSON, whatever the data holds.
            return EnumSet.of(ResultType.JSON);
        }

        @Override
        public JsonElement data() {
            return data;
        }
    }

    enum ResultType{
        JSON,

        STANDARD,
    }

    /**
     * Interface fields are implicitly public static final, so every implementation shares this one
     * Gson.
     */
    Gson gson = new Gson();

    int code();

    T data();

    String message();

    JsonElement toJson();

    Map<String, Object> toMap();

    EnumSet<ResultType> type();
}
