/*
 * Immutable holder of one retention time in milliseconds. DEFAULT_CONFIG is a single shared
 * instance of 30000 ms. This class only stores the value and never checks its sign.
 */
package com.bytedance.flutter.vessel.route;

/**
 * How long a view token's engine or view is kept after its last page is gone. A negative time keeps
 * it until destroyed by hand, zero destroys it at once.
 */
public class RouteDestroyConfig {
    /**
     * Used when no IDestroyConfigProvider is set or it gives null: kept 30 seconds.
     */
    public static final RouteDestroyConfig DEFAULT_CONFIG = new RouteDestroyConfig(30 * 1000);

    private final long mRetainTimeMillis;

    public RouteDestroyConfig(long retainTimeMillis) {
        mRetainTimeMillis = retainTimeMillis;
    }

    public long getRetainTimeMillis() {
        return mRetainTimeMillis;
    }
}
