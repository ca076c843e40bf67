// Stand-in for the HTTP client's interceptor chain (short name com.bytedance.retrofit2.c.b_2).
package com.bytedance.retrofit2.c;

import com.bytedance.retrofit2.F;
import com.bytedance.retrofit2.a.c_2;
import com.bytedance.retrofit2.d.g_2;

import java.io.IOException;

public interface b_2 {
    /** The request so far. */
    c_2 a();

    /** Hands the request to the next interceptor, or sends it. */
    F<g_2> a(c_2 request) throws IOException;
}
