// Stand-in for the HTTP client's interceptor (short name com.bytedance.retrofit2.c.a_2).
package com.bytedance.retrofit2.c;

import com.bytedance.retrofit2.F;
import com.bytedance.retrofit2.d.g_2;

import java.io.IOException;

/** Sees each request on its way out: it may change it, pass it on with chain.a(request), or answer itself. */
public interface a_2 {
    F<g_2> a(b_2 chain) throws IOException;
}
