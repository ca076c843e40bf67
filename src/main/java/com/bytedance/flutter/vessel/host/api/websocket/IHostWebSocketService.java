package com.bytedance.flutter.vessel.host.api.websocket;

import com.google.gson.JsonObject;

public interface IHostWebSocketService {
    /**
     * 连接到websocket服务器
     * 格式：
     * @param args {
     *    url: "ws://xxxxx/xxxx"
     *    header: {
     *        "key":"xxx"
     *    }
     * }
     *
     * @return 连接的id
     */
    int connect(JsonObject args);

    /**
     * The id here and in the calls below is the value connect returned.
     */
    void disconnect(int id);

    boolean isConnected(int id);

    boolean sendPayload(int id, JsonObject args);
}
