/*
 * Type-checked adapters that forward destroy, registry and native-object lookups and runFromBundle
 * to a view only when it is an instance of o; any other view gets no call and a null result.
 */
package com.bytedance.flutter.vessel.route;

import android.view.View;

import h.a.a.a_2;

import io.flutter.view.j_2;
import io.flutter.view.k_2;
import io.flutter.view.o;

public class FlutterViewTransHelper {
    /**
     * Texture has no creation branch in FlutterViewManager, so obtainFlutterView returns null for
     * it.
     */
    public enum ViewType {
        Surface,
        Texture
    }

    public static void destroy(View flutterView) {
        if (flutterView instanceof o) {
            ((o) flutterView).destroy();
        }
    }

    public static void detachActivity(View flutterView) {
    }

    public static a_2 getPluginRegistry(View flutterView) {
        if (flutterView instanceof o) {
            return ((o) flutterView).getPluginRegistry();
        }
        return null;
    }

    public static j_2 getFlutterNativeView(View flutterView) {
        if (flutterView instanceof o) {
            return ((o) flutterView).getFlutterNativeView();
        }
        return null;
    }

    public static void runFromBundle(View flutterView, k_2 args) {
        if (flutterView instanceof o) {
            ((o) flutterView).runFromBundle(args);
        }
    }

}
