/*
 * Checks that app background and foreground changes reach Dart as "lifecycle" calls on the route
 * channel, and that they stop once the engine is destroyed. The listener is registered twice with
 * the same engine registry, yet exactly one background call and one foreground call must arrive.
 * Two activities are stopped, one comes back, the engine goes, and that activity stops again.
 */
package com.bytedance.flutter.vessel.route;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.bytedance.flutter.vessel.DartEnd;
import com.bytedance.flutter.vessel.route.v2.FlutterEngineManager;

import h.a.b.a.l_2;
import h.a.b.a.p;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppLifecycleManagerTest {
    @Test
    public void appBackgroundAndForegroundReachDartUntilTheEngineGoes() {
        // ActivityStack watches the first application it is given; this test's is a new one.
        ReflectionHelpers.setStaticField(ActivityStack.class, "mInstance", null);
        DartEnd end = DartEnd.start("appLifecycle");
        RouteDart dart = new RouteDart(end.messenger);
        p registry = FlutterEngineManager.getInstance().getPluginRegistryOfEngine(end.engine);
        // The second registration must not double the calls that Dart receives.
        AppLifecycleManager.addAppLifecycleListener(RuntimeEnvironment.getApplication(), registry);
        AppLifecycleManager.addAppLifecycleListener(RuntimeEnvironment.getApplication(), registry);

        ActivityController<Activity> a = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> b = Robolectric.buildActivity(Activity.class).setup();
        // Stopping a alone sends nothing; the single background call comes only when b, the last
        // visible activity, stops too.
        a.pause().stop();
        b.pause().stop();
        b.start().resume();
        // After the engine is destroyed, b stopping again sends no background call.
        FlutterEngineManager.getInstance().destroyEngine("appLifecycle");
        b.pause().stop();
        // The double space comes from the empty route of app state calls.
        assertEquals(Arrays.asList("lifecycle  background", "lifecycle  foreground"),
                dart.calls.stream().map(c -> c.a + " " + c.a("route") + " " + c.a("state")).collect(Collectors.toList()));
    }
}
