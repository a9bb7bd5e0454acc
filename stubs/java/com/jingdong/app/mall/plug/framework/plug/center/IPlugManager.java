/* Stand-in for the shopping app (the host), which is not to be had: only what the plug center calls. */
package com.jingdong.app.mall.plug.framework.plug.center;

import android.content.Context;

import com.jingdong.app.mall.plug.framework.download.OnDownloadListener;
import com.jingdong.app.mall.plug.framework.plug.PlugItem;
import com.jingdong.common.utils.HttpGroup;

import java.util.ArrayList;

public interface IPlugManager {
    ArrayList<PlugItem> getPlugList();

    PlugItem queryPlugTable(CenterPlug centerPlug);

    void deletePlugData(CenterPlug centerPlug);

    HttpGroup.HttpRequest downloadPlugin(CenterPlug centerPlug, OnDownloadListener listener);

    boolean environmentAllowsForUpdate(String plugId, String version, String belong);

    PlugItem getPlugItem(Context context, String plugId);
}
