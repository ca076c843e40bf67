/*
 * A two-method callback an image load answers: success with a bitmap, or failure with a reason
 * string.
 */
package com.bytedance.flutter.vessel.component.image;

import android.graphics.Bitmap;

/**
 * Answer of a native image load: the key it was loaded under and the bitmap, or the failure.
 */
public interface LoadCallback {
    void onLoadSuccess(String url, Bitmap bitmap);

    void onLoadFail(String failReason);
}
