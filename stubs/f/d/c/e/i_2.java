// Stand-in for the image pipeline's supplier (short name f.d.c.e.i_2).
package f.d.c.e;

public interface i_2<T> {
    T get();
}
