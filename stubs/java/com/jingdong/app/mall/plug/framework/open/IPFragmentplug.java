/* Stand-in for the shopping app (the host), which is not to be had: only what the plug center calls. */
package com.jingdong.app.mall.plug.framework.open;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 宿主加载的 Fragment 插件入口
 */
public interface IPFragmentplug {
    String getVersion();

    String onInstall();

    String onUnstall();

    Fragment getFragment(Context con, Bundle source);
}
