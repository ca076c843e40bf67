/*
 * Does its work in one chained call on j_2, passing the application and the configured app id.
 */
package com.dallaren.android.npy.parent.share

import android.app.Application
import com.bytedance.ug.sdk.share.c.h.j_2
import com.dallaren.android.npy.parent.core.NpyApkConfig

/**
 * Starts the share SDK with the app and its WeChat app id.
 */
object ShareManager {
    fun init(app: Application) {
        j_2.c().a(app, NpyApkConfig.WX_APP_ID)
    }
}
