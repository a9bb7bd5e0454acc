/* Stand-in for the shopping app (the host), which is not to be had: only what the plug center calls. */
package com.jingdong.app.mall.plug.framework.dynamicloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jingdong.app.mall.MyApplication;

/**
 * 插件的资源：这里插件的资源与宿主的合在一起
 */
public class PlugResources {
    private final Resources resources;

    private PlugResources(Resources resources) {
        this.resources = resources;
    }

    public static PlugResources getResource(Class<?> plugClass) {
        return new PlugResources(MyApplication.getInstance().getResources());
    }

    public View inflate(Context context, int layoutId, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(context).inflate(resources.getLayout(layoutId), root, attachToRoot);
    }

    public String getString(int id) {
        return resources.getString(id);
    }

    public Drawable getDrawable(int id) {
        return resources.getDrawable(id);
    }
}
