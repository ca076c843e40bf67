/*
 * Handles a single bridge method that changes the requested orientation of the activity hosting
 * the bridge view. It reads an orientation name from the parameters and resolves the activity from
 * the context of the bridge view's parent. It then maps each known name to an ActivityInfo
 * constant.
 */
package com.bytedance.flutter.vessel.bridge.api.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.flutter.vessel.transbridge.BridgeMethod;
import com.bytedance.transbridge.core.IBridgeContext;
import com.bytedance.transbridge.core.IBridgeResult;
import com.bytedance.transbridgefluimpl.models.BridgeResult;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import io.reactivex.Single;

public class VLDeviceOrientationBridge extends BridgeMethod {
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public Single<IBridgeResult> call(IBridgeContext bridgeContext, String method, JsonObject params) {
        String orientation = params.get("orientation").getAsString();
        // The parent view's context must be an Activity, since only an Activity can request an
        // orientation; any other context returns an error.
        Context context = ((View) bridgeContext.getView().getParent()).getContext();
        if (!(context instanceof Activity)) {
            return BridgeResult.createSingleErrorBridgeResult("Context is not an Activity");
        }
        Activity activity = (Activity) context;
        if (TextUtils.isEmpty(orientation) || activity == null) {
            return BridgeResult.createSingleErrorBridgeResult("invalid param: orientation is empty or main activity is released");
        }

        // Names are matched exactly and case-sensitively. Any other string falls through every
        // case, leaves the orientation unchanged and still returns success.
        switch (orientation) {
            case "portrait":
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case "reversePortrait":
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            case "landscape":
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case "reverseLandscape":
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            // The Auto variants use the USER constants, so the sensor picks the direction within
            // one axis while the user's rotation lock is respected; "auto" allows all four
            // directions.
            case "portraitAuto":
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
                break;
            case "landscapeAuto":
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                break;
            case "auto":
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
                break;
        }
        return BridgeResult.createSingleSuccessBridgeResult(JsonNull.INSTANCE);
    }

}
