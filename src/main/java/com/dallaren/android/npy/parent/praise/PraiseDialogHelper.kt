/*
 * Adds one to a stored launch count each time init runs.
 */
package com.dallaren.android.npy.parent.praise

import android.app.Application
import android.content.Context

/**
 * The "rate the app" dialog's helper: it counts the app's launches, which decide when the dialog
 * is due.
 */
object PraiseDialogHelper {
    private const val SP_NAME = "npy.sp.praise"
    private const val KEY_LAUNCH_COUNT = "launch_count"

    fun init(app: Application) {
        val sp = app.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        // A missing count reads as 0, so the first launch stores 1; apply() writes to disk in the
        // background.
        sp.edit().putInt(KEY_LAUNCH_COUNT, sp.getInt(KEY_LAUNCH_COUNT, 0) + 1).apply()
    }
}
