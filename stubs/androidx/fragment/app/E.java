// Stand-in for AndroidX's fragment manager of an activity: adds fragments by container id and tag,
// finds them by tag, and moves them with the activity's state.
package androidx.fragment.app;

import androidx.appcompat.app.n;

import java.util.ArrayList;
import java.util.List;

public class E {
    private final n activity;
    private final List<k_2> fragments = new ArrayList<>();
    private int state;

    public E(n activity) {
        this.activity = activity;
    }

    /** The fragment added with tag, or null. */
    public k_2 b(String tag) {
        for (k_2 fragment : fragments) {
            // A null tag throws here, while AndroidX's findFragmentByTag returns null for it.
            if (tag.equals(fragment.tag)) {
                return fragment;
            }
        }
        return null;
    }

    /** Begins a transaction. */
    public O b() {
        return new O(this);
    }

    /** Moves every fragment to the activity's state: 0 none, 1 created, 2 started, 3 resumed. */
    public void a(int state) {
        this.state = state;
        for (k_2 fragment : new ArrayList<>(fragments)) {
            fragment.moveTo(state);
        }
    }

    void add(int containerViewId, k_2 fragment, String tag) {
        fragment.attach(activity, containerViewId, tag);
        fragments.add(fragment);
        fragment.moveTo(state);
    }
}
