package com.dallaren.android.npy.parent.wxapi

import android.os.Bundle
import com.bytedance.ug.sdk.share.a.c.k_2
import com.bytedance.ug.sdk.share.b.a.e.a_2
import com.bytedance.ug.sdk.share.c.h.j_2
import com.dallaren.android.npy.parent.h.AppLogger
import com.dallaren.android.npy.parent.l.ShareResultHandler
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp

/**
 * Receives WeChat callbacks; requests are only logged, and send-message responses are passed on as
 * a share result.
 */
class WXEntryActivity : a_2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.log(TAG, "onCreate")
    }


    override fun onReq(req: BaseReq?) {
        AppLogger.log(TAG, "onReq")
    }

    /**
     * A null response or any other response type is only logged and goes no further.
     */
    override fun onResp(resp: BaseResp?) {
        AppLogger.log(TAG, "onResp: ${resp?.type}, ${resp?.errCode}_${resp?.errStr}")

        // Type 2 is the response to a message sent to WeChat
        if (resp != null && resp.type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            val eventModel = k_2(10014, j_2.c().b())
            // The WeChat error code maps to one of three values: ERR_OK gives 10000,
            // ERR_USER_CANCEL gives 10001, and every other code gives 10002.
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> eventModel.a = 10000

                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    eventModel.a = 10001
                }
                else -> {
                    eventModel.a = 10002
                }
            }
            // The raw code and message are stored too, so the handler sees WeChat's original
            // values along with the mapped one.
            eventModel.b = resp.errCode
            eventModel.d = resp.errStr
            // When j_2.c().d() returns null, no result is delivered and g() is not called.
            j_2.c().d()?.let {
                (it as ShareResultHandler).handleResult(eventModel)
                j_2.c().g()
            }
        }
    }

    companion object {
        private const val TAG = "WXEntryActivity"
    }
}
