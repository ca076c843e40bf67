/*
 * A process-wide object with two values set from outside. prepare only marks it prepared, and init
 * keeps the application context rather than the one passed in.
 */
package com.dallaren.android.npy.parent.account

import android.content.Context

/**
 * The account SDK, plain: prepared, then started with the app's context; no sign-in service is
 * reached.
 */
object AccountSdk {
    var isPrepared = false
        private set
    var context: Context? = null
        private set

    fun prepare() {
        isPrepared = true
    }

    fun init(context: Context) {
        this.context = context.applicationContext
    }
}
