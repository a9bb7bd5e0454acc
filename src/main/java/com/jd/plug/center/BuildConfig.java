package com.jd.plug.center;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
