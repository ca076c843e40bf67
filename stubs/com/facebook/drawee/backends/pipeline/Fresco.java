// Stand-in for the image library's entry (com.facebook.drawee.backends.pipeline.Fresco).
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import f.d.f.d.ImagePipelineConfig;
import f.d.f.d.l_2;

public final class Fresco {
    private Fresco() {
    }

    /** Sets up the image pipeline with the settings; it must run before any image is asked for. */
    public static void initialize(Context context, ImagePipelineConfig config) {
        // Unlike Fresco, context goes unused and no Drawee setup runs.
        l_2.a(config);
    }
}
