// Stand-in for the downloader's failure (short name f.j.b.f.a.e.b_2).
package f.j.b.f.a.e;

public class b_2 extends Exception {
    public b_2(String message, Throwable cause) {
        super(message, cause);
    }

    /** The failure message. */
    public String b() {
        return getMessage();
    }
}
