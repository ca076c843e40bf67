/*
 * Reads and sets the keep-screen-on state of the activity hosting the bridge view. Both bridge
 * methods resolve the activity from the context of the bridge view's parent and fail when it is
 * not an Activity. The state lives only in the window's FLAG_KEEP_SCREEN_ON bit, which isEnabled
 * tests and setKeepScreenOn adds or clears.
 */
package com.bytedance.flutter.vessel.bridge.api.device;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.bytedance.flutter.vessel.transbridge.BridgeModule;
import com.bytedance.transbridge.core.IBridgeContext;
import com.bytedance.transbridge.core.IBridgeResult;
import com.bytedance.transbridgefluimpl.annotations.SubMethod;
import com.bytedance.transbridgefluimpl.models.BridgeResult;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import io.reactivex.Single;

public class VLScreenBridge extends BridgeModule {
    /**
     * 是否已设置屏幕常亮
     *
     * @param activity 当前的activity
     * @return 是否已设置屏幕常亮
     */
    private boolean isEnabled(Activity activity) {
        // Masks out every flag but FLAG_KEEP_SCREEN_ON, so other window flags do not affect the
        // answer.
        int flags = activity.getWindow().getAttributes().flags;
        return (flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @SubMethod
    public Single<IBridgeResult> isKeepScreenOn(IBridgeContext bridgeContext, String method, JsonObject params) {
        Context context = ((View) bridgeContext.getView().getParent()).getContext();
        if (!(context instanceof Activity)) {
            return BridgeResult.createSingleErrorBridgeResult("Context is not an Activity");
        }
        Activity activity = (Activity) context;
        if (activity == null) {
            return BridgeResult.createSingleErrorBridgeResult("main activity is released");
        }
        // The state goes back to the caller as a bare boolean primitive.
        JsonPrimitive jsonElement = new JsonPrimitive(isEnabled(activity));
        return BridgeResult.createSingleSuccessBridgeResult(jsonElement);
    }

    @SubMethod
    public Single<IBridgeResult> setKeepScreenOn(IBridgeContext bridgeContext, String method, JsonObject params) {
        Context context = ((View) bridgeContext.getView().getParent()).getContext();
        if (!(context instanceof Activity)) {
            return BridgeResult.createSingleErrorBridgeResult("Context is not an Activity");
        }
        Activity activity = (Activity) context;

        // The "enable" key must be present and readable by Gson as a boolean; it is read before
        // the current state is checked.
        boolean enable = params.get("enable").getAsBoolean();
        if (activity == null) {
            return BridgeResult.createSingleErrorBridgeResult("main activity is released");
        }
        // The flag changes only when the requested state differs from the current one, so repeated
        // calls with the same value leave the window untouched.
        boolean enabled = isEnabled(activity);
        if (enable) {// 设置屏幕常亮
            if (!enabled) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } else {// 关闭屏幕常亮
            if (enabled) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
        return BridgeResult.createSingleSuccessBridgeResult(JsonNull.INSTANCE);
    }
}
