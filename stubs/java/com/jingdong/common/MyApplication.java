/* Stand-in for the shopping app (the host), which is not to be had: only what the plug center calls. */
package com.jingdong.common;

import android.app.Application;
import android.widget.ProgressBar;

public class MyApplication extends Application {
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public ProgressBar getLoadingProgressBar() {
        return new ProgressBar(this);
    }
}
