// Stand-in for the JSON library's parser (short name f.e.c.B): hands on to Gson's JsonParser.
package f.e.c;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

public final class B {
    public w a(String json) {
        try {
            return w.of(JsonParser.parseString(json));
        } catch (JsonParseException e) {
            throw new A(e.getMessage(), e);
        }
    }

    public w parse(String json) {
        return a(json);
    }
}
