// Stand-in for the share SDK's manager (short name com.bytedance.ug.sdk.share.c.h.j_2): holds the WeChat app id and the share in progress, its content and the handler for its outcome, until g() ends it.
package com.bytedance.ug.sdk.share.c.h;

import android.content.Context;

import com.bytedance.ug.sdk.share.a.d.e_2;

public final class j_2 {
    private static final j_2 INSTANCE = new j_2();

    private Context context;
    private String wxAppId;
    private e_2 content;
    private Object handler;

    public static j_2 c() {
        return INSTANCE;
    }

    /** Starts the SDK with the app's context and its WeChat app id. */
    public void a(Context context, String wxAppId) {
        this.context = context.getApplicationContext();
        this.wxAppId = wxAppId;
    }

    public String a() {
        return wxAppId;
    }

    public e_2 b() {
        return content;
    }

    public Object d() {
        return handler;
    }

    /** The share in progress ends. */
    public void g() {
        content = null;
        handler = null;
    }
}
