/* Stand-in for the shopping app (the host), which is not to be had: only what the plug center calls. */
package com.jingdong.app.mall.plug.framework.plug.center;

import android.content.Context;
import android.graphics.Bitmap;

import com.jingdong.app.mall.plug.framework.PlugManager;
import com.jingdong.app.mall.plug.framework.plug.PlugItem;

/**
 * 插件中心列表里的插件
 */
public class CenterPlug extends PlugItem {
    public static final int USE = 1;
    public static final int UN_USE = 0;

    public int isUsed;
    public int plugOrder;
    public int isNew;
    public int isNeedLogin;
    /** 大小，KB */
    public long size;
    public String plugName;
    public String description;
    public String picUrl;
    private Bitmap bitmap;

    public String getPlugName() {
        return plugName;
    }

    public String getDescription() {
        return description;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * 安装：宿主 assets 里的或 installPath 处的插件文件放入已安装插件表
     *
     * @return 是否安装成功
     */
    public boolean install(Context context, boolean fromAsset) {
        String from = fromAsset ? PlugCenterManager.locate(PlugCenterManager.ASSETS, plugId + ".jar") : installPath;
        return PlugManager.getInstance().install(this, from);
    }

    public void unInstall(Context context) {
        PlugManager.getInstance().deletePlugData(this);
    }
}
