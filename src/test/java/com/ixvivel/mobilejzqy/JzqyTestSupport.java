package com.ixvivel.mobilejzqy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.mobilejzqy.activity.HzDetailActivity;
import com.ixvivel.mobilejzqy.activity.MainActivity;
import com.ixvivel.mobilejzqy.activity.WellcomeActivity;
import com.ixvivel.mobilejzqy.bean.Checkrecords;
import com.ixvivel.mobilejzqy.db.UserDBOperation_JZQY;
import com.ixvivel.molilejzqy.R;
import com.ixvivel.stubserver.StubServer;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

/**
 * The phone as the host leaves it before the witness-sampling entry opens: storage mounted,
 * jzqy.db and zlys.db in the database folder (built from src/main/assets-sql), the signed-in user "1"
 * (xmxt_admin) with project 101 (units 10101, 10102) chosen, also in the preferences that the module's own
 * shell reads, and no sampling records yet.
 */
public final class JzqyTestSupport {
    public static final String PROJECT = "101";

    private JzqyTestSupport() {
    }

    public static void prepare() throws Exception {
        com.ixvivel.zlys.ZlysTestSupport.forgetLeftoverLoadingDialog();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        if (FileUtil.getWorkPath() == null) {
            FileUtil.setWorkPath(app, "jky/Mobile_XMXT/");
        }
        PreferenceUtil.init(app, "sp_Mobile_XMXT");
        for (String name : new String[]{"jzqy", "zlys"}) {
            File sysFile = new File(FileUtil.getDBpath(), name + ".db");
            if (!sysFile.exists()) {
                SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(sysFile, null);
                String sql = new String(Files.readAllBytes(Paths.get("src/main/assets-sql/" + name + ".sql")), StandardCharsets.UTF_8);
                for (String stmt : sql.replaceAll("(?m)^--.*$", "").split(";\\s*\n")) {
                    if (!stmt.trim().isEmpty()) db.execSQL(stmt.trim());
                }
                db.close();
            }
        }
        SQLiteDatabase udb = UserDBHelper.getInstance().open();
        for (String table : new String[]{"project", "jzqy_checkrecords", "jzqy_recordsattached", "jzqy_simplingpoint",
                "jzqy_fbfxgl", "jzqy_photo", "jzqy_user", "jzqy_samplingplan", "jzqy_samplingplandatial"}) {
            udb.execSQL("delete from " + table);
        }
        app.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit()
                .putString("user_id", "1").putString("user_name", "张建国").putString("1", PROJECT).commit();
        Constants.USER_ID = "1";
        Constants.USER_NAME = "张建国";
        Constants.PROJECT_ID = PROJECT;
        for (String[] p : new String[][]{{PROJECT, "", "示例大厦项目"}, {"10101", PROJECT, "1号楼"}, {"10102", PROJECT, "2号楼"}}) {
            Project project = new Project();
            project.setId(p[0]);
            project.setParentId(p[1]);
            project.setUserId("1");
            project.setProjectName(p[2]);
            UserDBOperation_JZQY.getInstance().insertProject(project, 0);
        }
    }

    /** A top-level record of project 101 as a saved sample leaves it. */
    public static Checkrecords record(String id, String material, String name, String date, int progress) {
        Checkrecords c = new Checkrecords();
        c.setId(id);
        c.setProjectID(PROJECT);
        c.setT_chapterID(material);
        c.setSampling_name(name);
        c.setSreportentrytime(date);
        c.setReportprogress(progress);
        c.setReportentrytime("");
        c.setTest_period("3");
        c.setQyr("王五");
        c.setJzr("赵六");
        UserDBOperation_JZQY.getInstance().insertCheckRecord(c);
        return c;
    }

    public static StubServer server() {
        StubServer s = StubServer.start(0);
        System.setProperty("server.url", "http://127.0.0.1:" + s.getPort());
        return s;
    }

    public static void stop(StubServer s) {
        s.stop();
        System.clearProperty("server.url");
    }

    /** The entry the host's module grid starts: resolved by its action from the manifest. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> startByAction(String action, Intent extras) throws Exception {
        Intent intent = new Intent(action).putExtras(extras);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return Robolectric.buildActivity((Class<T>) Class.forName(info.activityInfo.name), intent).setup();
    }

    /** The module's entry as the host's module grid opens it; its rows load in the background. */
    public static HzDetailActivity entry() throws Exception {
        return JzqyTestSupport.<HzDetailActivity>startByAction(HzDetailActivity.class.getName(),
                new Intent().putExtra("project_id", PROJECT).putExtra("projectName", "示例大厦项目")).get();
    }

    /** A row of the entry's list, once the list shows it. */
    public static View row(HzDetailActivity a, int position) throws Exception {
        ListView list = (ListView) a.findViewById(R.id.lv_hz_detail);
        waitUntil(() -> list.getAdapter().getCount() > position);
        View row = list.getAdapter().getView(position, null, list);
        new FrameLayout(a).addView(row); // a row sits in its list: a long press also offers the parent's context menu
        return row;
    }

    /** The module's own shell as its launcher icon starts it: the splash, then the main screen it opens. */
    public static MainActivity shell() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Intent icon = null;
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0)) {
            if (info.activityInfo.name.startsWith("com.ixvivel.mobilejzqy.")) {
                icon = new Intent(launch).setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        WellcomeActivity splash = Robolectric.buildActivity(WellcomeActivity.class, icon).setup().get();
        waitUntil(splash::isFinishing);
        Intent main = shadowOf(splash).getNextStartedActivity();
        return (MainActivity) Robolectric.buildActivity(Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main)
                .setup().get();
    }

    /** Runs the main looper until the condition holds (background and network work posts to it), 10 s at most. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
