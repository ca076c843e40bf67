/*
 * Both sub-methods are synchronous and read from the context VesselManager holds, not from the
 * bridge view, so they answer even when a call has no view. Each builds a flat JSON object and
 * wraps it in an already resolved Single.
 */
package com.bytedance.flutter.vessel.bridge.api.package_manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.flutter.vessel.VesselManager;
import com.bytedance.flutter.vessel.transbridge.BridgeModule;
import com.bytedance.flutter.vessel.utils.Utils;
import com.bytedance.transbridge.core.IBridgeContext;
import com.bytedance.transbridge.core.IBridgeResult;
import com.bytedance.transbridgefluimpl.annotations.SubMethod;
import com.bytedance.transbridgefluimpl.models.BridgeResult;

import com.google.gson.JsonObject;

import io.reactivex.Single;

/**
 * Answers package queries from the system package manager, through the application context. Each
 * method returns any throw as an error result.
 */
public class VLPackageManagerBridge extends BridgeModule {

    /**
     * This app's package: name, label, version name and version code.
     */
    @SubMethod
    public Single<IBridgeResult> getPackageInfo(IBridgeContext bridgeContext, String method, JsonObject params) {
        try {
            Context context = VesselManager.getInstance().getContext();
            // Flag 0 asks only for the base fields. The checked NameNotFoundException this call
            // declares is caught by the Throwable handler below, like any other throw.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("packageName", info.packageName);
            // loadLabel returns a CharSequence, which may be styled; String.valueOf flattens it to
            // plain text for the JSON property.
            jsonObject.addProperty("appName", String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())));
            jsonObject.addProperty("versionName", info.versionName);
            // getLongVersionCode exists only from API 28. Older systems use the int field, which
            // the conditional widens to long, so both branches add the same kind of number; a
            // version code of 120 gives 120 either way.
            jsonObject.addProperty("versionCode", Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode);
            return BridgeResult.createSingleSuccessBridgeResult(jsonObject);
        } catch (Throwable t) {
            return BridgeResult.createSingleErrorBridgeResult(t.getMessage());
        }
    }

    /**
     * Whether no installed app handles the intent "action", so the app that should has to be
     * installed or upgraded first.
     */
    @SubMethod
    public Single<IBridgeResult> isAppNeedUpgrade(IBridgeContext bridgeContext, String method, JsonObject params) {
        try {
            // A missing "action" throws here on the null element and becomes an error result. An
            // empty string passes getAsString and is caught by the isEmpty check instead.
            String action = params.get("action").getAsString();
            if (TextUtils.isEmpty(action)) {
                return BridgeResult.createSingleErrorBridgeResult("Parameter abnormal");
            }
            JsonObject jsonObject = new JsonObject();
            // The flag comes from Utils.isAppNeedUpgrade with the stored context and is returned
            // under "needUpgrade".
            jsonObject.addProperty("needUpgrade", Utils.isAppNeedUpgrade(VesselManager.getInstance().getContext(), action));
            return BridgeResult.createSingleSuccessBridgeResult(jsonObject);
        } catch (Throwable t) {
            return BridgeResult.createSingleErrorBridgeResult(t.getMessage());
        }
    }
}
