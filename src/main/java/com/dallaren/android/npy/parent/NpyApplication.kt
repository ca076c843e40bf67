/*
 * Sets up the app once per process, in a fixed order on the thread running onCreate. The shared
 * context comes first, then each start-up task in turn. Next comes the vessel with the app name,
 * version, channel and two ids, and last the service implementation.
 */
package com.dallaren.android.npy.parent

import android.app.Application
import com.bytedance.flutter.vessel.VesselEnvironment
import com.bytedance.flutter.vessel.VesselManager
import com.bytedance.flutter.vessel.VesselServiceImpl
import com.dallaren.android.npy.parent.core.NpyApkConfig
import com.dallaren.android.npy.parent.core.NpyAppContext
import com.dallaren.android.npy.parent.task.AccountInitTask
import com.dallaren.android.npy.parent.task.AlogInitTask
import com.dallaren.android.npy.parent.task.AppDownloadInitTask
import com.dallaren.android.npy.parent.task.AppUpdateInitTask
import com.dallaren.android.npy.parent.task.ImageInitTask
import com.dallaren.android.npy.parent.task.NetworkInitTask
import com.dallaren.android.npy.parent.task.PathInitTask
import com.dallaren.android.npy.parent.task.PraiseDialogInitTask
import com.dallaren.android.npy.parent.task.PushInitTask
import com.dallaren.android.npy.parent.task.SettingsInitTask
import com.dallaren.android.npy.parent.task.ShareInitTask
import com.dallaren.android.npy.parent.task.SlardarInitTask
import com.dallaren.android.npy.parent.task.VideoInitTask
import com.ss.android.common.applog.d_2

/**
 * The app's start: NpyAppContext, the start-up tasks, then the vessel with the app's values and
 * its default host services.
 */
class NpyApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // This must run first, because every NpyAppContext getter throws
        // UninitializedPropertyAccessException until init has set the app.
        NpyAppContext.init(this)
        // Slardar names the ids' store (d_2.e) before Account makes and reads the ids.
        for (task in arrayOf(AlogInitTask(), PathInitTask(), SlardarInitTask(), NetworkInitTask(),
                AccountInitTask(), SettingsInitTask(), ImageInitTask(), VideoInitTask(),
                AppDownloadInitTask(), AppUpdateInitTask(), PushInitTask(), ShareInitTask(),
                PraiseDialogInitTask())) {
            // Tasks run synchronously in array order. A task that throws ends onCreate there, so
            // later tasks and the vessel are not set up.
            task.run()
        }
        // The map is built once, after every task has run, so it holds the values of that moment.
        // VERSION_NAME and CHANNEL are compile-time constants from NpyApkConfig.
        VesselManager.getInstance().init(this, mapOf(
            VesselEnvironment.KEY_APP_NAME to "npy_parent",
            VesselEnvironment.KEY_APP_VERSION to NpyApkConfig.VERSION_NAME,
            VesselEnvironment.KEY_CHANNEL to NpyApkConfig.CHANNEL,
            VesselEnvironment.KEY_DEVICE_ID to d_2.r(),
            VesselEnvironment.KEY_INSTALL_ID to d_2.n()))
        VesselServiceImpl.init(this)
    }
}
