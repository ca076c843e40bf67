/*
 * Plain holder of user fields, all strings including isLogin. toJsonObj copies each field into a
 * Gson JsonObject under its own field name.
 */
package com.bytedance.flutter.vessel.host.api.business;

import com.google.gson.JsonObject;

public class UserModel {
    public String isLogin;
    public String userId;
    public String userName;
    public String userPhone;
    public String avatarUrl;

    /**
     * Gson's addProperty writes a null string as JSON null, so all five keys are always present.
     */
    public JsonObject toJsonObj() {
        JsonObject json = new JsonObject();
        json.addProperty("isLogin", isLogin);
        json.addProperty("userId", userId);
        json.addProperty("userName", userName);
        json.addProperty("userPhone", userPhone);
        json.addProperty("avatarUrl", avatarUrl);
        return json;
    }
}
