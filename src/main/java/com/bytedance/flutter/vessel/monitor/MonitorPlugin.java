/*
 * Bridges monitor calls from the Flutter side into VesselMonitor. registerWith installs a new
 * MonitorPlugin as the handler for the "vessel/monitor" name. onMethodCall accepts only
 * "monitorEvent": it parses three JSON-string arguments and passes them to dispatchMonitorEvent.
 * Any other method is logged and answered with notImplemented.
 */
package com.bytedance.flutter.vessel.monitor;

import com.bytedance.flutter.vessel.utils.log.VesselLog;

import h.a.b.a.l_2;
import h.a.b.a.n;
import h.a.b.a.p;

import org.json.JSONObject;

public class MonitorPlugin implements n.c_2 {
    public static void registerWith(p.c_2 registrar) {
        final n channel = new n(registrar.b(), "vessel/monitor");
        channel.setMethodCallHandler(new MonitorPlugin());
    }


    @Override
    public void onMethodCall(l_2 call, n.d_2 result) {
        if ("monitorEvent".equals(call.method)) {
            String serviceName = call.argument("serviceName");
            String category = call.argument("category");
            String metric = call.argument("metric");
            String extraLog = call.argument("extraLog");

            JSONObject categoryJson = null;
            JSONObject metricJson = null;
            JSONObject extraLogJson = null;
            // Each parse is guarded on its own, so an exception leaves only that object null, and
            // the event is still dispatched with the others.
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
            VesselMonitor.getInstance().dispatchMonitorEvent(serviceName, categoryJson, metricJson, extraLogJson);
            // Success is reported even when parsing failed, or when dispatchMonitorEvent returned
            // false for an empty serviceName.
            result.success(null);
        } else {
            VesselLog.e("flutter", "MonitorPlugin can not find method");
            result.notImplemented();
        }
    }
}
