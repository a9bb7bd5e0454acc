/*
 * Holds a plug manager and a plug-center manager, and offers a static sort of center plug lists by
 * plugOrder. isNeedDownload first compares a center plug's version against the manager's in-memory
 * plug list. Only when no entry there shares the id does it fall back to the plug table, queried
 * through the same manager.
 */
package com.jd.plug.center;

import android.content.Context;
import android.text.TextUtils;

import com.jingdong.app.mall.plug.framework.plug.PlugItem;
import com.jingdong.app.mall.plug.framework.plug.center.CenterPlug;
import com.jingdong.app.mall.plug.framework.plug.center.IPlugCenterManager;
import com.jingdong.app.mall.plug.framework.plug.center.IPlugManager;
import com.jingdong.common.utils.Log;

import java.util.ArrayList;

/**
 * 提供更新服务的一些其他功能
 */
public class CenterTools {
    private static final String TAG = "CenterTools";
    private IPlugManager plugManager;
    private IPlugCenterManager plugCenterManager;

    public CenterTools(IPlugManager plugManager, IPlugCenterManager plugCenterManager) {
        this.plugCenterManager = plugCenterManager;
        this.plugManager = plugManager;
    }

    /**
     * 将插件列表排序，按照plugOrder，从小到大排序，排序后，小标越小，显示越靠前，从0开始
     *
     * @param plugList 插件列表
     */
    public static void sortPlugOrder(ArrayList<CenterPlug> plugList) {
        // A null or empty list is left untouched. A one-element list also needs no work, because
        // the loop starts at index 1.
        if (plugList == null || plugList.size() < 1) {
            return;
        }
        int n = plugList.size();
        int j;
        CenterPlug temp; // 记录要排序的数   
        int order;
        // Insertion sort in place: each element is shifted left past entries with a larger
        // plugOrder. The strict < keeps plugs with equal order in their original relative order.
        // Example: orders [3,1,2] become [1,3,2] after i=1 and [1,2,3] after i=2.
        for (int i = 1; i < n; i++) {
            temp = plugList.get(i);
            order = temp.plugOrder;
            j = i - 1;
            while (j >= 0 && (order < plugList.get(j).plugOrder)) { // 将大于temp的往后移动一个位置   
                plugList.set((j + 1), plugList.get(j));
                j--;
            }
            plugList.set((j + 1), temp); // 将temp插入到合适的位置   
        }
    }

    /**
     * 将下载列表中的数据与插件列表及插件数据库中的进行比较，版本号不一样，才需要下载
     */
    public boolean isNeedDownload(CenterPlug centerPlug, Context context) {
        Log.d(TAG, "isNeedDownload() -->> plugId = " + (centerPlug == null ? null : centerPlug.plugId));
        boolean isNeedDownload = false;
        if (centerPlug == null || centerPlug.isUsed != CenterPlug.USE) { // 没有使用的插件，不需要下载
            return isNeedDownload;
        }

        // When the manager's list is null or empty, neither the loop nor the table lookup runs,
        // and the result is false.
        ArrayList<PlugItem> plugList = plugManager.getPlugList();
        if (plugList != null && plugList.size() > 0) { // 插件列表不为空
            PlugItem plugTemp = null;
            for (PlugItem plug : plugList) {
                Log.d(TAG, "isNeedDownload() -->> plug.plugId = " + plug.plugId + " version = " + plug.version);
                if (TextUtils.equals(plug.plugId, centerPlug.plugId)) {
                    plugTemp = plug;
                    Log.d(TAG, "isNeedDownload() -->> equal -->> plug.version = " + plug.version
                            + " centerPlug.version = " + centerPlug.version);
                    // A matching id with the same version does not stop the loop, so a later entry
                    // with that id and a different version can still make the result true.
                    if (!TextUtils.equals(plug.version, centerPlug.version)) {
                        isNeedDownload = true;
                        break;
                    }
                }
            }
            if (plugTemp != null) { // 如果找到了这个插件
                Log.d(TAG, "isNeedDownload() -->> plugTemp.plugId = " + plugTemp.plugId);
            }
            // The table is consulted only when no listed plug shares the id. A missing table row
            // yields false.
            if(plugTemp == null) { // 遍历后，没有此插件
                PlugItem tablePlug = plugManager.queryPlugTable(centerPlug);
                if (tablePlug != null) {
                    Log.d(TAG, "isNeedDownload() -->> tablePlug.version = " + tablePlug.version + " centerPlug.version = " + centerPlug.version);
                }
                if (tablePlug != null && !TextUtils.equals(tablePlug.version , centerPlug.version)) { // 版本不同
                    return true;
                }
            }
        }
        return isNeedDownload;
    }

}
