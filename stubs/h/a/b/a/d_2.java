// Stand-in for Flutter's basic message channel: values sent on a named channel through a message codec.
package h.a.b.a;

public final class d_2<T> {
    public interface c<T> {
        void a(T reply);
    }

    private final f messenger;
    private final String name;
    private final j<T> codec;

    public d_2(f messenger, String name, j<T> codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void a(T message, c<T> callback) {
        // Decoding errors in the reply propagate here, unlike Flutter, which logs them.
        messenger.a(name, codec.encodeMessage(message),
                callback == null ? null : reply -> callback.a(codec.decodeMessage(reply)));
    }
}
