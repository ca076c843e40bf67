/*
 * Per-appId back end that sets up the SDK monitor for its appId during construction, then forwards
 * each event to the SDK instance for that id. Setup builds a header of device and host-app details
 * from VesselEnvironment, and picks settings and collection endpoint lists by
 * VesselEnvironment.IS_OVERSEA. It then registers both lists for the appId, initialises the
 * monitor with the application context, and fetches the instance last.
 */
package com.bytedance.flutter.vessel.monitor.impl;

import com.bytedance.flutter.vessel.VesselEnvironment;
import com.bytedance.flutter.vessel.VesselManager;
import com.bytedance.flutter.vessel.monitor.IMonitor;
import com.bytedance.framwork.core.sdkmonitor.SDKMonitor;
import com.bytedance.framwork.core.sdkmonitor.SDKMonitorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKMonitorImpl implements IMonitor {

    private String mAppId;
    private SDKMonitor mSdkMonitor;

    public SDKMonitorImpl(String appId) {
        this.mAppId = appId;
        initSdkMonitor();
    }

    private void initSdkMonitor() {
        Map<String, String> commonAppInfo = VesselEnvironment.getCommonAppInfo();
        JSONObject jsonObject = new JSONObject();
        // A JSONException stops filling the header but keeps the fields already added; setup
        // continues with that partial header.
        try {
            jsonObject.put("device_id", commonAppInfo.get(VesselEnvironment.KEY_DEVICE_ID));
            jsonObject.put("host_aid", commonAppInfo.get(VesselEnvironment.KEY_APP_ID));
            jsonObject.put("app_version", commonAppInfo.get(VesselEnvironment.KEY_APP_VERSION));
            jsonObject.put("sdk_version", VesselEnvironment.getSdkVersion());
            jsonObject.put("channel", commonAppInfo.get(VesselEnvironment.KEY_CHANNEL));
            jsonObject.put("update_version_code", commonAppInfo.get(VesselEnvironment.KEY_UPDATE_VERSION_CODE));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<String> configUrlList = new ArrayList<>();
        // Overseas builds register two settings endpoints and two collection endpoints; other
        // builds register two settings endpoints and four collection endpoints, all keyed by
        // mAppId.
        if (VesselEnvironment.IS_OVERSEA) {
            configUrlList.add("https://mon.overseas-monitor.example/monitor/appmonitor/v2/settings");
            configUrlList.add("https://i.overseas-monitor.example/monitor/appmonitor/v2/settings");
        } else {
            configUrlList.add("https://mon.domestic-monitor.example/monitor/appmonitor/v2/settings");
            configUrlList.add("https://monsetting.news-monitor.example/monitor/appmonitor/v2/settings");
        }
        SDKMonitorUtils.setConfigUrl(mAppId, configUrlList);

        List<String> reportUrlList = new ArrayList<>();
        if (VesselEnvironment.IS_OVERSEA) {
            reportUrlList.add("https://mon.overseas-monitor.example/monitor/collect/");
            reportUrlList.add("https://i.overseas-monitor.example/monitor/collect/");
        } else {
            reportUrlList.add("https://mon.domestic-monitor.example/monitor/collect/");
            reportUrlList.add("https://mon.news-monitor.example/monitor/collect/");
            reportUrlList.add("https://mon.newscloud-monitor.example/monitor/collect/");
            reportUrlList.add("https://mon.newscloud-net-monitor.example/monitor/collect/");
        }
        SDKMonitorUtils.setDefaultReportUrl(mAppId, reportUrlList);
        // Both URL lists are registered before initMonitor, and the instance is fetched only after
        // it, using the application context.
        SDKMonitorUtils.initMonitor(VesselManager.getInstance().getContext().getApplicationContext(), mAppId, jsonObject, new SDKMonitor.IGetExtendParams() {
            @Override
            public Map<String, String> getCommonParams() {
                // Builds a new map on each call: "oversea" set to "1" on overseas builds, empty
                // otherwise. getSessionId supplies no session.
                Map<String, String> extendParams = new HashMap<>();
                if (VesselEnvironment.IS_OVERSEA) {
                    extendParams.put("oversea", "1");
                }
                return extendParams;
            }

            @Override
            public String getSessionId() {
                return null;
            }
        });
        mSdkMonitor = SDKMonitorUtils.getInstance(mAppId);
    }

    @Override
    public void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra) {
        // If the lookup after initMonitor yielded null, events are dropped without any error.
        if (mSdkMonitor == null) {
            return;
        }
        mSdkMonitor.monitorEvent(serviceName, category, metric, extra);
    }
}
