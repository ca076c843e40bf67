// Stand-in for the SDK monitor registry (com.bytedance.framwork.core.sdkmonitor.SDKMonitorUtils).
package com.bytedance.framwork.core.sdkmonitor;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** One monitor per app id. The URLs are kept with the monitor; nothing is sent to them. */
public final class SDKMonitorUtils {
    private static final Map<String, List<String>> sConfigUrls = new HashMap<>();
    private static final Map<String, List<String>> sReportUrls = new HashMap<>();
    private static final Map<String, SDKMonitor> sMonitors = new HashMap<>();

    private SDKMonitorUtils() {
    }

    public static synchronized void setConfigUrl(String appId, List<String> urls) {
        sConfigUrls.put(appId, urls);
    }

    public static synchronized void setDefaultReportUrl(String appId, List<String> urls) {
        sReportUrls.put(appId, urls);
    }

    public static synchronized void initMonitor(Context context, String appId, JSONObject header,
                                                SDKMonitor.IGetExtendParams extendParams) {
        sMonitors.put(appId, new SDKMonitor(appId, header, extendParams,
                sConfigUrls.get(appId), sReportUrls.get(appId)));
        Log.i("SDKMonitor", "init " + appId + " " + header);
    }

    /** Null until initMonitor ran for the app id. */
    public static synchronized SDKMonitor getInstance(String appId) {
        return sMonitors.get(appId);
    }
}
