/*
 * Uses RouteDart to send Dart's calls on tt_route_app to the plugin of a freshly started engine.
 * The first test registers a route callback for page_1 and covers channel ready and hot restart,
 * history changes, pops, destroy and unknown methods. The second shows that openNativeRoute fails
 * with code "1" until both a handler and an activity are present, and that shouldHideStatusBar
 * sets or clears FLAG_FULLSCREEN on that activity. RouteAppPlugin.init is static, so it is reset
 * to null at the end.
 */
package com.bytedance.flutter.vessel.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.WindowManager;

import androidx.lifecycle.LifecycleRegistry;

import com.bytedance.flutter.vessel.DartEnd;
import com.bytedance.flutter.vessel.route.v2.FlutterEngineManager;

import h.a.b.a.h_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Dart's calls on tt_route_app, answered by the RouteAppPlugin that VesselPlugin registers. */
@RunWith(RobolectricTestRunner.class)
public class RouteAppPluginTest {
    /**
     * Records what the client callback receives, in order, for the assertions on ready, hot
     * restart and finish.
     */
    private final List<String> events = new ArrayList<>();

    private final RouteAppPlugin.IRouteCallback client = new RouteAppPlugin.IRouteCallback() {
        @Override
        public void onRouteChannelReady() {
            events.add("ready");
        }

        @Override
        public void onHotRestart() {
            events.add("hotRestart");
        }

        @Override
        public void finishPage(Map<String, Object> args) {
            events.add("finish " + args);
        }
    };

    @Test
    public void routeChannelFromDart() {
        DartEnd end = DartEnd.start("routeChannel");
        RouteDart dart = new RouteDart(end.messenger);
        RouteAppPlugin plugin = RouteAppPlugin.getRouteAppPluginFromRegistry(
                FlutterEngineManager.getInstance().getPluginRegistryOfEngine(end.engine));
        plugin.registerRouteCallback("page_1", client);

        // The reply has the form "Android " followed by the OS release.
        assertEquals("Android " + android.os.Build.VERSION.RELEASE, dart.call("getPlatformVersion", null));
        // The first ready call reaches onRouteChannelReady and the second reaches onHotRestart.
        dart.call("onRouteChannelReady", null);
        dart.call("onRouteChannelReady", null);
        assertEquals(Arrays.asList("ready", "hotRestart"), events);
        assertTrue(plugin.isRouteChannelReady());
        // Becoming ready makes native's first call to Dart a controlWebServer call carrying TRUE.
        assertEquals(Boolean.TRUE, dart.calls.get(0).b);
        assertEquals("controlWebServer", dart.calls.get(0).a);

        List<List<RouteAppPlugin.Route>> histories = new ArrayList<>();
        // The listener receives the history already parsed into Route objects, with name and type
        // taken from each map.
        plugin.addRouteHistoryListener(histories::add);
        Map<String, Object> home = new HashMap<>();
        home.put("name", "/home");
        home.put("type", "flutter");
        dart.call("historyChanged", Collections.singletonList(home));
        assertEquals("/home", histories.get(0).get(0).name);
        assertEquals("flutter", histories.get(0).get(0).type);

        Map<String, Object> pop = new HashMap<>();
        pop.put("routeName", "page_1");
        pop.put("params", Collections.singletonMap("k", "v"));
        // The first pop finishes page_1 with its params; the second adds no event, leaving three
        // in all.
        dart.call("popFlutterView", pop);
        dart.call("popFlutterView", pop);
        assertEquals("finish {k=v}", events.get(2));
        assertEquals(3, events.size());

        assertEquals(null, dart.call("destroyFlutterView", null));
        // An unknown method gets a null reply, which RouteDart.call turns into "notImplemented".
        assertEquals("notImplemented", dart.call("noSuchMethod", null));
    }

    @Test
    public void openNativeRouteAndStatusBarNeedHandlerAndActivity() {
        DartEnd end = DartEnd.start("nativeRoute");
        RouteDart dart = new RouteDart(end.messenger);
        Map<String, Object> open = new HashMap<>();
        open.put("openUrl", "app://settings");
        open.put("extras", Collections.singletonMap("from", "dart"));
        List<Object> opened = new ArrayList<>();
        RouteAppPlugin.init(null);
        // With no handler the call fails with code "1", and it still fails with a handler when no
        // activity has been given to the engine.
        assertError("1", dart, open);
        RouteAppPlugin.init((activity, url, extras) -> opened.addAll(Arrays.asList(activity, url, extras)));
        assertError("1", dart, open);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Once this line has handed the activity to the engine, the handler receives the activity,
        // the URL and the extras, in that order.
        end.engine.c().a(activity, new LifecycleRegistry(() -> null));
        assertEquals(null, dart.call("openNativeRoute", open));
        assertEquals(Arrays.asList(activity, "app://settings", Collections.singletonMap("from", "dart")), opened);
        RouteAppPlugin.init(null);

        int full = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        dart.call("shouldHideStatusBar", Collections.singletonMap("shouldHideStatusBar", true));
        // Masking the window flags with FLAG_FULLSCREEN shows whether that one flag is set,
        // whatever other flags the window has.
        assertEquals(full, activity.getWindow().getAttributes().flags & full);
        dart.call("shouldHideStatusBar", Collections.singletonMap("shouldHideStatusBar", false));
        assertEquals(0, activity.getWindow().getAttributes().flags & full);
    }

    /**
     * Passes only if openNativeRoute throws and the thrown error carries the expected code.
     */
    private static void assertError(String code, RouteDart dart, Object args) {
        try {
            dart.call("openNativeRoute", args);
            fail("no error");
        } catch (h_2 e) {
            assertEquals(code, e.a);
        }
    }
}
