/*
 * Reads the flag from the preferences file on every call, so a change written there shows up on
 * the next read.
 */
package com.dallaren.android.npy.parent.network.env

import android.content.Context
import com.dallaren.android.npy.parent.core.NpyAppContext

/**
 * The network environment. The Flutter side picks it and keeps the choice in its preferences file
 * ("isBoe", off when unset).
 */
object Environment {
    fun isBoe(): Boolean = NpyAppContext.getContext()
        .getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        .getBoolean("isBoe", false)
}
