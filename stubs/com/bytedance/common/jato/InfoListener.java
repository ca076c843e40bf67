// Stand-in for the boost library's message listener (com.bytedance.common.jato.InfoListener).
package com.bytedance.common.jato;

public interface InfoListener {
    void onDebugInfo(String msg);

    void onErrorInfo(String msg, Throwable throwable);
}
