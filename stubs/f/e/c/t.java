// Stand-in for the JSON library's array (short name f.e.c.t): wraps a Gson JsonArray.
package f.e.c;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class t extends w implements Iterable<w> {
    public t() {
        this(new JsonArray());
    }

    t(JsonArray g) {
        super(g);
    }

    public void a(String value) {
        ((JsonArray) g).add(value);
    }

    public void a(w value) {
        ((JsonArray) g).add(unwrap(value));
    }

    public int size() {
        return ((JsonArray) g).size();
    }

    public w get(int index) {
        return of(((JsonArray) g).get(index));
    }

    @Override
    public Iterator<w> iterator() {
        List<w> items = new ArrayList<>();
        for (JsonElement e : (JsonArray) g) {
            items.add(of(e));
        }
        return items.iterator();
    }
}
