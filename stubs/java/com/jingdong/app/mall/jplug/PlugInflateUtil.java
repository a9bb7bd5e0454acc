/* Stand-in for the shopping app (the host), which is not to be had: only what the plug center calls. */
package com.jingdong.app.mall.jplug;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jingdong.app.mall.plug.framework.dynamicloader.PlugResources;

public class PlugInflateUtil {
    public static View inflate(PlugResources plugRes, Context context, int layoutId, ViewGroup root) {
        return plugRes.inflate(context, layoutId, root, false);
    }
}
