package com.bytedance.flutter.vessel.route.v2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import io.flutter.embedding.android.x;

/**
 * Fluent builder for DynamicFlutterViewV2, used by
 * DynamicFlutterFragmentV2.createFlutterViewBuilder. Its defaults are the same as
 * DynamicFlutterViewBuilder's, and it adds an optional cover view. build hands the whole builder,
 * with its package-private fields, to the view constructor.
 */
public class DynamicFlutterViewBuilderV2 {
    x.c_2 mRenderMode = x.c_2.surface;
    x.e_2 mTransparencyMode = x.e_2.opaque;
    Drawable mCoverDrawable = new ColorDrawable(Color.WHITE);
    private Context mContext;
    /**
     * Stays null unless setCoverView is called, and reaches DynamicFlutterViewV2 only through the
     * builder passed to build.
     */
    View mCoverView;

    public DynamicFlutterViewBuilderV2(Context context) {
        mContext = context;
    }

    public DynamicFlutterViewBuilderV2 setRenderMode(
            x.c_2 renderMode) {
        mRenderMode = renderMode;
        return this;
    }

    public DynamicFlutterViewBuilderV2 setTransparencyMode(x.e_2 transparencyMode) {
        mTransparencyMode = transparencyMode;
        return this;
    }

    public DynamicFlutterViewBuilderV2 setCoverDrawable(Drawable drawable) {
        mCoverDrawable = drawable;
        return this;
    }

    public DynamicFlutterViewBuilderV2 setCoverView(View coverView) {
        mCoverView = coverView;
        return this;
    }

    public DynamicFlutterViewV2 build() {
        return new DynamicFlutterViewV2(mContext, this);
    }
}
