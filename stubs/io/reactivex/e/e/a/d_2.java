// Stand-in for the async library's first-item-as-single operator (short name io.reactivex.e.e.a.d_2).
package io.reactivex.e.e.a;

import io.reactivex.Observable;
import io.reactivex.d.b_2;
import io.reactivex.f_2;

import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The first item is the value; a stream that completes empty gives the default, or fails when
 * there is none. Anything after the first signal is dropped.
 */
public final class d_2<T> extends f_2<T> {
    private final Observable<T> source;
    private final T defaultValue;

    public d_2(Observable<T> source, T defaultValue) {
        this.source = source;
        this.defaultValue = defaultValue;
    }

    @Override
    public void a(final b_2<? super T> ok, final b_2<? super Throwable> err) {
        final AtomicBoolean done = new AtomicBoolean();
        source.b(new io.reactivex.b_2<T>() {
            @Override
            public void a(T value) {
                if (done.compareAndSet(false, true)) c(ok, value);
            }

            @Override
            public void b() {
                if (!done.compareAndSet(false, true)) return;
                if (defaultValue != null) c(ok, defaultValue);
                else c(err, new NoSuchElementException());
            }

            @Override
            public void onError(Throwable throwable) {
                if (done.compareAndSet(false, true)) c(err, throwable);
            }

            @Override
            public boolean a() {
                return done.get();
            }
        });
    }
}
