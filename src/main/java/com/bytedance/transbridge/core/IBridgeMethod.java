package com.bytedance.transbridge.core;

import com.google.gson.JsonObject;

import io.reactivex.f_2;

import java.util.EnumSet;

public interface IBridgeMethod {

    enum MethodType{
        PUBLIC,

        PROTECTED,

        PRIVATE,

        TYPED,

        SYNC,

        ASYNC
    }

    /**
     * Flags combine, for example PUBLIC together with ASYNC.
     */
    EnumSet<MethodType> getType();

    f_2<IBridgeResult> call(IBridgeContext context, String method, JsonObject params);
}
