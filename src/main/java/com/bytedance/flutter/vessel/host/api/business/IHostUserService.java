package com.bytedance.flutter.vessel.host.api.business;

import android.content.Context;

import f.e.c.z;

/**
 * 宿主业务层 - 用户业务
 */
public interface IHostUserService {

    /**
     * Only login needs a Context. The state queries and logout take just args.
     */
    boolean isLogin(z args);

    void login(Context context, z args);

    void logout(z args);

    UserModel getUserInfo(z args);
}
