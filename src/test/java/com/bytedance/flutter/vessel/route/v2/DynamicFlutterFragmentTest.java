/*
 * Tests the two fragment hosts: DynamicFlutterFragmentActivity, whose DynamicFlutterFragment sits
 * under the tag "dynamic_flutter_fragment", and DynamicFlutterFragmentV2 added to a plain host
 * activity. Each starts a fake Dart end, registers VesselPlugin in onRegisterPlugins and records
 * route calls with RouteDart. The first test checks that back presses, new intents, activity
 * results, permission answers and user-leave hints reach the fragment's engine, and that a Dart
 * pop finishes the activity. The second checks that the view stays covered until its route is
 * pushed and detaches from the engine while hidden.
 */
package com.bytedance.flutter.vessel.route.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.n;

import com.bytedance.flutter.vessel.DartEnd;
import com.bytedance.flutter.vessel.bridge.VesselBridgeManager;
import com.bytedance.flutter.vessel.bridge.VesselPlugin;
import com.bytedance.flutter.vessel.route.RouteDart;

import h.a.b.a.p;
import h.a.b.a.r;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.b_2;
import io.flutter.plugin.platform.m_2;

import java.lang.reflect.Proxy;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DynamicFlutterFragmentTest {
    public static class FragmentPage extends DynamicFlutterFragmentActivity {
        @Override
        protected void onRegisterPlugins(b_2 flutterEngine, p registry) {
            VesselPlugin.registerWith(registry.a(VesselBridgeManager.PLUGIN_NAME));
        }
    }

    public static class PageV2 extends DynamicFlutterFragmentV2 {
        @Override
        protected void onRegisterPlugins(b_2 engine, p registry) {
            VesselPlugin.registerWith(registry.a(VesselBridgeManager.PLUGIN_NAME));
        }
    }

    @Test
    public void fragmentActivityPushesTheRouteAndHandsBackIntentsAndResultsToTheEngine() {
        DartEnd.start("vessel");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), FragmentPage.class)
                .putExtra("viewToken", "frag").putExtra("route", "/f").putExtra("params", new HashMap<>(Map.of("id", 1)));
        ActivityController<FragmentPage> page = Robolectric.buildActivity(FragmentPage.class, start).create();
        DynamicFlutterFragment fragment = (DynamicFlutterFragment) page.get().getSupportFragmentManager().b("dynamic_flutter_fragment");
        b_2 engine = FlutterEngineManager.getInstance().getEngine("frag");
        // The activity reports the same engine the manager holds for "frag".
        assertSame(engine, page.get().getFlutterEngine());
        RouteDart dart = new RouteDart(engine.d());
        List<String> navigation = new ArrayList<>();
        // Records the method name of every message sent on "flutter/navigation", where the back
        // press shows up.
        engine.d().setDartHandler("flutter/navigation", (message, reply) -> navigation.add(r.a.decodeMethodCall(message).a));

        page.start().resume();
        // The cover stays visible after resume until the route channel is ready and navigateTo has
        // gone out.
        assertEquals(View.VISIBLE, page.get().getCoverView().getVisibility());
        dart.call("onRouteChannelReady", null);
        String unique = page.get().getUniquePageName();
        // Unlike the plain activity, this host sends no lifecycle calls before navigateTo.
        assertEquals(Arrays.asList("navigateTo " + unique, "controlWebServer"), dart.seen());
        assertEquals(View.GONE, page.get().getCoverView().getVisibility());

        // Back is handed to Flutter as "popRoute" instead of finishing the activity.
        page.get().onBackPressed();
        assertEquals(Collections.singletonList("popRoute"), navigation);
        assertFalse(page.get().isFinishing());

        // What the activity gets goes to its fragment's engine.
        List<String> got = new ArrayList<>();
        // Kept so the proxy below can forward every call to the real object.
        io.flutter.embedding.engine.c.a.b_2 surface = engine.c();
        // A subclass put into mFlutterEngine whose c() returns a proxy. The proxy logs each call
        // as its method name plus first argument, e.g. "onActivityResult 7", then forwards it.
        fragment.mFlutterEngine = new b_2(RuntimeEnvironment.getApplication(), null, new FlutterJNI(), new m_2(),
                null, false, false, false, false) {
            @Override
            public io.flutter.embedding.engine.c.a.b_2 c() {
                return (io.flutter.embedding.engine.c.a.b_2) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[]{io.flutter.embedding.engine.c.a.b_2.class}, (proxy, method, args) -> {
                            got.add(method.getName() + (args == null ? "" : " " + args[0]));
                            return method.invoke(surface, args);
                        });
            }
        };
        Intent next = new Intent("next");
        page.get().onNewIntent(next);
        page.get().onActivityResult(7, Activity.RESULT_OK, null);
        page.get().onRequestPermissionsResult(8, new String[0], new int[0]);
        page.get().onUserLeaveHint();
        // The four activity callbacks arrive in order; the new intent and the user-leave hint
        // reach methods named a and b.
        assertEquals(Arrays.asList("a " + next, "onActivityResult 7", "onRequestPermissionsResult 8", "b"), got);
        // Restoring the real engine lets the pop and teardown below run against it.
        fragment.mFlutterEngine = engine;

        // A Dart pop naming this page's unique name finishes the activity; popFlutter then lands
        // at index 2, after navigateTo and controlWebServer.
        dart.call("popFlutterView", Collections.singletonMap("routeName", unique));
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
        assertEquals("popFlutter " + unique, dart.seen().get(2));
    }

    @Test
    public void fragmentV2CoversItsViewUntilTheRouteIsPushedAndFollowsShowAndHide() {
        DartEnd.start("vessel");
        ActivityController<n> host = Robolectric.buildActivity(n.class).create();
        PageV2 fragment = new PageV2();
        // Route "/v2", the params and token "v2" go in as fragment arguments before the fragment
        // is added.
        DynamicFlutterFragmentV2.applyArguments(fragment, "/v2", new HashMap<>(Map.of("id", 2)), null, "v2");
        host.get().getSupportFragmentManager().b().a(android.R.id.content, fragment, "v2").a();
        // Once the fragment is added, the manager holds an engine for "v2".
        RouteDart dart = new RouteDart(FlutterEngineManager.getInstance().getEngine("v2").d());
        DynamicFlutterViewV2 view = fragment.mDynamicFlutterView;
        assertEquals(View.VISIBLE, view.getCoverView().getVisibility());

        host.start().resume();
        dart.call("onRouteChannelReady", null);
        assertEquals(View.GONE, view.getCoverView().getVisibility());
        assertTrue(view.isAttachedToFlutterEngine());
        // Hiding the fragment detaches its view from the engine, and showing it again reattaches
        // it.
        fragment.setUserVisibleHint(false);
        assertFalse(view.isAttachedToFlutterEngine());
        fragment.setUserVisibleHint(true);
        assertTrue(view.isAttachedToFlutterEngine());
        host.pause().stop().destroy();

        String u = fragment.getUniquePageName();
        // Here destroy comes before popFlutter, the reverse of the plain activity's order; the
        // hide and show add disappear, showPage and appear.
        assertEquals(Arrays.asList("lifecycle " + u + " appear", "navigateTo " + u, "controlWebServer",
                "lifecycle " + u + " disappear", "showPage " + u, "lifecycle " + u + " appear",
                "lifecycle " + u + " disappear", "lifecycle " + u + " destroy", "popFlutter " + u), dart.seen());
        // Index 1 is navigateTo, after the first appear lifecycle.
        assertEquals("/v2", dart.calls.get(1).a("url"));
    }
}
