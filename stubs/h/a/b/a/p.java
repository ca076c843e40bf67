// Stand-in for Flutter's plugin registry and its registrar (c_2) and view-destroy listener (f_2).
package h.a.b.a;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import io.flutter.view.j_2;
import io.flutter.view.r;
import io.flutter.view.s;

public interface p {
    /** The registrar of a plugin: what it publishes is found by b(pluginKey). */
    c_2 a(String pluginKey);

    Object b(String pluginKey);

    interface c_2 {
        /** Publishes a value under the plugin's key. */
        void a(Object value);

        void a(f_2 listener);

        /** Texture registry. */
        s a();

        /** Asset path of an asset, and of an asset of a package. */
        String a(String asset);

        String a(String asset, String packageName);

        f b();

        /** The view; an engine's registrar has none and throws UnsupportedOperationException. */
        View c();

        /** The attached activity, or null. */
        Activity d();

        /** Image loader registry. */
        r e();

        Context f();
    }

    interface f_2 {
        boolean onViewDestroy(j_2 view);
    }
}
