// Stand-in for the JSON library's serializer (short name f.e.c.E).
package f.e.c;

import java.lang.reflect.Type;

public interface E<T> {
    w serialize(T src, Type typeOfSrc, D context);
}
