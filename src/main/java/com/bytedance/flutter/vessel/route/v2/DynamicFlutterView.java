/*
 * Wraps the superclass view by keeping its first child as mFlutterView and stacking a hidden
 * ImageView cover above it. The cover shows either the builder's drawable or a bitmap taken from
 * mFlutterView.b(), and hideCover clears it again. A SurfaceView child also gets its alpha reset
 * on detach and can have its background made transparent.
 */
package com.bytedance.flutter.vessel.route.v2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.ImageView;

import io.flutter.embedding.android.x;

/**
 * Description: Wrapper for FlutterView.
 */
public class DynamicFlutterView extends x {
    private Drawable mCoverDrawable;
    ImageView mCoverView;
    private io.flutter.embedding.engine.d.e_2 mFlutterView;

    public DynamicFlutterView(Context context,
                              DynamicFlutterViewBuilder builder) {
        super(context, builder.mRenderMode, builder.mTransparencyMode);
        // Read before the cover is added, so index 0 is the child that the super constructor
        // created.
        mFlutterView = (io.flutter.embedding.engine.d.e_2) getChildAt(0);

        this.mCoverDrawable = builder.mCoverDrawable;
        mCoverView = new ImageView(context);
        // Added last, so it draws above the first child.
        addView(mCoverView);
        mCoverView.setVisibility(GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public io.flutter.embedding.engine.d.e_2 getFlutterView() {
        return mFlutterView;
    }

    /**
     * Returning false reports every hover event as unhandled.
     */
    @Override
    public boolean onHoverEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void detachFromFlutterEngine() {
        super.detachFromFlutterEngine();
        // restore the SurfaceView's alpha after detaching
        if (mFlutterView instanceof SurfaceView) {
            ((SurfaceView) mFlutterView).setAlpha(1.0F);
        }
    }

    public void setTransparentBackground() {
        if (mFlutterView instanceof SurfaceView) {
            ((SurfaceView) mFlutterView).setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void showOriginalCover() {
        // A null drawable keeps whatever image the cover already had.
        if (mCoverDrawable != null) {
            mCoverView.setImageDrawable(mCoverDrawable);
        }
        mCoverView.setVisibility(VISIBLE);
    }

    public void showScreenShotCover() {
        io.flutter.embedding.engine.d.c_2 screenshot = mFlutterView.b();
        // Without a screenshot or bitmap, the cover stays as it was.
        if (screenshot == null || screenshot.a() == null) {
            return;
        }

        mCoverView.setImageBitmap(screenshot.a());
        mCoverView.setVisibility(VISIBLE);
    }

    public void hideCover() {
        mCoverView.setVisibility(GONE);
        // Dropping the image releases the drawable or screenshot bitmap.
        mCoverView.setImageDrawable(null);
    }
}
