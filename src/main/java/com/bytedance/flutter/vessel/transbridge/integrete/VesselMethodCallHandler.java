/*
 * Handler that answers every method call with error "-1000", message "Interface method not found"
 * and null details, whatever the method.
 */
package com.bytedance.flutter.vessel.transbridge.integrete;

import com.bytedance.e.b_2;
import com.bytedance.e.c_2;

import h.a.b.a.p;

public class VesselMethodCallHandler implements c_2.b_2 {
    public VesselMethodCallHandler(p.c_2 registrar) {
    }

    @Override
    public void onMethodCall(b_2 call, c_2.d_2 result) {
        result.error("-1000", "Interface method not found", null);
    }
}
