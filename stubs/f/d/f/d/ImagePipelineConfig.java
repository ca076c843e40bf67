// Stand-in for the image pipeline's settings (f.d.f.d.ImagePipelineConfig).
package f.d.f.d;

import android.content.Context;

import f.d.b.b.g_2;

public class ImagePipelineConfig {
    /**
     * Only the main disk cache settings are kept here, while the image pipeline's real config also
     * carries memory cache, executor and other settings.
     */
    final g_2 mainDiskCacheConfig;

    ImagePipelineConfig(g_2 mainDiskCacheConfig) {
        this.mainDiskCacheConfig = mainDiskCacheConfig;
    }

    public static a_2 newBuilder(Context context) {
        return new a_2(context);
    }

    public static class a_2 {
        private final Context context;
        private g_2 mainDiskCacheConfig;

        a_2(Context context) {
            this.context = context;
        }

        /** The main disk cache settings; the default is g_2.a(context).build(). */
        public a_2 a(g_2 config) {
            this.mainDiskCacheConfig = config;
            return this;
        }

        public ImagePipelineConfig a() {
            return new ImagePipelineConfig(mainDiskCacheConfig != null ? mainDiskCacheConfig : g_2.a(context).build());
        }
    }
}
