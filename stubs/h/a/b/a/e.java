// Stand-in for Flutter's messenger implementation: keeps a handler per channel name on each end.
package h.a.b.a;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

public class e implements f {
    private final Map<String, f.b> handlers = new HashMap<>();
    private final Map<String, f.b> dartHandlers = new HashMap<>();

    @Override
    public void a(String channel, ByteBuffer message, f.a callback) {
        deliver(dartHandlers.get(channel), message, callback);
    }

    @Override
    public void a(String channel, f.b handler) {
        handlers.put(channel, handler);
    }

    @Override
    public void sendFromDart(String channel, ByteBuffer message, f.a callback) {
        deliver(handlers.get(channel), message, callback);
    }

    @Override
    public void setDartHandler(String channel, f.b handler) {
        dartHandlers.put(channel, handler);
    }

    private static void deliver(f.b handler, ByteBuffer message, f.a callback) {
        // Replying twice is allowed here, whereas Flutter's reply throws IllegalStateException.
        f.a reply = r -> {
            if (callback != null) {
                callback.a(copy(r));
            }
        };
        if (handler == null) {
            reply.a(null);
        } else {
            // Handler exceptions escape here, whereas Flutter's messenger catches them and sends
            // an empty reply.
            handler.a(copy(message), reply);
        }
    }

    private static ByteBuffer copy(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        ByteBuffer src = message.duplicate();
        if (src.position() > 0) {
            src.flip();
        }
        ByteBuffer out = ByteBuffer.allocateDirect(src.remaining()).put(src);
        out.flip();
        return out.order(ByteOrder.nativeOrder());
    }
}
