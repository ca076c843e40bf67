/*
 * Sets the update flag by comparing the stored version code with the current one, then stores the
 * current code for the next start.
 */
package com.dallaren.android.npy.parent.update

import android.content.Context
import com.dallaren.android.npy.parent.core.NpyApkConfig
import com.dallaren.android.npy.parent.core.NpyAppContext

/**
 * Keeps the version code the app last ran with, and tells whether this run is the first after an
 * update.
 */
object AppUpdater {
    private const val SP_NAME = "npy.sp.update"
    private const val KEY_VERSION_CODE = "version_code"

    var isFirstRunAfterUpdate = false
        private set

    fun init() {
        val sp = NpyAppContext.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        val last = sp.getInt(KEY_VERSION_CODE, 0)
        // A stored 0 means nothing was ever saved, so a fresh install gives false. Stored 5 with
        // current 7 gives true, while stored 7 or 9 gives false.
        isFirstRunAfterUpdate = last in 1 until NpyApkConfig.VERSION_CODE
        sp.edit().putInt(KEY_VERSION_CODE, NpyApkConfig.VERSION_CODE).apply()
    }
}
