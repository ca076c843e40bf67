/*
 * Tests DynamicRouteHelper.createIntent and FlutterRouteIntentBuilder. For the default-flutter
 * scheme, createIntent targets the host activity, takes the URL path as the route, and merges the
 * query into the given params. For local-flutter, it uses the URL host as both view token and
 * package, and writes the dill path the resolver gives. It returns null when that path has no
 * file, when the resolver returns null, or when the scheme is another one. The interceptor sees
 * only the intents actually built. The builder writes the same extra keys and rejects an empty
 * activity name.
 */
package com.bytedance.flutter.vessel.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DynamicRouteHelperTest {
    @Test
    public void createIntentReadsTheSchemeAndMergesParamsWithTheQuery() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        // The file must really exist: "shop" resolves to it, while "gone" resolves to a path next
        // to it that has no file.
        File dill = new File(app.getCacheDir(), "shop.dill");
        dill.createNewFile();
        List<String> intercepted = new ArrayList<>();
        DynamicRouteHelper helper = new DynamicRouteHelper(Activity.class,
                (intent, context, packageName, route, params) -> intercepted.add(packageName + " " + route),
                packageName -> packageName.equals("shop") ? dill.getPath()
                        : packageName.equals("gone") ? dill.getPath() + ".gone" : null);

        // Query values arrive as strings and override the given params: {a:1, c:4} with ?a=2&b=3
        // becomes {a:"2", b:"3", c:4}. The URL host "app" is not part of the route.
        Intent host = helper.createIntent(app, "default-flutter://app/home/page?a=2&b=3", new HashMap<>(Map.of("a", 1, "c", 4)));
        assertEquals(Activity.class.getName(), host.getComponent().getClassName());
        assertEquals("/home/page", host.getStringExtra("route"));
        assertEquals(Map.of("a", "2", "b", "3", "c", 4), host.getSerializableExtra("params"));
        assertFalse(host.hasExtra("viewToken"));

        // A null params argument leaves out the params extra entirely.
        Intent local = helper.createIntent(app, "local-flutter://shop/cart", null);
        assertEquals("shop", local.getStringExtra("viewToken"));
        assertEquals(dill.getPath(), local.getStringExtra("package_dill_path"));
        assertFalse(local.hasExtra("params"));
        // A resolved path with no file behind it yields no intent, as does a package the resolver
        // returns null for, and as does any other scheme.
        assertNull(helper.createIntent(app, "local-flutter://gone/cart", null));
        assertNull(helper.createIntent(app, "local-flutter://none/cart", null));
        assertNull(helper.createIntent(app, "https://shop/cart", null));
        // The default scheme passes a null package name to the interceptor, and the three failed
        // URLs never reach it.
        assertEquals(Arrays.asList("null /home/page", "shop /cart"), intercepted);
    }

    @Test
    public void intentBuilderWritesTheSameExtrasAndNeedsAnActivity() {
        Context app = RuntimeEnvironment.getApplication();
        HashMap<String, Object> params = new HashMap<>(Map.of("id", 5));
        Intent intent = new FlutterRouteIntentBuilder(app, Activity.class).setRoute("/r").setViewToken("t")
                .setDynamicDillPath("d.dill").setParams(params).build();
        assertEquals(Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Arrays.asList("/r", "t", "d.dill", params), Arrays.asList(intent.getStringExtra("route"),
                intent.getStringExtra("viewToken"), intent.getStringExtra("package_dill_path"), intent.getSerializableExtra("params")));
        // An empty route is still written as an extra, while an unset view token is not written at
        // all.
        Intent byName = new FlutterRouteIntentBuilder(app, "app.Page").setRoute("").build();
        assertEquals("app.Page", byName.getComponent().getClassName());
        assertEquals("", byName.getStringExtra("route"));
        assertFalse(byName.hasExtra("viewToken"));
        try {
            // The missing activity is caught at build time, not when the builder is constructed.
            new FlutterRouteIntentBuilder(app, "").build();
            fail("built without an activity");
        } catch (IllegalArgumentException expected) {
        }
    }
}
