// Stand-in for Flutter's renderer: texture registry and image loader registry; nothing renders.
package io.flutter.embedding.engine.d;

import android.graphics.Bitmap;

import io.flutter.view.r;
import io.flutter.view.s;

public class a_2 extends r implements s {
    private long nextTextureId;

    /** The rendered bitmap: nothing renders, so null. */
    public Bitmap a() {
        return null;
    }

    @Override
    public s.a_2 createSurfaceTexture() {
        // Ids count up from zero, but unlike Flutter's renderer, no surface texture is created or
        // registered with an engine.
        long id = nextTextureId++;
        return new s.a_2() {
            @Override
            public long id() {
                return id;
            }

            /** Nothing renders, so no texture is held. */
            @Override
            public void release() {
            }
        };
    }
}
