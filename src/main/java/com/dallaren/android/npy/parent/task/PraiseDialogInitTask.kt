/*
 * Initializes PraiseDialogHelper with the application object from NpyAppContext.getApp, not the
 * plain context, as part of the "app" group. run starts the task through a TaskRunner.
 */
package com.dallaren.android.npy.parent.task

import com.bytedance.lego.init.b.b_2
import com.dallaren.android.npy.parent.core.NpyAppContext
import com.dallaren.android.npy.parent.praise.PraiseDialogHelper
import com.dallaren.android.npy.parent.task.base.GroupedTask
import com.dallaren.android.npy.parent.task.base.TaskRunner

class PraiseDialogInitTask : b_2(), GroupedTask {
    override val group: String
        get() = "app"

    override fun execute() {
        val app = NpyAppContext.getApp()
        PraiseDialogHelper.init(app)
    }

    override fun run() {
        TaskRunner(this).start()
    }
}
