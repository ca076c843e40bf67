/*
 * Bound Android service that runs WeChat payments for clients that talk to it through a Messenger.
 * Message 0 carries a prepay id and a request: the client's replyTo is recorded under that id and
 * a pay task is built from the subclass's IWXAPI. Results come back into the service's own
 * messenger as message 1, either from PrepayCallback or from elsewhere, and are relayed to the
 * recorded client. Message 2 drops the bookkeeping for an id. On unusable input, an escaping error
 * or an unbind, the service stops itself if no client is waiting.
 */
package com.bytedance.flutter.vessel_extra.pay;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakHandler;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信支付服务
 */
public abstract class AbsWXPayService extends Service implements WeakHandler.IHandler {
    /**
     * Created in onCreate and handed out by onBind, so clients and PrepayCallback all post into
     * the same handler.
     */
    Messenger messenger;
    /**
     * Prepay id to waiting client. A repeated id replaces the earlier client. An empty map is the
     * only condition under which the service stops itself.
     */
    private Map<String, Messenger> replyMessengers = new HashMap<>();
    /**
     * Kept per prepay id until message 2 removes it.
     */
    private Map<String, PrepayCallback> payCallbacks = new HashMap<>();

    protected abstract IWXAPI getWxApi();

    /**
     * Every case casts msg.obj to Bundle. A wrong type, a null bundle or a failed send ends in the
     * catch below rather than propagating.
     */
    @Override
    public void handleMsg(Message msg) {
        try {
            Logger.d("WXPayService", "handleMsg msg.what = " + msg.what);
            Bundle bundle;
            String prePayId;
            String result;
            switch (msg.what) {
                // Without replyTo there is nowhere to send a result, so the request is skipped
                // entirely.
                case 0: {
                    if (msg.replyTo != null) {
                        bundle = (Bundle) msg.obj;
                        prePayId = bundle.getString("prepayid");
                        String request = bundle.getString("request");
                        if (request != null) {
                            request = MediaSessionCompat.a(request, new Boolean[0]);
                        }
                        String taskIntent = bundle.getString("taskintent");
                        // The emptiness check runs after the transformation above, so a request
                        // that turns out empty is rejected too.
                        if (TextUtils.isEmpty(prePayId) || TextUtils.isEmpty(request)) {
                            if (replyMessengers.isEmpty()) {
                                stopSelf();
                            }
                            break;
                        }
                        Logger.d("WXPayService", "prePayId = " + prePayId + " send_request request = " + request);
                        // Registered before starting, so the message 1 that the callback posts,
                        // even on an immediate failure, finds its client when handled.
                        replyMessengers.put(prePayId, msg.replyTo);
                        startPay(prePayId, msg.replyTo, request, taskIntent);
                    }
                    break;
                }
                // Forwards the same bundle (prepayid, result) unchanged. A result for an unknown
                // id is dropped silently.
                case 1: {
                    bundle = (Bundle) msg.obj;
                    prePayId = bundle.getString("prepayid");
                    result = bundle.getString("result");
                    if (TextUtils.isEmpty(prePayId)) {
                        if (replyMessengers.isEmpty()) {
                            stopSelf();
                        }
                        return;
                    }
                    Logger.d("WXPayService", "prePayId = " + prePayId + " notify result = " + result);
                    Messenger replyMessenger = replyMessengers.get(prePayId);
                    if (replyMessenger != null) {
                        Message replyMsg = Message.obtain(null, 1);
                        replyMsg.obj = bundle;
                        replyMessenger.send(replyMsg);
                    }
                    break;
                }
                // Clears both maps for the id but does not stop the service. Stopping then waits
                // for a later unbind or failure.
                case 2: {
                    bundle = (Bundle) msg.obj;
                    prePayId = bundle.getString("prepayid");
                    if (TextUtils.isEmpty(prePayId)) {
                        if (replyMessengers.isEmpty()) {
                            stopSelf();
                        }
                        return;
                    }
                    Logger.d("WXPayService", "prePayId = " + prePayId + " notify received");
                    if (replyMessengers.containsKey(prePayId)) {
                        replyMessengers.remove(prePayId);
                    }
                    if (payCallbacks.containsKey(prePayId)) {
                        payCallbacks.remove(prePayId);
                    }
                    break;
                }
                default:break;
            }
        } catch (Throwable throwable) {
            // Any failure, including a RemoteException from a reply send, only stops the service
            // when no client is waiting.
            if (replyMessengers.isEmpty()) {
                stopSelf();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.d("WXPayService", "onBind " + this);
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        Logger.d("WXPayService", "onCreate " + this);
        messenger = new Messenger(new WeakHandler(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.d("WXPayService", "onUnBind " + this);
        // Stops only when nothing is pending, so an unbind during a payment keeps the service
        // alive.
        if (replyMessengers.isEmpty()) {
            stopSelf();
        }
        return super.onUnbind(intent);
    }

    /**
     * Repeats the checks from message 0. Every caught failure reports "-1" through the callback,
     * so the client still receives a message 1. Only the message string reaches the client,
     * because sendResult does not put the code into the bundle.
     */
    private void startPay(String prePayId, Messenger replyMessenger, String request, String taskIntent) {
        if (!TextUtils.isEmpty(prePayId)) {
            if (replyMessenger != null) {
                if (!TextUtils.isEmpty(request)) {
                    final IWXAPI wxApi = getWxApi();
                    PrepayCallback payCallback = null;
                    try {
                        payCallback = new PrepayCallback(prePayId);
                        payCallbacks.put(prePayId, payCallback);
                        WXPayParams wxPayParams = PayParamsFactory.getInstance().create(null, wxApi, request, payCallback);
                        if (wxPayParams instanceof ApiPayParams) {
                            ((ApiPayParams) wxPayParams).setEnabled(true);
                        }

                        // Any non-null params object is run as an ApiPayTask. A different type
                        // would throw ClassCastException, which the last catch reports like any
                        // other failure.
                        if (wxPayParams != null) {
                            ((ApiPayTask) wxPayParams).execute();
                        }
                    } catch (WXNotInstalledException e) {
                        com.bytedance.common.utility.ToastUtils.showToast(this, "微信未安装");
                        if (payCallback != null) {
                            payCallback.sendResult(-2, "-1");
                        }
                    } catch (WXPayException e) {
                        e.printStackTrace();
                        if (payCallback != null) {
                            payCallback.sendResult(-2, "-1");
                        }
                    } catch (PayMessageException e) {
                        // Shows a toast only when the exception carries a positive resource id.
                        if (e.getErrorResId() > 0) {
                            com.bytedance.common.utility.ToastUtils.showToast(this, e.getErrorResId());
                        }

                        if (payCallback != null) {
                            payCallback.sendResult(-2, "-1");
                        }
                    } catch (Exception e) {
                        if (payCallback != null) {
                            payCallback.sendResult(-2, "-1");
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts results into the service's own messenger rather than straight to the client, so they
     * pass through message 1 and the lookup by prepay id.
     */
    class PrepayCallback implements PayResultCallback {
        String prepayId;

        public PrepayCallback(String prepayId) {
            this.prepayId = prepayId;
        }

        /**
         * Any failure while sending is swallowed, and the client then gets no result.
         */
        public void sendResult(int resultCode, String resultMessage) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("prepayid", this.prepayId);
                bundle.putString("result", resultMessage);
                Message replyMsg = Message.obtain(null, 1);
                replyMsg.obj = bundle;
                messenger.send(replyMsg);
            } catch (Throwable throwable) {
            }
        }
    }
}
