// Stand-in for the JSON library's parse error (short name f.e.c.A).
package f.e.c;

public class A extends RuntimeException {
    public A(String message, Throwable cause) {
        super(message, cause);
    }
}
