/* Stand-in for the shopping app (the host), which is not to be had: only what the plug center calls. */
package com.jingdong.app.mall.plug.framework.open.mall;

import org.json.JSONObject;

public interface PlugHttpListener {
    void onStart();

    void onProgress(int max, int progress);

    void onError(PlugHttpError error);

    void onEnd(JSONObject jsonObject);
}
