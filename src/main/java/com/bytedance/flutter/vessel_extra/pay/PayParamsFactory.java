/*
 * A stateless singleton turns a JSON string into a PayReq and wraps it in an ApiPayTask bound to
 * the given API. Parse errors and requests that fail PayReq.checkArgs both become
 * PayMessageException with resource id 0. The returned task starts disabled, so a caller must call
 * setEnabled(true) before execute.
 */
package com.bytedance.flutter.vessel_extra.pay;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's pay parameters (JSON: appid, partnerid, prepayid, package, noncestr, timestamp,
 * sign) into a task that pays through the given WeChat API.
 */
public class PayParamsFactory {
    private static final PayParamsFactory INSTANCE = new PayParamsFactory();

    public static PayParamsFactory getInstance() {
        return INSTANCE;
    }

    /**
     * The context and callback are not needed to build the request: failures are thrown, and WeChat's
     * answer reaches the service as a result message.
     */
    public WXPayParams create(Context context, IWXAPI api, String request, PayResultCallback callback)
            throws PayMessageException {
        PayReq req = new PayReq();
        try {
            // optString gives an empty string for a missing key and turns numbers into text, so
            // {"timestamp": 123} sets timeStamp to "123". Missing fields therefore reach checkArgs
            // as empty strings, not null.
            JSONObject json = new JSONObject(request);
            req.appId = json.optString("appid");
            req.partnerId = json.optString("partnerid");
            req.prepayId = json.optString("prepayid");
            req.packageValue = json.optString("package");
            req.nonceStr = json.optString("noncestr");
            req.timeStamp = json.optString("timestamp");
            req.sign = json.optString("sign");
        } catch (JSONException e) {
            throw new PayMessageException("pay request is not JSON", 0);
        }
        if (!req.checkArgs()) {
            throw new PayMessageException("pay request lacks fields", 0);
        }
        return new ApiPayTask(api, req);
    }
}
