/*
 * One sub-method builds an application-details settings intent for this app's package, starts it,
 * and answers JSON null on success.
 */
package com.bytedance.flutter.vessel.bridge.api.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.bytedance.flutter.vessel.VesselManager;
import com.bytedance.flutter.vessel.transbridge.BridgeModule;
import com.bytedance.transbridge.core.IBridgeContext;
import com.bytedance.transbridge.core.IBridgeResult;
import com.bytedance.transbridgefluimpl.annotations.SubMethod;
import com.bytedance.transbridgefluimpl.models.BridgeResult;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import io.reactivex.Single;

/**
 * Opens the system settings page of this app, where the user grants permissions and turns on
 * notifications.
 */
public class VLSettingsBridge extends BridgeModule {

    /**
     * Started from the bridge view's context, or as a new task from the application context when
     * the call has no view. A failed start is an error result.
     */
    @SubMethod
    public Single<IBridgeResult> openAppSettings(IBridgeContext bridgeContext, String method, JsonObject params) {
        try {
            View view = bridgeContext.getView();
            // The view's context is preferred. Without a view, the context VesselManager holds is
            // used, and the check below then starts the activity in a new task.
            Context context = view != null ? view.getContext() : VesselManager.getInstance().getContext();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
            if (view == null) {
                // Starting an activity from a non-activity context without FLAG_ACTIVITY_NEW_TASK
                // throws. The flag is added only on the no-view path.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return BridgeResult.createSingleSuccessBridgeResult(JsonNull.INSTANCE);
        } catch (Throwable t) {
            return BridgeResult.createSingleErrorBridgeResult(t.getMessage());
        }
    }
}
