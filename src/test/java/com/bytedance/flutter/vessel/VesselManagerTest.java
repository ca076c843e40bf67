/*
 * Runs the getter form of VesselManager.init end to end: init through the getter, then
 * VesselServiceImpl.init, then a page. It asserts on bridge replies and on log lines that
 * ShadowLog captured.
 */
package com.bytedance.flutter.vessel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VesselManagerTest {
    /** The getter form merges its app info and routes monitor events of an appId marked SDK_MONITOR. */
    @Test
    public void initWithGetterTakesAppInfoAndMonitorTypes() {
        Context app = RuntimeEnvironment.getApplication();
        VesselManager.getInstance().init(new VesselManager.InitParamsGetter() {
            @Override
            public Context context() {
                return app;
            }

            @Override
            public Map<String, String> appInfo() {
                return Map.of("channel", "getter");
            }

            @Override
            public Map<String, Integer> monitorType() {
                return Map.of("biz7", VesselManager.MonitorType.SDK_MONITOR);
            }
        });
        // VesselServiceImpl.init comes after VesselManager.init here, the same order DartEnd.start
        // uses.
        VesselServiceImpl.init(app);
        DartEnd dart = DartEnd.page(app, "vessel-getter");

        assertTrue(dart.call("App.getAppInfo", "{}").toString().contains("\"channel\":\"getter\""));
        // vessel_appid in extraLog carries biz7, the key that monitorType maps, so the event takes
        // the SDK_MONITOR route.
        assertEquals("{\"code\":1,\"message\":\"success\"}", dart.call("Monitor.monitorEvent",
                "{\"serviceName\":\"s7\",\"metric\":{\"m\":1},\"extraLog\":{\"vessel_appid\":\"biz7\"}}").toString());
        String sdkLog = ShadowLog.getLogsForTag("SDKMonitor").toString();
        // The SDKMonitor log must show both an init for biz7 and the event itself, with
        // serviceName s7 logged as service.
        assertTrue(sdkLog, sdkLog.contains("init biz7") && sdkLog.contains("biz7 {\"service\":\"s7\""));
    }
}
