/* Stand-in for the shopping app (the host), which is not to be had: only what the plug center calls. */
package com.jingdong.app.mall.plug.framework;

import android.content.Context;

import com.jingdong.app.mall.MyApplication;
import com.jingdong.app.mall.plug.framework.download.OnDownloadListener;
import com.jingdong.app.mall.plug.framework.plug.PlugItem;
import com.jingdong.app.mall.plug.framework.plug.PlugItem.PlugStatus;
import com.jingdong.app.mall.plug.framework.plug.center.CenterPlug;
import com.jingdong.app.mall.plug.framework.plug.center.IPlugManager;
import com.jingdong.app.mall.plug.framework.plug.center.PlugCenterManager;
import com.jingdong.common.utils.HttpGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 已安装插件表，以及本进程已加载的插件
 */
public class PlugManager implements IPlugManager {
    private static PlugManager instance;
    private final Context app = MyApplication.getInstance();
    private final Map<String, CenterPlug> table = new HashMap<String, CenterPlug>();
    private final Map<String, PlugItem> loaded = new LinkedHashMap<String, PlugItem>();

    /**
     * 每个进程（宿主的 Application）一份
     */
    public static synchronized PlugManager getInstance() {
        if (instance == null || instance.app != MyApplication.getInstance()) {
            instance = new PlugManager();
        }
        return instance;
    }

    @Override
    public synchronized ArrayList<PlugItem> getPlugList() {
        return new ArrayList<PlugItem>(loaded.values());
    }

    @Override
    public synchronized PlugItem queryPlugTable(CenterPlug centerPlug) {
        return table.get(centerPlug.plugId);
    }

    @Override
    public synchronized PlugItem getPlugItem(Context context, String plugId) {
        return table.get(plugId);
    }

    @Override
    public synchronized void deletePlugData(CenterPlug centerPlug) {
        table.remove(centerPlug.plugId);
    }

    /**
     * 本进程已加载的插件，下次启动前不能更新
     */
    @Override
    public synchronized boolean environmentAllowsForUpdate(String plugId, String version, String belong) {
        return !loaded.containsKey(plugId);
    }

    /**
     * 插件文件能读到时，以 from 为安装路径放入已安装插件表
     */
    public synchronized boolean install(CenterPlug plug, String from) {
        try (InputStream in = new URL(from).openStream()) {
            plug.installPath = from;
            table.put(plug.plugId, (CenterPlug) plug.clone());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 本进程加载已安装的版本
     */
    public synchronized void load(String plugId) {
        if (table.containsKey(plugId)) {
            loaded.put(plugId, table.get(plugId));
        }
    }

    /**
     * 在后台下载服务器列表旁的 plugId.jar，能更新时安装
     */
    @Override
    public HttpGroup.HttpRequest downloadPlugin(final CenterPlug centerPlug, final OnDownloadListener listener) {
        final HttpGroup.HttpRequest request = new HttpGroup.HttpRequest();
        PlugCenterManager.getInstance().exec(new Runnable() {
            @Override
            public void run() {
                File file = new File(app.getCacheDir(), centerPlug.plugId + "-" + centerPlug.version + ".jar");
                try {
                    URLConnection connection = new URL(
                            PlugCenterManager.locate(PlugCenterManager.SERVER, centerPlug.plugId + ".jar"))
                            .openConnection();
                    long total = connection.getContentLengthLong();
                    long progress = 0;
                    byte[] buffer = new byte[4096];
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        for (int n; (n = in.read(buffer)) > 0;) {
                            if (request.isStopped()) {
                                throw new IOException("stopped");
                            }
                            out.write(buffer, 0, n);
                            progress += n;
                            listener.onProgress(centerPlug, progress, total, centerPlug.status);
                        }
                    }
                } catch (IOException e) {
                    file.delete();
                    centerPlug.status = PlugStatus.DOWNLOAD_FAIL;
                    listener.onFinish(centerPlug, null, false, e.toString(), centerPlug.status);
                    return;
                }
                centerPlug.downFilePath = file.toURI().toString();
                centerPlug.status = PlugStatus.DOWNLOADED;
                if (environmentAllowsForUpdate(centerPlug.plugId, centerPlug.version, centerPlug.belong)) {
                    install(centerPlug, centerPlug.downFilePath);
                }
                listener.onFinish(centerPlug, centerPlug.downFilePath, true, null, centerPlug.status);
            }
        });
        return request;
    }
}
