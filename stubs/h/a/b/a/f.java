// Stand-in for Flutter's binary messenger (the type a registrar's b() hands out), with its Dart end.
package h.a.b.a;

import java.nio.ByteBuffer;

/**
 * One messenger per engine or v1 view. No Dart runs, so the Dart end is here too: a test plays
 * Dart with sendFromDart and setDartHandler. A message is the bytes before the buffer's position,
 * as the codecs leave it (the whole buffer when its position is 0); the receiver gets a fresh
 * buffer at position 0 in native byte order.
 */
public interface f {
    /** Native sends a message to Dart; the Dart handler's reply (null if none) goes to callback. */
    void a(String channel, ByteBuffer message, a callback);

    /** Sets (null clears) the native handler of a channel. */
    void a(String channel, b handler);

    /** Dart end: sends a message to the native handler of a channel; null reply if it has none. */
    void sendFromDart(String channel, ByteBuffer message, a callback);

    /** Dart end: answers what native sends on a channel (null clears). */
    void setDartHandler(String channel, b handler);

    interface a {
        void a(ByteBuffer reply);
    }

    interface b {
        void a(ByteBuffer message, a reply);
    }
}
