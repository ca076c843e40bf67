/*
 * Each call to getWxApi makes a new WeChat API object from this service as context and the app id
 * constant; nothing here caches it.
 */
package com.dallaren.android.npy.parent

import com.bytedance.flutter.vessel_extra.pay.AbsWXPayService
import com.dallaren.android.npy.parent.core.NpyApkConfig
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * The WeChat pay service, on WeChat's API for the app's WeChat id.
 */
class WXPayService : AbsWXPayService() {
    override fun getWxApi(): IWXAPI = WXAPIFactory.createWXAPI(this, NpyApkConfig.WX_APP_ID)
}
