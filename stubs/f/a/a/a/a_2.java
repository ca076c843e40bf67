// Stand-in for the outlined helpers (short name f.a.a.a.a_2): small string, map and log shortcuts.
package f.a.a.a;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class a_2 {
    private a_2() {
    }

    /** A new mutable map holding the one entry key -> value. */
    public static Map<String, Object> a(Object key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put((String) key, value);
        return map;
    }

    /** A builder that starts with the text. */
    public static StringBuilder a(String text) {
        return new StringBuilder().append(text);
    }

    /** Appends both texts to the builder and returns the whole. */
    public static String a(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    /** Logs the object followed by the message at debug level under the tag. */
    public static void a(Object object, String message, String tag) {
        Log.d(tag, object + message);
    }
}
