/*
 * Rewrites each outgoing request's URL so its query carries the app's platform, name, versions,
 * channel and two ids. It then passes the rebuilt request down the chain in place of the original.
 */
package com.dallaren.android.npy.parent.network

import android.net.Uri
import com.bytedance.retrofit2.F
import com.bytedance.retrofit2.a.c_2
import com.bytedance.retrofit2.c.a_2
import com.bytedance.retrofit2.c.b_2
import com.bytedance.retrofit2.d.g_2
import com.dallaren.android.npy.parent.core.NpyApkConfig
import com.ss.android.common.applog.d_2

/**
 * Adds the app's common parameters to the query of each API request that lacks them.
 */
class ApiInterceptor : a_2 {
    override fun a(chain: b_2): F<g_2> {
        val request = chain.a()
        val uri = Uri.parse(request.b())
        val builder = uri.buildUpon()
        val params = mapOf(
            "device_platform" to NpyApkConfig.PLATFORM,
            "app_name" to "npy_parent",
            "version_name" to NpyApkConfig.VERSION_NAME,
            "version_code" to NpyApkConfig.VERSION_CODE.toString(),
            "channel" to NpyApkConfig.CHANNEL,
            "device_id" to d_2.r(),
            "iid" to d_2.n())
        for ((name, value) in params) {
            // A parameter the caller already set wins: with ?channel=x in the URL, channel keeps x
            // and is not appended a second time.
            if (uri.getQueryParameter(name) == null) {
                builder.appendQueryParameter(name, value)
            }
        }
        // The rebuilt request reuses request.a(), c() and d() from the original; only the URL
        // argument is new.
        return chain.a(c_2(request.a(), builder.build().toString(), request.c(), request.d()))
    }
}
