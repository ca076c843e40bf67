/*
 * Runs the device-facing bridges against Robolectric's emulated device. It covers system info,
 * screen and orientation on a real Activity, connectivity with its change events, the Wi-Fi name
 * and location. Each test sets state through Robolectric shadows and reads it back through
 * DartEnd.
 */
package com.bytedance.flutter.vessel.bridge.api.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.bytedance.flutter.vessel.DartEnd;
import com.bytedance.flutter.vessel.host.VesselServiceRegistry;
import com.bytedance.flutter.vessel.host.api.device.IHostConnectivityService;
import com.bytedance.flutter.vessel.host.impl.DefaultConnectivityImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceBridgesTest {
    private static final String OK = "{\"code\":1,\"message\":\"success\"";

    @Test
    public void getSystemInfo() {
        DartEnd dart = DartEnd.start("device");
        // The expected values are those of the emulated device, such as its brand, model, 320 by
        // 470 screen and density 1.0; the string must match field order too.
        assertEquals(OK + ",\"data\":{\"brand\":\"robolectric\",\"model\":\"robolectric\","
                        + "\"devicePixelRatio\":1.0,\"screenWidth\":320,\"screenHeight\":470,\"wifiEnabled\":true,"
                        + "\"platform\":\"android\",\"system\":\"1535\",\"statusBarHeight\":24}}",
                dart.call("Device.getSystemInfo", "{}").toString());
    }

    @Test
    public void keepScreenOnAndOrientationOnThePageActivity() {
        DartEnd.start("screen-global");
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        controller.get().setTheme(android.R.style.Theme_Black_NoTitleBar);
        Activity activity = controller.setup().get();
        // The page is built on the activity, so the Screen and Orientation bridges act on that
        // activity's window and requested orientation.
        DartEnd dart = DartEnd.page(activity, "screen");

        // Keep-screen-on starts off; after setKeepScreenOn with enable true, the same query
        // reports true.
        assertEquals(OK + ",\"data\":false}", dart.call("Screen.isKeepScreenOn", "{}").toString());
        assertEquals(OK + "}", dart.call("Screen.setKeepScreenOn", "{\"enable\":true}").toString());
        assertEquals(OK + ",\"data\":true}", dart.call("Screen.isKeepScreenOn", "{}").toString());

        assertEquals(OK + "}", dart.call("Orientation.setDeviceOrientation", "{\"orientation\":\"landscape\"}").toString());
        // The landscape string becomes ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE on the activity
        // itself.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void connectivityAndItsChangeEvent() {
        Context app = RuntimeEnvironment.getApplication();
        DartEnd dart = DartEnd.start("connectivity");
        // The registry may keep a service made for an earlier test's application: use this one's.
        VesselServiceRegistry.registerService(IHostConnectivityService.class, new DefaultConnectivityImpl(app));

        assertEquals(OK + ",\"data\":1}", dart.call("Connectivity._checkConnectivity", "{}").toString());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow's active network is switched to a connected TYPE_WIFI network before the
        // broadcast announces the change.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Draining the main looper delivers the broadcast and lets the resulting events reach
        // received.
        DartEnd.idle();
        StringBuilder events = new StringBuilder();
        // Each received call contributes its a and b fields, with a space between them and a
        // semicolon after.
        dart.received.forEach(call -> events.append(call.a).append(' ').append(call.b).append(';'));
        // One broadcast is expected to yield two typeChanged events, type 1 and then type 0, in
        // that order.
        assertEquals("Connectivity.typeChanged {\"type\":1};Connectivity.typeChanged {\"type\":0};", events.toString());

        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // The SSID is stored with surrounding quotes, and the bridge's reply is Lab without them.
        shadowOf(wifi).setSSID("\"Lab\"");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        assertEquals(OK + ",\"data\":\"Lab\"}", dart.call("Connectivity.getWifiName", "{}").toString());
    }

    @Test
    public void getLocation() {
        Context app = RuntimeEnvironment.getApplication();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(1.5);
        fix.setLongitude(2.5);
        fix.setAccuracy(3f);
        // The fix is stamped with the current time and simulated before the vessel starts.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        DartEnd dart = DartEnd.start("location");
        // This reply is a map: accuracy 3.0 appears as both accuracy and horizontalAccuracy, while
        // verticalAccuracy and speed were never set and read 0.0.
        assertEquals("{code=1, data={verticalAccuracy=0.0, latitude=1.5, accuracy=3.0, horizontalAccuracy=3.0, speed=0.0, longitude=2.5}, message=success}",
                dart.call("Location.getLocation", "{}").toString());
    }
}
