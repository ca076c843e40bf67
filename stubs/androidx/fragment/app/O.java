// Stand-in for AndroidX's fragment transaction: adds queued on a(id, fragment, tag), done on a().
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class O {
    private final E manager;
    private final List<Runnable> adds = new ArrayList<>();

    O(E manager) {
        this.manager = manager;
    }

    public O a(int containerViewId, k_2 fragment, String tag) {
        adds.add(() -> manager.add(containerViewId, fragment, tag));
        return this;
    }

    /** Commits at once. */
    public void a() {
        // Adds run at once; AndroidX's commit() schedules them to run later.
        for (Runnable add : adds) {
            add.run();
        }
    }
}
