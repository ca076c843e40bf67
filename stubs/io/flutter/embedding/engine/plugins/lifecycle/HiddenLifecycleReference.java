// Stand-in for Flutter's hidden lifecycle reference: wraps an activity's lifecycle.
package io.flutter.embedding.engine.plugins.lifecycle;

import androidx.lifecycle.i_2;

public class HiddenLifecycleReference {
    private final i_2 lifecycle;

    public HiddenLifecycleReference(i_2 lifecycle) {
        this.lifecycle = lifecycle;
    }

    public i_2 getLifecycle() {
        return lifecycle;
    }
}
