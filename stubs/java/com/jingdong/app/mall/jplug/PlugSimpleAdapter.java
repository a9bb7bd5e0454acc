/* Stand-in for the shopping app (the host), which is not to be had: only what the plug center calls. */
package com.jingdong.app.mall.jplug;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jingdong.app.mall.plug.framework.dynamicloader.PlugResources;

import java.util.ArrayList;

/**
 * 每行由插件的布局生成，keys[i] 对应字段的值显示在 viewIds[i] 的 TextView 里
 */
public class PlugSimpleAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<?> data;
    private final int layoutId;
    private final String[] keys;
    private final int[] viewIds;
    private PlugResources plugRes;

    public PlugSimpleAdapter(Context context, ArrayList<?> data, int layoutId, String[] keys, int[] viewIds,
            boolean flag) {
        this.context = context;
        this.data = data;
        this.layoutId = layoutId;
        this.keys = keys;
        this.viewIds = viewIds;
    }

    public void setPlugResources(PlugResources plugRes) {
        this.plugRes = plugRes;
    }

    public void setData(ArrayList<?> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : plugRes.inflate(context, layoutId, parent, false);
        Object item = getItem(position);
        for (int i = 0; i < keys.length; i++) {
            View child = view.findViewById(viewIds[i]);
            if (child instanceof TextView) {
                try {
                    Object value = item.getClass().getField(keys[i]).get(item);
                    ((TextView) child).setText(value == null ? "" : value.toString());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException(keys[i], e);
                }
            }
        }
        return view;
    }
}
