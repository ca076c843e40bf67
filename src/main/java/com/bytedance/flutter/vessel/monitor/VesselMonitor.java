/*
 * Collects monitoring events from the framework and its plugins, and routes each one to one of
 * three IMonitor back ends. Routing reads vessel_appid from the extra JSON and looks it up in the
 * map passed to init. No map, no id or no entry selects a lazily built MonitorImpl; the SDK type
 * selects a per-appId SDKMonitorImpl; the hybrid type selects a shared HybridMonitor. Page timings
 * come from two timestamp maps: notifyOnPageCreated records the start that fp and fmp measure
 * against, and an appear state records the start that a later disappear measures. Each interval is
 * sent only inside fixed bounds.
 */
package com.bytedance.flutter.vessel.monitor;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.bytedance.flutter.vessel.VesselManager;
import com.bytedance.flutter.vessel.monitor.impl.HybridMonitor;
import com.bytedance.flutter.vessel.monitor.impl.MonitorImpl;
import com.bytedance.flutter.vessel.monitor.impl.SDKMonitorImpl;
import com.bytedance.flutter.vessel.route.LifecycleState;
import com.bytedance.flutter.vessel.utils.RouteUtils;
import com.bytedance.flutter.vessel.utils.log.VesselLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vessel框架中需要上报的统计数据都会在此集中处理
 * 这些统计数据不仅仅来自Vessel框架内部, 插件内部也会需将数据上报给此类
 */
public class VesselMonitor implements IMonitor {
    private static final String VESSEL_APP_ID = "vessel_appid";

    /**
     * Stay time is sent only when it is strictly between 100 ms and 12 h (43,200,000 ms).
     */
    private static final long MAX_STAY_TIME = 12 * 60 * 60 * 1000;
    private static final long MIN_STAY_TIME = 100;
    /**
     * The fp and fmp intervals must be strictly above 10 ms and below 1 h (3,600,000 ms).
     */
    private static final long MAX_INTERNAL_TIME = 60 * 60 * 1000;
    private static final long MIN_INTERNAL_TIME = 10;

    private IMonitor mDefaultMonitor;
    private IMonitor mHybridMonitor;
    /**
     * Holds one SDKMonitorImpl per business appId, created on first use by getSDKMonitor and never
     * removed here.
     */
    private Map<String, IMonitor> mSDKMonitors;
    //Map<业务方appId, 使用的Monitor类型>
    //由外部通过init方法传递进来
    private Map<String, Integer> mMonitorTypeRecord;
    /**
     * Maps each route to the time its appear state arrived; the matching disappear consumes the
     * entry.
     */
    private Map<String, Long> mPageStayTimeCache = new HashMap<>();

    //自定义页面启动 fmp 时间
    private Map<String, Long> mPageStartTimeMap = new HashMap<>();

    private final static String TAG = "VesselMonitor";

    private IMonitor getDefaultMonitor() {
        if (mDefaultMonitor == null) {
            mDefaultMonitor = new MonitorImpl();
        }

        return mDefaultMonitor;
    }

    private IMonitor getHybridMonitor() {
        if (mHybridMonitor == null) {
            mHybridMonitor = new HybridMonitor();
        }

        return mHybridMonitor;
    }

    /**
     * The field is volatile so that the double-checked locking in getInstance publishes a fully
     * constructed instance.
     */
    private static volatile VesselMonitor instance;

    public static VesselMonitor getInstance() {
        if (instance == null) {
            synchronized (VesselMonitor.class) {
                if (instance == null) {
                    instance = new VesselMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * 根据类型、标识等参数获取到相应的实际监控类
     *
     * @param logCustom 参数
     * @return 实际处理监控的类
     */
    private IMonitor getMonitor(JSONObject logCustom) {
        // Until init supplies a non-empty map, every event goes to the default monitor, whatever
        // its appId.
        if (logCustom == null || mMonitorTypeRecord == null || mMonitorTypeRecord.isEmpty()) {
            return getDefaultMonitor();
        }
        String appId = logCustom.optString(VESSEL_APP_ID);
        if (TextUtils.isEmpty(appId)) {
            return getDefaultMonitor();
        }

        Integer type = mMonitorTypeRecord.get(appId);
        if (type == null) {
            return getDefaultMonitor();
        }
        // An appId mapped to any type other than SDK_MONITOR or HYBRID also falls back to the
        // default monitor.
        switch (type) {
            case VesselManager.MonitorType.SDK_MONITOR:
                return getSDKMonitor(appId);
            case VesselManager.MonitorType.HYBRID:
                return getHybridMonitor();
            default:
                return getDefaultMonitor();

        }
    }

    private IMonitor getSDKMonitor(String appId) {
        if (mSDKMonitors == null) {
            mSDKMonitors = new ArrayMap<>();
        }

        // The SDKMonitorImpl constructor configures and initialises the SDK for its id, so that
        // work happens on the first event routed to that app.
        IMonitor monitor = mSDKMonitors.get(appId);
        if (monitor == null) {
            monitor = new SDKMonitorImpl(appId);
            mSDKMonitors.put(appId, monitor);
        }

        return monitor;
    }

    /**
     * 设置各业务方appId对应的Monitor类型
     *
     * @param monitorTypeRecord Map<业务方appId, 使用的Monitor类型>
     */
    public void init(Map<String, Integer> monitorTypeRecord) {
        // Stores the caller's map itself, not a copy, so later changes the caller makes to it
        // alter routing.
        this.mMonitorTypeRecord = monitorTypeRecord;
    }

    /**
     * @param serviceName 一级事件名
     * @param category    二级事件名
     * @param metric      三级事件名
     * @param extra       自定义字段
     */
    @Override
    public void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra) {
        // Routing looks only at extra, so an event without vessel_appid goes to the default
        // monitor.
        getMonitor(extra).monitorEvent(serviceName, category, metric, extra);
    }

    public void notifyOnPageCreated(String route) {
        if (TextUtils.isEmpty(route)) {
            return;
        }
        mPageStartTimeMap.put(route, System.currentTimeMillis());
    }

    public boolean dispatchMonitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra) {
        if (TextUtils.isEmpty(serviceName)) {
            return false;
        }

        // The substring checks run in this order, so a name containing both "api" and "fmp" is
        // treated as an api event. The caller's serviceName is not forwarded: api events are
        // re-sent under SERVICE_API_DETAILS.
        if (serviceName.contains("api")) {
            sendApiInvokeEvent(category, metric, extra);
        } else if (serviceName.contains("fmp")) {
            sendPageFmpEvent(category, metric, extra);
        } else if (serviceName.contains("memory")) {

        }
        return true;
    }

    /**
     * 用户离开/进入页面事件
     *
     * @param route 业务模块路由
     * @param state 业务模块当前状态
     */
    public void sendPageStateEvent(String route, LifecycleState state) {
        if (state == LifecycleState.appear) {
            try {
                mPageStayTimeCache.put(route, System.currentTimeMillis());

                JSONObject metric = new JSONObject();
                metric.put("user_page_enter", 1);
                JSONObject category = new JSONObject();
                category.put("route", route);
                // The route object goes in the extra slot without vessel_appid, so these events
                // reach the default monitor.
                monitorEvent(MonitorConstants.SERVICE_ANALYSIS, null, metric, category);

            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else if (state == LifecycleState.disappear) {
            Long time = mPageStayTimeCache.get(route);
            if (time != null) {
                // The entry is removed before the bounds check, so an out-of-range stay is lost.
                // For example, appear at 1,000 and disappear at 1,050 gives 50 ms, which is below
                // 100, so nothing is sent.
                mPageStayTimeCache.remove(route);
                long stayTime = System.currentTimeMillis() - time;
                if (stayTime > MIN_STAY_TIME && stayTime < MAX_STAY_TIME) {
                    try {
                        JSONObject metric = new JSONObject();
                        metric.put("user_page_stay_time", stayTime);
                        JSONObject category = new JSONObject();
                        category.put("route", route);
                        monitorEvent(MonitorConstants.SERVICE_ANALYSIS, null, metric, category);

                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        }
    }

    public void sendErrorCountEvent() {
        JSONObject metric = new JSONObject();
        try {
            metric.put("error_count", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With a null extra, getMonitor always picks the default monitor for this count.
        monitorEvent(MonitorConstants.SERVICE_ANALYSIS, null, metric, null);
    }

    /**
     * 页面首屏数据时间
     */
    public void sendPageFmpEvent(JSONObject category, JSONObject metric, JSONObject extra) {
        // extra carries "route" and "endTime" in milliseconds on the same clock as
        // System.currentTimeMillis. A missing endTime leaves 0, giving a negative interval that
        // sendEvent drops.
        String routeName = null;
        long endTime = 0;
        // Without extra there is no route, so nothing is sent.
        if (extra == null) {
            return;
        }
        try {
            routeName = extra.getString("route");
            endTime = extra.getLong("endTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent(routeName, endTime, "pref_fmp_", null);

        if (!TextUtils.isEmpty(routeName)) {
            // The start is cleared even when the interval was out of range. A repeated fmp for
            // this route is then dropped until notifyOnPageCreated runs again, and so is a later
            // sendPageFpEvent.
            mPageStartTimeMap.remove(routeName);
        }
    }

    /**
     * 页面第一次绘制时间
     *
     * @param route 需要监控的业务模块路由
     */
    public void sendPageFpEvent(String route) {
        // Uses the current time as the end and leaves the start in place, so an fmp event that
        // arrives afterwards can still measure from it.
        sendEvent(route, System.currentTimeMillis(), "pref_fp_", null);
    }

    private void sendEvent(String route, long endTime, String namePreConstant, JSONObject customLog) {
        if (TextUtils.isEmpty(route)) {
            return;
        }

        try {
            String originRouteName = RouteUtils.getOriginRouteName(route);
            // The start lookup uses the raw route, while the metric key uses the name returned by
            // getOriginRouteName.
            Long startTime = mPageStartTimeMap.get(route);
            if (startTime == null) {
                return;
            }

            // For example, a start of 10,000 and an end of 10,250 give 250 ms, which lies inside
            // (10, 3,600,000), so the prefix plus name is sent with 250. An end earlier than the
            // start gives a negative value and is dropped.
            long time = endTime - startTime;
            if (time > MIN_INTERNAL_TIME && time < MAX_INTERNAL_TIME) {
                JSONObject metric = new JSONObject();
                metric.put(namePreConstant + originRouteName, time);
                monitorEvent(MonitorConstants.SERVICE_ANALYSIS,
                        null, metric, customLog);
                VesselLog.i(TAG, metric.toString());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 插件、Flutter层统一api出来调用
     *
     * @param name     api名
     * @param duration 时长
     */
    public void sendApiInvokeDuration(String name, long duration) {
        try {
            JSONObject metric = new JSONObject();
            metric.put("pref_api_invoke_duration", duration);
            JSONObject cat = new JSONObject();
            cat.put("api", name);
            // The extra holds only the api name, so durations go to the default monitor; a
            // JSONException drops the event silently.
            monitorEvent(MonitorConstants.SERVICE_API_DETAILS, null, metric, cat);
        } catch (JSONException ignore) {
        }
    }

    /**
     * 上报api调用事件
     *
     * @param category 类别
     * @param metric   事件
     * @param extra    自定义字段
     */
    public void sendApiInvokeEvent(JSONObject category, JSONObject metric, JSONObject extra) {
        try {
            // Unlike the page events, this passes the caller's extra through, so its vessel_appid
            // chooses the back end.
            monitorEvent(MonitorConstants.SERVICE_API_DETAILS, category, metric, extra);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

}
