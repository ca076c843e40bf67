// Stand-in for the default image library's drawable table (com.bytedance.flutter.defaultimage.h).
package com.bytedance.flutter.defaultimage;

import android.content.res.Resources;

public final class h {
    private h() {
    }

    /** The id of the platform drawable of that name, 0 when there is none. */
    public static int getDrawableId(String name) {
        return Resources.getSystem().getIdentifier(name, "drawable", "android");
    }
}
