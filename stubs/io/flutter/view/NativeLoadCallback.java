// Stand-in for Flutter's native image load callback.
package io.flutter.view;

import android.graphics.Bitmap;

public interface NativeLoadCallback {
    void onLoadSuccess(String url, Bitmap bitmap);

    void onLoadFail(String failReason);
}
