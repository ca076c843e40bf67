// Stand-in for the async library's function (short name io.reactivex.d.c_2).
package io.reactivex.d;

public interface c_2<T, R> {
    R apply(T t) throws Exception;
}
