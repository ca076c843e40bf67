/*
 * A bridge method states its kinds as an EnumSet of MethodType and answers each call with a Single
 * result.
 */
package com.bytedance.transbridge.core;

import com.google.gson.JsonObject;

import io.reactivex.Single;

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

    EnumSet<MethodType> getType();

    Single<IBridgeResult> call(IBridgeContext context, String method, JsonObject params);
}
