// Stand-in for the image pipeline's file cache (short name f.d.b.b.o).
package f.d.b.b;

import f.d.b.a.d_2;

public interface o {
    /** Whether the key has an entry. */
    boolean c(d_2 key);

    /** The entry's file, or null. */
    f.d.a.a_2 a(d_2 key);
}
