/*
 * Pre-creates Flutter views per token through RouteAppPlugin and checks the destroy timing that
 * FlutterViewManager applies after a page leaves. The config provider gives "views" a retain time
 * of 500 ms and every other token -1, under which the view outlives 60 s of idling. A listener
 * records each creation and destruction. The finally block removes the listener and the provider,
 * because both are static and would reach later tests. The main looper is advanced by hand, so the
 * pending destroy runs at an exact time.
 */
package com.bytedance.flutter.vessel.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.bytedance.flutter.vessel.DartEnd;
import com.bytedance.flutter.vessel.bridge.VesselBridgeManager;
import com.bytedance.flutter.vessel.bridge.VesselPlugin;

import io.flutter.view.o;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlutterViewManagerTest {
    /**
     * Holds "created <token>" and "destroyed <token>" in the order the listener hears them.
     */
    private final List<String> seen = new ArrayList<>();

    @Test
    public void preCreatedViewIsOnePerTokenAndDestroyedAfterRetainTime() {
        DartEnd.start("views");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RouteAppPlugin.setDestroyConfigProvider(token -> new RouteDestroyConfig(token.equals("views") ? 500 : -1));
        RouteAppPlugin.IFlutterViewListener listener = new RouteAppPlugin.IFlutterViewListener() {
            @Override
            public void onFlutterViewCreated(String token, View flutterView) {
                seen.add("created " + token);
            }

            @Override
            public void onFlutterViewDestroyed(String token, View flutterView) {
                seen.add("destroyed " + token);
            }
        };
        RouteAppPlugin.addFlutterViewListener(listener);
        // Runs for each newly made view and registers VesselPlugin on it, so that view answers the
        // route channel.
        RouteAppPlugin.IPluginRegistrantCallback plugins = view -> VesselPlugin.registerWith(
                FlutterViewTransHelper.getPluginRegistry(view).a(VesselBridgeManager.PLUGIN_NAME));
        try {
            RouteAppPlugin.preCreateFlutterView(activity, plugins, FlutterViewTransHelper.ViewType.Surface, "views", null);
            o view = (o) RouteAppPlugin.getFlutterView("views");
            // Acts as Dart on the view itself; reporting the channel ready makes native send its
            // first controlWebServer call.
            RouteDart dart = new RouteDart(view);
            dart.call("onRouteChannelReady", null);
            // A second pre-create for the same token keeps the existing view instead of making
            // another.
            RouteAppPlugin.preCreateFlutterView(activity, plugins, FlutterViewTransHelper.ViewType.Surface, "views", null);
            assertSame(view, RouteAppPlugin.getFlutterView("views"));

            // A page leaves; another takes the token within the retain time, then leaves too.
            FlutterViewManager manager = FlutterViewManager.instance();
            assertSame(view, manager.obtainFlutterView(activity, "views", "page1", null, FlutterViewTransHelper.ViewType.Surface));
            // Timeline: page1 leaves at 0; page2 takes the token at 400, before the 500 ms destroy
            // would run; page2 leaves at 800; the view is still there at 1299 and gone at 1300,
            // exactly 500 ms after the last page left.
            manager.onPageDestroyed("views", "page1");
            idleFor(400);
            manager.obtainFlutterView(activity, "views", "page2", null, FlutterViewTransHelper.ViewType.Surface);
            idleFor(400);
            manager.onPageDestroyed("views", "page2");
            idleFor(499);
            assertSame(view, RouteAppPlugin.getFlutterView("views"));
            idleFor(1);
            assertNull(RouteAppPlugin.getFlutterView("views"));
            assertNull(view.getFlutterNativeView());
            // The second controlWebServer call, sent when the view is destroyed, is checked for
            // FALSE.
            assertEquals(Arrays.asList("controlWebServer", "controlWebServer"), dart.seen());
            assertEquals(Boolean.FALSE, dart.calls.get(1).b);

            // With -1 from the provider, "kept" survives a full minute, and the listener has heard
            // no destroy for it.
            RouteAppPlugin.preCreateFlutterView(activity, plugins, FlutterViewTransHelper.ViewType.Surface, "kept", null);
            manager.onPageDestroyed("kept", null);
            idleFor(60_000);
            assertNotNull(RouteAppPlugin.getFlutterView("kept"));
            assertEquals(Arrays.asList("created views", "destroyed views", "created kept"), seen);

            // No texture view is made here: the token stays free for a surface view.
            RouteAppPlugin.preCreateFlutterView(activity, plugins, FlutterViewTransHelper.ViewType.Texture, "texture", null);
            // The Texture request left the token unused, so this Surface pre-create gets a view.
            RouteAppPlugin.preCreateFlutterView(activity, plugins, FlutterViewTransHelper.ViewType.Surface, "texture", null);
            assertNotNull(RouteAppPlugin.getFlutterView("texture"));
        } finally {
            RouteAppPlugin.removeFlutterViewListener(listener);
            RouteAppPlugin.setDestroyConfigProvider(null);
        }
    }

    /**
     * Runs every main looper task that falls due within the given time, which is how the
     * retain-time destroy is reached without waiting in real time.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
