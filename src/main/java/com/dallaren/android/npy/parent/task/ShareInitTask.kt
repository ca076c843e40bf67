package com.dallaren.android.npy.parent.task

import com.bytedance.lego.init.b.b_2
import com.dallaren.android.npy.parent.core.NpyAppContext
import com.dallaren.android.npy.parent.share.ShareManager
import com.dallaren.android.npy.parent.task.base.GroupedTask
import com.dallaren.android.npy.parent.task.base.TaskRunner

class ShareInitTask : b_2(), GroupedTask {
    override val group: String
        get() = "app"

    override fun execute() {
        // Uses the Application from getApp(), as the push and praise-dialog tasks do, not
        // getContext().
        val app = NpyAppContext.getApp()
        ShareManager.init(app)
    }

    override fun run() {
        TaskRunner(this).start()
    }
}
