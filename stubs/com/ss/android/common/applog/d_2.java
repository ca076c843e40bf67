// Stand-in for the analytics SDK's AppLog (short name com.ss.android.common.applog.d_2): keeps the device and install ids in the preferences file it is given.
package com.ss.android.common.applog;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class d_2 {
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_INSTALL_ID = "install_id";

    private static Context sContext;
    private static String sSpName = "applog_stats";

    private d_2() {
    }

    /** Names the preferences file the ids are kept in. */
    public static void e(String spName) {
        sSpName = spName;
    }

    /** Starts with the app's context: a device without ids gets them here. */
    public static void d(Context context) {
        sContext = context.getApplicationContext();
        SharedPreferences sp = sp();
        SharedPreferences.Editor editor = sp.edit();
        if (!sp.contains(KEY_DEVICE_ID)) {
            editor.putString(KEY_DEVICE_ID, UUID.randomUUID().toString());
        }
        if (!sp.contains(KEY_INSTALL_ID)) {
            editor.putString(KEY_INSTALL_ID, UUID.randomUUID().toString());
        }
        editor.commit();
    }

    /** Sets the device id. */
    public static void a(Context context, String deviceId) {
        sContext = context.getApplicationContext();
        sp().edit().putString(KEY_DEVICE_ID, deviceId).commit();
    }

    /** The device id, or "" before one is known. */
    public static String r() {
        return sContext == null ? "" : sp().getString(KEY_DEVICE_ID, "");
    }

    /** The install id, or "" before one is known. */
    public static String n() {
        return sContext == null ? "" : sp().getString(KEY_INSTALL_ID, "");
    }

    private static SharedPreferences sp() {
        return sContext.getSharedPreferences(sSpName, Context.MODE_PRIVATE);
    }
}
