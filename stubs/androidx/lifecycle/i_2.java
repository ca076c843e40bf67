// Stand-in for AndroidX's lifecycle: observers, events (a_2) and states (b_2).
package androidx.lifecycle;

public abstract class i_2 {
    /** Adds an observer; it is brought up to the current state at once. */
    public abstract void a(n observer);

    public abstract void b(n observer);

    /** The current state. */
    public abstract b_2 a();

    public enum a_2 {
        ON_CREATE(b_2.CREATED),
        ON_START(b_2.STARTED),
        ON_RESUME(b_2.RESUMED),
        ON_PAUSE(b_2.STARTED),
        ON_STOP(b_2.CREATED),
        ON_DESTROY(b_2.DESTROYED);

        /** The state after the event. */
        final b_2 a;

        a_2(b_2 state) {
            this.a = state;
        }
    }

    public enum b_2 {
        DESTROYED,
        INITIALIZED,
        CREATED,
        STARTED,
        RESUMED
    }
}
