// Stand-in for the boost library's entry (com.bytedance.common.jato.Jato): plain, init tells the listener it ran.
package com.bytedance.common.jato;

import android.content.Context;

import java.util.concurrent.ExecutorService;

public final class Jato {
    private Jato() {
    }

    public static void init(Context context, boolean debug, InfoListener listener,
                            ExecutorService executor, ExecutorService threadExecutor) {
        if (listener != null) {
            listener.onDebugInfo("init, debug=" + debug);
        }
    }
}
