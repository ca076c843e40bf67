// Stand-in for the JSON library's primitive (short name f.e.c.C): wraps a Gson JsonPrimitive.
package f.e.c;

import com.google.gson.JsonPrimitive;

public final class C extends w {
    public C(String value) {
        this(new JsonPrimitive(value));
    }

    public C(Number value) {
        this(new JsonPrimitive(value));
    }

    public C(Boolean value) {
        this(new JsonPrimitive(value));
    }

    C(JsonPrimitive g) {
        super(g);
    }

    private JsonPrimitive p0() {
        return (JsonPrimitive) g;
    }

    public boolean n() {
        return p0().isBoolean();
    }

    public boolean o() {
        return p0().isNumber();
    }

    public boolean p() {
        return p0().isString();
    }

    public Number m() {
        return p0().getAsNumber();
    }

    public double l() {
        return p0().getAsDouble();
    }

    public float b() {
        return p0().getAsFloat();
    }
}
