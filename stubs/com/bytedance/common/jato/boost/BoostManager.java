// Stand-in for the boost library's boosts (com.bytedance.common.jato.boost.BoostManager): plain, no device is tuned.
package com.bytedance.common.jato.boost;

public final class BoostManager {
    private BoostManager() {
    }

    public static void boostCpu(long millis) {
    }

    public static void boostGpu(long millis) {
    }

    public static void bindBigCore(long millis) {
    }
}
