/* Stand-in for the shopping app (the host), which is not to be had: only what the plug center calls. */
package com.jingdong.app.mall.plug.framework.plug.center;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.jingdong.app.mall.plug.framework.open.mall.PlugHttpListener;

import java.util.ArrayList;

import org.json.JSONObject;

public interface IPlugCenterManager {
    void exec(Runnable runnable);

    void checkPlugCenterData(Context context) throws Exception;

    void loadCenterPlugs(PlugHttpListener listener);

    void doPlugCenterCallBack(JSONObject jsonObject, Context context);

    ArrayList<CenterPlug> getCenterPlugList();

    void updateCenterPlugData(CenterPlug centerPlug);

    Bitmap getAssetsIcon(String plugId);

    void startPlugCenterActivty(Context context, String plugId, Bundle bundle);
}
