// Stand-in for Flutter's v1 plugin registry (also the base of the v2 shim registry): registrars
// publish values by plugin key and reach the messenger, view, activity, textures and context.
package h.a.a;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import h.a.b.a.f;
import h.a.b.a.p;

import io.flutter.view.j_2;
import io.flutter.view.r;
import io.flutter.view.s;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class a_2 implements p {
    private final Map<String, Object> values = new HashMap<>();
    private final List<p.f_2> viewDestroyListeners = new ArrayList<>();
    private final Context context;
    private final f messenger;
    private final View view;
    private final Supplier<Activity> activity;
    private final io.flutter.embedding.engine.d.a_2 renderer;

    public a_2(Context context, f messenger, View view, Supplier<Activity> activity,
               io.flutter.embedding.engine.d.a_2 renderer) {
        this.context = context;
        this.messenger = messenger;
        this.view = view;
        this.activity = activity;
        this.renderer = renderer;
    }

    @Override
    public p.c_2 a(String pluginKey) {
        // Asking twice for one key gives two registrars here; Flutter's FlutterPluginRegistry
        // throws IllegalStateException when the key is already in use.
        return new p.c_2() {
            @Override
            public void a(Object value) {
                values.put(pluginKey, value);
            }

            @Override
            public void a(p.f_2 listener) {
                viewDestroyListeners.add(listener);
            }

            @Override
            public s a() {
                return renderer;
            }

            @Override
            public String a(String asset) {
                return "flutter_assets/" + asset;
            }

            @Override
            public String a(String asset, String packageName) {
                return a("packages/" + packageName + "/" + asset);
            }

            @Override
            public f b() {
                return messenger;
            }

            @Override
            public View c() {
                if (view == null) {
                    throw new UnsupportedOperationException("No view on an engine's registrar");
                }
                return view;
            }

            @Override
            public Activity d() {
                return activity.get();
            }

            @Override
            public r e() {
                return renderer;
            }

            @Override
            public Context f() {
                return context;
            }
        };
    }

    @Override
    public Object b(String pluginKey) {
        return values.get(pluginKey);
    }

    /** Tells the view-destroy listeners; true if one of them says so. */
    public boolean onViewDestroy(j_2 view) {
        boolean handled = false;
        for (p.f_2 listener : viewDestroyListeners) {
            handled |= listener.onViewDestroy(view);
        }
        return handled;
    }
}
