// Stand-in for the JSON library's deserializer (short name f.e.c.v).
package f.e.c;

import java.lang.reflect.Type;

public interface v<T> {
    T deserialize(w json, Type typeOfT, u context) throws A;
}
