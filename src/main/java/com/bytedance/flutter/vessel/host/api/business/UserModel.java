package com.bytedance.flutter.vessel.host.api.business;

import f.e.c.z;

public class UserModel {
    public String isLogin;
    public String userId;
    public String userName;
    public String userPhone;
    public String avatarUrl;

    /**
     * Copies all five fields under their own names. isLogin goes out as a String, not a boolean.
     */
    public z toJsonObj() {
        z z1 = new z();
        z1.a("isLogin", isLogin);
        z1.a("userId", userId);
        z1.a("userName", userName);
        z1.a("userPhone", userPhone);
        z1.a("avatarUrl", avatarUrl);
        return z1;
    }
}
