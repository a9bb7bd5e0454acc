/* Stand-in for the shopping app (the host), which is not to be had: only what the plug center calls. */
package com.jingdong.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jingdong.app.mall.MyApplication;

public class CommonUtil {
    private static final String REQUEST_TIME = "plugCenterRequestTime";

    private static SharedPreferences preferences() {
        return MyApplication.getInstance().getSharedPreferences("plug_center", Context.MODE_PRIVATE);
    }

    /**
     * 上次请求插件中心列表的时间
     */
    public static long getPlugCenterRequestTime() {
        return preferences().getLong(REQUEST_TIME, 0);
    }

    public static void setPlugCenterRequestTime(long time) {
        preferences().edit().putLong(REQUEST_TIME, time).commit();
    }

    /**
     * 两次请求列表的最短间隔：一天
     */
    public static long getPlugRequestPeriod() {
        return 24 * 60 * 60 * 1000L;
    }
}
