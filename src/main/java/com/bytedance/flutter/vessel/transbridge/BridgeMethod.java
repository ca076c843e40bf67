package com.bytedance.flutter.vessel.transbridge;

import com.bytedance.transbridge.core.IBridgeContext;
import com.bytedance.transbridge.core.IBridgeResult;
import com.bytedance.transbridgefluimpl.models.BridgeMethods;

import com.google.gson.JsonObject;

import io.reactivex.f_2;

/**
 * Base of a single public bridge method, registered under its full name.
 */
public abstract class BridgeMethod extends BridgeMethods.PublicMethod {

    @Override
    public abstract f_2<IBridgeResult> call(IBridgeContext bridgeContext, String method, JsonObject params);
}
