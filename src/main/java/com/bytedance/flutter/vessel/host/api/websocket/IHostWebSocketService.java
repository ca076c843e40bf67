package com.bytedance.flutter.vessel.host.api.websocket;

import f.e.c.z;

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
    int connect(z args);

    /**
     * The id here and in the calls below is the value connect returned.
     */
    void disconnect(int id);

    boolean isConnected(int id);

    boolean sendPayload(int id, z args);
}
