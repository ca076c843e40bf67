/*
 * Times a task's execute() with the monotonic elapsed-real-time clock, then logs the group, the
 * class name and the milliseconds taken.
 */
package com.dallaren.android.npy.parent.task.base

import android.os.SystemClock
import com.dallaren.android.npy.parent.h.AppLogger

/**
 * Runs one task's execute() and logs its group and how long it took.
 */
class TaskRunner(private val task: GroupedTask) {

    fun start() {
        val begin = SystemClock.elapsedRealtime()
        // If execute() throws, the exception passes straight through and no timing line is logged.
        task.execute()
        AppLogger.log(TAG, "${task.group}/${task.javaClass.simpleName} " +
                "${SystemClock.elapsedRealtime() - begin} ms")
    }

    companion object {
        private const val TAG = "TaskRunner"
    }
}
