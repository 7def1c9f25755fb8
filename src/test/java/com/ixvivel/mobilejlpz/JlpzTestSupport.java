package com.ixvivel.mobilejlpz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.mobilejlpz.bean.CheckSide;
import com.ixvivel.mobilejlpz.db.SystemDBOperation;
import com.ixvivel.mobilejlpz.db.UserDBOperation;
import com.ixvivel.mobilejlpz.db.YsSystemDBHelp;
import com.ixvivel.stubserver.StubServer;
import com.ixvivel.xmxtcommonlib.Constants;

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
 * The phone as the supervision module finds it: storage mounted, the module's work folder with a
 * fresh user database and the system database built from src/main/assets-sql, the signed-in user
 * "1" (xmxt_admin) on project 101, unit 10101.
 */
final class JlpzTestSupport {
    private JlpzTestSupport() {
    }

    static void prepare() throws Exception {
        com.ixvivel.zlys.ZlysTestSupport.forgetLeftoverLoadingDialog();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        if (FileUtil.getWorkPath() == null) {
            FileUtil.setWorkPath(app, "jky/Mobile_JLPZ/");
        }
        PreferenceUtil.init(app, "sp_Mobile_XMXT");
        // Each test starts from fresh files; handles left from an earlier test are closed first.
        com.ixvivel.xmxtcommonlib.db.UserDBHelper.getInstance().open().close();
        File dir = new File(FileUtil.getDBpath());
        new File(dir, "XMXT_user.db").delete();
        build(new File(dir, "jlpzsystemdb.db"), "src/main/assets-sql/jlpzsystemdb.sql");
        build(new File(dir, "zlys.db"), "src/main/assets-sql/zlys.sql");
        SystemDBOperation.getInstance().getDB().close();
        YsSystemDBHelp.getInstance().closeDatabase();
        Constants.USER_ID = "1";
        Constants.PROJECT_ID = "101";
        Constants.MONOMER_ID = "10101";
        UserDBOperation.getInstance().getCheckPart(); // opens the user database as the host's screens do first
    }

    /** A bundled system database, made from its SQL text as the build makes it. */
    private static void build(File file, String sqlFile) throws Exception {
        // made aside and moved in: other modules' screens of earlier tests may still hold the file open
        File made = new File(file.getPath() + ".new");
        SQLiteDatabase.deleteDatabase(made);
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(made, null);
        String sql = new String(Files.readAllBytes(Paths.get(sqlFile)), StandardCharsets.UTF_8);
        for (String stmt : sql.replaceAll("(?m)^--.*$", "").split(";\\s*\n")) {
            String st = stmt.trim();
            if (!st.isEmpty() && !st.equalsIgnoreCase("BEGIN") && !st.equalsIgnoreCase("COMMIT")) db.execSQL(st);
        }
        db.close();
        SQLiteDatabase.deleteDatabase(file);
        if (!made.renameTo(file)) throw new AssertionError("cannot place " + file);
    }

    static CheckSide record(String id, String sideId, String name, String date, int uploaded) {
        CheckSide side = new CheckSide();
        side.setId(id);
        side.setSideId(sideId);
        side.setSideName(name);
        side.setProjectId("10101");
        side.setPart("1号楼3层");
        side.setCheckDate(date);
        side.setWeather("晴");
        side.setStartTime("2026-12-01 08:00");
        side.setEndTime("2026-12-01 10:30");
        side.setCreatTime(date.replace("年", "-").replace("月", "-").replace("日", " 08:00:00"));
        side.setUploaded(uploaded);
        UserDBOperation.getInstance().insertCheckSide(side);
        return side;
    }

    static void detail(String checkSideId, String itemId, String name, String result) {
        ContentValues v = new ContentValues();
        v.put("_id", checkSideId + "-" + itemId);
        v.put("item_details_id", itemId);
        v.put("item_details_name", name);
        v.put("check_result", result);
        v.put("check_side_id", checkSideId);
        com.ixvivel.xmxtcommonlib.db.UserDBHelper.getInstance().open().insert("jlpz_check_side_detail", null, v);
    }

    /** Starts the server stand-in and points the app at it. */
    static StubServer server() {
        StubServer s = StubServer.start(0);
        System.setProperty("server.url", "http://127.0.0.1:" + s.getPort());
        return s;
    }

    static void stop(StubServer s) {
        s.stop();
        System.clearProperty("server.url");
    }

    /** The activity that the manifest resolves for an implicit intent, started as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> startByAction(String action) throws Exception {
        return startByAction(new Intent(action));
    }

    /** The activity that the manifest resolves for an implicit intent (with its extras), started as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> startByAction(Intent intent) throws Exception {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return Robolectric.buildActivity((Class<T>) Class.forName(info.activityInfo.name), intent).setup();
    }

    /** The launcher entry of the module's own shell, started as the phone's launcher starts it. */
    static WellcomeActivity_jlpz startShell() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0)) {
            if (info.activityInfo.name.startsWith("com.ixvivel.mobilejlpz.")) {
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                return Robolectric.buildActivity(WellcomeActivity_jlpz.class, intent).setup().get();
            }
        }
        throw new AssertionError("no launcher entry for the supervision shell");
    }

    /** Runs the main looper until the condition holds (network replies arrive on it), 10 s at most. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }
}
