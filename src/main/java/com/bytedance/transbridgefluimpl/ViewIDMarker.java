/*
 * A static map with weak keys holds each view's id, so a view no longer referenced elsewhere drops
 * out without being unmarked. ensureBridgeId hands out 1, 2, 3 in call order and returns the same
 * id on later calls. getBridgeId never assigns an id. Both methods lock on the class.
 */
package com.bytedance.transbridgefluimpl;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A stable bridge id per view. The null view is the global one, -1; a view never marked reads as
 * 0, which no view is given.
 */
public final class ViewIDMarker {

    private static final Map<View, Integer> sIds = new WeakHashMap<>();
    private static int sNextId = 1;

    private ViewIDMarker() {
    }

    public static synchronized Integer getBridgeId(View view) {
        if (view == null) return -1;
        Integer id = sIds.get(view);
        return id == null ? 0 : id;
    }

    public static synchronized Integer ensureBridgeId(View view) {
        if (view == null) return -1;
        Integer id = sIds.get(view);
        if (id == null) {
            id = sNextId++;
            sIds.put(view, id);
        }
        return id;
    }
}
