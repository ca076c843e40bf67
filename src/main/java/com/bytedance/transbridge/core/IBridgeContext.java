/*
 * Per-call context of a bridge method: its type, a result callback, event sending and the related
 * view.
 */
package com.bytedance.transbridge.core;

import android.view.View;

import com.google.gson.JsonElement;

public interface IBridgeContext {

    int getType();

    void callback(IBridgeResult result);

    void sendEvent(String event, JsonElement data);

    View getView();
}
