/* Stand-in for the shopping app (the host), which is not to be had: only what the plug center calls. */
package com.jingdong.app.mall.plug.framework.open.mall;

public class PlugHttpError extends Exception {
    public PlugHttpError(Throwable cause) {
        super(cause);
    }
}
