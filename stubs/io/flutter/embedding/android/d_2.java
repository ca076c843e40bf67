// Stand-in for Flutter's drawable splash screen; nothing is shown.
package io.flutter.embedding.android;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class d_2 implements B {
    public d_2(Drawable drawable, ImageView.ScaleType scaleType, long crossfadeDurationMillis) {
    }
}
