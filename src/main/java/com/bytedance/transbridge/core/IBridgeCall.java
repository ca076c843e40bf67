/*
 * Dispatch contract for one named bridge call: JSON arguments, the host view and a result object
 * to answer through. BridgeCallStub ignores every call.
 */
package com.bytedance.transbridge.core;

import android.view.View;

import com.bytedance.e.c_2;
import com.google.gson.JsonObject;

public interface IBridgeCall {

    public static class BridgeCallStub implements IBridgeCall{
        @Override
        public void call(String  method, JsonObject arguments, View host, c_2.d_2 result) {

        }
    }

    void call(String method, JsonObject arguments, View host, c_2.d_2 result);
}
