/*
 * Receives each incoming call and hands the method name and arguments to the Bridges singleton,
 * together with a context that wraps the reply object. A null view selects
 * FlutterBridgeGlobalContext; any other view gets a FlutterBridgeContext bound to that view.
 */
package com.bytedance.transbridgefluimpl.spec.flutter;

import android.view.View;

import com.bytedance.e.c_2;
import com.bytedance.transbridge.core.IBridgeCall;
import com.bytedance.transbridgefluimpl.Bridges;

import com.google.gson.JsonObject;

public class HybridCall extends IBridgeCall.BridgeCallStub {

    @Override
    public void call(String method, JsonObject args, View view, c_2.d_2 result) {
        if (view == null) {
            Bridges.getInstance().call(method, args, new FlutterBridgeGlobalContext(result));
        } else {
            Bridges.getInstance().call(method, args, new FlutterBridgeContext(view, result));
        }
    }
}
