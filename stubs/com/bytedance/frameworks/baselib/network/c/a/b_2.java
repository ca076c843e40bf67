// Stand-in for the network library's HTTP status failure (short name com.bytedance.frameworks.baselib.network.c.a.b_2).
package com.bytedance.frameworks.baselib.network.c.a;

import java.io.IOException;

public class b_2 extends IOException {
    private final int statusCode;

    public b_2(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    /** The HTTP status code. */
    public int a() {
        return statusCode;
    }
}
