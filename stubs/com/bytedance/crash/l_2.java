// Stand-in for the crash SDK's report model (short name com.bytedance.crash.l_2): told the upload outcome.
package com.bytedance.crash;

public abstract class l_2 {
    public abstract void afterUpload(boolean success);
}
