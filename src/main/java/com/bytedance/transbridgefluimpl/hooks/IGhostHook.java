package com.bytedance.transbridgefluimpl.hooks;

import com.bytedance.transbridge.core.IBridgeContext;
import com.bytedance.transbridge.core.IBridgeResult;

import com.google.gson.JsonObject;

import io.reactivex.f_2;

public interface IGhostHook {

    /**
     * Receives the same context, method name and raw params that IBridgeMethod.call is given.
     */
    f_2<IBridgeResult> onGhostHooks(IBridgeContext context, String method, JsonObject params);
}
