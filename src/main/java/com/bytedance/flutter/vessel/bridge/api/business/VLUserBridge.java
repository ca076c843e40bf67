/*
 * Relays user account calls from the bridge to the host's user service, which is looked up afresh
 * on each call. Each method fails with the same error text when no host service is registered.
 * Otherwise, user info is converted to JSON and returned, while login and logout hand off to the
 * host and report success at once.
 */
package com.bytedance.flutter.vessel.bridge.api.business;

import com.bytedance.flutter.vessel.host.VesselServiceRegistry;
import com.bytedance.flutter.vessel.host.api.business.IHostUserService;
import com.bytedance.flutter.vessel.transbridge.BridgeModule;
import com.bytedance.transbridge.core.IBridgeContext;
import com.bytedance.transbridge.core.IBridgeResult;
import com.bytedance.transbridgefluimpl.annotations.SubMethod;
import com.bytedance.transbridgefluimpl.models.BridgeResult;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import io.reactivex.Single;

public class VLUserBridge extends BridgeModule {
    /**
     * 获取用户信息
     */
    @SubMethod
    public Single<IBridgeResult> getUserInfo(IBridgeContext bridgeContext, String method, JsonObject params) {
        IHostUserService service = VesselServiceRegistry.getService(IHostUserService.class);
        if (service == null) {
            return BridgeResult.createSingleErrorBridgeResult("The host does not implement the interface");
        }
        // The host's user info object is serialized by its own toJsonObj method and returned as
        // the success payload.
        return BridgeResult.createSingleSuccessBridgeResult(service.getUserInfo(params).toJsonObj());
    }

    /**
     * 启动登录流程
     */
    @SubMethod
    public Single<IBridgeResult> login(IBridgeContext bridgeContext, String method, JsonObject params) {
        IHostUserService service = VesselServiceRegistry.getService(IHostUserService.class);
        if (service == null) {
            return BridgeResult.createSingleErrorBridgeResult("The host does not implement the interface");
        }
        // Success is returned as soon as login is started, without waiting for the flow to
        // complete; the bridge view's own context is passed.
        service.login(bridgeContext.getView().getContext(), params);
        return BridgeResult.createSingleSuccessBridgeResult(JsonNull.INSTANCE);
    }

    /**
     * 退出登录
     */
    @SubMethod
    public Single<IBridgeResult> logout(IBridgeContext bridgeContext, String method, JsonObject params) {
        IHostUserService service = VesselServiceRegistry.getService(IHostUserService.class);
        if (service == null) {
            return BridgeResult.createSingleErrorBridgeResult("The host does not implement the interface");
        }
        // Logout receives no context, only the caller's parameters, and its success result carries
        // a JSON null.
        service.logout(params);
        return BridgeResult.createSingleSuccessBridgeResult(JsonNull.INSTANCE);
    }
}
