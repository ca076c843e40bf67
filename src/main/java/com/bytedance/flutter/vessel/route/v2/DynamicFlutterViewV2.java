/*
 * Adds a cover view above the view the superclass builds, and keeps that superclass's first child
 * as mFlutterView. Until onPrepared runs, the cover is either the builder's view or an ImageView
 * showing the builder's drawable, and it starts hidden. onPrepared swaps in a fresh ImageView and
 * sets the state to PREPARED. After that, showCover fills that ImageView with a screenshot taken
 * from mFlutterView instead of showing the old cover.
 */
package com.bytedance.flutter.vessel.route.v2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import io.flutter.embedding.android.x;

/**
 * 动态FlutterView
 * 在FlutterView之上提供一个覆盖View，可以用来显示封面或截图
 */
public class DynamicFlutterViewV2 extends x {

    /**
     * Replaced once by onPrepared, and always added after the render view, so it draws on top of
     * it.
     */
    private View mCoverView;

    @Deprecated
    private Drawable mCoverDrawable;

    enum State {
        PREPARING,  //准备状态
        PREPARED    //灌入数据
    }

    /**
     * Only onPrepared changes this, and nothing sets it back to PREPARING, so showCover keeps its
     * screenshot behaviour from then on.
     */
    private State currentState = State.PREPARING;


    //FlutterView区域
    private io.flutter.embedding.engine.d.e_2 mFlutterView;

    public DynamicFlutterViewV2(Context context, DynamicFlutterViewBuilderV2 viewBuilder) {
        super(context, viewBuilder.mRenderMode, viewBuilder.mTransparencyMode);

        // Depends on the superclass constructor having already added its render view as child 0;
        // the cast throws if that child has another type.
        mFlutterView = (io.flutter.embedding.engine.d.e_2) getChildAt(0);

        if (viewBuilder.mCoverView != null) {
            mCoverView = viewBuilder.mCoverView;
        } else {
            //为了兼容老的接口
            mCoverDrawable = viewBuilder.mCoverDrawable;
            // Fallback cover: a null mCoverDrawable just leaves this ImageView blank.
            mCoverView = new ImageView(context);
            ((ImageView) mCoverView).setImageDrawable(mCoverDrawable);
        }
        // Added last so it is stacked above the render view in child order.
        addView(mCoverView);
        mCoverView.setVisibility(GONE);
    }


    @Override
    public boolean onHoverEvent(MotionEvent event) {
        // Hover events are never handled here and super is not called, so this view never consumes
        // them.
        return false;
    }


    @Override
    public void detachFromFlutterEngine() {
        super.detachFromFlutterEngine();
        //dettach之前需要重置alpha为1
        if (mFlutterView instanceof SurfaceView) {
            ((SurfaceView) mFlutterView).setAlpha(1f);
        }
    }

    public View getCoverView() {
        return mCoverView;
    }

    public void hideCover() {
        mCoverView.setVisibility(GONE);
    }

    /**
     * view已经被灌数据后调用，将覆盖View替换为用于显示截图的ImageView
     */
    public void onPrepared() {
        currentState = State.PREPARED;

        // The old cover is removed rather than reused because showScreenShotCover casts mCoverView
        // to ImageView, and a custom builder view would fail that cast. The new ImageView is
        // visible by default but has no image until a screenshot is set.
        removeView(mCoverView);
        mCoverView = new ImageView(getContext());
        addView(mCoverView);
    }

    public void setTransparentBackground() {
        //重置背景色为透明
        if (mFlutterView instanceof SurfaceView) {
            ((SurfaceView) mFlutterView).setBackgroundColor(Color.TRANSPARENT);
        }
    }


    /**
     * 展示封面
     */
    public void showCover() {
        if (currentState == State.PREPARED) {
           // In PREPARED state the cover appears only if a screenshot is available; otherwise its
           // visibility is left as it was.
           showScreenShotCover();
        } else {
            mCoverView.setVisibility(VISIBLE);
        }
    }


    @Deprecated
    public void showOriginalCover() {
        mCoverView.setVisibility(VISIBLE);
    }

    /**
     * 灌入数据时，显示当前的截图，作为一个封面展示
     */
    public void showScreenShotCover() {
        //提取当前FlutterView的截屏，显示在覆盖View上
        io.flutter.embedding.engine.d.c_2 screenshot = mFlutterView.b();
        // If either the screenshot or its bitmap is null, nothing changes and the cover keeps its
        // current visibility.
        if (screenshot != null && screenshot.a() != null) {
            ((ImageView) mCoverView).setImageBitmap(screenshot.a());
            mCoverView.setVisibility(VISIBLE);
        }
    }


}
