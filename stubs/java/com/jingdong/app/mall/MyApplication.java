/* Stand-in for the shopping app (the host), which is not to be had: only what the plug center calls. */
package com.jingdong.app.mall;

import android.app.Activity;

/**
 * 宿主的 Application
 */
public class MyApplication extends com.jingdong.common.MyApplication {
    private Activity mainFrameActivity;

    public static MyApplication getInstance() {
        return (MyApplication) com.jingdong.common.MyApplication.getInstance();
    }

    /**
     * 宿主的主界面，没有运行时为 null
     */
    public Activity getMainFrameActivity() {
        return mainFrameActivity;
    }

    public void setMainFrameActivity(Activity activity) {
        mainFrameActivity = activity;
    }
}
