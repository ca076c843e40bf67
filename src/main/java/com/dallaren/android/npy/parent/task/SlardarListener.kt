/*
 * SlardarSdk.init calls this listener synchronously; it logs the app name and channel from the app
 * info it receives.
 */
package com.dallaren.android.npy.parent.task

import com.dallaren.android.npy.parent.h.AppLogger
import com.dallaren.android.npy.parent.monitor.slardar.SlardarAppInfo
import com.dallaren.android.npy.parent.monitor.slardar.SlardarSdk

/**
 * Logs when the monitor SDK has started.
 */
class SlardarListener : SlardarSdk.Listener {
    override fun onStarted(appInfo: SlardarAppInfo) {
        AppLogger.log("SlardarListener", "started: ${appInfo.appName} ${appInfo.channel}")
    }
}
