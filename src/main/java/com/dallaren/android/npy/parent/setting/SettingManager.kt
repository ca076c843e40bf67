/*
 * Restores the last stored settings JSON at start. Gson parses it into the caller's class, the
 * result goes into settings, and the optional listener receives it.
 */
package com.dallaren.android.npy.parent.setting

import android.app.Application
import android.content.Context
import com.google.gson.Gson

/**
 * The app's settings: the last settings body received is kept in a preferences file; at start it
 * is read back into the body class and handed to the listener, if there is one.
 */
object SettingManager {
    private const val SP_NAME = "npy.sp.settings"
    private const val KEY_BODY = "settings_body"

    var settings: Any? = null
        private set

    fun <T> init(app: Application, bodyClass: Class<T>, listener: ((T) -> Unit)?) {
        val json = app.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_BODY, null)
            ?: return
        val body: T = Gson().fromJson(json, bodyClass)
        settings = body
        listener?.invoke(body)
    }
}
