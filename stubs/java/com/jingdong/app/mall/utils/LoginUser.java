/* Stand-in for the shopping app (the host), which is not to be had: only what the plug center calls. */
package com.jingdong.app.mall.utils;

import android.content.Context;

import com.jingdong.common.login.LoginUserBase;

public class LoginUser extends LoginUserBase {
    private static final LoginUser instance = new LoginUser();

    public static LoginUser getInstance() {
        return instance;
    }

    /**
     * 登录后才执行
     */
    public void executeLoginRunnable(Context context, Runnable runnable) {
        if (hasLogin()) {
            runnable.run();
        }
    }
}
