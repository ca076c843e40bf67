// Stand-in for the image pipeline's factory (short name f.d.f.d.l_2): holds the pipeline and its caches.
package f.d.f.d;

import f.d.b.b.j_2;
import f.d.b.b.o;

public class l_2 {
    private static l_2 sInstance;

    private final j_2 mainDiskCache;
    private final k_2 pipeline;

    private l_2(ImagePipelineConfig config) {
        mainDiskCache = new j_2(config.mainDiskCacheConfig);
        pipeline = new k_2(mainDiskCache);
    }

    /** Sets the pipeline up; Fresco.initialize calls it. */
    public static synchronized void a(ImagePipelineConfig config) {
        sInstance = new l_2(config);
    }

    public static synchronized l_2 f() {
        if (sInstance == null) {
            throw new NullPointerException("the image pipeline is not initialized: call Fresco.initialize first");
        }
        return sInstance;
    }

    public k_2 e() {
        return pipeline;
    }

    /** The main disk cache. */
    public o h() {
        return mainDiskCache;
    }

    /** The small-image disk cache: none is configured, so null. */
    public o k() {
        // Null here; Fresco builds this cache from the main cache settings when none is set.
        return null;
    }
}
