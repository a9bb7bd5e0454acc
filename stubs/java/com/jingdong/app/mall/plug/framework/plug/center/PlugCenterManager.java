/* Stand-in for the shopping app (the host), which is not to be had: only what the plug center calls. */
package com.jingdong.app.mall.plug.framework.plug.center;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.jingdong.app.mall.MyApplication;
import com.jingdong.app.mall.plug.framework.PlugManager;
import com.jingdong.app.mall.plug.framework.open.mall.PlugHttpError;
import com.jingdong.app.mall.plug.framework.open.mall.PlugHttpListener;
import com.jingdong.app.mall.plug.framework.plug.PlugItem.PlugStatus;
import com.jingdong.app.mall.utils.MyActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件中心的列表，按 plugId 保存。宿主自带的列表与服务器的列表各由一个设置（系统属性）给出地址，
 * 插件文件（plugId.jar）、图标（plugId.png）放在列表旁边。
 */
public class PlugCenterManager implements IPlugCenterManager {
    /** 宿主 assets 里的插件列表 */
    public static final String ASSETS = "plugcenter.assets";
    /** 插件中心服务器的插件列表 */
    public static final String SERVER = "plugcenter.server";
    private static PlugCenterManager instance;
    private final Context app = MyApplication.getInstance();
    private final Map<String, CenterPlug> plugs = new LinkedHashMap<String, CenterPlug>();

    /**
     * 每个进程（宿主的 Application）一份
     */
    public static synchronized PlugCenterManager getInstance() {
        if (instance == null || instance.app != MyApplication.getInstance()) {
            instance = new PlugCenterManager();
        }
        return instance;
    }

    /**
     * 设置给出的列表旁边名为 name 的文件的地址
     */
    public static String locate(String setting, String name) {
        String list = System.getProperty(setting);
        return list == null ? null : list.substring(0, list.lastIndexOf('/') + 1) + name;
    }

    private static JSONObject read(String setting) throws IOException, JSONException {
        String list = System.getProperty(setting);
        if (list == null) {
            throw new IOException(setting + " is not set");
        }
        try (InputStream in = new URL(list).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Override
    public void exec(Runnable runnable) {
        new Thread(runnable).start();
    }

    @Override
    public void checkPlugCenterData(Context context) throws IOException, JSONException {
        store(read(ASSETS), context, true);
    }

    @Override
    public void loadCenterPlugs(final PlugHttpListener listener) {
        exec(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                JSONObject json;
                try {
                    json = read(SERVER);
                } catch (IOException | JSONException e) {
                    listener.onError(new PlugHttpError(e));
                    return;
                }
                listener.onEnd(json);
            }
        });
    }

    @Override
    public void doPlugCenterCallBack(JSONObject jsonObject, Context context) {
        store(jsonObject, context, false);
    }

    /**
     * 存入列表里的插件：已存的保留启用状态，版本不变的还保留下载、安装状态；
     * 宿主自带的已下载，启用的随宿主安装好
     */
    private synchronized void store(JSONObject json, Context context, boolean fromAssets) {
        JSONArray list = json.optJSONArray("plugList");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            CenterPlug plug = new CenterPlug();
            plug.plugId = item.optString("plugId");
            plug.version = item.optString("version");
            plug.belong = item.optString("belong");
            plug.plugName = item.optString("plugName");
            plug.description = item.optString("description");
            plug.picUrl = item.optString("picUrl");
            plug.plugOrder = item.optInt("plugOrder");
            plug.isUsed = item.optInt("isUsed");
            plug.isNew = item.optInt("isNew");
            plug.isNeedLogin = item.optInt("isNeedLogin");
            plug.size = item.optLong("size");
            CenterPlug stored = plugs.get(plug.plugId);
            if (stored != null && fromAssets) {
                continue;
            }
            if (stored != null) {
                plug.isUsed = stored.isUsed;
                if (TextUtils.equals(stored.version, plug.version)) {
                    plug.status = stored.status;
                    plug.downFilePath = stored.downFilePath;
                    plug.installPath = stored.installPath;
                }
            } else if (fromAssets) {
                plug.status = PlugStatus.DOWNLOADED;
                if (plug.isUsed == CenterPlug.USE) {
                    plug.install(context, true);
                }
            }
            plugs.put(plug.plugId, plug);
        }
    }

    @Override
    public synchronized ArrayList<CenterPlug> getCenterPlugList() {
        return new ArrayList<CenterPlug>(plugs.values());
    }

    @Override
    public synchronized void updateCenterPlugData(CenterPlug centerPlug) {
        plugs.put(centerPlug.plugId, centerPlug);
    }

    @Override
    public Bitmap getAssetsIcon(String plugId) {
        try (InputStream in = new URL(locate(ASSETS, plugId + ".png")).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 加载已安装的版本，打开宿主显示它的 Activity
     */
    @Override
    public void startPlugCenterActivty(Context context, String plugId, Bundle bundle) {
        PlugManager.getInstance().load(plugId);
        Intent intent = new Intent(context, MyActivity.class).putExtra("plugId", plugId);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }
}
