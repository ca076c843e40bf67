package com.bytedance.flutter.vessel.host.api.business;

import com.google.gson.JsonObject;

public class UserModel {
    public String isLogin;
    public String userId;
    public String userName;
    public String userPhone;
    public String avatarUrl;

    /**
     * Copies all five fields under their own names. isLogin goes out as a String, not a boolean.
     */
    public JsonObject toJsonObj() {
        JsonObject z1 = new JsonObject();
        z1.addProperty("isLogin", isLogin);
        z1.addProperty("userId", userId);
        z1.addProperty("userName", userName);
        z1.addProperty("userPhone", userPhone);
        z1.addProperty("avatarUrl", avatarUrl);
        return z1;
    }
}
