/*
 * Builds a DynamicFlutterSurfaceView with FlutterViewBuilder for route "/card" and checks that the
 * view stays transparent until its route is pushed. It then follows a LifecycleRegistry the test
 * moves by hand and releases its native view on destroy.
 */
package com.bytedance.flutter.vessel.route.viewbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.bytedance.flutter.vessel.DartEnd;
import com.bytedance.flutter.vessel.bridge.VesselBridgeManager;
import com.bytedance.flutter.vessel.bridge.VesselPlugin;
import com.bytedance.flutter.vessel.route.RouteDart;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlutterViewBuilderTest {
    private LifecycleRegistry lifecycle;
    /**
     * The lambda reads the field when asked, so the owner can exist before the registry that takes
     * it at construction.
     */
    private final LifecycleOwner owner = () -> lifecycle;

    @Test
    public void builtViewRunsAtOnceHidesUntilRouteFirstFrameAndFollowsLifecycle() {
        DartEnd.start("viewBuilder");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        lifecycle = new LifecycleRegistry(owner);
        // setDestroyView(true) is what lets ON_DESTROY release the native view checked at the end.
        DynamicFlutterSurfaceView view = new FlutterViewBuilder(activity).setRoute("/card")
                .setParams(Collections.singletonMap("id", 7)).setLifecycle(lifecycle).setDestroyView(true)
                .setPluginRegisterCallback((engine, registry) ->
                        VesselPlugin.registerWith(registry.a(VesselBridgeManager.PLUGIN_NAME)))
                .build();
        // Here RouteDart wraps the view itself rather than an engine.
        RouteDart dart = new RouteDart(view);
        // Alpha 0 keeps the view hidden until the route is pushed.
        assertEquals(0f, view.getAlpha(), 0f);

        // runApp already ran: the view waits on the route channel it registered with.
        dart.call("onRouteChannelReady", null);
        assertEquals(Arrays.asList("navigateTo " + view.getUniqueRouteName(), "controlWebServer"), dart.seen());
        // Index 0 is navigateTo: a built view sends no lifecycle call before it.
        assertEquals("/card", dart.calls.get(0).a("url"));
        assertEquals(Collections.singletonMap("id", 7), dart.calls.get(0).a("params"));
        assertTrue(view.isRoutePushed());
        assertEquals(1f, view.getAlpha(), 0f);

        for (Lifecycle.Event event : Arrays.asList(Lifecycle.Event.ON_CREATE, Lifecycle.Event.ON_START, Lifecycle.Event.ON_RESUME,
                Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_STOP)) {
            lifecycle.handleLifecycleEvent(event);
        }
        // The five events reach Dart as exactly these four app states, in this order.
        assertEquals(Arrays.asList("AppLifecycleState.inactive", "AppLifecycleState.resumed",
                "AppLifecycleState.inactive", "AppLifecycleState.paused"), dart.appStates);
        assertNotNull(view.getFlutterNativeView());
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        // With destroyView set, ON_DESTROY leaves no native view.
        assertNull(view.getFlutterNativeView());
    }
}
