// Stand-in for the crash SDK's custom error reporter (short name com.bytedance.crash.d.b_2).
package com.bytedance.crash.d;

import android.util.Log;

import com.bytedance.crash.l_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Keeps each report, writes it to the Android log and tells the model it was taken. */
public final class b_2 {
    private static final List<Object[]> sReports = new ArrayList<>();

    private b_2() {
    }

    public static void a(String stacks, Map<String, String> filter, Map<String, String> customContext, l_2 model) {
        synchronized (sReports) {
            sReports.add(new Object[]{stacks, filter, customContext});
        }
        Log.e("CrashReport", "filter=" + filter + " context=" + customContext + "\n" + stacks);
        if (model != null) {
            model.afterUpload(true);
        }
    }
}
