package com.ixvivel.mobile_xmxt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.stubserver.StubServer;
import com.ixvivel.xmxtcommonlib.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

/** A new install of the app (MyApplication has run), no one signed in, and the server stand-in. */
public final class HostTestSupport {
    public static StubServer server;

    public static void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // screens of earlier tests still listen; a new process starts with none
        for (int id = 1; id <= 8; id++) {
            AppObserverUtils.unRegisterObserver(id);
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().clear().commit();
        Constants.USER_ID = "";
        Constants.PROJECT_ID = "";
        Constants.MONOMER_ID = "";
        Constants.UserInfo = null;
        for (String suffix : new String[] {"", "-wal", "-shm", "-journal"}) {
            new File(FileUtil.getDBpath(), "XMXT_user.db" + suffix).delete();
        }
        server = StubServer.start(0);
        System.setProperty("server.url", "http://127.0.0.1:" + server.getPort());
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

    /** The rows of a list that hold data, without its header and footer views. */
    public static int dataRows(ListView rows) {
        return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }

    /** Taps the home's bottom tab with this title. */
    public static void tab(Activity main, String title) {
        View v = findText(main.getWindow().getDecorView(), title);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    static String pref(String key) {
        return PreferenceUtil.getString(key, "");
    }
}
