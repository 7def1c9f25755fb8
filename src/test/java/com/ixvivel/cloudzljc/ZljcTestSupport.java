package com.ixvivel.cloudzljc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;

import com.ixvivel.cloudzljc.bean.MonomerStage;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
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
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The phone as the host leaves it before opening the quality-check module: storage mounted, the
 * work folder with the offline databases copied from the app's assets and a fresh user database,
 * organisation user "1" (xmxt_admin, unit type 0) on project 101 (unit 10101) from the host's
 * project table.
 */
public final class ZljcTestSupport {
    private ZljcTestSupport() {
    }

    public static void prepare() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a loading dialog an earlier test left open belongs to a window that no longer exists
        for (String f : new String[]{"mProgressDialog", "animationDrawable"}) {
            java.lang.reflect.Field field = AnimationLoadingDialog.class.getDeclaredField(f);
            field.setAccessible(true);
            field.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        if (FileUtil.getWorkPath() == null) {
            FileUtil.setWorkPath(app, "jky/Mobile_XMXT/");
        }
        PreferenceUtil.init(app, "sp_Mobile_XMXT");
        MobileZljcApplication.setAppContextAndVer(app, VerEnum.MobileXMXT);
        UserDBHelper.getInstance().open().close();
        File dir = new File(FileUtil.getDBpath());
        for (String name : new String[]{"XMXT_user.db", "bzt.db", "Zlbzh.db"}) {
            new File(dir, name).delete();
        }
        FileUtil.copySingleSystemdb(app, "bzt.db");
        FileUtil.copySingleSystemdb(app, "Zlbzh.db");
        Constants.USER_ID = "1";
        Constants.USER_NAME = "xmxt_admin";
        Constants.IS_PERSONAL = false;
        Constants.UNIT_TYPE = "0";
        Constants.PROJECT_ID = "101";
        Constants.PROJECT_NAME = "示例大厦项目";
        Constants.MONOMER_ID = "10101";
        Constants.MONOMER_NAME = "1号楼";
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
        v.put("ItemType", "1");
        v.put("uploaded", 1);
        UserDBHelper.getInstance().open().insert("project", null, v);
    }

    /**
     * This month's assessment "rec1" of project 101 as ConstructionStageActivity and
     * ItemsConfirmActivity leave it: unit 1号楼 in the main-structure stage (3), sub-item 模板 (se2).
     */
    public static void assessment() {
        UserDBHelperZLJC udb = UserDBHelperZLJC.getInstance();
        udb.insertScoreCheck_new("rec1", "101", "M101-2026-12", "1");
        MonomerStage ms = new MonomerStage();
        ms.setId("ms1");
        ms.setScoreCheckID("rec1");
        ms.setMonomerId("10101");
        ms.setMonomerName("1号楼");
        ms.setProjectType("1");
        ms.setMonomerType("");
        ms.setStageId("");
        ms.setStageName("主体结构施工阶段");
        ms.setStageValue("3");
        ms.setOldStageValues("");
        ms.setUserId("1");
        udb.insertMonomerStage(ms);
        udb.zlbzhInsertSubentryIDs("1", "rec1", new ArrayList<>(Arrays.asList("se2")));
    }

    public static StubServer server() {
        StubServer s = StubServer.start(0);
        System.setProperty("server.url", "http://127.0.0.1:" + s.getPort());
        return s;
    }

    /** Lets the screens' pending work finish (so none of it runs into the next test), then stops. */
    public static void stop(StubServer s) {
        idle(2);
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

    /** Waits, as a user does, until the screen shows what the next step reads (at most 30 s). */
    public static void waitFor(java.util.function.BooleanSupplier shown) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (shown.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
        throw new AssertionError("not shown within 30 s");
    }

    /** The activity that the manifest resolves for an implicit intent, started as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> startByAction(String action) throws Exception {
        Intent intent = new Intent(action);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return Robolectric.buildActivity((Class<T>) Class.forName(info.activityInfo.name), intent).setup();
    }

    /** The next activity a screen started, as Android would build it. */
    public static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }
}
