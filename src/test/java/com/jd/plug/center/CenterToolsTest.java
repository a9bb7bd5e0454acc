/*
 * Tests the two CenterTools helpers against the stub plug tables. It checks how sortPlugOrder
 * orders plugs and that it accepts null. It also checks how isNeedDownload answers as the used
 * flag, the installed version and this process's loaded plugs change.
 */
package com.jd.plug.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jingdong.app.mall.plug.framework.PlugManager;
import com.jingdong.app.mall.plug.framework.plug.center.CenterPlug;
import com.jingdong.app.mall.plug.framework.plug.center.PlugCenterManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CenterToolsTest {
    private final PlugManager plugManager = PlugManager.getInstance();
    private final CenterTools tools = new CenterTools(plugManager, PlugCenterManager.getInstance());

    /**
     * Sets only id, version, used flag and order; other fields keep defaults such as status
     * UNDOWNLOAD.
     */
    private static CenterPlug plug(String plugId, String version, int isUsed, int plugOrder) {
        CenterPlug plug = new CenterPlug();
        plug.plugId = plugId;
        plug.version = version;
        plug.isUsed = isUsed;
        plug.plugOrder = plugOrder;
        return plug;
    }

    /** 装入已安装插件表，loaded 时并在本进程加载 */
    private void install(CenterPlug plug, boolean loaded) {
        // The stub install only opens the URL to check it is readable, so any existing file serves
        // as the plug file; without pom.xml in the working directory it returns false and stores
        // nothing.
        plugManager.install(plug, new File("pom.xml").toURI().toString());
        if (loaded) {
            plugManager.load(plug.plugId);
        }
    }

    @Test
    public void sortPlugOrderSortsByOrderAndKeepsEqualOnesInPlace() {
        ArrayList<CenterPlug> plugs = new ArrayList<CenterPlug>(Arrays.asList(plug("c", "1", 1, 3),
                plug("a", "1", 1, 1), plug("d", "1", 1, 3), plug("b", "1", 1, 2), plug("z", "1", 1, 0)));
        CenterTools.sortPlugOrder(plugs);
        StringBuilder ids = new StringBuilder();
        for (CenterPlug plug : plugs) {
            ids.append(plug.plugId);
        }
        // Orders 0,1,2,3,3 give z a b c d; c and d share order 3 and keep their input order, so
        // the sort is expected to be stable.
        assertEquals("zabcd", ids.toString());
        CenterTools.sortPlugOrder(null);
    }

    @Test
    public void isNeedDownloadOnlyForUsedPlugWhoseInstalledVersionDiffers() {
        assertFalse(tools.isNeedDownload(null, RuntimeEnvironment.getApplication()));
        install(plug("table", "1.0", 1, 0), false);
        // The plug is installed at 1.0 and offered at 1.1, yet no download is expected while this
        // process has loaded no plug at all.
        assertFalse("nothing loaded", tools.isNeedDownload(plug("table", "1.1", 1, 0), null));

        install(plug("loaded", "1.0", 1, 0), true);
        assertTrue(tools.isNeedDownload(plug("loaded", "1.1", 1, 0), null));
        assertFalse(tools.isNeedDownload(plug("loaded", "1.0", 1, 0), null));
        assertFalse("unused", tools.isNeedDownload(plug("loaded", "1.1", 0, 0), null));
        // table is still only installed; the query that gave false above now gives true because
        // the loaded list is no longer empty.
        assertTrue(tools.isNeedDownload(plug("table", "1.1", 1, 0), null));
        assertFalse(tools.isNeedDownload(plug("table", "1.0", 1, 0), null));
        assertFalse("not installed", tools.isNeedDownload(plug("none", "1.0", 1, 0), null));
    }
}
