// Stand-in for Flutter's activity plugin binding: the activity and its hidden lifecycle reference.
package io.flutter.embedding.engine.c.a;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;

import io.flutter.embedding.engine.plugins.lifecycle.HiddenLifecycleReference;

public class c_2 {
    private final Activity activity;
    private final Lifecycle lifecycle;

    public c_2(Activity activity, Lifecycle lifecycle) {
        this.activity = activity;
        this.lifecycle = lifecycle;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Each call makes a new wrapper in this stub, whereas Flutter's binding hands back the one
     * reference it made when it was created.
     */
    public Object getLifecycle() {
        return new HiddenLifecycleReference(lifecycle);
    }
}
