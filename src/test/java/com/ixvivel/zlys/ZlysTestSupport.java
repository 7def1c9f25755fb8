package com.ixvivel.zlys;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.stubserver.StubServer;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;
import com.ixvivel.zlys.bean.JypRecord;
import com.ixvivel.zlys.db.UserDBOperation;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The phone as the host leaves it for the acceptance module: storage mounted, zlys.db and bzt.db
 * copied from the app's assets, a fresh user database with project 101 and its unit 10101 chosen,
 * user "1" (xmxt_admin) signed in, the module set to the host's version.
 */
public final class ZlysTestSupport {
    private ZlysTestSupport() {
    }

    public static void prepare() throws Exception {
        forgetLeftoverLoadingDialog();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        if (FileUtil.getWorkPath() == null) {
            FileUtil.setWorkPath(app, "jky/Mobile_XMXT/");
        }
        PreferenceUtil.init(app, "sp_Mobile_XMXT");
        ZlysApplication.setVerEnum(app, VerEnum.MobileXMXT);
        Constants.mVerEnum = VerEnum.MobileXMXT;
        File dir = new File(FileUtil.getDBpath());
        dir.mkdirs();
        for (String name : new String[]{"zlys.db", "bzt.db"}) {
            File f = new File(dir, name);
            if (!f.exists()) {
                try (InputStream in = app.getAssets().open(name)) {
                    Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (java.nio.file.FileAlreadyExistsException copiedMeanwhile) {
                    // the application's own start-up copy of the same asset got there first
                }
            }
        }
        File drawings = new File(Constants.DRAWING_PATH); // static: shared by every test in this run
        File[] old = drawings.listFiles();
        for (int i = 0; old != null && i < old.length; i++) old[i].delete();
        drawings.mkdirs(); // as the shell makes it at its start (it may lie in an earlier test's removed folder)
        UserDBHelper.getInstance().open().close();
        new File(dir, "XMXT_user.db").delete();
        Constants.USER_ID = "1";
        Constants.USER_ACCOUNT = "xmxt_admin";
        Constants.USER_REMAININGDAYS = "0";
        Constants.PROJECT_ID = "101";
        Constants.MONOMER_ID = "10101";
        // the signed-in user as the login stores it, and the unit chosen for that user
        app.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putString("1", "10101").putString("user_id", "1")
                .putString("sp_user_account", "xmxt_admin").putString("sp_remainingdays", "0").commit();
        project("101", "", "示例大厦项目", 1);
        project("10101", "101", "1号楼", 0);
    }

    /**
     * The loading dialog that a screen of an earlier test class left showing (AnimationLoadingDialog
     * keeps it in a static) belongs to that test's windows: dismissing it here fails, so forget it.
     */
    public static void forgetLeftoverLoadingDialog() throws Exception {
        Field dialog = AnimationLoadingDialog.class.getDeclaredField("mProgressDialog");
        dialog.setAccessible(true);
        dialog.set(null, null);
    }

    public static void project(String id, String parent, String name, int type) {
        ContentValues v = new ContentValues();
        v.put("_id", id);
        v.put("parent_id", parent);
        v.put("project_name", name);
        v.put("project_type", type);
        v.put("user_id", "1");
        v.put("ItemType", "1");
        v.put("uploaded", 1);
        UserDBHelper.getInstance().open().insert("project", null, v);
    }

    /** A record of lot jypId on unit 10101 with the given result. */
    public static JypRecord record(String id, String jypId, int checkResult, int recheckResult) {
        JypRecord r = new JypRecord();
        r.setId(id);
        r.setUserId("1");
        r.setJypId(jypId);
        r.setItemId("111");
        r.setProjectId("10101");
        r.setCheckPosition("1层A轴");
        r.setCheckTime("2026-12-01 09:30:00");
        r.setCheckResult(checkResult);
        r.setRecheckResult(recheckResult);
        r.setCapacity("100");
        UserDBOperation.getInstance().insertJypRecord(r);
        return r;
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

    /** The activity that the manifest resolves for an implicit intent, started as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> startByAction(String action) throws Exception {
        Intent intent = new Intent(action);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return Robolectric.buildActivity((Class<T>) Class.forName(info.activityInfo.name), intent).setup();
    }

    /** Runs the main looper (and the background tasks) until the condition holds, 10 s at most. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // the screens' AsyncTasks run one after another: once this marker has run, those started
        // so far are done and their results wait on the main looper
        CountDownLatch queued = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(queued::countDown);
        queued.await(10, TimeUnit.SECONDS);
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
