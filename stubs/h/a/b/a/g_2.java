// Stand-in for Flutter's event channel: a named channel on a messenger that streams events to Dart.
package h.a.b.a;

public final class g_2 {
    private final f messenger;
    private final String name;

    public g_2(f messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }
}
