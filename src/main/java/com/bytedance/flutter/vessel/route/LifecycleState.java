/*
 * Each constant's wire value equals its name. getState returns the stored string, so renaming a
 * constant alone would not change what Dart receives.
 */
package com.bytedance.flutter.vessel.route;

/**
 * Page and app states sent to Dart on the route channel's "lifecycle" call.
 */
public enum LifecycleState {
    appear("appear"),
    disappear("disappear"),
    destroy("destroy"),
    foreground("foreground"),
    background("background");

    private final String state;

    LifecycleState(String state) {
        this.state = state;
    }

    /**
     * The value sent under "state".
     */
    public String getState() {
        return state;
    }
}
