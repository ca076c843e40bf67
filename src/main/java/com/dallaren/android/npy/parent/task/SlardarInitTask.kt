/*
 * Sets up the Slardar monitoring SDK for the "app" group. execute first calls d_2.e with the same
 * preference name that SlardarConfig uses later. On local test builds it passes a fresh random
 * UUID to d_2.a. It then calls SlardarSdk.init with app info from NpyApkConfig, a config naming
 * its database and preference stores, a log config and a SlardarListener. run starts the task
 * through a TaskRunner.
 */
package com.dallaren.android.npy.parent.task

import android.content.Context
import com.bytedance.lego.init.b.b_2
import com.dallaren.android.npy.parent.core.NpyApkConfig
import com.dallaren.android.npy.parent.core.NpyAppContext
import com.dallaren.android.npy.parent.monitor.slardar.SlardarAppInfo
import com.dallaren.android.npy.parent.monitor.slardar.SlardarSdk
import com.dallaren.android.npy.parent.monitor.slardar.config.SlardarConfig
import com.dallaren.android.npy.parent.monitor.slardar.log.SlardarLogConfig
import com.dallaren.android.npy.parent.task.base.GroupedTask
import com.dallaren.android.npy.parent.task.base.TaskRunner
import com.ss.android.common.applog.d_2
import java.util.UUID

class SlardarInitTask : b_2(), GroupedTask {

    override val group: String
        get() = "app"

    override fun execute() {
        d_2.e("npy.sp.slardar")
        // This branch runs only on the "local_test" channel and only while change_net_environment
        // in FlutterSharedPreferences is true. A missing flag counts as true, so the first launch
        // of such a build takes this branch.
        if (NpyApkConfig.CHANNEL == "local_test" && NpyAppContext.getContext()
                .getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                .getBoolean("change_net_environment", true)) {
            d_2.a(NpyAppContext.getContext(), UUID.randomUUID().toString())
            val editor =
                NpyAppContext.getContext()
                    .getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                    .edit()
            // Clearing the flag with a synchronous commit means later launches skip the UUID step
            // until something sets the flag to true again.
            editor.putBoolean("change_net_environment", false)
            editor.commit()
        }
        SlardarSdk.init(NpyAppContext.getApp(),
                SlardarAppInfo(NpyApkConfig.PLATFORM, 0, "npy_parent",
                    "YOUR_APP_KEY", NpyApkConfig.VERSION_NAME,
                    NpyApkConfig.VERSION_CODE, NpyApkConfig.BUILD_NUMBER,
                    NpyApkConfig.VERSION_NAME, NpyApkConfig.BUILD_NUMBER,
                    NpyApkConfig.CHANNEL),
                SlardarConfig(isDebugEnable = false,
                    isBleMonitor = true,
                    systemDisplayLanguage = NpyAppContext.getDisplayLanguage(),
                    systemDisplayLocate = NpyAppContext.getCountry(),
                    dbName = "npy.db.slardar",
                    sharePreferenceName = "npy.sp.slardar",
                    encryptCountKey = "npy.db.slardar-encrypt-count",
                    isDbEncrypTon = true, domain = "https://log.corp.example"),
                SlardarLogConfig(enableFileLog = false,
                    enableNetworkLog = false,
                    androidIdEnabled = false,
                    fileLogSpaceLimit = 7),
                SlardarListener())
    }

    override fun run() {
        TaskRunner(this).start()
    }
}
