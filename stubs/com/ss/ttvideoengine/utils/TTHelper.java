// Stand-in for the video engine's helper (com.ss.ttvideoengine.utils.TTHelper): holds the BOE host suffix the engine's requests take.
package com.ss.ttvideoengine.utils;

public final class TTHelper {
    private static String sBoeSuffix;

    private TTHelper() {
    }

    public static void configBoeSuffix(String suffix) {
        sBoeSuffix = suffix;
    }
}
