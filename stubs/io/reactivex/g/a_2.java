// Stand-in for the async library's assembly hook (short name io.reactivex.g.a_2): no hook is set, so the source comes back as it is.
package io.reactivex.g;

import io.reactivex.f_2;

public final class a_2 {
    private a_2() {
    }

    public static <T> f_2<T> a(f_2<T> source) {
        return source;
    }
}
