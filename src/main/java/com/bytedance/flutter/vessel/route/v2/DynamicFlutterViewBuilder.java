/*
 * Fluent builder for DynamicFlutterView whose defaults are surface render mode, opaque
 * transparency and a white cover. build passes the builder itself to the constructor, which reads
 * these package-private fields directly.
 */
package com.bytedance.flutter.vessel.route.v2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import io.flutter.embedding.android.x;

public class DynamicFlutterViewBuilder {
    x.c_2 mRenderMode = x.c_2.surface;
    x.e_2 mTransparencyMode = x.e_2.opaque;
    Drawable mCoverDrawable = new ColorDrawable(Color.WHITE);
    private Context mContext;

    public DynamicFlutterViewBuilder(Context context) {
        mContext = context;
    }

    public DynamicFlutterViewBuilder setRenderMode(
            x.c_2 renderMode) {
        mRenderMode = renderMode;
        return this;
    }

    public DynamicFlutterViewBuilder setTransparencyMode(x.e_2 transparencyMode) {
        mTransparencyMode = transparencyMode;
        return this;
    }

    public DynamicFlutterViewBuilder setCoverDrawable(Drawable drawable) {
        mCoverDrawable = drawable;
        return this;
    }

    public DynamicFlutterView build() {
        return new DynamicFlutterView(mContext, this);
    }
}
