/*
 * Every getter reads the lateinit app, so calling one before init throws
 * UninitializedPropertyAccessException. Language and country come from the first locale of the
 * current configuration.
 */
package com.dallaren.android.npy.parent.core

import android.app.Application
import android.content.Context

/**
 * The app's Application, set once at start, and the language and region the device shows.
 */
object NpyAppContext {
    private lateinit var app: Application

    fun init(application: Application) {
        app = application
    }

    fun getApp(): Application = app

    fun getContext(): Context = app

    fun getDisplayLanguage(): String = app.resources.configuration.locales[0].language

    fun getCountry(): String = app.resources.configuration.locales[0].country
}
