// Stand-in for the async library's null check (short name io.reactivex.e.b.b_2).
package io.reactivex.e.b;

public final class b_2 {
    private b_2() {
    }

    public static <T> T a(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }
}
