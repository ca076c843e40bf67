// Stand-in for the async library's observe-on operator for a single value (short name io.reactivex.e.e.b.c_2).
package io.reactivex.e.e.b;

import io.reactivex.d.b_2;
import io.reactivex.e_2;
import io.reactivex.f_2;

/**
 * Delivers the value or the failure through the scheduler.
 */
public final class c_2<T> extends f_2<T> {
    private final f_2<T> source;
    private final e_2 scheduler;

    public c_2(f_2<T> source, e_2 scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    public void a(final b_2<? super T> ok, final b_2<? super Throwable> err) {
        source.a(value -> scheduler.a(() -> c(ok, value)), failure -> scheduler.a(() -> c(err, failure)));
    }
}
