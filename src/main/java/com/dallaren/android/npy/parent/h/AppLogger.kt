/*
 * Writes each message to the Android info log under the given tag.
 */
package com.dallaren.android.npy.parent.h

import android.util.Log

/**
 * The app's log: every line goes to the Android log under its tag.
 */
object AppLogger {
    fun log(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
