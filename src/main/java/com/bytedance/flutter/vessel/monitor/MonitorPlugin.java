package com.bytedance.flutter.vessel.monitor;

import com.bytedance.flutter.vessel.utils.log.VesselLog;

import h.a.b.a.MethodCall;
import h.a.b.a.MethodChannel;
import h.a.b.a.PluginRegistry;

import org.json.JSONObject;

/**
 * Handles the "vessel/monitor" channel and hands each event to the VesselMonitor singleton.
 */
public class MonitorPlugin implements MethodChannel.MethodCallHandler {
    public static void registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "vessel/monitor");
        channel.setMethodCallHandler(new MonitorPlugin());
    }


    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Only "monitorEvent" is handled; category, metric and extraLog arrive as JSON strings.
        if ("monitorEvent".equals(call.method)) {
            String serviceName = call.argument("serviceName");
            String category = call.argument("category");
            String metric = call.argument("metric");
            String extraLog = call.argument("extraLog");

            JSONObject categoryJson = null;
            JSONObject metricJson = null;
            JSONObject extraLogJson = null;
            // Each string is parsed on its own, so a missing or malformed one becomes null without
            // dropping the others.
            try {
                categoryJson = new JSONObject(category);
            } catch (Exception e) {
            }
            try {
                metricJson = new JSONObject(metric);
            } catch (Exception e) {
            }

            try {
                extraLogJson = new JSONObject(extraLog);
            } catch (Exception e) {
            }
            // The reply is always success, even when dispatch returns false for an empty
            // serviceName or sends nothing.
            VesselMonitor.getInstance().dispatchMonitorEvent(serviceName, categoryJson, metricJson, extraLogJson);
            result.success(null);
        } else {
            VesselLog.e("flutter", "MonitorPlugin can not find method");
            result.notImplemented();
        }
    }
}
