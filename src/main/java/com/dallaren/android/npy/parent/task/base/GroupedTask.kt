/*
 * Pairs a group name with the work that TaskRunner times and logs.
 */
package com.dallaren.android.npy.parent.task.base

/**
 * A start-up task that belongs to a group; its work sits in execute().
 */
interface GroupedTask {
    val group: String

    fun execute()
}
