// Stand-in for the JSON library's null (short name f.e.c.y): the one shared JSON null.
package f.e.c;

import com.google.gson.JsonNull;

public final class y extends w {
    public static final y a = new y();
    public static final y INSTANCE = a;

    private y() {
        super(JsonNull.INSTANCE);
    }
}
