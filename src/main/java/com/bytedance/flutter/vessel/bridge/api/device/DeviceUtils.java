/*
 * Static helpers that read display metrics, the device model, the Wi-Fi state and a framework
 * dimension straight from Android classes. None of them keeps state, so they can be called in any
 * order and from any caller.
 */
package com.bytedance.flutter.vessel.bridge.api.device;

import android.content.Context;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.Build;

/**
 * Device facts for the Device bridge and the app info. Sizes are in pixels.
 */
public final class DeviceUtils {
    /**
     * The private constructor stops anyone from creating an instance of this static-only holder.
     */
    private DeviceUtils() {
    }

    /**
     * Rounded to the nearest pixel with the system density, e.g. 16 dp at density 2.75 gives 44.
     */
    public static int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds to nearest only for positive values; a negative
        // input truncates toward zero, e.g. -1 dp at 2.75 gives -2.25 and then -2.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        // Unlike dp2px, this reads the passed context's own resources, so the value follows that
        // context's display metrics.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * False when Wi-Fi is off, or when the Wi-Fi state cannot be read.
     */
    public static boolean getWifiEnabled(Context context) {
        try {
            // The service is looked up through the application context, so the system service is
            // never bound to a short-lived activity context.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            return wifiManager != null && wifiManager.isWifiEnabled();
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * The system's status bar height, or 0 when the system does not define one.
     */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        // The dimension is looked up by name in the framework package because it has no public
        // constant; getIdentifier returns 0 when the name is unknown.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
