/* Stand-in for the shopping app (the host), which is not to be had: only what the plug center calls. */
package com.jingdong.app.mall.plug.framework.open.mall;

import android.content.Context;

import com.jingdong.common.utils.Log;

/**
 * 统计服务不在此重建：事件只记日志
 */
public class MallHelper {
    private static final String TAG = "MallHelper";

    public static MallHelper getMallCoreAbler() {
        return new MallHelper();
    }

    public void onJMAEvent(Context context, String event, String param) {
        Log.d(TAG, "onJMAEvent() -->> event = " + event + " param = " + param);
    }
}
