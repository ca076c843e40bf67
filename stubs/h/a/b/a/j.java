// Stand-in for Flutter's message codec interface (values to and from binary messages).
package h.a.b.a;

import java.nio.ByteBuffer;

public interface j<T> {
    ByteBuffer encodeMessage(T message);

    T decodeMessage(ByteBuffer message);
}
