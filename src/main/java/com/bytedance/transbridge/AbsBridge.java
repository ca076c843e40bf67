/*
 * Every channel a subclass makes goes through the one messenger passed to the constructor, under
 * the same fixed name, and is tied to the view given. The messenger is never replaced.
 */
package com.bytedance.transbridge;

import android.view.View;

import com.bytedance.e.c_2;

/**
 * Base of a bridge: holds the messenger it is given and makes each channel through it.
 */
public abstract class AbsBridge {

    /**
     * Every channel is asked for under this name; the messenger decides what carries it.
     */
    private static final String CHANNEL_NAME = "transbridge";

    private final com.bytedance.e.a_2 messenger;

    public AbsBridge(com.bytedance.e.a_2 messenger) {
        this.messenger = messenger;
    }

    protected c_2 createMethodChannel(View view) {
        return messenger.createMethodChannel(CHANNEL_NAME, view);
    }
}
