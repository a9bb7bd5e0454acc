/* Stand-in for the shopping app (the host), which is not to be had: only what the plug center calls. */
package com.jingdong.app.mall.jplug;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

public class CustomDialog extends Dialog {
    public CustomDialog(Context context, View view) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
    }
}
