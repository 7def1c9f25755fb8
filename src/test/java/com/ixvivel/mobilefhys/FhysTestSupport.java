package com.ixvivel.mobilefhys;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvivel.commonlib.db.DBbean;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.mobilefhys.bean.CheckItemInfo;
import com.ixvivel.mobilefhys.bean.FhysCheckRecord;
import com.ixvivel.mobilefhys.db.UserDBHelper;
import com.ixvivel.stubserver.StubServer;
import com.ixvivel.xmxtcommonlib.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * What FhysApplication.onCreate does before the module's screens open (the host's application
 * sets the work path; the system database and the user database are this module's), a signed-in
 * user "1" with project 101 and unit 10101 chosen, and the server stand-in.
 */
public final class FhysTestSupport {
    public static StubServer server;

    public static Application setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // screens of earlier tests still listen; a new process starts with none
        for (int id : new int[] {1, 8, 9, 16, 17, 25, 33, 49, 9992}) {
            AppObserverUtils.unRegisterObserver(id);
        }
        PreferenceUtil.init(app, "sp_Mobile_XMXT");
        if (FileUtil.getWorkPath() == null) {
            FileUtil.setWorkPath(app, "jky/Mobile_FHYS/");
            FhysApplication.DEFAULT_MARKER_PATH = FileUtil.getWorkPath() + "marker";
        }
        // a new install: no user data yet, the system database copied from the assets
        for (String db : new String[] {"XMXT_user.db", "fhys_system_db.db"}) {
            for (String suffix : new String[] {"", "-wal", "-shm", "-journal"}) {
                new File(FileUtil.getDBpath(), db + suffix).delete();
            }
        }
        FhysApplication.copySingleSystemdb(app, "fhys_system_db.db");
        UserDBHelper.getInstance().open();
        Constants.USER_ID = "1";
        Constants.PROJECT_ID = "101";
        Constants.MONOMER_ID = "10101";
        server = StubServer.start(0);
        System.setProperty("server.url", "http://127.0.0.1:" + server.getPort());
        return app;
    }

    public static void tearDown() {
        server.stop();
        System.clearProperty("server.url");
    }

    /** Runs the main looper until cond holds, giving background work and replies time. */
    public static void waitFor(Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (cond.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    /** The activity the app would show next, built from the intent it started, as Android would. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A next(Activity from, Class<A> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("not started: " + type.getName() + " (got " + intent + ")");
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The first view under root showing exactly this text. */
    public static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = findText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** A household check item of the current user, project and unit, with one record per result. */
    public static CheckItemInfo item(String title, int isSave, int... results) {
        Application app = RuntimeEnvironment.getApplication();
        CheckItemInfo info = new CheckItemInfo();
        info._id = UUID.randomUUID().toString();
        info.title = title;
        info.floor_name = "1号楼1单元1层101";
        info.unit_name = "1号楼1单元";
        info.user_id = Constants.USER_ID;
        info.project_id = Constants.PROJECT_ID;
        info.single_id = Constants.MONOMER_ID;
        info.checkTypeId = "F1100000-0000-0000-0000-000000000001";
        info.time = "2026-06-0" + (1 + results.length) + " 10:00:00";
        info.isSave = isSave;
        new DBbean<CheckItemInfo>(app, CheckItemInfo.class).insert(info);
        for (int result : results) {
            record(FhysCheckRecord.class, info, result);
        }
        return info;
    }

    public static <R extends FhysCheckRecord> R record(Class<R> type, CheckItemInfo parent, int result) {
        try {
            R r = type.newInstance();
            r.set_id(UUID.randomUUID().toString());
            r.setName("表面无露筋蜂窝");
            r.setType(1);
            r.setResult(result);
            r.setCurrentId("F1110000-0000-0000-0000-000000000001");
            if (r instanceof com.ixvivel.mobilefhys.bean.RecheckFhysCheckRecord) {
                ((com.ixvivel.mobilefhys.bean.RecheckFhysCheckRecord) r).parent = parent;
            } else {
                r.parent = parent;
            }
            new DBbean<R>(RuntimeEnvironment.getApplication(), type).insert(r);
            return r;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
