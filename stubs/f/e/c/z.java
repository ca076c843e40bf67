// Stand-in for the JSON library's object (short name f.e.c.z): wraps a Gson JsonObject.
package f.e.c;

import com.google.gson.JsonObject;

import java.util.AbstractMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class z extends w {
    public z() {
        this(new JsonObject());
    }

    z(JsonObject g) {
        super(g);
    }

    private JsonObject o() {
        return (JsonObject) g;
    }

    public w a(String key) {
        return of(o().get(key));
    }

    public w get(String key) {
        return a(key);
    }

    public z b(String key) {
        return a(key).e();
    }

    public void a(String key, String value) {
        o().addProperty(key, value);
    }

    public void a(String key, Number value) {
        o().addProperty(key, value);
    }

    public void a(String key, Boolean value) {
        o().addProperty(key, value);
    }

    public Set<Map.Entry<String, w>> l() {
        Set<Map.Entry<String, w>> entries = new LinkedHashSet<>();
        for (Map.Entry<String, com.google.gson.JsonElement> e : o().entrySet()) {
            entries.add(new AbstractMap.SimpleEntry<>(e.getKey(), of(e.getValue())));
        }
        return entries;
    }
}
