/*
 * Prepares networking for the "app" group. It keeps a marker file in the app's files directory in
 * step with the BOE environment, then runs NetworkSetup.init and passes a token object and an
 * ApiInterceptor to com.bytedance.ttnet.f.i_2.
 */
package com.dallaren.android.npy.parent.task

import android.text.TextUtils
import com.bytedance.lego.init.b.b_2
import com.bytedance.ttnet.f.i_2
import com.dallaren.android.npy.parent.core.NpyAppContext
import com.dallaren.android.npy.parent.network.ApiInterceptor
import com.dallaren.android.npy.parent.network.NetworkSetup
import com.dallaren.android.npy.parent.network.env.Environment
import com.dallaren.android.npy.parent.task.base.GroupedTask
import com.dallaren.android.npy.parent.task.base.TaskRunner
import java.io.File
import java.io.IOException

class NetworkInitTask : b_2(), GroupedTask {
    override val group: String
        get() = "app"

    private val flagFileName = "ttnet_boe.flag"

    override fun execute() {
        val context = NpyAppContext.getContext()
        // If filesDir yields null, parentPath is null and the File becomes "null/ttnet_boe.flag".
        // That file is never touched, because the isEmpty check below skips the whole marker step.
        val parentPath = context.filesDir?.absolutePath

        val file = File("$parentPath/$flagFileName")

        // 根据当前环境创建或删除 BOE 标记文件
        if (!TextUtils.isEmpty(parentPath)) {
            if (Environment.isBoe()) {
                if (!file.exists()) {
                    try {
                        // A failed create is swallowed without a retry, so the network setup below
                        // still runs without the marker.
                        file.createNewFile()
                    } catch (e: IOException) {
                    }
                }
            } else {
                if (file.exists()) {
                    file.delete()
                }
            }
        }

        NetworkSetup.init()

        i_2.a(com.ss.android.account.token.a_2())
        i_2.a(ApiInterceptor())
    }

    override fun run() {
        TaskRunner(this).start()
    }
}
