package com.ixvivel.cloudaqjc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;

import com.ixvivel.AqjcApplication;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.stubserver.StubServer;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

/**
 * The phone as the host leaves it before opening the safety-check module: storage mounted and
 * granted, the module's system databases copied from the app's assets, a fresh user database, and
 * organisation user "1" (xmxt_admin, 张建国) on project 101 with unit 10101.
 */
public final class AqjcTestSupport {
    private AqjcTestSupport() {
    }

    public static void prepare() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        if (FileUtil.getWorkPath() == null) {
            FileUtil.setWorkPath(app, "jky/Mobile_XMXT/");
        }
        PreferenceUtil.init(app, "sp_Mobile_XMXT");
        AqjcApplication.setVerEnum(app, VerEnum.MobileXMXT);
        UserDBHelper.getInstance().open().close();
        File dir = new File(FileUtil.getDBpath());
        String[] dbs = {"aqjc.db", "aqjc383.db", "aqjc383_rcjc.db", "aqys.db"};
        new File(dir, "XMXT_user.db").delete();
        for (String name : dbs) {
            new File(dir, name).delete();
            FileUtil.copySingleSystemdb(app, name);
        }
        Constants.USER_ID = "1";
        Constants.USER_NAME = "xmxt_admin";
        Constants.IS_PERSONAL = false;
        Constants.PROJECT_ID = "101";
        Constants.PROJECT_NAME = "示例大厦项目";
        project("101", "", "示例大厦项目");
        project("10101", "101", "1号楼");
    }

    /** A row of the host's project table (a unit when parentId is set), as the project sync leaves it. */
    public static void project(String id, String parentId, String name) {
        ContentValues v = new ContentValues();
        v.put("_id", id);
        v.put("parent_id", parentId);
        v.put("user_id", Constants.USER_ID);
        v.put("project_name", name);
        v.put("structure_type", "房屋建筑");
        v.put("uploaded", 1);
        UserDBHelper.getInstance().open().insert("project", null, v);
    }

    /** A hazard held on the server, as a daily-check upload leaves it: state 2, to be rectified. */
    public static java.util.Map<String, Object> hazard(String resultId, String projectId, String checkerId, String description) {
        java.util.Map<String, Object> m = new java.util.LinkedHashMap<>();
        m.put("resultId", resultId);
        m.put("projectId", projectId);
        m.put("state", "2");
        m.put("checkTime", "2026-12-16 09:30:00");
        m.put("checker", "张建国");
        m.put("checkerId", checkerId);
        m.put("description", description);
        m.put("reorganizer", "示例劳务分包公司");
        m.put("level", "1");
        m.put("cutOffTime", "2026-12-20");
        m.put("photos", "");
        return m;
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

    /** Lets the main looper and background work run for a while, as a user waits. */
    public static void idle(long seconds) {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Waits, as a user would, until the screen shows what background work loads (at most 30 s). */
    public static void idleUntil(java.util.function.BooleanSupplier shown) {
        for (int i = 0; i < 300 && !shown.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** A user's pull-down on a pull-to-refresh list: down, drag 600px, release. */
    public static void pullDown(android.view.View list) {
        long t = android.os.SystemClock.uptimeMillis();
        list.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 0, 0));
        list.onTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, 10, 600, 0));
        list.onTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, 10, 600, 0));
    }

    /** The activity that the manifest resolves for the host's implicit intent, started as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> startByAction(String action) throws Exception {
        Intent intent = new Intent(action);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return Robolectric.buildActivity((Class<T>) Class.forName(info.activityInfo.name), intent).setup();
    }

    /** The next activity a screen started, built and shown as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }
}
