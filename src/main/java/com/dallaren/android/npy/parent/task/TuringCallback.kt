/*
 * Writes each event name and its JSON parameters to the log as one line; either may print as null.
 */
package com.dallaren.android.npy.parent.task

import com.bytedance.bdturing.BdTuringConfig
import com.dallaren.android.npy.parent.h.AppLogger
import org.json.JSONObject

/**
 * Receives the verification SDK's events and logs them.
 */
class TuringCallback : BdTuringConfig.a_2 {
    override fun a(event: String?, params: JSONObject?) {
        AppLogger.log("TuringCallback", "$event $params")
    }
}
