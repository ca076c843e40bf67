/*
 * Times named intervals with SystemClock.uptimeMillis in a shared static map and reports them
 * together through VesselMonitor. traceBegin stores a start under the name plus "_st_". traceEnd
 * replaces it with the duration under the plain name. flushTrace sends the whole map as durations
 * and clears it.
 */
package com.bytedance.flutter.vessel.utils;

import android.os.SystemClock;

import com.bytedance.flutter.vessel.monitor.MonitorConstants;
import com.bytedance.flutter.vessel.monitor.VesselMonitor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TraceUtils {

    public static Map<String, Long> traceMap = new HashMap<>();

    public static long traceBegin(String name) {
        long time = SystemClock.uptimeMillis();
        traceMap.put(name + "_st_", time);
        return time;
    }

    public static long traceEnd(String name) {
        if (!traceMap.containsKey(name + "_st_")) {
            // Returns -1 when traceBegin was not called for this name, or when its start was
            // already used up.
            return -1;
        }
        long time = SystemClock.uptimeMillis();
        // Example: a begin at 1000 and an end at 1250 store 250 under the name.
        long duration = time - traceMap.get(name + "_st_");
        traceMap.put(name, duration);
        traceMap.remove(name + "_st_");
        return duration;
    }

    public static void flushTrace() {
        if (traceMap == null || traceMap.size() == 0) {
            return;
        }
        // Starts that were never ended are still in the map, so they are sent and cleared along
        // with the durations.
        JSONObject duration = new JSONObject(traceMap);
        VesselMonitor.getInstance().monitorEvent(MonitorConstants.SERVICE_ANALYSIS, null, duration, null);
        traceMap.clear();
    }
}
