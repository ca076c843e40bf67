/*
 * rootDir is the npy folder inside the app's files folder. init needs NpyAppContext set first, and
 * it creates download, image and log folders under rootDir.
 */
package com.dallaren.android.npy.parent.core

import java.io.File

/**
 * The app's folders under its files folder, made at start.
 */
object PathManager {
    lateinit var rootDir: File
        private set

    fun init() {
        rootDir = File(NpyAppContext.getContext().filesDir, "npy")
        for (name in arrayOf("download", "image", "log")) {
            File(rootDir, name).mkdirs()
        }
    }
}
