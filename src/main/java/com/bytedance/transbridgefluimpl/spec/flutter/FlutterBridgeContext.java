/*
 * Turns a bridge result into a reply on the reply object passed in with the call. callback maps
 * the result code to error, success or notImplemented on mResult, while getView and sendEvent
 * reach the view through a weak reference. Once the view has been collected, getView returns null,
 * and sendEvent then passes null on to BridgeHost.sendEvent.
 */
package com.bytedance.transbridgefluimpl.spec.flutter;

import android.view.View;

import com.bytedance.e.c_2;
import com.bytedance.transbridge.core.IBridgeContext;
import com.bytedance.transbridge.core.IBridgeResult;
import com.bytedance.transbridgefluimpl.host.BridgeHost;
import com.bytedance.transbridgefluimpl.models.BridgeResult;

import com.google.gson.JsonElement;

import java.lang.ref.WeakReference;

public class FlutterBridgeContext implements IBridgeContext {

    /**
     * A WeakReference means this context does not keep the view reachable on its own.
     */
    private WeakReference<View> mView;
    private c_2.d_2 mResult;
    private final static int TYPE_FLUTTER = 3;

    public FlutterBridgeContext(View view, c_2.d_2 result) {
        mView = new WeakReference<>(view);
        mResult = result;
    }

    @Override
    public void callback(IBridgeResult result) {
        // Any code other than 1 or -2, such as -1 for no privilege, is sent as an error.
        switch (result.code()) {
            case BridgeResult.CODE_ERROR:
            default:
                // The numeric code is turned into the error code string, so -1 gives "-1", with
                // the result message as the message and null details.
                mResult.error(String.valueOf(result.code()), result.message(), null);
                break;
            case BridgeResult.CODE_SUCCESS:
                // If the result's types include JSON, the reply is toJson(); otherwise toMap() is
                // sent.
                if (result.type().contains(IBridgeResult.ResultType.JSON)) {
                    mResult.success(result.toJson());
                } else {
                    mResult.success(result.toMap());
                }
                break;
            case BridgeResult.CODE_NOT_FOUND:
                mResult.notImplemented();
                break;
        }
    }

    @Override
    public int getType() {
        return TYPE_FLUTTER;
    }

    @Override
    public View getView() {
        return mView.get();
    }

    @Override
    public void sendEvent(String event, JsonElement params) {
        BridgeHost.sendEvent(getView(), event, params);
    }
}
