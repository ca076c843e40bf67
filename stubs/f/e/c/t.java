// Stand-in for the JSON library's array (short name f.e.c.t): wraps a Gson JsonArray.
package f.e.c;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class t extends w implements Iterable<w> {
    t(JsonArray g) {
        super(g);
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
