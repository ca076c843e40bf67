// Stand-in for the image pipeline's decoded image (short name f.d.f.h.c_2).
package f.d.f.h;

import android.graphics.Bitmap;

public class c_2 {
    public final Bitmap bitmap;

    public c_2(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
