// Stand-in for the share SDK's WeChat entry activity base (short name com.bytedance.ug.sdk.share.b.a.e.a_2): hands the intent WeChat opened it with to WeChat's SDK, which calls onReq/onResp.
package com.bytedance.ug.sdk.share.b.a.e;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.ug.sdk.share.c.h.j_2;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public abstract class a_2 extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, j_2.c().a()).handleIntent(getIntent(), this);
        finish();
    }
}
