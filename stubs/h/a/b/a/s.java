// Stand-in for Flutter's UTF-8 string message codec; s.b is its instance.
package h.a.b.a;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public final class s implements j<String> {
    public static final s b = new s();

    private s() {
    }

    /** The buffer is left with its position after the text. */
    @Override
    public ByteBuffer encodeMessage(String message) {
        if (message == null) {
            return null;
        }
        byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocateDirect(bytes.length).put(bytes);
    }

    /** Reads the bytes from the position to the limit. */
    @Override
    public String decodeMessage(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        byte[] bytes = new byte[message.remaining()];
        message.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
