/*
 * Process-wide facade over named DiskLruCache instances, opened lazily and kept by cache name.
 * Each cache lives in a folder under the external cache directory when usable, otherwise the
 * internal one, with one value per entry, a 16 MiB limit and the app's version code as its
 * version. Empty names or keys make reads, lookups and writes return false, null or nothing.
 * closeCache and clearCache drop the map entry, so the next use reopens the folder.
 */
package com.bytedance.flutter.vessel.route;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class LruHelper {
    /**
     * Double-checked singleton; only the first context passed to getIns counts, and its
     * application context is kept.
     */
    private static volatile LruHelper mIns;
    private Context mContext;
    /**
     * Opened caches by name; creation goes through synchronized getCache so a name is opened once.
     */
    private Map<String, DiskLruCache> mCaches;

    private LruHelper(Context context) {
        mContext = context;
        mCaches = new ConcurrentHashMap<>();
    }

    /**
     * Falls back to 1 when the package lookup fails.
     */
    private int getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * A failed open stores nothing, so the next call tries again.
     */
    private synchronized DiskLruCache getCache(String cacheName) {
        DiskLruCache cache = mCaches.get(cacheName);
        if (cache == null) {
            cache = open(mContext, cacheName);
            if (cache == null) {
                return null;
            }
            mCaches.put(cacheName, cache);
        }
        return cache;
    }

    private File getDiskCacheDir(Context context, String cacheName) {
        String cachePath;
        File externalCacheDir = context.getExternalCacheDir();
        // Internal storage is chosen when external storage is unmounted and removable, or when
        // there is no external cache dir.
        if ((!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.isExternalStorageRemovable()) || externalCacheDir == null) {
            cachePath = context.getCacheDir().getPath();
        } else {
            cachePath = externalCacheDir.getPath();
        }

        return new File(cachePath + File.separator + cacheName);
    }

    public static LruHelper getIns(Context context) {
        if (mIns == null) {
            synchronized (LruHelper.class) {
                if (mIns == null) {
                    mIns = new LruHelper(context.getApplicationContext());
                }
            }
        }
        return mIns;
    }

    private DiskLruCache open(Context context, String cacheName) {
        try {
            File dir = getDiskCacheDir(context, cacheName);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // One value per key (index 0 below), and 16 * 1024 * 1024 = 16,777,216 bytes at most.
            return DiskLruCache.open(dir, getAppVersion(context), 1, 16 * 1024 * 1024);
        } catch (IOException e) {
        }
        // An IOException from opening is swallowed and reported as null.
        return null;
    }

    /**
     * Only already-opened caches are deleted; an unopened name is ignored, and on an IOException
     * the map entry stays.
     */
    public void clearCache(String cacheName) {
        if (TextUtils.isEmpty(cacheName)) {
            return;
        }
        DiskLruCache cache = mCaches.get(cacheName);
        if (cache != null) {
            try {
                cache.delete();
                mCaches.remove(cacheName);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes and forgets an opened cache; an unopened name is ignored, and the next access reopens
     * it from disk.
     */
    public void closeCache(String cacheName) {
        if (TextUtils.isEmpty(cacheName)) {
            return;
        }
        DiskLruCache cache = mCaches.get(cacheName);
        if (cache != null) {
            try {
                cache.close();
                mCaches.remove(cacheName);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the cache if needed and tests for a snapshot, closed in finally; an IOException counts
     * as absent.
     */
    public boolean containsKey(String cacheName, String key) {
        if ((TextUtils.isEmpty(cacheName) || TextUtils.isEmpty(key))) {
            return false;
        }
        DiskLruCache cache = getCache(cacheName);
        if (cache == null) {
            return false;
        }
        boolean result = false;
        DiskLruCache.Snapshot snapShot = null;
        try {
            snapShot = cache.get(key);
            result = snapShot != null;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (snapShot != null) {
                snapShot.close();
            }
        }
        return result;
    }

    /**
     * Opens the cache if needed and passes isWrite through to its getCacheFilePath.
     */
    public String getCacheFilePath(String cacheName, String key, boolean isWrite) {
        if ((TextUtils.isEmpty(cacheName) || TextUtils.isEmpty(key))) {
            return null;
        }
        DiskLruCache cache = getCache(cacheName);
        if (cache == null) {
            return null;
        }
        return cache.getCacheFilePath(key, isWrite);
    }

    /**
     * Returns the stream for value 0, or null when the entry is absent; the caller must close it.
     */
    public InputStream readCache(String cacheName, String key) throws IOException {
        if ((TextUtils.isEmpty(cacheName) || TextUtils.isEmpty(key))) {
            return null;
        }
        DiskLruCache cache = getCache(cacheName);
        if (cache == null) {
            return null;
        }
        DiskLruCache.Snapshot snapShot = cache.get(key);
        InputStream in = null;
        if (snapShot != null) {
            in = snapShot.getInputStream(0);
        }
        return in;
    }

    /**
     * Copies the stream byte by byte into value 0, commits, then flushes the cache; the input is
     * not closed here, and an IOException propagates after the output is closed.
     */
    public void writeToCache(String cacheName, String key, InputStream in) throws IOException {
        if (TextUtils.isEmpty(cacheName) || TextUtils.isEmpty(key) || in == null) {
            return;
        }
        DiskLruCache cache = getCache(cacheName);
        if (cache == null) {
            return;
        }
        OutputStream out = null;
        try {
            DiskLruCache.Editor editor = cache.edit(key);
            out = editor.newOutputStream(0);
            int b;
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            editor.commit();
            cache.flush();
        } catch (IOException e) {
            throw e;
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Same steps as the stream variant but writes the whole array in one call; an empty array
     * still commits an empty entry.
     */
    public void writeToCache(String cacheName, String key, byte[] in) throws IOException {
        if (TextUtils.isEmpty(cacheName) || TextUtils.isEmpty(key) || in == null) {
            return;
        }
        DiskLruCache cache = getCache(cacheName);
        if (cache == null) {
            return;
        }
        OutputStream out = null;
        try {
            DiskLruCache.Editor editor = cache.edit(key);
            out = editor.newOutputStream(0);
            out.write(in);
            editor.commit();
            cache.flush();
        } catch (IOException e) {
            throw e;
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }
}
