// Stand-in for the image pipeline's disk cache settings (short name f.d.b.b.g_2).
package f.d.b.b;

import android.content.Context;

import java.io.File;

/** The folder ("image_cache" in the cache folder) and the listener told of writes. */
public class g_2 {
    final File dir;
    final f.d.b.a.c_2 listener;

    g_2(File dir, f.d.b.a.c_2 listener) {
        this.dir = dir;
        this.listener = listener;
    }

    public static a_2 a(Context context) {
        return new a_2(context);
    }

    public static class a_2 {
        private final Context context;
        private f.d.b.a.c_2 listener;

        a_2(Context context) {
            this.context = context;
        }

        /** The listener told of each write; without one, TTCacheEventListener's instance is told. */
        public a_2 a(f.d.b.a.c_2 listener) {
            this.listener = listener;
            return this;
        }

        public g_2 build() {
            return new g_2(new File(context.getCacheDir(), "image_cache"), listener);
        }
    }
}
