/*
 * Connects views to the bridge. Method and hook registration go to the process-wide Bridges
 * singleton, so every FlutterBridgeImpl shares them. delegate creates a channel for a view,
 * installs a DefaultMethodCallHandler wrapping HybridCall, and adds a FlutterBridgeHost for it to
 * BridgeHost's registry; delegateGlobal does the same with null view and activity. sendEvent finds
 * that host by view, so delegate must run first, and unbind disposes the host and drops the view's
 * IBridgeHost module.
 */
package com.bytedance.transbridgefluimpl.spec.flutter;

import android.app.Activity;
import android.view.View;

import com.bytedance.e.c_2;
import com.bytedance.transbridge.AbsBridge;
import com.bytedance.transbridge.core.AbsBridgetMethodCallHandler;
import com.bytedance.transbridge.core.IBridgeHost;
import com.bytedance.transbridge.core.IBridgeMethod;
import com.bytedance.transbridgefluimpl.Bridges;
import com.bytedance.transbridgefluimpl.hooks.IBridgeHook;
import com.bytedance.transbridgefluimpl.host.BridgeHost;

import com.google.gson.JsonElement;

public class FlutterBridgeImpl extends AbsBridge {

    public FlutterBridgeImpl(com.bytedance.e.a_2 messenger) {
        super(messenger);
    }

    public void addMethod(String name, IBridgeMethod bridgeMethod) {
        Bridges.getInstance().register(name, bridgeMethod);
    }

    public void removeMethod(String name) {
        Bridges.getInstance().unregister(name);
    }

    public void addHook(String event, IBridgeHook hook) {
        Bridges.getInstance().registerHooks(event, hook);
    }

    public void removeHook(String event) {
        Bridges.getInstance().unregisterHooks(event);
    }

    private c_2 bindChannel(View view) {
        c_2 channel = createMethodChannel(view);
        // Each channel gets its own HybridCall, and the view passed here goes with the handler.
        AbsBridgetMethodCallHandler.DefaultMethodCallHandler callHandler = new AbsBridgetMethodCallHandler.DefaultMethodCallHandler(view, new HybridCall());
        channel.setMethodCallHandler(callHandler);
        return channel;
    }

    public void delegate(Activity activity, View view) {
        c_2 channel = bindChannel(view);
        BridgeHost bridgeHost = new FlutterBridgeHost(activity, view, channel);
        BridgeHost.add(bridgeHost);
    }

    public void delegateGlobal() {
        c_2 channel = bindChannel(null);
        FlutterBridgeHost bridgeHost = new FlutterBridgeHost(null, null, channel);
        BridgeHost.add(bridgeHost);
    }

    /**
     * Disposing the host detaches its channel handler (see FlutterBridgeHost.dispose). The module
     * removal runs even when no host was registered for the view.
     */
    public void unbind(View view) {
        IBridgeHost bridgeHost = BridgeHost.get(view);
        if (bridgeHost != null) {
            bridgeHost.dispose();
        }
        Bridges.getInstance().removeModule(view, IBridgeHost.class);
    }

    public void sendEvent(View view, String method, JsonElement params) {
        // The host used is the one registered for this view by delegate or delegateGlobal.
        BridgeHost.get(view).sendEvent(method, params);
    }

    public <T> void sendEvent(View view, String method, Object params, IBridgeHost.EventCodec<T> codec) {
        BridgeHost.get(view).sendEvent(method, params, codec);
    }

}
