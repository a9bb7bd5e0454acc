/*
 * Entry point the host plug framework calls into: it reports version 1.3, returns null from
 * install and uninstall, and hands out the plug-center screen.
 */
package com.jd.plug.center;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jingdong.app.mall.plug.framework.open.IPFragmentplug;

public class Main implements IPFragmentplug
{

    @Override
    public String getVersion()
    {
        return "1.3";
    }

    @Override
    public String onInstall()
    {
        return null;
    }

    @Override
    public String onUnstall()
    {
        return null;
    }

    @Override
    public Fragment getFragment(Context con, Bundle source)
    {
        // A fresh PlugCenterFragment is built on each call; the context and bundle are not used.
        return new PlugCenterFragment();
    }

}
