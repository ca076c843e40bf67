package com.bytedance.transbridgefluimpl.hooks;

import com.bytedance.transbridge.core.IBridgeMethod;

/**
 * Answers calls of the name it is registered under, ahead of a method of that name.
 */
public interface IBridgeHook extends IBridgeMethod {
}
