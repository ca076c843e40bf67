// Stand-in for the image pipeline's cache key (short name f.d.b.a.d_2): equal when the key texts are.
package f.d.b.a;

public class d_2 {
    public final String key;

    public d_2(String key) {
        this.key = key;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof d_2 && key.equals(((d_2) o).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
