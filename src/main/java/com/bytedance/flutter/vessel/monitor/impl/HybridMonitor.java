/*
 * Looks the host monitor service up in the registry on every event instead of holding it, so a
 * service registered later is used from then on. The four arguments are passed through as
 * received.
 */
package com.bytedance.flutter.vessel.monitor.impl;

import com.bytedance.flutter.vessel.host.VesselServiceRegistry;
import com.bytedance.flutter.vessel.host.api.monitor.IHostMonitorService;
import com.bytedance.flutter.vessel.monitor.IMonitor;

import org.json.JSONObject;

/**
 * Monitor for apps marked HYBRID: the event goes unchanged to the host monitor service, and is
 * dropped when no such service is registered.
 */
public class HybridMonitor implements IMonitor {
    @Override
    public void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra) {
        IHostMonitorService monitor = VesselServiceRegistry.getService(IHostMonitorService.class);
        if (monitor != null) {
            monitor.monitorEvent(serviceName, category, metric, extra);
        }
    }
}
