package com.ixvivel.xmxtcommonlib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.stubserver.StubServer;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The phone as the host leaves it after sign-in: storage mounted, the work folder with a fresh user
 * database and gdjt.db built from src/main/assets-sql, user "1" (xmxt_admin) on project 101, unit 10101.
 */
public final class XmxtTestSupport {
    private XmxtTestSupport() {
    }

    public static void prepare() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        if (FileUtil.getWorkPath() == null) {
            FileUtil.setWorkPath(app, "jky/Mobile_X/");
        }
        PreferenceUtil.init(app, "sp_Mobile_XMXT");
        UserDBHelper.getInstance().open().close();
        File dir = new File(FileUtil.getDBpath());
        new File(dir, "XMXT_user.db").delete();
        File gdjt = new File(dir, "gdjt.db");
        gdjt.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(gdjt, null);
        String sql = new String(Files.readAllBytes(Paths.get("src/main/assets-sql/gdjt.sql")), StandardCharsets.UTF_8);
        for (String stmt : sql.replaceAll("(?m)^--.*$", "").split(";\\s*\n")) {
            if (!stmt.trim().isEmpty()) db.execSQL(stmt.trim());
        }
        db.close();
        Constants.USER_ID = "1";
        Constants.USER_ACCOUNT = "xmxt_admin";
        Constants.USER_PRO_TYPE = "1";
        Constants.USER_ZLYSCODE = "";
        Constants.PROJECT_ID = "101";
        Constants.MONOMER_ID = "10101";
    }

    /** Starts the server stand-in and points the app at it. */
    public static StubServer server() {
        StubServer s = StubServer.start(0);
        System.setProperty("server.url", "http://127.0.0.1:" + s.getPort());
        return s;
    }

    public static void stop(StubServer s) {
        s.stop();
        System.clearProperty("server.url");
    }

    /** Runs the main looper until the condition holds (network replies arrive on it), 10 s at most. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The SMS code the server stand-in prints (as the phone would receive it) after {@code send} asks for one. */
    public static String smsCode(Runnable send) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try {
            send.run();
            waitUntil(() -> buf.toString("UTF-8").contains("verification code"));
        } finally {
            System.setOut(out);
        }
        Matcher m = Pattern.compile("verification code (\\d+)").matcher(buf.toString("UTF-8"));
        return m.find() ? m.group(1) : "";
    }
}
