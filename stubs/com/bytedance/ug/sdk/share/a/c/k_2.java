// Stand-in for the share SDK's share event (short name com.bytedance.ug.sdk.share.a.c.k_2): a share's outcome for the app.
package com.bytedance.ug.sdk.share.a.c;

import com.bytedance.ug.sdk.share.a.d.e_2;

public class k_2 {
    public final int eventType;
    public final e_2 content;
    /** The outcome code. */
    public int a;
    /** The share channel's own code. */
    public int b;
    /** The share channel's own text. */
    public String d;

    public k_2(int eventType, e_2 content) {
        this.eventType = eventType;
        this.content = content;
    }
}
