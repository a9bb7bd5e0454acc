/* Stand-in for the shopping app (the host), which is not to be had: only what the plug center calls. */
package com.jingdong.app.mall.plug.framework.download;

import com.jingdong.app.mall.plug.framework.plug.PlugItem;
import com.jingdong.app.mall.plug.framework.plug.PlugItem.PlugStatus;

public interface OnDownloadListener {
    void onRemove(PlugItem plug);

    void onProgress(PlugItem plug, long progress, long total, PlugStatus plugState);

    void onPause(PlugItem plug, long progress, long total, PlugStatus plugState);

    void onFinish(PlugItem plug, String path, boolean success, String error, PlugStatus plugState);
}
