/*
 * Initializes the account SDK and builds a BdTuringConfig as a task of the "app" group. execute
 * calls AccountSdk.prepare before AccountSdk.init. It then fills a BdTuringConfig.Builder from
 * NpyApkConfig, the default locale and the current environment, and hands the result to
 * com.bytedance.bdturing.b_2. run does not call execute itself; it wraps the task in a TaskRunner
 * and starts that.
 */
package com.dallaren.android.npy.parent.task

import com.bytedance.bdturing.BdTuringConfig
import com.bytedance.lego.init.b.b_2
import com.dallaren.android.npy.parent.account.AccountSdk
import com.dallaren.android.npy.parent.core.NpyApkConfig
import com.dallaren.android.npy.parent.core.NpyAppContext
import com.dallaren.android.npy.parent.network.env.Environment
import com.dallaren.android.npy.parent.task.base.GroupedTask
import com.dallaren.android.npy.parent.task.base.TaskRunner
import com.ss.android.common.applog.d_2
import java.util.Locale

class AccountInitTask : b_2(), GroupedTask {
    override val group: String
        get() = "app"

    override fun execute() {
        AccountSdk.prepare()
        AccountSdk.init(NpyAppContext.getContext())

        d_2.d(NpyAppContext.getContext())

        //初始化 BdTuring
        val builder = BdTuringConfig.Builder()
        builder.a("YOUR_APP_ID")
        builder.b("npy_parent")
        builder.c("${NpyApkConfig.VERSION_CODE}")
        builder.g(Locale.getDefault().language)
        builder.d(NpyApkConfig.CHANNEL)
        builder.a(TuringCallback())

        // The region follows Environment.isBoe: a BOE environment gets REGION_BOE, and every other
        // case gets REGION_CHINA.
        if (Environment.isBoe()) {
            builder.a(BdTuringConfig.b_2.REGION_BOE)
        } else {
            builder.a(BdTuringConfig.b_2.REGION_CHINA)
        }

        builder.e(d_2.r())
        builder.f(d_2.n())
        val turingConfig = builder.a(NpyAppContext.getContext())
        com.bytedance.bdturing.b_2.c().a(turingConfig)
    }

    override fun run() {
        TaskRunner(this).start()
    }
}
