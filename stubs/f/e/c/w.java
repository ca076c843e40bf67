// Stand-in for the JSON library's element (short name f.e.c.w): wraps a Gson JsonElement.
package f.e.c;

import com.google.gson.JsonElement;

public abstract class w {
    final JsonElement g;

    w(JsonElement g) {
        this.g = g;
    }

    static w of(JsonElement e) {
        if (e == null) return null;
        if (e.isJsonNull()) return y.a;
        if (e.isJsonObject()) return new z(e.getAsJsonObject());
        if (e.isJsonArray()) return new t(e.getAsJsonArray());
        return new C(e.getAsJsonPrimitive());
    }

    static JsonElement unwrap(w e) {
        return e == null ? com.google.gson.JsonNull.INSTANCE : e.g;
    }

    public boolean i() {
        return this instanceof t;
    }

    public t d() {
        if (this instanceof t) return (t) this;
        throw new IllegalStateException("Not a JSON Array: " + this);
    }

    public z e() {
        if (this instanceof z) return (z) this;
        throw new IllegalStateException("Not a JSON Object: " + this);
    }

    public C f() {
        if (this instanceof C) return (C) this;
        throw new IllegalStateException("Not a JSON Primitive: " + this);
    }

    public Boolean a() {
        return g.getAsBoolean();
    }

    public int c() {
        return g.getAsInt();
    }

    public long g() {
        return g.getAsLong();
    }

    public String h() {
        return g.getAsString();
    }

    public String getAsString() {
        return h();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof w && g.equals(((w) o).g);
    }

    @Override
    public int hashCode() {
        return g.hashCode();
    }

    @Override
    public String toString() {
        return g.toString();
    }
}
