/*
 * Picks the base API URL once, from whether a flag file exists in the app's files directory, and
 * hands it to VesselEnvironment.
 */
package com.dallaren.android.npy.parent.network

import com.bytedance.flutter.vessel.VesselEnvironment
import com.dallaren.android.npy.parent.core.NpyAppContext
import java.io.File

/**
 * Points the API requests at the BOE gateway while the BOE flag file is in filesDir, and at the
 * online host otherwise.
 */
object NetworkSetup {
    const val API_URL = "https://api.example"
    const val BOE_API_URL = "https://api.example.boe-gateway.corp.example"

    fun init() {
        // The file is checked only here, so adding or removing it takes effect the next time init
        // runs.
        val boe = File(NpyAppContext.getContext().filesDir, "ttnet_boe.flag").exists()
        VesselEnvironment.setBaseApiUrl(if (boe) BOE_API_URL else API_URL)
    }
}
