/*
 * Drives PayService, an AbsWXPayService built on a WeChat SDK API object, through a Messenger
 * wrapped around its binder. Messages with what 0 carry a pay request, 1 a result and 2 drop a
 * prepay id. Every answer returns to the client Messenger as a what 1 Bundle with prepayid and
 * result. The service stays alive while an id is pending and stops itself once unbound with
 * nothing pending; send idles the main looper so each reply has arrived when it returns.
 */
package com.bytedance.flutter.vessel_extra.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

// WeChat's classes carry no stack map frames; instrumenting them lets Robolectric write the frames.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class AbsWXPayServiceTest {
    public static class PayService extends AbsWXPayService {
        @Override
        protected IWXAPI getWxApi() {
            return WXAPIFactory.createWXAPI(this, "wx0000000000000001", false);
        }
    }

    private static final String REQUEST = "{\"appid\":\"wx0000000000000001\",\"partnerid\":\"1900000109\","
            + "\"prepayid\":\"p1\",\"package\":\"Sign=WXPay\",\"noncestr\":\"n0\",\"timestamp\":1700000000,\"sign\":\"s0\"}";

    private ServiceController<PayService> controller;
    private Messenger service;
    private final List<Bundle> replies = new ArrayList<>();
    /**
     * Every reply must have what 1; its Bundle in obj is kept in arrival order.
     */
    private final Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            assertEquals(1, msg.what);
            replies.add((Bundle) msg.obj);
        }
    });

    @Before
    public void bind() {
        controller = Robolectric.buildService(PayService.class).create();
        // onBind's binder is wrapped in the Messenger the tests send to.
        service = new Messenger(controller.get().onBind(new Intent()));
    }

    private void send(int what, String prepayId, String key, String value) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("prepayid", prepayId);
        bundle.putString(key, value);
        Message msg = Message.obtain(null, what);
        msg.obj = bundle;
        msg.replyTo = client;
        service.send(msg);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean stopped() {
        return shadowOf(controller.get()).isStoppedBySelf();
    }

    @Test
    public void paymentWithoutWeChatAnswersUnpaid() throws Exception {
        // No WeChat app is installed under Robolectric, so the request is answered at once with a
        // toast and result "-1".
        send(0, "p1", "request", REQUEST);
        assertEquals("微信未安装", ShadowToast.getTextOfLatestToast());
        assertEquals(1, replies.size());
        assertEquals("p1", replies.get(0).getString("prepayid"));
        assertEquals("-1", replies.get(0).getString("result"));
    }

    @Test
    public void pendingIdGetsResultsAndKeepsServiceUntilDropped() throws Exception {
        send(0, "p1", "request", REQUEST);
        // The result for pending "p1" is relayed; the one for unknown "other" gets no reply, so
        // the count stays 2.
        send(1, "p1", "result", "0");
        send(1, "other", "result", "0");
        assertEquals("0", replies.get(1).getString("result"));
        assertEquals(2, replies.size());
        // A request with an empty body for "p2" leaves nothing that blocks the final stop.
        send(0, "p2", "request", "");
        controller.unbind();
        // "p1" is still pending after its result, so unbinding does not stop the service until a
        // what 2 message drops it.
        assertFalse(stopped());
        send(2, "p1", "x", null);
        controller.unbind();
        assertTrue(stopped());
    }

    @Test
    public void badInputWithNothingPendingStops() throws Exception {
        // A what 2 message with no Bundle and no replyTo, sent with nothing pending, still stops
        // the service.
        Message msg = Message.obtain(null, 2);
        service.send(msg);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(stopped());
    }
}
