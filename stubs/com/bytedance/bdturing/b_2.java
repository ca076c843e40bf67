// Stand-in for the verification SDK's entry (short name com.bytedance.bdturing.b_2): one instance, started with its config.
package com.bytedance.bdturing;

public final class b_2 {
    private static final b_2 INSTANCE = new b_2();

    private BdTuringConfig config;

    public static b_2 c() {
        return INSTANCE;
    }

    public b_2 a(BdTuringConfig config) {
        this.config = config;
        return this;
    }
}
