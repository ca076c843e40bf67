/*
 * Compile-time constants, inlined wherever they are used, so changing one means rebuilding the
 * code that uses it.
 */
package com.dallaren.android.npy.parent.core

/**
 * The build's values.
 */
object NpyApkConfig {
    const val PLATFORM = "android"
    const val VERSION_NAME = "1.0"
    const val VERSION_CODE = 1
    const val BUILD_NUMBER = 1
    const val CHANNEL = "local_test"
    const val WX_APP_ID = "YOUR_WX_APP_ID"
}
