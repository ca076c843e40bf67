// Stand-in for the file logger's configuration (short name com.ss.android.agilelogger.c_2).
package com.ss.android.agilelogger;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public final class c_2 {
    final String dir;
    final int maxDirSize;
    final int maxFileSize;

    c_2(String dir, int maxDirSize, int maxFileSize) {
        this.dir = dir;
        this.maxDirSize = maxDirSize;
        this.maxFileSize = maxFileSize;
    }

    /** The folder the log files are written to. */
    public String d() {
        return dir;
    }

    public static final class a_2 {
        private final Context context;
        private String dir = "";
        private int maxDirSize = 20 * 1024 * 1024;
        private int maxFileSize = 2 * 1024 * 1024;

        public a_2(Context context) {
            this.context = context;
        }

        /** The log folder; empty keeps the default, "alog" in the files folder. */
        public a_2 a(String dir) {
            this.dir = dir;
            return this;
        }

        /** Most bytes the log folder keeps; the oldest files go first. */
        public a_2 a(int maxDirSize) {
            this.maxDirSize = maxDirSize;
            return this;
        }

        /** Most bytes of one log file before a new one is started. */
        public a_2 b(int maxFileSize) {
            this.maxFileSize = maxFileSize;
            return this;
        }

        public c_2 a() {
            String path = TextUtils.isEmpty(dir) ? new File(context.getFilesDir(), "alog").getAbsolutePath() : dir;
            return new c_2(path, maxDirSize, maxFileSize);
        }
    }
}
