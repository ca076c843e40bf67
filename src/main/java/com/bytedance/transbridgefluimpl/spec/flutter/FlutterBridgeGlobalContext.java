/*
 * Passes null as the view to the parent constructor and keeps only the result object given for the
 * call's answer.
 */
package com.bytedance.transbridgefluimpl.spec.flutter;

import com.bytedance.e.c_2;

/**
 * The context of a call without a view: it answers like any call, and its events go to the host
 * registered without a view.
 */
public class FlutterBridgeGlobalContext extends FlutterBridgeContext {

    public FlutterBridgeGlobalContext(c_2.d_2 result) {
        super(null, result);
    }
}
