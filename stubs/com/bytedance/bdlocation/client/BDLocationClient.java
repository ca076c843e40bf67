// Stand-in for the location SDK's client (com.bytedance.bdlocation.client.BDLocationClient), over LocationManager.
package com.bytedance.bdlocation.client;

import android.app.AppGlobals;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.bdlocation.BDLocation;

import java.util.List;

/**
 * getLocation answers with the newest last known fix of the enabled providers when it is no older
 * than the max cache time; otherwise it asks those providers for a fix and answers with the first
 * one, or with an error after the time-out. Updates arrive on the main looper.
 */
public class BDLocationClient {
    public interface Callback {
        void onError(BDLocationException e);

        void onLocationChanged(BDLocation location);
    }

    private final String tag;
    private int mode;
    private long timeOut;
    private long maxCacheTime;

    public BDLocationClient(String tag) {
        this.tag = tag;
    }

    public BDLocationClient setLocationMode(int mode) {
        this.mode = mode;
        return this;
    }

    public BDLocationClient setLocationTimeOut(long timeOut) {
        this.timeOut = timeOut;
        return this;
    }

    public BDLocationClient setMaxCacheTime(long maxCacheTime) {
        this.maxCacheTime = maxCacheTime;
        return this;
    }

    public void getLocation(final Callback callback) {
        Context context = AppGlobals.getInitialApplication();
        final LocationManager manager = context == null ? null
                : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            callback.onError(new BDLocationException(tag + ": no location service", null));
            return;
        }
        try {
            List<String> providers = manager.getProviders(true);
            Location newest = null;
            for (String provider : providers) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
            }
            if (newest != null && System.currentTimeMillis() - newest.getTime() <= maxCacheTime) {
                callback.onLocationChanged(new BDLocation(newest));
                return;
            }
            if (providers.isEmpty()) {
                callback.onError(new BDLocationException(tag + ": no location provider enabled", null));
                return;
            }
            final Handler handler = new Handler(Looper.getMainLooper());
            final boolean[] done = new boolean[1];
            final LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (done[0]) {
                        return;
                    }
                    done[0] = true;
                    manager.removeUpdates(this);
                    handler.removeCallbacksAndMessages(null);
                    callback.onLocationChanged(new BDLocation(location));
                }
            };
            for (String provider : providers) {
                manager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper());
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (done[0]) {
                        return;
                    }
                    done[0] = true;
                    manager.removeUpdates(listener);
                    callback.onError(new BDLocationException(tag + ": timed out", null));
                }
            }, timeOut);
        } catch (SecurityException e) {
            callback.onError(new BDLocationException(tag + ": no location permission", e));
        }
    }
}
