package com.dallaren.android.npy.parent.monitor.slardar

/**
 * The app as the monitor SDK reports it.
 */
data class SlardarAppInfo(
    val platform: String,
    val aid: Int,
    val appName: String,
    val appKey: String,
    val versionName: String,
    val versionCode: Int,
    val updateVersionCode: Int,
    val manifestVersion: String,
    val manifestVersionCode: Int,
    val channel: String
)
