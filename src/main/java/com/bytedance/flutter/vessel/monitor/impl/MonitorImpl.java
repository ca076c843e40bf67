/*
 * Default back end: forwards each event unchanged to the IHostMonitorService found in
 * VesselServiceRegistry, and repeats that lookup on every call instead of keeping the service.
 */
package com.bytedance.flutter.vessel.monitor.impl;

import com.bytedance.flutter.vessel.host.VesselServiceRegistry;
import com.bytedance.flutter.vessel.host.api.monitor.IHostMonitorService;
import com.bytedance.flutter.vessel.monitor.IMonitor;

import org.json.JSONObject;

public class MonitorImpl implements IMonitor {
    @Override
    public void monitorEvent(String serviceName, JSONObject categoryJsonObj, JSONObject metricJsonObj, JSONObject extraJsonObj) {
        VesselServiceRegistry.getService(IHostMonitorService.class)
                .monitorEvent(serviceName, categoryJsonObj, metricJsonObj, extraJsonObj);
    }
}
