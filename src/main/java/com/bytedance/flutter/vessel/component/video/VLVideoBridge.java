/*
 * Delegates registration with the given registrar to VLVideoPlugin.registerWith and adds nothing
 * of its own.
 */
package com.bytedance.flutter.vessel.component.video;

import h.a.b.a.p;

public class VLVideoBridge {

    public static void registerWith(p.c_2 registrar) {
        VLVideoPlugin.registerWith(registrar);
    }
}
