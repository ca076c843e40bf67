/*
 * A connectivity contract the host implements: the connection type as a number, plus the Wi-Fi
 * name.
 */
package com.bytedance.flutter.vessel.host.api.device;

/**
 * 宿主设备层 - 网络连接状态
 */
public interface IHostConnectivityService {
    /**
     * The connection type as a number: wifi 0, mobile 1, none 2.
     */
    int checkConnectivity();

    String getWifiName();
}
