// Stand-in for the SDK monitor of one app id (com.bytedance.framwork.core.sdkmonitor.SDKMonitor).
package com.bytedance.framwork.core.sdkmonitor;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Keeps its app id's header, URLs and events; each event is also written to the Android log. */
public class SDKMonitor {
    private static final String TAG = "SDKMonitor";

    public interface IGetExtendParams {
        Map<String, String> getCommonParams();

        String getSessionId();
    }

    final String appId;
    final JSONObject header;
    final IGetExtendParams extendParams;
    final List<String> configUrls;
    final List<String> reportUrls;
    final List<JSONObject> events = new ArrayList<>();

    SDKMonitor(String appId, JSONObject header, IGetExtendParams extendParams,
               List<String> configUrls, List<String> reportUrls) {
        this.appId = appId;
        this.header = header;
        this.extendParams = extendParams;
        this.configUrls = configUrls;
        this.reportUrls = reportUrls;
    }

    public void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject logExtra) {
        JSONObject event = new JSONObject();
        try {
            event.put("service", serviceName);
            event.put("category", category);
            event.put("metric", metric);
            event.put("extra", logExtra);
            if (extendParams != null) {
                Map<String, String> common = extendParams.getCommonParams();
                if (common != null) {
                    event.put("common", new JSONObject(common));
                }
                event.put("session_id", extendParams.getSessionId());
            }
        } catch (JSONException e) {
            Log.e(TAG, "bad event", e);
        }
        synchronized (events) {
            events.add(event);
        }
        Log.i(TAG, appId + " " + event);
    }
}
