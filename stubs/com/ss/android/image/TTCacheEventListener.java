// Stand-in for the image library's disk cache event hub (com.ss.android.image.TTCacheEventListener).
package com.ss.android.image;

import f.d.b.a.c_2;
import f.d.b.a.d_2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Passes each disk cache write event on to every registered listener. */
public class TTCacheEventListener implements c_2 {
    public interface OnDiskCacheListener {
        void onWriteException(d_2 cacheKey);

        void onWriteSuccess(d_2 cacheKey);
    }

    private static final TTCacheEventListener sInstance = new TTCacheEventListener();
    private final List<OnDiskCacheListener> listeners = new CopyOnWriteArrayList<>();

    public static TTCacheEventListener getInstance() {
        return sInstance;
    }

    public void registerOnDiskCacheListener(OnDiskCacheListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onWriteSuccess(d_2 key) {
        for (OnDiskCacheListener listener : listeners) {
            listener.onWriteSuccess(key);
        }
    }

    @Override
    public void onWriteException(d_2 key) {
        for (OnDiskCacheListener listener : listeners) {
            listener.onWriteException(key);
        }
    }
}
