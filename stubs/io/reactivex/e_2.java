// Stand-in for the async library's scheduler (short name io.reactivex.e_2): runs work on its thread.
package io.reactivex;

public abstract class e_2 {
    public abstract void a(Runnable task);
}
