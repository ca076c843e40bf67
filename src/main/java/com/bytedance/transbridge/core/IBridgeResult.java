package com.bytedance.transbridge.core;

import f.e.c.q;
import f.e.c.w;
import f.e.c.a.c_2;
import f.e.c.b.a_2;

import java.util.EnumSet;
import java.util.Map;

public interface IBridgeResult<T> {

    public static class BridgeResultStub implements IBridgeResult<w>{

        @c_2("code")
        private int code;

        @c_2("message")
        private String message;

        @c_2("data")
        private w data;

        /**
         * Private; instances come from createBridgeResult.
         */
        private BridgeResultStub(int code, String message, w data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }

        public static IBridgeResult createBridgeResult(int code, String message, w data){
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
        public w toJson() {
            // Uses the @SerializedName keys "code", "message" and "data". Gson omits nulls by
            // default, so a null message or data leaves its key out.
            return gson.toJsonTree(this);
        }

        @Override
        public Map<String, Object> toMap() {
            // Round-trips through a JSON string. Gson turns numbers into Double here, so code 0
            // comes back as 0.0.
            return gson.fromJson(gson.toJson(this), (new a_2<Map<String, Object>>() {
            }).getType());
        }

        @Override
        public EnumSet<ResultType> type() {
            return EnumSet.of(ResultType.JSON);
        }

        @Override
        public w data() {
            return data;
        }
    }

    enum ResultType{
        JSON,

        STANDARD,
    }

    /**
     * Interface fields are implicitly static and final, so all implementations share this one Gson
     * instance.
     */
    q gson = new q();

    int code();

    T data();

    String message();

    w toJson();

    Map<String, Object> toMap();

    EnumSet<ResultType> type();
}
