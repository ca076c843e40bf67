/*
 * Drives the package-manager bridge through DartEnd with the same JSON a Dart call would send, and
 * checks two replies: the test application's package info, and the upgrade check for an action
 * that nothing handles.
 */
package com.bytedance.flutter.vessel.bridge.api.package_manager;

import static org.junit.Assert.assertEquals;

import com.bytedance.flutter.vessel.DartEnd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VLPackageManagerBridgeTest {
    /**
     * Shared reply prefix without its closing brace, so each expectation can append either its
     * data field or just the brace.
     */
    private static final String OK = "{\"code\":1,\"message\":\"success\"";

    @Test
    public void packageInfoAndNeedUpgrade() {
        DartEnd dart = DartEnd.start("package-manager");
        assertEquals(OK + ",\"data\":{\"packageName\":\"com.dallaren.android.npy.parent\","
                        + "\"appName\":\"npy_parent\",\"versionName\":\"1.0\",\"versionCode\":1}}",
                dart.call("PackageManager.getPackageInfo", "{}").toString());
        // The action name matches no activity, and the test expects that case to be answered with
        // needUpgrade true.
        assertEquals(OK + ",\"data\":{\"needUpgrade\":true}}",
                dart.call("PackageManager.isAppNeedUpgrade", "{\"action\":\"no.such.ACTION\"}").toString());
    }
}
