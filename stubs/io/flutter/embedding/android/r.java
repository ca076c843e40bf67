// Stand-in for Flutter's surface view (a render surface); nothing renders, so no screenshot.
package io.flutter.embedding.android;

import android.content.Context;
import android.view.SurfaceView;

import io.flutter.embedding.engine.d.c_2;
import io.flutter.embedding.engine.d.e_2;

public class r extends SurfaceView implements e_2 {
    public r(Context context) {
        super(context);
    }

    @Override
    public c_2 b() {
        return null;
    }
}
