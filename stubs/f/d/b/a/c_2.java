// Stand-in for the image pipeline's disk cache event listener (short name f.d.b.a.c_2).
package f.d.b.a;

/** Told by the disk cache when an entry was written, or when writing it failed. */
public interface c_2 {
    void onWriteSuccess(d_2 key);

    void onWriteException(d_2 key);
}
