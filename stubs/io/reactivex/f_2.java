// Stand-in for the async library's single value (short name io.reactivex.f_2): one value or one failure, delivered when subscribed.
package io.reactivex;

import io.reactivex.d.b_2;
import io.reactivex.d.c_2;

public abstract class f_2<T> {

    /**
     * Subscribes: the value goes to ok, or the failure to err, once.
     */
    public abstract void a(b_2<? super T> ok, b_2<? super Throwable> err);

    public static <T> f_2<T> a(final T value) {
        return new f_2<T>() {
            @Override
            public void a(b_2<? super T> ok, b_2<? super Throwable> err) {
                c(ok, value);
            }
        };
    }

    /**
     * Maps the value through fn; what fn throws becomes the failure.
     */
    public final <R> f_2<R> a(final c_2<? super T, ? extends R> fn) {
        final f_2<T> source = this;
        return new f_2<R>() {
            @Override
            public void a(final b_2<? super R> ok, final b_2<? super Throwable> err) {
                source.a(value -> {
                    R mapped;
                    try {
                        mapped = fn.apply(value);
                    } catch (Throwable t) {
                        c(err, t);
                        return;
                    }
                    c(ok, mapped);
                }, err);
            }
        };
    }

    /**
     * Turns a failure into a value through fn; what fn throws becomes the failure.
     */
    public final f_2<T> b(final c_2<? super Throwable, ? extends T> fn) {
        final f_2<T> source = this;
        return new f_2<T>() {
            @Override
            public void a(final b_2<? super T> ok, final b_2<? super Throwable> err) {
                source.a(ok, failure -> {
                    T value;
                    try {
                        value = fn.apply(failure);
                    } catch (Throwable t) {
                        c(err, t);
                        return;
                    }
                    c(ok, value);
                });
            }
        };
    }

    /**
     * Hands a value to a consumer. What the consumer throws is not a failure of this value, so it
     * goes up to the caller.
     */
    protected static <V> void c(b_2<? super V> consumer, V value) {
        try {
            consumer.accept(value);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
