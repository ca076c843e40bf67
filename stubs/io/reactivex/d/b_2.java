// Stand-in for the async library's consumer (short name io.reactivex.d.b_2).
package io.reactivex.d;

public interface b_2<T> {
    void accept(T t) throws Exception;
}
