/*
 * Starts AppUpdater as one task of the "app" group. execute takes no arguments and makes no
 * checks, and run defers the call to a TaskRunner.
 */
package com.dallaren.android.npy.parent.task

import com.bytedance.lego.init.b.b_2
import com.dallaren.android.npy.parent.task.base.GroupedTask
import com.dallaren.android.npy.parent.task.base.TaskRunner
import com.dallaren.android.npy.parent.update.AppUpdater

class AppUpdateInitTask : b_2(), GroupedTask {
    override val group: String
        get() = "app"

    override fun execute() {
        AppUpdater.init()
    }

    override fun run() {
        TaskRunner(this).start()
    }
}
