// Stand-in for the image pipeline's request priority (short name f.d.f.c.g_2).
package f.d.f.c;

public enum g_2 {
    /**
     * Only HIGH exists here; Fresco also has LOW and MEDIUM.
     */
    HIGH
}
