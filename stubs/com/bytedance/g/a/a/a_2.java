// Stand-in for the log uploader (short name com.bytedance.g.a.a.a_2): picks the log files of a time span.
package com.bytedance.g.a.a;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class a_2 {
    private a_2() {
    }

    /**
     * Picks the files in the folder last written between the two times (seconds) and writes what
     * was picked for the scene to the Android log. There is no upload address: nothing is sent.
     */
    public static void a(String dir, long beginSeconds, long endSeconds, String scene) {
        List<String> picked = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File f : files) {
                long seconds = f.lastModified() / 1000;
                if (seconds >= beginSeconds && seconds <= endSeconds) {
                    picked.add(f.getName());
                }
            }
        }
        Log.i("ALogUpload", scene + " [" + beginSeconds + ", " + endSeconds + "]: " + picked);
    }
}
