// Stand-in for the async library's stream (io.reactivex.Observable): runs its source for each subscriber.
package io.reactivex;

public final class Observable<T> {
    private final c_2<T> source;

    private Observable(c_2<T> source) {
        this.source = source;
    }

    public static <T> Observable<T> a(c_2<T> source) {
        return new Observable<>(source);
    }

    /**
     * Runs the source with the emitter given; what the source throws goes to the emitter's onError.
     */
    public void b(b_2<T> emitter) {
        try {
            source.subscribe(emitter);
        } catch (Throwable t) {
            emitter.onError(t);
        }
    }
}
