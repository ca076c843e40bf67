/*
 * Checks the Monitor and Track bridges by their replies and by the lines they leave in ShadowLog
 * under the ApmMonitor, CrashReport, ALogUpload, Track and TrackV3 tags. apmServices reads back
 * the service of every ApmMonitor line in log order. The monitor test compares that list against
 * the calls it made.
 */
package com.bytedance.flutter.vessel.bridge.api.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.flutter.vessel.DartEnd;
import com.bytedance.flutter.vessel.transbridge.integrete.GsonMethodCodec;
import com.ss.android.agilelogger.a_2;
import com.ss.android.agilelogger.c_2;

import h.a.b.a.l_2;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MonitorAndTrackBridgesTest {
    private static final String OK = "{\"code\":1,\"message\":\"success\"";

    private static List<String> apmServices() throws Exception {
        List<String> services = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ApmMonitor")) {
            // Each ApmMonitor message must be a JSON object with a service key; otherwise
            // JSONObject throws and the test fails.
            services.add(new JSONObject(item.msg).getString("service"));
        }
        return services;
    }

    /** The monitor calls reach the host monitor; a Dart error is reported as a crash and counted. */
    @Test
    public void monitorCalls() throws Exception {
        DartEnd dart = DartEnd.start("monitor");
        // Each pair is a Monitor method and its JSON arguments; all six must answer success with
        // no data.
        String[][] calls = {
                {"monitorCommonLog", "{\"logType\":\"common\",\"extraLog\":{\"a\":1}}"},
                {"monitorStatusRate", "{\"serviceName\":\"rate\",\"status\":1}"},
                {"monitorDuration", "{\"serviceName\":\"duration\",\"duration\":{\"d\":3}}"},
                {"monitorStatusAndDuration", "{\"serviceName\":\"both\",\"status\":0,\"duration\":{\"d\":3}}"},
                {"monitorPerformance", "{\"serviceName\":\"perf\",\"metricSwitchName\":\"sw\"}"},
                {"monitorEvent", "{\"serviceName\":\"event\",\"metric\":{\"m\":1}}"}};
        for (String[] call : calls) {
            assertEquals(call[0], OK + "}", dart.call("Monitor." + call[0], call[1]).toString());
        }
        // There is one ApmMonitor line per call, in call order; monitorCommonLog is recorded under
        // its logType, common.
        assertEquals(List.of("common", "rate", "duration", "both", "perf", "event"), apmServices());

        assertEquals("{code=1, data=true, message=success}", dart.call("Monitor.monitorDartError",
                "{\"error\":\"StateError at main.dart:7\",\"customData\":{\"page\":\"home\"}}").toString());
        // customData shows up in the crash report as filter={page=home}.
        assertTrue(ShadowLog.getLogsForTag("CrashReport").get(0).msg.contains("filter={page=home}"));
        // The Dart error also adds a seventh ApmMonitor line, at index 6, after the six above.
        assertEquals("flutter_vessel_analysis", apmServices().get(6));
    }

    /** uploadALog answers from a worker once the host's log configuration is set; the span is in ms. */
    @Test
    public void uploadALog() throws Exception {
        DartEnd dart = DartEnd.start("alog-upload");
        a_2.a(new c_2.a_2(RuntimeEnvironment.getApplication()).a());
        a_2.c("t", "written before the upload");
        long now = System.currentTimeMillis();
        // Times are in ms: the first span runs from 1 to 5 s, and the second covers ten minutes
        // either side of now.
        long[][] spans = {{1000, 5000}, {now - 600_000, now + 600_000}};
        for (long[] span : spans) {
            AtomicReference<ByteBuffer> reply = new AtomicReference<>();
            // The call is sent raw through the messenger so this loop can do its own waiting for
            // the worker thread's reply.
            dart.messenger.sendFromDart(DartEnd.CHANNEL, GsonMethodCodec.INSTANCE.encodeMethodCall(new l_2("Monitor.uploadALog",
                    new com.google.gson.JsonParser().parse("{\"scene\":\"s7\",\"beginTime\":" + span[0] + ",\"endTime\":" + span[1] + "}"))), reply::set);
            // The loop sleeps 50 ms, then drains the main looper, and gives up after 10 s.
            for (long end = System.currentTimeMillis() + 10_000; reply.get() == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(50);
                DartEnd.idle();
            }
            assertEquals("{code=1, data=true, message=success}", GsonMethodCodec.INSTANCE.decodeEnvelope(reply.get()).toString());
        }
        // 1000 and 5000 ms are logged as [1, 5], and no log file falls in that span.
        assertEquals("s7 [1, 5]: []", ShadowLog.getLogsForTag("ALogUpload").get(0).msg);
        // The wide span around now lists exactly one alog_ file whose name is digits.
        assertTrue(ShadowLog.getLogsForTag("ALogUpload").get(1).msg.matches("s7 \\[\\d+, \\d+\\]: \\[alog_\\d+\\.log\\]"));
    }

    @Test
    public void trackSendAndSendV3() {
        DartEnd dart = DartEnd.start("track");
        assertEquals(OK + "}", dart.call("Track.send",
                "{\"event\":\"lesson_open\",\"category\":\"course\",\"label\":\"math_7\",\"value\":3,\"extMap\":{\"k\":\"v\"}}").toString());
        assertEquals(OK + "}", dart.call("Track.sendV3", "{\"event\":\"view\",\"extMap\":{\"k\":\"v\"}}").toString());
        // Track's line carries the event fields, with extMap renamed to extra and a duration of 0
        // that the call never sent.
        assertEquals("{\"label\":\"math_7\",\"event\":\"lesson_open\",\"category\":\"course\",\"value\":3,\"duration\":0,\"extra\":{\"k\":\"v\"}}",
                ShadowLog.getLogsForTag("Track").get(0).msg);
        // sendV3 logs only the event name and extMap.
        assertEquals("view {\"k\":\"v\"}", ShadowLog.getLogsForTag("TrackV3").get(0).msg);
    }
}
