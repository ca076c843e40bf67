// Stand-in for Flutter's engine plugin registry, which is also the activity control surface; the
// attached activity is in field activity.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import io.flutter.embedding.engine.c.a.c_2;
import io.flutter.embedding.engine.c.a_2;

import java.util.ArrayList;
import java.util.List;

public class e implements io.flutter.embedding.engine.c.a.b_2 {
    public Activity activity;
    private c_2 binding;
    private final b_2 engine;
    private final List<a_2> plugins = new ArrayList<>();

    e(b_2 engine) {
        this.engine = engine;
    }

    /** Adds a plugin: it is attached to the engine, and to the activity if one is attached. */
    public void a(a_2 plugin) {
        // A plugin whose class was added before is added and attached again in this stub, whereas
        // Flutter's registry logs a warning and skips it.
        plugins.add(plugin);
        plugin.onAttachedToEngine(new a_2.b_2(engine));
        if (binding != null && plugin instanceof io.flutter.embedding.engine.c.a.a_2) {
            ((io.flutter.embedding.engine.c.a.a_2) plugin).onAttachedToActivity(binding);
        }
    }

    @Override
    public void a(Activity activity, Lifecycle lifecycle) {
        a();
        this.activity = activity;
        binding = new c_2(activity, lifecycle);
        for (a_2 plugin : new ArrayList<>(plugins)) {
            if (plugin instanceof io.flutter.embedding.engine.c.a.a_2) {
                ((io.flutter.embedding.engine.c.a.a_2) plugin).onAttachedToActivity(binding);
            }
        }
    }

    @Override
    public void a() {
        if (binding == null) {
            return;
        }
        for (a_2 plugin : new ArrayList<>(plugins)) {
            if (plugin instanceof io.flutter.embedding.engine.c.a.a_2) {
                ((io.flutter.embedding.engine.c.a.a_2) plugin).onDetachedFromActivity();
            }
        }
        activity = null;
        binding = null;
    }

    /** No plugin here keeps instance state, takes results, intents or the leave hint. */
    @Override
    public void a(Bundle savedInstanceState) {
    }

    @Override
    public void b(Bundle outState) {
    }

    /**
     * Flutter's registry passes results, permission results, new intents and the leave hint on to
     * listeners added through the activity binding, but this stub has no such listeners, so all of
     * them are dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void a(Intent intent) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void b() {
    }

    /** Detaches the activity and every plugin from the engine. */
    void c() {
        a();
        for (a_2 plugin : new ArrayList<>(plugins)) {
            plugin.onDetachedFromEngine(new a_2.b_2(engine));
        }
        plugins.clear();
    }
}
