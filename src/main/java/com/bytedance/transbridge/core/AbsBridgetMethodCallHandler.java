/*
 * Turns each incoming method call into a bridge.call with the method name, a JsonObject of
 * arguments and the host view. A call without a name is answered with notImplemented(). The view
 * is held only weakly, so it may be null by the time of a call.
 */
package com.bytedance.transbridge.core;

import android.view.View;

import com.bytedance.e.b_2;
import com.bytedance.e.c_2;
import com.bytedance.transbridge.utils.BridgeJson;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.lang.ref.WeakReference;
import java.util.Map;

public abstract class AbsBridgetMethodCallHandler implements c_2.b_2{

    public static class DefaultMethodCallHandler extends AbsBridgetMethodCallHandler{
        public DefaultMethodCallHandler(View view, IBridgeCall bridge){
            super(view, bridge);
        }
    }

    /**
     * host.get() returns null once the view is collected, and bridge.call then receives null.
     */
    protected final WeakReference<View> host;

    protected final IBridgeCall bridge;

    protected AbsBridgetMethodCallHandler(View view, IBridgeCall bridge){
        this.host = new WeakReference<>(view);
        this.bridge = bridge;
    }

    @Override
    public void onMethodCall(b_2 methodCall, c_2.d_2 result) {
        if(methodCall.name() == null || methodCall.name().length() == 0){
            result.notImplemented();
            return;
        }

        // Starts as an empty object, so null or unsupported argument types arrive as {}.
        JsonObject json = new JsonObject();

        if(methodCall.arguments() instanceof JsonNull){
            json = new JsonObject();
        }

        if (methodCall.arguments() instanceof JsonObject){
            json = (JsonObject) methodCall.arguments();
        }

        if (methodCall.arguments() instanceof Map){
            // A Map becomes a JSON object tree through the shared Gson, which makes the cast hold.
            json = (JsonObject) BridgeJson.getGson().toJsonTree(methodCall.arguments());
        }

        bridge.call(methodCall.name(), json, host.get(), result);
    }
}
