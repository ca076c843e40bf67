// Stand-in for the outlined string concatenation helper (outline.text.string.util.StringConcat).
package outline.text.string.util;

public final class StringConcat {
    private StringConcat() {
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    /** A builder holding both texts, to append more to. */
    public static StringBuilder builder(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }
}
