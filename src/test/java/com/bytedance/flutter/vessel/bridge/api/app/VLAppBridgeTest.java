/*
 * Drives the App bridge through DartEnd. It checks a package, reads the merged app info, and opens
 * apps through whatever IHostRouteService the registry holds.
 */
package com.bytedance.flutter.vessel.bridge.api.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.bytedance.flutter.vessel.DartEnd;
import com.bytedance.flutter.vessel.host.VesselServiceRegistry;
import com.bytedance.flutter.vessel.host.api.IHostRouteService;

import h.a.b.a.h_2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VLAppBridgeTest {
    /**
     * This is the JSON prefix shared by success replies, left open so each assertion appends its
     * data and the closing brace; OK + "}" is a success with no data.
     */
    private static final String OK = "{\"code\":1,\"message\":\"success\"";

    @Test
    public void checkAppInstalledAndGetAppInfo() {
        DartEnd dart = DartEnd.start("app");
        // The test expects the package named here to be reported as installed.
        assertEquals(OK + ",\"data\":{\"installed\":true}}",
                dart.call("App.checkAppInstalled", "{\"pkgName\":\"com.dallaren.android.npy.parent\"}").toString());
        // The common app info is merged across inits: other keys may be there too.
        String info = dart.call("App.getAppInfo", "{}").toString();
        // appName test comes from DartEnd.start, and ending in debugMode false pins the last key
        // of the data object.
        assertTrue(info, info.contains("\"appName\":\"test\"") && info.endsWith("\"debugMode\":false}}"));
    }

    /** openApp goes through the host's route service, with the package name as the schema when none is given. */
    @Test
    public void openAppThroughTheHostRouteService() {
        DartEnd dart = DartEnd.start("app-open");
        // With no route service registered, openApp fails with an h_2 whose message is checked
        // below.
        h_2 none = assertThrows(h_2.class, () -> dart.call("App.openApp", "{\"schema\":\"app://x\",\"pkgName\":\"\"}"));
        assertEquals("The host does not implement the interface", none.getMessage());

        List<String> schemas = new ArrayList<>();
        // The fake route records each schema it is handed, so the list shows what the bridge chose
        // on each call.
        IHostRouteService route = (context, schema, extras) -> schemas.add(schema);
        VesselServiceRegistry.registerService(IHostRouteService.class, route);
        try {
            assertEquals(OK + ",\"data\":{\"result\":true}}",
                    dart.call("App.openApp", "{\"schema\":\"app://x\",\"pkgName\":\"\"}").toString());
            dart.call("App.openApp", "{\"schema\":\"\",\"pkgName\":\"com.other\"}");
            dart.call("App.openApp", "{\"pkgName\":\"com.third\"}");
            // The second call's pkgName and the third call's pkgName, sent without a schema key,
            // both end up as the schema.
            assertEquals(List.of("app://x", "com.other", "com.third"), schemas);
        } finally {
            // Unregistering in finally keeps the fake route out of later tests even if an
            // assertion fails.
            VesselServiceRegistry.unregisterService(IHostRouteService.class, route);
        }
        // Registered and unregistered under an empty id, the service is gone again.
        VesselServiceRegistry.registerService(IHostRouteService.class, route, "");
        VesselServiceRegistry.unregisterService(IHostRouteService.class, route, "");
        assertThrows(h_2.class, () -> dart.call("App.openApp", "{\"pkgName\":\"com.third\"}"));
    }
}
