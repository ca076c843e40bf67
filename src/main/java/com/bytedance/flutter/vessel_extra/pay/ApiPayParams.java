/*
 * Adds an enabled flag, false until setEnabled(true), which ApiPayTask.execute checks before
 * sending anything. The flag is package-visible for that read.
 */
package com.bytedance.flutter.vessel_extra.pay;

import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * Pay parameters sent through the WeChat API; only enabled ones are sent.
 */
public abstract class ApiPayParams extends WXPayParams {
    boolean enabled;

    ApiPayParams(PayReq req) {
        super(req);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
