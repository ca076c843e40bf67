/*
 * Sets up Fresco's image pipeline for the "app" group. execute builds an ImagePipelineConfig from
 * the app context and adds a component built through g_2 with the flutter frescoadapter instance.
 * Only then does it call Fresco.initialize with the finished config.
 */
package com.dallaren.android.npy.parent.task

import com.bytedance.lego.init.b.b_2
import com.dallaren.android.npy.parent.core.NpyAppContext
import com.dallaren.android.npy.parent.task.base.GroupedTask
import com.dallaren.android.npy.parent.task.base.TaskRunner
import f.d.b.b.g_2
import f.d.f.d.ImagePipelineConfig

class ImageInitTask : b_2(), GroupedTask {
    override val group: String
        get() = "app"

    override fun execute() {
        val builder = ImagePipelineConfig.newBuilder(NpyAppContext.getContext())

        val fetcherBuilder = g_2.a(NpyAppContext.getContext())
        fetcherBuilder.a(com.bytedance.flutter.frescoadapter.b_2.getInstance())
        builder.a(fetcherBuilder.build())

        com.facebook.drawee.backends.pipeline.Fresco.initialize(NpyAppContext.getContext(),
            builder.a())
    }

    override fun run() {
        TaskRunner(this).start()
    }

}
