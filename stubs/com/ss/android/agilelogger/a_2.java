// Stand-in for the file logger (short name com.ss.android.agilelogger.a_2).
package com.ss.android.agilelogger;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Each line goes to the Android log (unless turned off) and to a buffer; a() writes the buffer to
 * the current file in the configured folder, b() closes that file so the next write starts a new one.
 */
public final class a_2 {
    /** The configuration; null until a(c_2). */
    public static c_2 c;

    private static boolean sLogcat = true;
    private static final List<String> sBuffer = new ArrayList<>();
    private static File sFile;

    private a_2() {
    }

    /** Whether lines are also written to the Android log. */
    public static void a(boolean logcat) {
        sLogcat = logcat;
    }

    public static void a(c_2 config) {
        c = config;
    }

    public static void a(String tag, String msg) {
        write(Log.DEBUG, "D", tag, msg);
    }

    public static void b(String tag, String msg) {
        write(Log.ERROR, "E", tag, msg);
    }

    public static void c(String tag, String msg) {
        write(Log.INFO, "I", tag, msg);
    }

    public static void d(String tag, String msg) {
        write(Log.VERBOSE, "V", tag, msg);
    }

    public static void e(String tag, String msg) {
        write(Log.WARN, "W", tag, msg);
    }

    private static void write(int priority, String level, String tag, String msg) {
        if (sLogcat) {
            Log.println(priority, tag, String.valueOf(msg));
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        synchronized (sBuffer) {
            sBuffer.add(time + " " + level + "/" + tag + ": " + msg);
        }
    }

    /** Writes the buffered lines to the log file. They stay buffered while there is no configuration. */
    public static void a() {
        c_2 config = c;
        if (config == null) {
            return;
        }
        synchronized (sBuffer) {
            if (sBuffer.isEmpty()) {
                return;
            }
            File dir = new File(config.dir);
            dir.mkdirs();
            if (sFile == null || sFile.length() >= config.maxFileSize) {
                sFile = new File(dir, "alog_" + System.currentTimeMillis() + ".log");
            }
            try (Writer writer = new FileWriter(sFile, true)) {
                for (String line : sBuffer) {
                    writer.write(line);
                    writer.write('\n');
                }
                sBuffer.clear();
            } catch (IOException e) {
                Log.e("ALog", "write failed", e);
                return;
            }
            trim(dir, config.maxDirSize);
        }
    }

    /** Ends the current log file: the next write starts a new one. */
    public static void b() {
        synchronized (sBuffer) {
            sFile = null;
        }
    }

    private static void trim(File dir, long maxDirSize) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        for (int i = 0; i < files.length - 1 && total > maxDirSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}
