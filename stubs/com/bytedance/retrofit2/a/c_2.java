// Stand-in for the HTTP client's request (short name com.bytedance.retrofit2.a.c_2), as interceptors see it.
package com.bytedance.retrofit2.a;

import com.bytedance.retrofit2.d.h_2;

import java.util.List;

public final class c_2 {
    private final String method;
    private final String url;
    private final List<b_2> headers;
    private final h_2 body;

    public c_2(String method, String url, List<b_2> headers, h_2 body) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.body = body;
    }

    public String a() {
        return method;
    }

    /** The full URL, query included. */
    public String b() {
        return url;
    }

    public List<b_2> c() {
        return headers;
    }

    /** The body, or null. */
    public h_2 d() {
        return body;
    }
}
