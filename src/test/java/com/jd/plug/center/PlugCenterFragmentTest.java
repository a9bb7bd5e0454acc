/*
 * Drives the plug center screen under Robolectric the way a user would. Before each test, the
 * sample assets and server folders are copied into a fresh temporary folder, and the
 * plugcenter.assets and plugcenter.server system properties are pointed at the copied
 * plug_center.json files. A test may first change those copies to cause a server error, empty
 * lists or a failed download; it then calls open() and clicks rows, row buttons and dialog
 * buttons. Every click is followed by HostStart.settle before anything is read, because the stub
 * managers load lists and download on new threads. Results are read from the two list adapters,
 * the latest dialog and toast, the plugId extra of the next started activity and the stub
 * installed-plug table.
 */
package com.jd.plug.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jingdong.app.mall.HostStart;
import com.jingdong.app.mall.plug.framework.PlugManager;
import com.jingdong.app.mall.plug.framework.plug.center.CenterPlug;
import com.jingdong.app.mall.utils.MyActivity;
import com.jingdong.common.utils.CommonUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 插件中心的每项工作：从宿主打开，像用户一样点击（样例列表 stubs/sample）
 */
@RunWith(RobolectricTestRunner.class)
public class PlugCenterFragmentTest {
    /**
     * Ids of the two lists; every helper takes one of them as which.
     */
    private static final int USED = R.id.plug_center_used_list;
    private static final int UNUSED = R.id.plug_center_unused_list;
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set only by open(); every helper that reads the screen needs open() to have run first.
     */
    private MyActivity activity;

    @Before
    public void sample() throws IOException {
        for (String dir : new String[] { "assets", "server" }) {
            File to = folder.newFolder(dir);
            // listFiles gives null when the folder is missing, so the tests need the project
            // folder as working directory.
            for (File file : new File("stubs/sample", dir).listFiles()) {
                Files.copy(file.toPath(), new File(to, file.getName()).toPath());
            }
            // System properties outlive a test, so each run overwrites them with its own copies.
            // The stub locate finds plugId.jar and plugId.png beside the same list URL, so
            // deleting a copied jar makes that plug's download fail.
            System.setProperty("plugcenter." + dir, new File(to, "plug_center.json").toURI().toString());
        }
    }

    private void open() {
        // Passing false instead makes the opened activity finish at once, as the last test
        // expects.
        activity = HostStart.open(new Main(), true);
    }

    /** 样例在临时目录里的文件 */
    private File sampleFile(String path) {
        return new File(folder.getRoot(), path);
    }

    private ListView list(int which) {
        return (ListView) activity.findViewById(which);
    }

    private List<String> names(int which) {
        List<String> names = new ArrayList<String>();
        ListAdapter adapter = list(which).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((CenterPlug) adapter.getItem(i)).plugName);
        }
        return names;
    }

    /** 列表里这个插件的一行，由适配器生成 */
    private View row(int which, String name) {
        // Builds a new row from the adapter with no convertView, so it reflects the current data
        // but is not the view on screen; a name missing from the list gives position -1.
        return list(which).getAdapter().getView(names(which).indexOf(name), null, list(which));
    }

    private void clickRow(int which, String name) {
        int position = names(which).indexOf(name);
        // The row's id is passed equal to its position.
        list(which).performItemClick(row(which, name), position, position);
        HostStart.settle();
    }

    private void clickButton(int which, String name) {
        row(which, name).findViewById(R.id.plug_use_or_unuse).performClick();
        HostStart.settle();
    }

    private String dialogText(int id) {
        // Reads the most recently shown dialog, so it must be called right after the dialog in
        // question appears.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private void clickDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        HostStart.settle();
    }

    private String opened() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so each call sees only starts not
        // yet read, and null when there are none.
        return intent == null ? null : intent.getStringExtra("plugId");
    }

    private String installedVersion(String plugId) {
        // Throws NullPointerException when the plug is not installed; tests that expect absence
        // call getPlugItem and assertNull instead.
        return PlugManager.getInstance().getPlugItem(activity, plugId).version;
    }

    @Test
    public void hostLoadsPlugCenter() {
        assertEquals("1.3", new Main().getVersion());
        open();
        assertEquals("插件中心", ((TextView) activity.findViewById(R.id.titleText)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.all_view_layout).getVisibility());
    }

    @Test
    public void listsHostAndServerPlugsSortedAndSplit() {
        open();
        assertEquals(Arrays.asList("我的尺码", "我的纪念日", "扫一扫"), names(USED));
        assertEquals(Arrays.asList("彩票", "快递查询"), names(UNUSED));
        // 彩票 is expected to show the new mark and its size, and 快递查询 to hide both and show its
        // description.
        View lottery = row(UNUSED, "彩票");
        assertEquals(View.VISIBLE, lottery.findViewById(R.id.plug_image_new).getVisibility());
        assertEquals("（8 KB）", ((TextView) lottery.findViewById(R.id.plug_item_file_size)).getText().toString());
        View express = row(UNUSED, "快递查询");
        assertEquals(View.GONE, express.findViewById(R.id.plug_image_new).getVisibility());
        assertEquals(View.GONE, express.findViewById(R.id.plug_item_file_size).getVisibility());
        assertEquals("查询京东及其他快递的物流",
                ((TextView) express.findViewById(R.id.plug_item_description)).getText().toString());
    }

    @Test
    public void serverErrorShowsStoredList() {
        // With the server list gone, the stub read throws and loadCenterPlugs reports onError;
        // only the assets list remains, so 彩票, which is absent here, comes only from the server
        // list.
        sampleFile("server/plug_center.json").delete();
        open();
        assertEquals(Arrays.asList("我的尺码", "我的纪念日", "扫一扫"), names(USED));
        assertEquals(Arrays.asList("快递查询"), names(UNUSED));
    }

    @Test
    public void withinPeriodServerIsNotAskedAndEmptyListsSayIt() throws IOException {
        // An empty plugList makes store add nothing from the assets list.
        Files.write(sampleFile("assets/plug_center.json").toPath(), "{\"plugList\": []}".getBytes());
        // The server list is left untouched, so both lists reading empty shows that it was not
        // fetched when the last request time is now.
        CommonUtil.setPlugCenterRequestTime(System.currentTimeMillis());
        open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.used_no_data).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.unused_no_data).getVisibility());
        assertEquals(View.GONE, list(UNUSED).getVisibility());
    }

    @Test
    public void startInstalledPlugFromRowAndButton() {
        open();
        // Both a row click and the button on an unused plug ask for confirmation; cancel must
        // leave it unused.
        clickRow(UNUSED, "快递查询");
        assertEquals("确定启用该插件吗？", dialogText(R.id.msg_text));
        clickDialog(R.id.cancel_btn);
        assertTrue(names(UNUSED).contains("快递查询"));
        clickButton(UNUSED, "快递查询");
        clickDialog(R.id.ok_btn);
        assertEquals(Arrays.asList("我的尺码", "我的纪念日", "扫一扫", "快递查询"), names(USED));
        assertEquals("1.0", installedVersion("com.jd.plug.express"));
    }

    @Test
    public void startDownloadsFirst() {
        open();
        // 彩票 is not installed, so starting it must download it first; the progress dialog's final
        // state is then read.
        clickButton(UNUSED, "彩票");
        clickDialog(R.id.ok_btn);
        assertEquals("100%", dialogText(R.id.download_percent_text));
        assertTrue(dialogText(R.id.download_speed_text).endsWith(" KB/s"));
        assertEquals("下载完成", dialogText(R.id.is_downloading_text));
        assertEquals(Arrays.asList("快递查询"), names(UNUSED));
        assertTrue(names(USED).contains("彩票"));
        // The stub download installs the jar because 彩票 is not loaded in this process.
        assertEquals("1.0", installedVersion("com.jd.plug.lottery"));
    }

    @Test
    public void stopPlug() {
        open();
        clickButton(USED, "我的纪念日");
        assertEquals("停用后将无法使用该插件，确定停用吗？", dialogText(R.id.msg_text));
        clickDialog(R.id.cancel_btn);
        assertTrue(names(USED).contains("我的纪念日"));
        clickButton(USED, "我的纪念日");
        clickDialog(R.id.ok_btn);
        assertEquals(Arrays.asList("我的尺码", "扫一扫"), names(USED));
        assertTrue(names(UNUSED).contains("我的纪念日"));
        // Stopping is expected to remove the plug from the installed table as well as move it to
        // the unused list.
        assertNull(PlugManager.getInstance().getPlugItem(activity, "com.jd.plug.memorialDay"));
    }

    @Test
    public void openPlugOrAskToLogin() {
        open();
        clickRow(USED, "扫一扫");
        assertEquals("com.jd.plug.scan", opened());
        clickRow(USED, "我的尺码");
        // 我的尺码 needs login, so it shows a toast and starts no activity.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(opened());
    }

    /** 扫一扫已加载时点我的纪念日：服务器有它的新版本 */
    private void offerMemorialDayUpdate() {
        open();
        // Opening 扫一扫 loads it, and with a plug loaded an update can be offered, as
        // CenterToolsTest expects; opened() then discards that intent.
        clickRow(USED, "扫一扫");
        opened();
        clickRow(USED, "我的纪念日");
    }

    @Test
    public void updateNowDownloadsInstallsAndOpens() {
        offerMemorialDayUpdate();
        assertEquals("插件有新版本，是否立即更新？（12 KB）", dialogText(R.id.msg_text));
        clickDialog(R.id.ok_btn);
        HostStart.settle();
        assertEquals("com.jd.plug.memorialDay", opened());
        // memorialDay is not loaded yet, so the stub installs the downloaded 1.1.
        assertEquals("1.1", installedVersion("com.jd.plug.memorialDay"));
    }

    @Test
    public void updateNextTimeOpensInstalled() {
        offerMemorialDayUpdate();
        ShadowDialog.getLatestDialog().onBackPressed(); // 返回键关闭提示框后还能再操作
        HostStart.settle();
        clickRow(USED, "我的纪念日");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("下次再说", dialogText(R.id.cancel_btn));
        clickDialog(R.id.cancel_btn);
        assertEquals("com.jd.plug.memorialDay", opened());
        // Loaded plugs keep load order: 扫一扫 at index 0, 我的纪念日 at index 1, still at 1.0.
        assertEquals("1.0", PlugManager.getInstance().getPlugList().get(1).version);
    }

    @Test
    public void loadedPlugSaysAlreadyLoadedAndOpensInstalled() {
        open();
        // No plug is loaded yet, so this first click opens the plug directly and loads it.
        clickRow(USED, "我的纪念日");
        assertEquals("com.jd.plug.memorialDay", opened());
        clickRow(USED, "我的纪念日");
        // Now that it is loaded, the update is downloaded, but environmentAllowsForUpdate is false
        // for a loaded plug, so the stub does not install it and 1.0 stays.
        clickDialog(R.id.ok_btn);
        HostStart.settle();
        assertEquals("插件正在运行，重新启动后使用新版本", ShadowToast.getTextOfLatestToast());
        assertEquals("com.jd.plug.memorialDay", opened());
        assertEquals("1.0", installedVersion("com.jd.plug.memorialDay"));
        clickRow(USED, "我的纪念日"); // 已下载的新版本：直接进入已安装的
        assertEquals("com.jd.plug.memorialDay", opened());
        // Operations must still work after this download.
        clickButton(USED, "扫一扫");
        assertEquals("停用后将无法使用该插件，确定停用吗？", dialogText(R.id.msg_text));
    }

    @Test
    public void failedDownloadSaysDownloadError() {
        // Without the jar, the stub download throws, deletes the partial file and reports
        // DOWNLOAD_FAIL.
        sampleFile("server/com.jd.plug.lottery.jar").delete();
        open();
        clickButton(UNUSED, "彩票");
        clickDialog(R.id.ok_btn);
        HostStart.settle();
        assertEquals("下载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("彩票", "快递查询"), names(UNUSED));
    }

    @Test
    public void backOnDownloadCancelsIt() throws Exception {
        final CountDownLatch cancelled = new CountDownLatch(1);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/com.jd.plug.lottery.jar", exchange -> {
            // The declared length is 8192 bytes, but only the first 4096 are sent before waiting,
            // so progress stops at 4096/8192 = 50%.
            exchange.sendResponseHeaders(200, 8192);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[4096]);
                out.flush();
                // The wait is limited to 5 seconds so the server thread cannot hang if the test
                // fails first.
                cancelled.await(5, TimeUnit.SECONDS);
                out.write(new byte[4096]);
            } catch (InterruptedException e) {
                // The handler may only throw IOException, so the interruption is wrapped.
                throw new IOException(e);
            }
        });
        http.start();
        try {
            open();
            // This is set after open(), so the lists come from the copied server file, and only
            // the jar URL, located when the download starts, points at this server; port 0 took a
            // free port.
            System.setProperty("plugcenter.server",
                    "http://127.0.0.1:" + http.getAddress().getPort() + "/plug_center.json");
            clickButton(UNUSED, "彩票");
            clickDialog(R.id.ok_btn);
            assertEquals("50%", dialogText(R.id.download_percent_text));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Back is expected to stop the request; once the latch is released, the stub sees
            // isStopped before writing the next chunk, throws and deletes the file.
            dialog.onBackPressed();
            cancelled.countDown();
            HostStart.settle();
            assertEquals("已取消下载", ShadowToast.getTextOfLatestToast());
            assertTrue(!dialog.isShowing());
            assertEquals(Arrays.asList("彩票", "快递查询"), names(UNUSED));
            assertNull(PlugManager.getInstance().getPlugItem(activity, "com.jd.plug.lottery"));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            http.stop(0);
        }
    }

    @Test
    public void backButtonAndMissingMainScreenClose() {
        assertTrue(HostStart.open(new Main(), false).isFinishing());
        open();
        activity.findViewById(R.id.title_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
