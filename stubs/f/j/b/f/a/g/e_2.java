// Stand-in for the downloader's task state (short name f.j.b.f.a.g.e_2).
package f.j.b.f.a.g;

public final class e_2 {
    private final int id;
    private final String path;
    volatile long done;
    volatile long total = -1;

    e_2(int id, String path) {
        this.id = id;
        this.path = path;
    }

    /** The task id. */
    public int L() {
        return id;
    }

    /** The path of the saved file. */
    public String ea() {
        return path;
    }

    /** Bytes received so far. */
    public long s() {
        return done;
    }

    /** Bytes expected, -1 while the server has not said. */
    public long ja() {
        return total;
    }
}
