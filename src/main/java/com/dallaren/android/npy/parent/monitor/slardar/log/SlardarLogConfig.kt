package com.dallaren.android.npy.parent.monitor.slardar.log

/**
 * What the monitor SDK logs: its file and network logs, whether it reads the Android id, and the
 * file log's space limit.
 */
data class SlardarLogConfig(
    val enableFileLog: Boolean,
    val enableNetworkLog: Boolean,
    val androidIdEnabled: Boolean,
    val fileLogSpaceLimit: Int
)
