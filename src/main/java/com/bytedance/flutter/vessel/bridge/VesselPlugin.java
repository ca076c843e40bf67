/*
 * Keeps one static handler and forwards registerWith to it; until setRegisterHandler is called,
 * which VesselBridgeManager.initPluginHandler does, registerWith returns without doing anything.
 */
package com.bytedance.flutter.vessel.bridge;

import h.a.b.a.p;

public class VesselPlugin {

    private static VesselRegisterHandler registerHandler;

    public static void registerWith(p.c_2 registrar) {
        if (registerHandler == null) {
            return;
        }

        registerHandler.registerPlugin(registrar);
    }

    public static void setRegisterHandler(VesselRegisterHandler handler) {
        registerHandler = handler;
    }

    public interface VesselRegisterHandler {
        void registerPlugin(p.c_2 registrar);
    }
}
