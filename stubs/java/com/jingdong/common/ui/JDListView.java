/* Stand-in for the shopping app (the host), which is not to be had: only what the plug center calls. */
package com.jingdong.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class JDListView extends ListView {
    public JDListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
