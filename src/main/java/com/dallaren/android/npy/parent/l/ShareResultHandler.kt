/*
 * Logs each share outcome under the ShareResultHandler tag, then forwards the same object
 * unchanged to the callback given at construction.
 */
package com.dallaren.android.npy.parent.l

import com.bytedance.ug.sdk.share.a.c.k_2
import com.dallaren.android.npy.parent.h.AppLogger

/**
 * Takes a share's outcome and hands it to the one who started the share.
 */
class ShareResultHandler(private val onResult: (k_2) -> Unit) {

    fun handleResult(event: k_2) {
        AppLogger.log("ShareResultHandler", "${event.eventType}: ${event.a} (${event.b} ${event.d})")
        onResult(event)
    }
}
