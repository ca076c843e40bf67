// Stand-in for Flutter's method call: method name a and arguments b.
package h.a.b.a;

import java.util.Map;

public final class l_2 {
    public final String a;
    public final Object b;
    /** Same as a, under the long name a caller reads. */
    public final String method;

    public l_2(String method, Object arguments) {
        this.a = method;
        this.b = arguments;
        this.method = method;
    }

    /** The argument under key when the arguments are a map; null when there are none. */
    @SuppressWarnings("unchecked")
    public <T> T a(String key) {
        if (b == null) {
            return null;
        }
        // JSONObject arguments fail this cast, whereas Flutter reads them with opt.
        return (T) ((Map<?, ?>) b).get(key);
    }

    public <T> T argument(String key) {
        return a(key);
    }

    public boolean b(String key) {
        return b != null && ((Map<?, ?>) b).containsKey(key);
    }
}
