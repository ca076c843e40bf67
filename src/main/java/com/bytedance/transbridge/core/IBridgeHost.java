/*
 * Host side of a bridge: sends events as JSON or converted by an EventCodec, exposes its activity
 * and view, and can be disposed.
 */
package com.bytedance.transbridge.core;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonElement;

public interface IBridgeHost {

    public interface EventCodec<T>{
        T codec(Object event);
    }

    void sendEvent(String event, JsonElement data);

    <T> void sendEvent(String event, Object data, EventCodec<T> codec);

    void dispose();

    Activity getHostActivity();

    View getHostView();
}
