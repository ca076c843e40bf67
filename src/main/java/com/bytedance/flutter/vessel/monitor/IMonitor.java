/*
 * Receives one monitoring event as a service name and three JSON objects, the category, metric and
 * extra data.
 */
package com.bytedance.flutter.vessel.monitor;

import org.json.JSONObject;

/**
 * One monitor back end: takes an event by service name with its category, metric and extra JSON.
 */
public interface IMonitor {
    void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra);
}
