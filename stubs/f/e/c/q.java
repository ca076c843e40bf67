// Stand-in for the JSON library's engine (short name f.e.c.q): hands on to Gson for parsing, writing and binding.
package f.e.c;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public final class q {
    private final Gson gson;

    public q() {
        this(new r().b.create());
    }

    q(Gson gson) {
        this.gson = gson;
    }

    public String a(Object src) {
        return gson.toJson(src);
    }

    public String toJson(Object src) {
        return a(src);
    }

    public w b(Object src) {
        return w.of(gson.toJsonTree(src));
    }

    public w toJsonTree(Object src) {
        return b(src);
    }

    public <T> T a(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            throw new A(e.getMessage(), e);
        }
    }

    public <T> T fromJson(String json, Type type) {
        return a(json, type);
    }

    public <T> T a(w json, Type type) {
        try {
            return json == null ? null : gson.fromJson(json.g, type);
        } catch (JsonParseException e) {
            throw new A(e.getMessage(), e);
        }
    }

    public <T> T fromJson(w json, Type type) {
        return a(json, type);
    }
}
