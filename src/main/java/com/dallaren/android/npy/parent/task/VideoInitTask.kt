/*
 * Sets a BOE gateway suffix on TTHelper when Environment.isBoe is true and does nothing otherwise.
 * It runs in the "app" group and is started through a TaskRunner.
 */
package com.dallaren.android.npy.parent.task

import com.bytedance.lego.init.b.b_2
import com.dallaren.android.npy.parent.network.env.Environment
import com.dallaren.android.npy.parent.task.base.GroupedTask
import com.dallaren.android.npy.parent.task.base.TaskRunner
import com.ss.ttvideoengine.utils.TTHelper

class VideoInitTask : b_2(), GroupedTask {
    override val group: String
        get() = "app"

    override fun execute() {
        if (Environment.isBoe()) {
            TTHelper.configBoeSuffix("boe-gateway.corp.example")
        }
    }

    override fun run() {
        TaskRunner(this).start()
    }
}
