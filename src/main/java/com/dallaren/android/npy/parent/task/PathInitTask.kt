/*
 * Calls PathManager.init when the "app" group task executes; run only wraps the task in a
 * TaskRunner and starts it.
 */
package com.dallaren.android.npy.parent.task

import com.bytedance.lego.init.b.b_2
import com.dallaren.android.npy.parent.core.PathManager
import com.dallaren.android.npy.parent.task.base.GroupedTask
import com.dallaren.android.npy.parent.task.base.TaskRunner

class PathInitTask : b_2(), GroupedTask {

    override fun execute() {
        PathManager.init()
    }

    override val group: String
        get() = "app"

    override fun run() {
        TaskRunner(this).start()
    }
}
