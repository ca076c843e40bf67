/*
 * Drives WXEntryActivity the way WeChat does. Before each response, a share's content and an
 * optional ShareResultHandler are written by reflection into private fields of the object j_2.c()
 * returns. Each case packs a response with WeChat's token and checksum extras, creates the
 * activity and requires it to finish. It then checks the events the handler collected and whether
 * j_2.c()'s d() and b() were cleared. The WXEntryActivity log shows whether onResp ran when
 * nothing was reported.
 */
package com.dallaren.android.npy.parent.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.bytedance.ug.sdk.share.a.c.k_2;
import com.bytedance.ug.sdk.share.a.d.e_2;
import com.bytedance.ug.sdk.share.c.h.j_2;
import com.dallaren.android.npy.parent.l.ShareResultHandler;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * WeChat opens the entry activity with its response in the intent; WeChat's SDK reads it in the
 * activity's onCreate and calls onResp, which reports a share's outcome to the share in progress.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class WXEntryActivityTest {
    /**
     * Events passed to the handler, in order; the lambda returns Unit.INSTANCE because the handler
     * takes a Kotlin function.
     */
    private final List<k_2> events = new ArrayList<>();
    /**
     * One content object for every case, so each reported event can be compared with it.
     */
    private final e_2 content = new e_2();

    /** A share starts: the manager holds its content and the handler its outcome goes to. */
    private void share(boolean withHandler) throws Exception {
        set("content", content);
        set("handler", withHandler ? new ShareResultHandler(e -> { events.add(e); return Unit.INSTANCE; }) : null);
    }

    private static void set(String name, Object value) throws Exception {
        // Writes the named private field of the object j_2.c() returns.
        Field f = j_2.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(j_2.c(), value);
    }

    /** Opens the activity the way WeChat does: the response's bundle plus WeChat's token and checksum. */
    private static void fromWeChat(BaseResp resp, int errCode, String errStr) {
        resp.errCode = errCode;
        resp.errStr = errStr;
        Bundle extras = new Bundle();
        // toBundle writes the response, with the errCode and errStr set above, into the extras.
        resp.toBundle(extras);
        // The checksum is computed from the same text, SDK version and package that go into the
        // extras, so these must change together.
        String text = "weixin://sendresp?appid=wx0000000000000001";
        Intent intent = new Intent().putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", text)
                .putExtra("_mmessage_sdkVersion", 0x28000000)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(text, 0x28000000, "com.tencent.mm"));
        // create() runs onCreate, where the SDK reads the intent; the activity must already be
        // finishing afterwards.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).create().get().isFinishing());
    }

    @Test
    public void shareResultIsMappedReportedAndTheShareEnds() throws Exception {
        // Pairs of WeChat errCode and the expected e.a: 0 gives 10000, -2 gives 10001 and -3 gives
        // 10002; errCode also lands in e.b and errStr in e.d.
        int[][] cases = {{0, 10000}, {-2, 10001}, {-3, 10002}};
        for (int[] c : cases) {
            // The share is set up again each round, because a reported outcome leaves both d() and
            // b() null.
            share(true);
            fromWeChat(new SendMessageToWX.Resp(), c[0], "e" + c[0]);
            k_2 e = events.get(events.size() - 1);
            System.out.println("errCode " + c[0] + " -> " + e.eventType + " a=" + e.a + " b=" + e.b + " d=" + e.d);
            assertEquals(c[1] + " " + c[0] + " e" + c[0], e.a + " " + e.b + " " + e.d);
            // Every outcome is reported with the same event type 10014, whatever errCode was.
            assertEquals(10014, e.eventType);
            assertEquals(content, e.content);
            assertNull(j_2.c().d());
            assertNull(j_2.c().b());
        }
        assertEquals(3, events.size());
    }

    @Test
    public void noHandlerOrAnotherTypeReportsNothing() throws Exception {
        share(false);
        // Without a handler nothing is reported, and b() still holds a value after the response.
        fromWeChat(new SendMessageToWX.Resp(), 0, null);
        assertNotNull(j_2.c().b());

        share(true);
        // A SendAuth response is another type, so the handler gets nothing and d() keeps its
        // value.
        fromWeChat(new SendAuth.Resp(), 0, null);
        assertNotNull(j_2.c().d());
        // WeChat's SDK did reach onResp both times.
        StringBuilder log = new StringBuilder();
        ShadowLog.getLogsForTag("WXEntryActivity").forEach(l -> log.append(l.msg).append("; "));
        System.out.println("no handler / type 1: " + events.size() + " events; " + log);
        // The log lines show type 2 for the share response and 1 for SendAuth, each with errCode 0
        // and a null errStr.
        assertTrue(log.toString(), log.indexOf("onResp: 2, 0_null") >= 0 && log.indexOf("onResp: 1, 0_null") >= 0);
        assertTrue(events.isEmpty());
    }
}
