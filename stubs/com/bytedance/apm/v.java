// Stand-in for the performance monitor's entry points (short name com.bytedance.apm.v).
package com.bytedance.apm;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** Keeps every record it is given and writes it to the Android log. */
public final class v {
    private static final String TAG = "ApmMonitor";
    private static final List<JSONObject> sRecords = new ArrayList<>();

    private v() {
    }

    public static void a(String serviceName, JSONObject logType) {
        keep(serviceName, "log_type", logType);
    }

    public static void a(String serviceName, JSONObject duration, JSONObject category) {
        keep(serviceName, "duration", duration, "category", category);
    }

    public static void a(String serviceName, JSONObject logType, JSONObject category, JSONObject metric) {
        keep(serviceName, "log_type", logType, "category", category, "metric", metric);
    }

    public static void a(String serviceName, String logType, JSONObject category, JSONObject metric, JSONObject extra) {
        keep(serviceName, "log_type", logType, "category", category, "metric", metric, "extra", extra);
    }

    public static void a(String serviceName, int status, JSONObject category, JSONObject duration) {
        keep(serviceName, "status", status, "category", category, "duration", duration);
    }

    public static void a(String serviceName, int status, JSONObject logType) {
        keep(serviceName, "status", status, "log_type", logType);
    }

    private static void keep(String serviceName, Object... pairs) {
        JSONObject record = new JSONObject();
        try {
            record.put("service", serviceName);
            for (int i = 0; i < pairs.length; i += 2) {
                record.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            Log.e(TAG, "bad record", e);
        }
        synchronized (sRecords) {
            sRecords.add(record);
        }
        Log.i(TAG, record.toString());
    }
}
