// Stand-in for Flutter's screenshot of a render surface.
package io.flutter.embedding.engine.d;

import android.graphics.Bitmap;

public interface c_2 {
    Bitmap a();
}
