/*
 * Holds the WeChat API and sends one pay request through it on execute. Each check runs in order
 * and throws before WeChat is reached: the task is not enabled, WeChat is missing, WeChat's
 * supported API is below the pay minimum, or sendReq refuses the request.
 */
package com.bytedance.flutter.vessel_extra.pay;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Sends its pay request to WeChat. WeChat's answer comes back later from outside, as a result message
 * to the pay service.
 */
public class ApiPayTask extends ApiPayParams {
    private final IWXAPI api;

    ApiPayTask(IWXAPI api, PayReq req) {
        super(req);
        this.api = api;
    }

    public void execute() throws WXNotInstalledException, WXPayException {
        if (!enabled) {
            throw new WXPayException("pay task not enabled");
        }
        if (!api.isWXAppInstalled()) {
            throw new WXNotInstalledException();
        }
        if (api.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
            throw new WXPayException("WeChat is too old to pay");
        }
        if (!api.sendReq(req)) {
            throw new WXPayException("WeChat did not take the pay request");
        }
    }
}
