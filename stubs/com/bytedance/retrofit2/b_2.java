// Stand-in for the HTTP client's call (short name com.bytedance.retrofit2.b_2).
package com.bytedance.retrofit2;

public interface b_2<T> {
    /** Sends the request off the calling thread and answers the callback from there. */
    void a(e_2<T> callback);
}
