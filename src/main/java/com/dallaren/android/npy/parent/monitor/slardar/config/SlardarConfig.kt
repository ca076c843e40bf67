package com.dallaren.android.npy.parent.monitor.slardar.config

/**
 * How the monitor SDK runs: its switches, the device's language and region, its storage names and
 * the domain it reports to.
 */
data class SlardarConfig(
    val isDebugEnable: Boolean,
    val isBleMonitor: Boolean,
    val systemDisplayLanguage: String,
    val systemDisplayLocate: String,
    val dbName: String,
    val sharePreferenceName: String,
    val encryptCountKey: String,
    val isDbEncrypTon: Boolean,
    val domain: String
)
