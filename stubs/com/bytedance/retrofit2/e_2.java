// Stand-in for the HTTP client's callback (short name com.bytedance.retrofit2.e_2).
package com.bytedance.retrofit2;

public interface e_2<T> {
    void onFailure(b_2<T> call, Throwable t);

    void onResponse(b_2<T> call, F<T> response);
}
