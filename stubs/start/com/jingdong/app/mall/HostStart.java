/* Stand-in for the shopping app's start (the host, not to be had): it plays the host's part and no more, under
 * Robolectric. Run it with the README's start command. */
package com.jingdong.app.mall;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.plug.center.Main;
import com.jd.plug.center.R;
import com.jingdong.app.mall.utils.MyActivity;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostStart {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(HostStart.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * 宿主打开插件中心：建好宿主的 Activity，mainFrame 时宿主主界面在运行，加入 Main 给的 Fragment，等列表显示
     */
    public static MyActivity open(Main main, boolean mainFrame) {
        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        if (mainFrame) {
            MyApplication.getInstance().setMainFrameActivity(activity);
        }
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, main.getFragment(activity, null)).commit();
        settle();
        return activity;
    }

    /**
     * 让主线程与后台的工作走完：主线程的时钟与真实时间一起走
     */
    public static void settle() {
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void start() throws Exception {
        Main main = new Main();
        System.out.println("插件版本 " + main.getVersion());
        MyActivity activity = open(main, !"false".equals(System.getProperty("plugcenter.mainFrame")));
        if (activity.isFinishing()) {
            System.out.println("宿主主界面没有运行：插件中心已关闭");
            return;
        }
        System.out.println(((TextView) activity.findViewById(R.id.titleText)).getText());
        print(activity, R.id.plug_center_used_list, R.id.used_no_data);
        print(activity, R.id.plug_center_unused_list, R.id.unused_no_data);
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/plug-center.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("截图 target/plug-center.png");
    }

    private static void print(MyActivity activity, int listId, int emptyId) {
        ListView list = (ListView) activity.findViewById(listId);
        ListAdapter adapter = list.getAdapter();
        System.out.println("-- " + (listId == R.id.plug_center_used_list ? "已启用" : "未启用"));
        if (adapter == null || adapter.isEmpty()) {
            System.out.println("   " + ((TextView) activity.findViewById(emptyId)).getText());
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            StringBuilder line = new StringBuilder("   ").append(text(row, R.id.plug_item_name));
            line.append(row.findViewById(R.id.plug_image_new).getVisibility() == View.VISIBLE ? " [新]" : "");
            line.append(text(row, R.id.plug_item_file_size)).append(" | ").append(text(row, R.id.plug_item_description));
            System.out.println(line.append(" [").append(text(row, R.id.plug_use_or_unuse)).append("]"));
        }
    }

    private static String text(View row, int id) {
        TextView view = (TextView) row.findViewById(id);
        return view == null || view.getVisibility() != View.VISIBLE ? "" : view.getText().toString();
    }
}
