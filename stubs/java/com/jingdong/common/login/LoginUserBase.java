/* Stand-in for the shopping app (the host), which is not to be had: only what the plug center calls. */
package com.jingdong.common.login;

/**
 * 登录服务不在此重建：从未登录
 */
public class LoginUserBase {
    public static boolean hasLogin() {
        return false;
    }
}
