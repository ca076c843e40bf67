// Stand-in for the image pipeline's closeable reference (short name f.d.c.i.b_2): a handle to a value.
package f.d.c.i;

/** Each clone is a handle of its own; a closed handle gives null. */
public final class b_2<T> {
    private T value;

    public b_2(T value) {
        this.value = value;
    }

    /** The value, or null once closed. */
    public synchronized T m() {
        // Fresco's CloseableReference.get throws on a closed reference instead.
        return value;
    }

    @Override
    public synchronized b_2<T> clone() {
        return new b_2<>(value);
    }

    public synchronized void close() {
        value = null;
    }
}
