// Stand-in for the async library's emitter (short name io.reactivex.b_2): what a stream's source emits into.
package io.reactivex;

public interface b_2<T> {
    void a(T value);

    void b();

    void onError(Throwable throwable);

    /**
     * True once the subscriber wants nothing more.
     */
    boolean a();
}
