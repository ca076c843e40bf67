// Stand-in for the HTTP client's response (short name com.bytedance.retrofit2.F).
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.a.b_2;

import java.util.List;

public final class F<T> {
    private final int code;
    private final List<b_2> headers;
    private final T body;

    public F(int code, List<b_2> headers, T body) {
        this.code = code;
        this.headers = headers;
        this.body = body;
    }

    public T a() {
        return body;
    }

    /** The HTTP status code. */
    public int b() {
        return code;
    }

    public List<b_2> c() {
        return headers;
    }
}
