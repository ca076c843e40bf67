/*
 * Holds one PayReq, fixed at construction and readable only within this package.
 */
package com.bytedance.flutter.vessel_extra.pay;

import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * A WeChat pay request read from the server's pay parameters.
 */
public abstract class WXPayParams {
    final PayReq req;

    WXPayParams(PayReq req) {
        this.req = req;
    }
}
