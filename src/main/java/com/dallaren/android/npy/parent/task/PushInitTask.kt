/*
 * Starts PushManager for the "app" group, passing the same application object from
 * NpyAppContext.getApp as both arguments. run defers execute to a TaskRunner.
 */
package com.dallaren.android.npy.parent.task

import com.bytedance.lego.init.b.b_2
import com.dallaren.android.npy.parent.core.NpyAppContext
import com.dallaren.android.npy.parent.push.PushManager
import com.dallaren.android.npy.parent.task.base.GroupedTask
import com.dallaren.android.npy.parent.task.base.TaskRunner

class PushInitTask : b_2(), GroupedTask {
    override val group: String
        get() = "app"

    override fun execute() {
        val app = NpyAppContext.getApp()
        PushManager.init(app, app)
    }

    override fun run() {
        TaskRunner(this).start()
    }
}
