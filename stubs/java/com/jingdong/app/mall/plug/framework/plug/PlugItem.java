/* Stand-in for the shopping app (the host), which is not to be had: only what the plug center calls. */
package com.jingdong.app.mall.plug.framework.plug;

public class PlugItem implements Cloneable {
    public enum PlugStatus {
        UNDOWNLOAD, DOWNLOAD_FAIL, DOWNLOADED
    }

    public String plugId;
    public String version;
    public PlugStatus status = PlugStatus.UNDOWNLOAD;
    public String downFilePath;
    public String installPath;
    public String belong;

    @Override
    public PlugItem clone() {
        try {
            return (PlugItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
