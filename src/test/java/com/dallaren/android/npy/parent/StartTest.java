/*
 * Checks the app's start from outside. It looks at the launcher activity with its attached Flutter
 * engine answering a Dart call, and at the state each start-up task leaves in SDK objects,
 * SharedPreferences and files. It also checks what a second start reads back, how the isBoe
 * preference switches region, API and video suffix, and the query and token that network requests
 * sent from Dart carry. SDK state that is private is read through the reflective field helper.
 */
package com.dallaren.android.npy.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.bytedance.bdturing.BdTuringConfig;
import com.bytedance.flutter.vessel.DartEnd;
import com.bytedance.flutter.vessel.VesselEnvironment;
import com.bytedance.flutter.vessel.route.v2.DynamicFlutterActivity;
import com.bytedance.flutter.vessel.transbridge.integrete.GsonMethodCodec;
import com.dallaren.android.npy.parent.account.AccountSdk;
import com.dallaren.android.npy.parent.monitor.slardar.SlardarSdk;
import com.dallaren.android.npy.parent.network.NetworkSetup;
import com.dallaren.android.npy.parent.push.PushManager;
import com.dallaren.android.npy.parent.setting.SettingManager;
import com.dallaren.android.npy.parent.setting.SettingsResponseBody;
import com.dallaren.android.npy.parent.task.TuringCallback;
import com.dallaren.android.npy.parent.update.AppUpdater;
import com.ss.android.agilelogger.a_2;
import com.ss.android.common.applog.d_2;
import com.ss.android.socialbase.appdownloader.i_2;
import com.ss.ttvideoengine.utils.TTHelper;
import com.sun.net.httpserver.HttpServer;

import f.d.f.d.l_2;
import com.google.gson.JsonParser;
import io.flutter.embedding.android.x;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: Robolectric boots NpyApplication from the manifest, which runs the 13 start-up
 * tasks and starts the vessel; the launcher page answers Dart. A later start is onCreate again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NpyApplication.class)
public class StartTest {
    /**
     * The NpyApplication Robolectric created for this test, already through one onCreate.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private SharedPreferences sp(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Pass a Class to read a static field; for an object, getDeclaredField finds only fields
     * declared on its exact class, not inherited ones.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = (o instanceof Class ? (Class<?>) o : o.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void firstPageAnswersDart() throws Exception {
        // The first page is found from the manifest's launch intent, so the test follows whatever
        // activity the manifest marks as launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> first = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        DynamicFlutterActivity page = (DynamicFlutterActivity) Robolectric.buildActivity(first, launch).setup().get();
        // The Flutter view must be the first child of the first child of the content frame; a
        // different nesting makes these casts fail.
        x view = (x) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // App.getAppInfo is called with an empty JSON object, and the reply is checked only for
        // its closing appName and debugMode fields.
        Object info = DartEnd.of(page.getFlutterEngine()).call("App.getAppInfo", "{}");
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("First page: " + page.getClass().getName() + " (" + page.getLifecycle().getCurrentState() + "), route "
                + page.getUniquePageName() + ", engine " + page.getFlutterEngine() + ", Flutter view attached to it: "
                + (view.getAttachedFlutterEngine() == page.getFlutterEngine()));
        System.out.println("App.getAppInfo on flutter/bd_vessel: " + info);
        assertTrue(app instanceof NpyApplication);
        assertSame(page.getFlutterEngine(), view.getAttachedFlutterEngine());
        assertTrue(info.toString(), info.toString().contains("\"appName\":\"npy_parent\",\"debugMode\":false}}"));
    }

    @Test
    public void eachTaskDidItsWorkAtStart() throws Exception {
        // Account: SDK prepared and started; turing config with the app's values, China region.
        assertTrue(AccountSdk.INSTANCE.isPrepared());
        assertSame(app, AccountSdk.INSTANCE.getContext());
        // The config is read by reflection from the private config field of the object b_2.c()
        // returns.
        BdTuringConfig turing = (BdTuringConfig) field(com.bytedance.bdturing.b_2.c(), "config");
        // Five values are joined by spaces into one assertion, so a failure shows all of them; the
        // language follows the JVM's default locale.
        assertEquals("YOUR_APP_ID npy_parent 1 local_test " + Locale.getDefault().getLanguage(),
                turing.appId + " " + turing.appName + " " + turing.appVersion + " " + turing.channel + " " + turing.language);
        assertEquals(BdTuringConfig.b_2.REGION_CHINA, turing.region);
        // The config must carry the same ids d_2 reports, compared as one joined string.
        assertEquals(d_2.r() + d_2.n(), turing.deviceId + turing.installId);
        assertTrue(turing.callback instanceof TuringCallback);
        // Alog: the folder's and a file's size limits.
        assertEquals(20 * 1024 * 1024, field(a_2.c, "maxDirSize"));
        assertEquals(2 * 1024 * 1024, field(a_2.c, "maxFileSize"));
        // AppDownload, Share: the file provider authority, the WeChat id.
        assertEquals("com.dallaren.android.npy.parent.fileprovider", field(i_2.j(), "fileProviderAuthority"));
        assertEquals("YOUR_WX_APP_ID", com.bytedance.ug.sdk.share.c.h.j_2.c().a());
        // AppUpdate, PraiseDialog: the version code kept, the launch counted.
        assertEquals(1, sp("npy.sp.update").getInt("version_code", 0));
        assertFalse(AppUpdater.INSTANCE.isFirstRunAfterUpdate());
        assertEquals(1, sp("npy.sp.praise").getInt("launch_count", 0));
        // Image: Fresco started on a disk cache that tells the Flutter adapter of its writes.
        assertSame(com.bytedance.flutter.frescoadapter.b_2.getInstance(), field(l_2.f().h(), "listener"));
        // Network: no BOE flag, the online API.
        assertFalse(new File(app.getFilesDir(), "ttnet_boe.flag").exists());
        assertEquals(NetworkSetup.API_URL, VesselEnvironment.getBaseApiUrl());
        // Path, Push.
        for (String dir : new String[]{"download", "image", "log"}) {
            assertTrue(dir, new File(app.getFilesDir(), "npy/" + dir).isDirectory());
        }
        assertSame(app, PushManager.INSTANCE.getApp());
        // Slardar: on local_test with the flag unset, a device id is set and the flag cleared; SDK started.
        assertFalse(sp("FlutterSharedPreferences").getBoolean("change_net_environment", true));
        // Only the generated id's length, 36 characters, is checked, not its value.
        assertEquals(36, sp("npy.sp.slardar").getString("device_id", "").length());
        assertSame(app, SlardarSdk.INSTANCE.getApp());
        assertEquals("local_test", SlardarSdk.INSTANCE.getAppInfo().getChannel());
        assertEquals("npy.sp.slardar https://log.corp.example", SlardarSdk.INSTANCE.getConfig().getSharePreferenceName()
                + " " + SlardarSdk.INSTANCE.getConfig().getDomain());
        assertEquals(7, SlardarSdk.INSTANCE.getLogConfig().getFileLogSpaceLimit());
    }

    @Test
    public void nextStartReadsWhatTheLastOneLeft() {
        // The device id before the restart: a plain restart must keep it, and a restart with
        // change_net_environment set must replace it.
        String id = d_2.r();
        // Stores a settings body as a previous run would, so the next onCreate loads the settings
        // {k: v} from it.
        sp("npy.sp.settings").edit().putString("settings_body", "{\"settings\":{\"k\":\"v\"}}").commit();
        app.onCreate();
        assertEquals(Map.of("k", "v"), ((SettingsResponseBody) SettingManager.INSTANCE.getSettings()).getSettings());
        assertEquals(id, d_2.r());
        // The launch count is 2: one from this test's boot and one from the explicit onCreate.
        assertEquals(2, sp("npy.sp.praise").getInt("launch_count", 0));

        sp("FlutterSharedPreferences").edit().putBoolean("change_net_environment", true).commit();
        app.onCreate();
        assertNotEquals(id, d_2.r());
        assertFalse(sp("FlutterSharedPreferences").getBoolean("change_net_environment", true));
    }

    @Test
    public void boeSettingPicksBoeRegionApiAndVideoSuffix() throws Exception {
        // Start-up creates or deletes this flag file to follow the isBoe preference.
        File flag = new File(app.getFilesDir(), "ttnet_boe.flag");
        // Before any BOE start the static video suffix is still unset.
        assertNull(field(TTHelper.class, "sBoeSuffix"));

        sp("FlutterSharedPreferences").edit().putBoolean("isBoe", true).commit();
        app.onCreate();
        assertTrue(flag.exists());
        assertEquals(NetworkSetup.BOE_API_URL, VesselEnvironment.getBaseApiUrl());
        assertEquals(BdTuringConfig.b_2.REGION_BOE, ((BdTuringConfig) field(com.bytedance.bdturing.b_2.c(), "config")).region);
        assertEquals("boe-gateway.corp.example", field(TTHelper.class, "sBoeSuffix"));

        // Turning isBoe off deletes the flag and restores the online API and the China region; the
        // video suffix set earlier is not checked.
        sp("FlutterSharedPreferences").edit().putBoolean("isBoe", false).commit();
        app.onCreate();
        assertFalse(flag.exists());
        assertEquals(NetworkSetup.API_URL, VesselEnvironment.getBaseApiUrl());
        assertEquals(BdTuringConfig.b_2.REGION_CHINA, ((BdTuringConfig) field(com.bytedance.bdturing.b_2.c(), "config")).region);
    }

    @Test
    public void requestsFromDartCarryTheAppsParamsAndToken() throws Exception {
        List<String> seen = new ArrayList<>();
        // Port 0 lets the OS choose a free port, read back through getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Records each request's query and X-Token header. The reply sends X-Token t12 with no
        // body, since length -1 means none.
        server.createContext("/", ex -> {
            seen.add(ex.getRequestURI().getQuery() + " " + ex.getRequestHeaders().getFirst("X-Token"));
            ex.getResponseHeaders().add("X-Token", "t12");
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        try {
            DartEnd dart = DartEnd.page(app, "npy");
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // Runs in order: the second request comes after the first reply has delivered token
            // t12.
            request(dart, base + "/a");
            request(dart, base + "/b?channel=mine");
        } finally {
            server.stop(0);
        }
        // The first request gets the app's parameters appended in this order; split keeps only the
        // query, because that request's token is not checked.
        assertEquals("device_platform=android&app_name=npy_parent&version_name=1.0&version_code=1&channel=local_test"
                + "&device_id=" + d_2.r() + "&iid=" + d_2.n(), seen.get(0).split(" ")[0]);
        // The second request sends back the t12 token from the first reply, keeps the URL's own
        // channel first and adds no local_test channel.
        assertTrue(seen.get(1), seen.get(1).startsWith("channel=mine&device_platform=android") && seen.get(1).endsWith(" t12"));
        assertFalse(seen.get(1), seen.get(1).contains("local_test"));
    }

    private static void request(DartEnd dart, String url) throws InterruptedException {
        // The reply callback flips this one-slot flag. The loop waits at most 500 rounds of 10 ms
        // and idles DartEnd each round so that replies posted back can run.
        boolean[] replied = new boolean[1];
        // The call is encoded by GsonMethodCodec as Network.request with a url argument and fed in
        // on DartEnd.CHANNEL as if Dart had sent it.
        dart.messenger.sendFromDart(DartEnd.CHANNEL, GsonMethodCodec.INSTANCE.encodeMethodCall(
                new h.a.b.a.l_2("Network.request", new JsonParser().parse("{\"url\":\"" + url + "\"}"))), reply -> replied[0] = true);
        for (int i = 0; i < 500 && !replied[0]; i++) {
            Thread.sleep(10);
            DartEnd.idle();
        }
        assertTrue(replied[0]);
    }
}
