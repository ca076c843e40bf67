/*
 * Passes the app context and the package-named fileprovider string to
 * com.ss.android.socialbase.appdownloader.i_2 as an "app" group task. run starts the task through
 * a TaskRunner rather than calling execute directly.
 */
package com.dallaren.android.npy.parent.task

import com.bytedance.lego.init.b.b_2
import com.dallaren.android.npy.parent.core.NpyAppContext
import com.dallaren.android.npy.parent.task.base.GroupedTask
import com.dallaren.android.npy.parent.task.base.TaskRunner
import com.ss.android.socialbase.appdownloader.i_2

class AppDownloadInitTask : b_2(), GroupedTask {
    override val group: String
        get() = "app"

    override fun execute() {
        i_2.j().b(NpyAppContext.getContext(), "com.dallaren.android.npy.parent.fileprovider")
    }

    override fun run() {
        TaskRunner(this).start()
    }

}
