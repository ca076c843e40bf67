/*
 * One check from a call's context and its method, answered as a boolean.
 */
package com.bytedance.transbridge.core;

/**
 * Asked before a call is dispatched; method is null when only the global hook would answer.
 */
public interface IBridgeAuth {

    boolean auth(IBridgeContext context, IBridgeMethod method);
}
