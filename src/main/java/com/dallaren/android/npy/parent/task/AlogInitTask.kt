/*
 * Configures the agilelogger classes as an "app" group task, using the application context, an
 * empty string and two sizes of 20 MiB (20,971,520) and 2 MiB (2,097,152). The builder is built
 * and passed to a_2 only after all three values are set.
 */
package com.dallaren.android.npy.parent.task

import com.bytedance.lego.init.b.b_2
import com.dallaren.android.npy.parent.core.NpyAppContext
import com.dallaren.android.npy.parent.task.base.GroupedTask
import com.dallaren.android.npy.parent.task.base.TaskRunner
import com.ss.android.agilelogger.a_2
import com.ss.android.agilelogger.c_2

class AlogInitTask : b_2(), GroupedTask {

    override fun execute() {
        val context = NpyAppContext.getContext()

        a_2.a(false)
        val builder = c_2.a_2(context.applicationContext)
        builder.a("")
        builder.a(20 * 1024 * 1024)
        builder.b(2 * 1024 * 1024)
        a_2.a(builder.a())
    }

    override val group: String
        get() = "app"

    override fun run() {
        TaskRunner(this).start()
    }
}
