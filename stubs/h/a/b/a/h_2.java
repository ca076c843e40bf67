// Stand-in for Flutter's codec error: an error envelope decoded, with its code and details.
package h.a.b.a;

public class h_2 extends RuntimeException {
    public final String a;
    public final Object b;

    public h_2(String code, String message, Object details) {
        super(message);
        this.a = code;
        this.b = details;
    }
}
