// Stand-in for the Flutter image adapter's disk cache listener (short name com.bytedance.flutter.frescoadapter.b_2): passes the disk cache's write events on to the image library's event hub, where the vessel's images listen.
package com.bytedance.flutter.frescoadapter;

import com.ss.android.image.TTCacheEventListener;

import f.d.b.a.c_2;
import f.d.b.a.d_2;

public final class b_2 implements c_2 {
    private static final b_2 INSTANCE = new b_2();

    public static b_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void onWriteSuccess(d_2 key) {
        TTCacheEventListener.getInstance().onWriteSuccess(key);
    }

    @Override
    public void onWriteException(d_2 key) {
        TTCacheEventListener.getInstance().onWriteException(key);
    }
}
