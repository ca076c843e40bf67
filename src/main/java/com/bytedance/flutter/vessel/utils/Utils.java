/*
 * Groups helpers for PackageManager queries on packages and intents, class lookup, URL host
 * extraction, reading a text file and listing cache directories. readFile and getFilesMap serve
 * the landing-page loading, which puts their results into the request parameters.
 */
package com.bytedance.flutter.vessel.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Utils {

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }

        List<PackageInfo> pinfo;
        // Any exception from PackageManager counts as not installed.
        try {
            PackageManager packageManager = context.getPackageManager();
            pinfo = packageManager.getInstalledPackages(0);
        } catch (Exception e) {
            return false;
        }

        if (pinfo == null || pinfo.isEmpty()) {
            return false;
        }

        // Scans every installed package and skips null entries.
        for (PackageInfo pi : pinfo) {
            if (pi == null) {
                continue;
            }
            if (TextUtils.equals(packageName, pi.packageName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true when nothing resolves the action with the default category. It also returns
     * true for a null context or an empty action.
     */
    public static boolean isAppNeedUpgrade(Context context, String act) {
        if (context == null || TextUtils.isEmpty(act)) {
            return true;
        }

        Intent intent = new Intent();
        intent.setAction(act);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        ActivityInfo activityInfo = intent.resolveActivityInfo(context.getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY);
        if (activityInfo == null) {
            return true;
        }
        return false;
    }

    public static boolean hasClass(String className) {
        try {
            // Any Throwable from loading, including a linkage error, counts as absent.
            Class.forName(className);
        } catch (Throwable t) {
            return false;
        }
        return true;
    }

    public static String getDomainFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        Uri uri = Uri.parse(url);
        // Uri.getHost returns null when the string has no host part, so a non-empty URL can still
        // yield null.
        return uri.getHost();
    }

    public static String readFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        File file = new File(path);
        BufferedReader reader = null;
        InputStream in = null;
        InputStreamReader inReader = null;
        StringBuilder sb = null;
        try {
            // A missing or empty file has length 0, which leaves sb null and yields null. A
            // failure before the builder is created also yields null.
            if (file.length() != 0) {
                in = new FileInputStream(file);
                inReader = new InputStreamReader(in);
                reader = new BufferedReader(inReader);

                String readLine = "";
                sb = new StringBuilder();
                // readLine drops line terminators, so the lines are joined with no separator
                // between them.
                while ((readLine = reader.readLine()) != null) {
                    sb.append(readLine);
                }
                reader.close();
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the chain when a read or decode fails partway.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (sb == null) {
            return null;
        }
        return String.valueOf(sb);
    }

    //返回各文件夹中文件名到绝对路径的映射
    public static JSONObject getFilesMap(String dirPaths) {
        // Returns null for empty input, and otherwise an object that may be empty.
        if (TextUtils.isEmpty(dirPaths)) {
            return null;
        }

        JSONObject ret = new JSONObject();
        try {
            String[] dirPathArray = dirPaths.split(",");
            //按顺序覆盖
            for (String dir : dirPathArray) {
                File dirFile = new File(dir);
                // listFiles returns null for a path that is missing or not a directory, and such
                // entries are skipped. Example: with "a,b" where both hold x.json, x.json maps to
                // b's path because the later put replaces the earlier one.
                File[] files = dirFile.listFiles();
                if (files == null) {
                    continue;
                }
                for (int i = 0; i < files.length; i++) {
                    ret.put(files[i].getName(), files[i].getAbsolutePath());
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return ret;
    }

    public static String getSafeStringFromMap(Object key, Map map) {
        // A missing key or null value gives "". A value that is not a String throws
        // ClassCastException, and a null map throws before the lookup.
        Object ret = map.get(key);
        if (ret == null)
            return "";
        return (String) ret;
    }
}
