// Stand-in for the async library's stream source (short name io.reactivex.c_2): emits into the emitter it is given.
package io.reactivex;

public interface c_2<T> {
    void subscribe(b_2<T> emitter) throws Exception;
}
