/* Stand-in for the shopping app (the host), which is not to be had: only what the plug center calls. */
package com.jingdong.common.utils;

import com.jingdong.app.mall.MyApplication;

public class DPIUtil {
    public static int getWidth() {
        return MyApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }
}
