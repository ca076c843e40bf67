/*
 * Initializes SettingManager for the "app" group with the application, the SettingsResponseBody
 * class and null as the third argument. run starts the work through a TaskRunner instead of
 * calling execute.
 */
package com.dallaren.android.npy.parent.task

import com.bytedance.lego.init.b.b_2
import com.dallaren.android.npy.parent.core.NpyAppContext
import com.dallaren.android.npy.parent.setting.SettingManager
import com.dallaren.android.npy.parent.setting.SettingsResponseBody
import com.dallaren.android.npy.parent.task.base.GroupedTask
import com.dallaren.android.npy.parent.task.base.TaskRunner

class SettingsInitTask : b_2(), GroupedTask {
    override val group: String
        get() = "app"

    override fun execute() {
        SettingManager.init(NpyAppContext.getApp(), SettingsResponseBody::class.java, null)
    }

    override fun run() {
        TaskRunner(this).start()
    }
}
