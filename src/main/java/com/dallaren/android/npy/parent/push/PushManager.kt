/*
 * Keeps the application context and the app passed to init for later reads; both stay null until
 * init runs.
 */
package com.dallaren.android.npy.parent.push

import android.app.Application
import android.content.Context

/**
 * Push, plain: it keeps the app it was started with; no push service is reached.
 */
object PushManager {
    var context: Context? = null
        private set
    var app: Application? = null
        private set

    fun init(context: Context, app: Application) {
        this.context = context.applicationContext
        this.app = app
    }
}
