// Stand-in for the async library's Android schedulers (short name io.reactivex.a.b.b_2): a scheduler on a looper.
package io.reactivex.a.b;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.e_2;

public final class b_2 {
    private b_2() {
    }

    /**
     * Each task is posted to the looper, also when the caller is already on it.
     */
    public static e_2 a(Looper looper) {
        final Handler handler = new Handler(looper);
        return new e_2() {
            @Override
            public void a(Runnable task) {
                handler.post(task);
            }
        };
    }
}
