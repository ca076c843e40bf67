/*
 * Drives DynamicFlutterActivity subclasses through Robolectric lifecycles against a fake Dart end.
 * It checks the route calls recorded by RouteDart, the host monitor events, the paused-page
 * screenshot cover, and how long each token's shared engine outlives its last page. setUp starts
 * the Dart end and installs a recording monitor service. It also sets a destroy-config provider
 * keyed by view token, and every page is opened through an Intent carrying viewToken, route and
 * params. Retain times are passed by advancing the main looper clock with idleFor rather than by
 * sleeping, so delayed engine releases run exactly when due.
 */
package com.bytedance.flutter.vessel.route.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import com.bytedance.flutter.vessel.DartEnd;
import com.bytedance.flutter.vessel.bridge.VesselBridgeManager;
import com.bytedance.flutter.vessel.bridge.VesselPlugin;
import com.bytedance.flutter.vessel.host.VesselServiceRegistry;
import com.bytedance.flutter.vessel.host.api.monitor.IHostMonitorService;
import com.bytedance.flutter.vessel.route.CoverCacheManager;
import com.bytedance.flutter.vessel.route.RouteAppPlugin;
import com.bytedance.flutter.vessel.route.RouteDart;
import com.bytedance.flutter.vessel.route.RouteDestroyConfig;

import h.a.b.a.p;

import io.flutter.embedding.engine.b_2;
import io.flutter.embedding.engine.d.a_2;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DynamicFlutterActivityTest {
    /** A first page as a host app writes one: it registers VesselPlugin. */
    public static class Page extends DynamicFlutterActivity {
        @Override
        protected void onRegisterPlugins(b_2 flutterEngine, p pluginRegistry) {
            VesselPlugin.registerWith(pluginRegistry.a(VesselBridgeManager.PLUGIN_NAME));
        }
    }

    /**
     * Returning true makes pause put the engine's current frame on the cover view and in the cover
     * cache, as the screenshot test checks.
     */
    public static class CoverPage extends Page {
        @Override
        protected boolean showScreenShotWhenPaused() {
            return true;
        }
    }

    /**
     * Each entry is the event JSON's first key, a space, then the "route" of the fourth argument
     * or nothing, e.g. "user_page_enter " followed by a page's unique name.
     */
    private final List<String> monitored = new ArrayList<>();

    @Before
    public void setUp() {
        DartEnd.start("vessel");
        VesselServiceRegistry.registerService(IHostMonitorService.class, (IHostMonitorService) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IHostMonitorService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("monitorEvent")) {
                        // Only monitorEvent is recorded; args[2] must hold at least one key, since
                        // keys().next() takes the first.
                        monitored.add(((JSONObject) args[2]).keys().next() + " " + (args[3] == null ? "" : ((JSONObject) args[3]).optString("route")));
                    }
                    return null;
                }));
        // Retain time per token: "shop" 1000 ms, "now" 0 ms, any other -1. The tests show that 0
        // drops the engine at destroy and -1 keeps "kept" after an hour of looper time.
        RouteAppPlugin.setDestroyConfigProvider(token -> new RouteDestroyConfig(
                token.equals("shop") ? 1000 : token.equals("now") ? 0 : -1));
    }

    @After
    public void tearDown() {
        // The provider is static, so clearing it keeps these retain times out of other tests.
        RouteAppPlugin.setDestroyConfigProvider(null);
    }

    @Test
    public void pagesShareTheEngineOfTheirTokenAndReleaseItAfterTheRetainTime() throws InterruptedException {
        // Only create() here, so the engine for "shop" and the unique page name can be read before
        // the page starts.
        ActivityController<Page> a = open(Page.class, "shop", "/a").create();
        b_2 engine = FlutterEngineManager.getInstance().getEngine("shop");
        RouteDart dart = new RouteDart(engine.d());
        String ua = a.get().getUniquePageName();
        a.start().resume();
        Thread.sleep(150); // the monitor reports stays over 100 ms of wall time
        // Before this call the page has sent only its appear lifecycle; readiness releases
        // navigateTo and controlWebServer in that order.
        dart.call("onRouteChannelReady", null);
        // A pause and resume add disappear, showPage and appear for page a.
        a.pause().resume();
        ActivityController<Page> b = open(Page.class, "shop", "/b").setup();
        String ub = b.get().getUniquePageName();
        assertSame(engine, b.get().getFlutterEngine());
        // Index 0 is a's appear lifecycle, so index 1 is its navigateTo, carrying the Intent's
        // route and params.
        assertEquals("/a", dart.calls.get(1).a("url"));
        assertEquals(new HashMap<>(Map.of("id", 3)), dart.calls.get(1).a("params"));

        // Finishing before the teardown makes a count as leaving, which adds popFlutter and the
        // destroy lifecycle to the trace.
        a.get().finish();
        a.pause().stop().destroy();
        // b needs no second onRouteChannelReady: its navigateTo follows at once because the shared
        // engine's channel is already ready.
        assertEquals(Arrays.asList("lifecycle " + ua + " appear", "navigateTo " + ua, "controlWebServer",
                "lifecycle " + ua + " disappear", "showPage " + ua, "lifecycle " + ua + " appear",
                "navigateTo " + ub, "showPage " + ub, "lifecycle " + ub + " appear",
                "lifecycle " + ua + " disappear", "popFlutter " + ua, "lifecycle " + ua + " destroy"), dart.seen());
        assertTrue(monitored.contains("user_page_enter " + ua));
        assertTrue(monitored.toString(), monitored.contains("user_page_stay_time " + ua));

        // The last page goes; one more takes the token within the retain time and keeps the engine.
        close(b);
        // 999 ms is one short of the 1000 ms for "shop", so c still finds and reuses the engine.
        idleFor(999);
        ActivityController<Page> c = open(Page.class, "shop", "/c").setup();
        assertSame(engine, c.get().getFlutterEngine());
        // While c is open no release is pending, so even 5000 ms leaves the engine in place.
        idleFor(5000);
        assertTrue(FlutterEngineManager.getInstance().hasEngine("shop"));
        close(c);
        // Closing c starts a fresh 1000 ms wait: the engine survives 999 ms and is gone after one
        // more.
        idleFor(999);
        assertTrue(FlutterEngineManager.getInstance().hasEngine("shop"));
        idleFor(1);
        assertFalse(FlutterEngineManager.getInstance().hasEngine("shop"));
    }

    @Test
    public void screenshotCoversThePausedPageUntilShownAndAFalseAnswerFinishesIt() {
        // Pre-creating the "now" engine and readying its route channel before any page opens means
        // navigateTo is sent during setup.
        RouteAppPlugin.preCreateFlutterEngine(RuntimeEnvironment.getApplication(), "now", null,
                (engine, registry) -> VesselPlugin.registerWith(registry.a(VesselBridgeManager.PLUGIN_NAME)));
        b_2 engine = FlutterEngineManager.getInstance().getEngine("now");
        RouteDart dart = new RouteDart(engine.d());
        dart.call("onRouteChannelReady", null);
        Bitmap frame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The object set into the engine's renderer field hands back frame, so the test can check
        // that the cover shows that exact bitmap.
        ReflectionHelpers.setField(engine, "renderer", new a_2() {
            @Override
            public Bitmap a() {
                return frame;
            }
        });
        ActivityController<CoverPage> page = open(CoverPage.class, "now", "/cover").setup();
        // The cover cache key is the token plus the unique name with every "/" made "_"; a name
        // "/cover1" would give "now_cover1".
        String cacheToken = ("now" + page.get().getUniquePageName()).replaceAll("/", "_");
        assertEquals("navigateTo " + page.get().getUniquePageName(), dart.seen().get(1));

        page.pause();
        assertEquals(View.VISIBLE, page.get().getCoverView().getVisibility());
        assertSame(frame, ((BitmapDrawable) page.get().getCoverView().getDrawable()).getBitmap());
        Map<String, Bitmap> covers = ReflectionHelpers.getField(CoverCacheManager.instance(page.get()), "mCovers");
        assertSame(frame, covers.get(cacheToken));
        // Resuming hides the cover and removes its cache entry.
        page.resume();
        assertEquals(View.GONE, page.get().getCoverView().getVisibility());
        assertFalse(covers.containsKey(cacheToken));

        // With the fake Dart end answering false, the next resume finishes the page instead of
        // showing it.
        dart.answer = false;
        page.pause().resume();
        assertTrue(page.get().isFinishing());
        // "now" has a 0 ms retain time, so the engine is gone at destroy without any idling.
        page.pause().stop().destroy();
        assertFalse(FlutterEngineManager.getInstance().hasEngine("now"));

        close(open(Page.class, "kept", "/k").setup());
        idleFor(3_600_000);
        assertTrue(FlutterEngineManager.getInstance().hasEngine("kept"));
    }

    /**
     * Only builds the controller; callers pick create() or setup(). The HashMap is needed because
     * putExtra takes a Serializable and Map is not one.
     */
    private static <T extends DynamicFlutterActivity> ActivityController<T> open(Class<T> page, String token, String route) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page)
                .putExtra("viewToken", token).putExtra("route", route).putExtra("params", new HashMap<>(Map.of("id", 3)));
        return Robolectric.buildActivity(page, intent);
    }

    private static void close(ActivityController<? extends DynamicFlutterActivity> page) {
        page.get().finish();
        page.pause().stop().destroy();
    }

    /**
     * Advances the paused main looper's clock, running delayed tasks such as engine releases that
     * fall due within it.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
