/*
 * Calls Settings.openAppSettings through DartEnd with no page view attached. It then reads the
 * intent that Robolectric recorded as started on the application, and checks the intent's action,
 * package data URI and flags as one joined string.
 */
package com.bytedance.flutter.vessel.bridge.api.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.bytedance.flutter.vessel.DartEnd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VLSettingsBridgeTest {
    /** A page without a view starts the app's settings page as a new task. */
    @Test
    public void openAppSettings() {
        DartEnd dart = DartEnd.start("settings");
        assertEquals("{\"code\":1,\"message\":\"success\"}", dart.call("Settings.openAppSettings", "{}").toString());
        // getNextStartedActivity takes the recorded intent off Robolectric's queue, so a second
        // read in this test would not return the same intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Joining the three values with spaces lets one assertion show every mismatch at once; the
        // flags must equal FLAG_ACTIVITY_NEW_TASK exactly, with no other bit set.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:com.dallaren.android.npy.parent " + Intent.FLAG_ACTIVITY_NEW_TASK,
                started.getAction() + " " + started.getData() + " " + started.getFlags());
    }
}
