/*
 * A BridgeHost tied to one channel. Events are sent by invoking a method named after the event on
 * the channel, and dispose releases the base host before passing null to setMethodCallHandler,
 * which detaches the handler that bindChannel installed.
 */
package com.bytedance.transbridgefluimpl.spec.flutter;

import android.app.Activity;
import android.view.View;

import com.bytedance.e.c_2;
import com.bytedance.transbridge.core.IBridgeHost;
import com.bytedance.transbridgefluimpl.host.BridgeHost;

import com.google.gson.JsonElement;

public class FlutterBridgeHost extends BridgeHost {

    private c_2 mChannel;

    FlutterBridgeHost(Activity activity, View view, c_2 channel) {
        super(activity, view);
        mChannel = channel;
    }

    @Override
    public void dispose() {
        super.dispose();
        if (mChannel != null)
            mChannel.setMethodCallHandler(null);
    }

    @Override
    public <T> void sendEvent(String event, Object params, IBridgeHost.EventCodec<T> codec) {
        // The codec argument is not used here: params go to invokeMethod as given, and with a null
        // channel the event is dropped.
        if (mChannel != null)
            mChannel.invokeMethod(event, params);
    }

    @Override
    public void sendEvent(String event, JsonElement params) {
        // The inherited codec is handed on, but the override above ignores it.
        sendEvent(event, params, codec);
    }
}
