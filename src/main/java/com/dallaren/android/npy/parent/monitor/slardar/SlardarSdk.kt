/*
 * Holds the app, the app info and both configurations from init. It then tells the listener
 * straight away, on the calling thread, with that same app info.
 */
package com.dallaren.android.npy.parent.monitor.slardar

import android.app.Application
import com.dallaren.android.npy.parent.monitor.slardar.config.SlardarConfig
import com.dallaren.android.npy.parent.monitor.slardar.log.SlardarLogConfig

/**
 * The monitor SDK: started once with the app, its config and its log config; the listener hears
 * when it has started.
 */
object SlardarSdk {
    interface Listener {
        fun onStarted(appInfo: SlardarAppInfo)
    }

    /**
     * All four properties stay null until init runs, and only init can set them.
     */
    var app: Application? = null
        private set
    var appInfo: SlardarAppInfo? = null
        private set
    var config: SlardarConfig? = null
        private set
    var logConfig: SlardarLogConfig? = null
        private set

    /**
     * A second call replaces all four values and notifies its own listener again.
     */
    fun init(app: Application, appInfo: SlardarAppInfo, config: SlardarConfig,
             logConfig: SlardarLogConfig, listener: Listener) {
        this.app = app
        this.appInfo = appInfo
        this.config = config
        this.logConfig = logConfig
        listener.onStarted(appInfo)
    }
}
