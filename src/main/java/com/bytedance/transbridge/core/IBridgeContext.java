package com.bytedance.transbridge.core;

import android.view.View;

import f.e.c.w;

/**
 * Per-call handle for replying with a result and emitting events.
 */
public interface IBridgeContext {

    int getType();

    void callback(IBridgeResult result);

    void sendEvent(String event, w data);

    View getView();
}
