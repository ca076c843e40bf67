/*
 * User login state queries and actions. getUserInfo returns a UserModel, which toJsonObj turns
 * into JSON.
 */
package com.bytedance.flutter.vessel.host.api.business;

import android.content.Context;

import com.google.gson.JsonObject;

/**
 * 宿主业务层 - 用户业务
 */
public interface IHostUserService {

    boolean isLogin(JsonObject args);

    void login(Context context, JsonObject args);

    void logout(JsonObject args);

    UserModel getUserInfo(JsonObject args);
}
