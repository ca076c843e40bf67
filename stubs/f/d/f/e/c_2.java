// Stand-in for the image pipeline's bitmap subscriber base (short name f.d.f.e.c_2).
package f.d.f.e;

import android.graphics.Bitmap;

import f.d.c.i.b_2;
import f.d.d.d_2;
import f.d.d.e_2;

/** On a finished result hands a reference to its Bitmap (null when there is none), then closes it. */
public abstract class c_2 extends d_2<b_2<f.d.f.h.c_2>> {
    @Override
    protected void onNewResultImpl(e_2<b_2<f.d.f.h.c_2>> dataSource) {
        if (!dataSource.isFinished()) {
            return;
        }
        b_2<f.d.f.h.c_2> image = dataSource.getResult();
        b_2<Bitmap> bitmap = image != null && image.m() != null ? new b_2<>(image.m().bitmap) : null;
        try {
            onNewResultImpl(bitmap);
        } finally {
            // The image reference from the source stays open here; Fresco's
            // BaseBitmapDataSubscriber closes it.
            if (bitmap != null) {
                bitmap.close();
            }
        }
    }

    protected abstract void onNewResultImpl(b_2<Bitmap> bitmapReference);
}
