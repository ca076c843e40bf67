/*
 * Redeclares the inherited call as abstract, so every subclass must answer with a Single that
 * emits one bridge result, or an error, for the method name and JSON params.
 */
package com.bytedance.flutter.vessel.transbridge;

import com.bytedance.transbridge.core.IBridgeContext;
import com.bytedance.transbridge.core.IBridgeResult;
import com.bytedance.transbridgefluimpl.models.BridgeMethods;

import com.google.gson.JsonObject;

import io.reactivex.Single;

/**
 * Base of a single public bridge method, registered under its full name.
 */
public abstract class BridgeMethod extends BridgeMethods.PublicMethod {

    @Override
    public abstract Single<IBridgeResult> call(IBridgeContext bridgeContext, String method, JsonObject params);
}
