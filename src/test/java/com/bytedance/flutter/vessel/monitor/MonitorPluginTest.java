/*
 * Drives the monitor channel the way Dart would, then reads Robolectric's captured log lines to
 * check where each event was sent and which page timings fell inside their bounds. start()
 * initialises VesselManager with an app name and a map from app ids to monitor types, then opens a
 * Dart page end. event() packs the arguments of one monitorEvent call. logs() hands back only the
 * lines a tag gained since its previous call, so each assertion sees just what the steps before it
 * produced. Both tests clear that counter first, because it is static and would otherwise carry
 * counts over from an earlier test.
 */
package com.bytedance.flutter.vessel.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.SystemClock;

import com.bytedance.flutter.vessel.DartEnd;
import com.bytedance.flutter.vessel.VesselManager;
import com.bytedance.flutter.vessel.VesselServiceImpl;
import com.bytedance.flutter.vessel.route.PageLifecycleManager;
import com.bytedance.flutter.vessel.route.v2.FlutterEngineManager;

import h.a.b.a.h_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystem;

// The monitor package is instrumented so that its System.currentTimeMillis follows SystemClock.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.bytedance.flutter.vessel.monitor")
public class MonitorPluginTest {
    private static final String CHANNEL = "vessel/monitor";

    private static DartEnd start() {
        Context app = RuntimeEnvironment.getApplication();
        // The vessel_appid in an event's extraLog is looked up here: sdk_app selects the SDK
        // monitor, and hybrid_app selects the hybrid one, which the first test shows logging under
        // ApmMonitor just like an event with no app id.
        Map<String, Integer> types = new HashMap<>();
        types.put("sdk_app", VesselManager.MonitorType.SDK_MONITOR);
        types.put("hybrid_app", VesselManager.MonitorType.HYBRID);
        VesselManager.getInstance().init(new VesselManager.InitParamsGetter() {
            @Override
            public Context context() {
                return app;
            }

            @Override
            public Map<String, String> appInfo() {
                Map<String, String> info = new HashMap<>();
                info.put("appName", "test");
                return info;
            }

            @Override
            public Map<String, Integer> monitorType() {
                return types;
            }
        });
        VesselServiceImpl.init(app);
        return DartEnd.page(app, "monitor");
    }

    /**
     * The category is fixed JSON, and the first test later finds its "from":"dart" inside the
     * logged output, so these arguments are carried through to the monitor.
     */
    private static Object event(DartEnd dart, String name, String metric, String extraLog) {
        Map<String, Object> args = new HashMap<>();
        args.put("serviceName", name);
        args.put("category", "{\"from\":\"dart\"}");
        args.put("metric", metric);
        args.put("extraLog", extraLog);
        return dart.invoke(CHANNEL, "monitorEvent", args);
    }

    /** What the tag logged since the last call. */
    private static final Map<String, Integer> seen = new HashMap<>();

    private static List<String> logs(String tag) {
        List<String> all = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) all.add(item.msg);
        // A tag not read before starts at 0, so its first call returns everything it has logged.
        int from = seen.getOrDefault(tag, 0);
        seen.put(tag, all.size());
        return all.subList(from, all.size());
    }

    @Test
    public void monitorEventsTakeTheirPathAndTheMonitorOfTheirApp() {
        seen.clear();
        DartEnd dart = start();

        // api: to the host monitor service (no vessel_appid), an SDK monitor (type 1), the hybrid one (2).
        assertNull(event(dart, "bridge_api", "{\"cost\":7}", "{\"api\":\"App.getAppInfo\"}"));
        // An event with no vessel_appid in its extraLog goes to the host monitor, which logs under
        // ApmMonitor.
        List<String> apm = logs("ApmMonitor");
        assertEquals(1, apm.size());
        assertTrue(apm.get(0), apm.get(0).contains(MonitorConstants.SERVICE_API_DETAILS)
                && apm.get(0).contains("\"cost\":7") && apm.get(0).contains("\"from\":\"dart\""));

        event(dart, "bridge_api", "{\"cost\":8}", "{\"vessel_appid\":\"sdk_app\"}");
        assertEquals(0, logs("ApmMonitor").size());
        List<String> sdk = logs("SDKMonitor");
        // The SDK monitor logs an init line the first time an app id is used, and then the event
        // itself under that id.
        assertEquals(2, sdk.size());
        assertTrue(sdk.get(0), sdk.get(0).startsWith("init sdk_app"));
        assertTrue(sdk.get(1), sdk.get(1).startsWith("sdk_app ") && sdk.get(1).contains("\"cost\":8")
                && sdk.get(1).contains(MonitorConstants.SERVICE_API_DETAILS));

        event(dart, "bridge_api", "{\"cost\":9}", "{\"vessel_appid\":\"hybrid_app\"}");
        // The hybrid app id is logged by ApmMonitor, not SDKMonitor.
        assertTrue(logs("ApmMonitor").get(0).contains("\"cost\":9"));
        assertEquals(0, logs("SDKMonitor").size());

        // A name with neither "api" nor "fmp" is answered but sends nothing; bad JSON becomes null.
        assertNull(event(dart, "memory_usage", "not json", null));
        // Neither tag gained a line, so this event was answered but sent nowhere.
        assertEquals(0, logs("ApmMonitor").size() + logs("SDKMonitor").size());

        // monitorPerformance has no handler, so the call throws and the test checks the thrown
        // error's code is "notImplemented".
        try {
            dart.invoke(CHANNEL, "monitorPerformance", null);
            fail();
        } catch (h_2 e) {
            assertEquals("notImplemented", e.a);
        }
    }

    @Test
    public void pageTimesAreReportedOnlyInsideTheirBounds() {
        seen.clear();
        DartEnd dart = start();
        VesselMonitor monitor = VesselMonitor.getInstance();
        // Drains whatever start() logged, so the first count below begins from empty.
        logs("ApmMonitor");

        // First paint: 5 ms and over an hour after creation are dropped, 350 ms is reported.
        monitor.notifyOnPageCreated("home_1");
        // The page is created once, so all three paints are measured from the same moment: 5 ms
        // (below the bound), then 5 + 345 = 350 ms (reported), then 350 ms plus one hour (above
        // the bound).
        SystemClock.sleep(5);
        monitor.sendPageFpEvent("home_1");
        SystemClock.sleep(345);
        monitor.sendPageFpEvent("home_1");
        SystemClock.sleep(60 * 60 * 1000);
        monitor.sendPageFpEvent("home_1");
        List<String> apm = logs("ApmMonitor");
        assertEquals(apm.toString(), 1, apm.size());
        // The metric key carries "home", not the full route "home_1".
        assertTrue(apm.get(0), apm.get(0).contains("\"pref_fp_home\":350"));

        // fmp from Dart, measured to its endTime: once per page creation, inside 10 ms .. 1 h.
        monitor.notifyOnPageCreated("home_1");
        // endTime is built from this clock so that the monitor's difference comes out exact: start
        // + 5 gives 5 ms (dropped), and start + 1200 gives 1200 ms (reported).
        long start = ShadowSystem.currentTimeMillis(); // the clock the monitor package reads here
        event(dart, "page_fmp", "{}", "{\"route\":\"home_1\",\"endTime\":" + (start + 5) + "}");
        // A new creation resets the page, so the next fmp is measured again; the one after it, at
        // 1300 ms, is dropped because fmp counts once per creation.
        monitor.notifyOnPageCreated("home_1");
        event(dart, "page_fmp", "{}", "{\"route\":\"home_1\",\"endTime\":" + (start + 1200) + "}");
        event(dart, "page_fmp", "{}", "{\"route\":\"home_1\",\"endTime\":" + (start + 1300) + "}");
        apm = logs("ApmMonitor");
        assertEquals(apm.toString(), 1, apm.size());
        assertTrue(apm.get(0), apm.get(0).contains("\"pref_fmp_home\":1200"));

        // Stay time between appear and disappear: 50 ms is dropped, 250 ms reported.
        PageLifecycleManager page = new PageLifecycleManager("home_1",
                FlutterEngineManager.getInstance().getPluginRegistryOfEngine(dart.engine));
        // Each appear logs a user_page_enter line, and a disappear logs the stay time only when it
        // is inside the bounds, so the three lines are enter, enter and a 250 ms stay; the 50 ms
        // stay is not logged.
        page.onAppear();
        SystemClock.sleep(50);
        page.onDisappear();
        page.onAppear();
        SystemClock.sleep(250);
        page.onDisappear();
        apm = logs("ApmMonitor");
        assertEquals(apm.toString(), 3, apm.size());
        assertTrue(apm.get(0), apm.get(0).contains("\"user_page_enter\":1"));
        assertTrue(apm.get(2), apm.get(2).contains("\"user_page_stay_time\":250"));
    }
}
