/*
 * A single manager per process holds cover bitmaps in a map kept in save order. Every read and
 * write of that map locks on the manager. A save moves the token to the newest end and trims from
 * the oldest end, while a removal only drops the reference.
 */
package com.bytedance.flutter.vessel.route;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Keeps the screenshot a page shows as its cover, by the page's cache token, until the page hides
 * the cover or is destroyed. At most sCacheLimit screenshots are kept; saving one more drops the
 * one saved or replaced longest ago.
 */
public class CoverCacheManager {
    /**
     * Set through RouteAppPlugin.setCacheImageCount; read on every save.
     */
    public static int sCacheLimit = 3;

    /**
     * Declared volatile so the double-checked creation in instance hands other threads a fully
     * built manager.
     */
    private static volatile CoverCacheManager sInstance;

    private final LinkedHashMap<String, Bitmap> mCovers = new LinkedHashMap<>();

    private CoverCacheManager() {
    }

    /**
     * One manager per process; the context is not kept.
     */
    public static CoverCacheManager instance(Context context) {
        if (sInstance == null) {
            synchronized (CoverCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new CoverCacheManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Keeps bitmap under token, replacing an earlier one. coverView is the view showing it and is
     * not kept. An empty token or null bitmap is ignored.
     */
    public synchronized void saveToCache(String token, View coverView, Bitmap bitmap) {
        if (TextUtils.isEmpty(token) || bitmap == null) {
            return;
        }
        // Removing first moves a replaced token to the newest end, because a put alone would keep
        // its old place. For example, with a, b and c saved, saving b again gives the order a, c,
        // b.
        mCovers.remove(token);
        mCovers.put(token, bitmap);
        Iterator<String> oldest = mCovers.keySet().iterator();
        // The iterator starts at the oldest token. With sCacheLimit 3 and a, b, c kept, saving d
        // drops a. A limit of 0 or below drops every cover, including the one just saved.
        while (mCovers.size() > Math.max(sCacheLimit, 0) && oldest.hasNext()) {
            oldest.next();
            oldest.remove();
        }
    }

    /**
     * The bitmap is only let go, not recycled, since a view may still show it.
     */
    public synchronized void removeCache(String token) {
        mCovers.remove(token);
    }
}
