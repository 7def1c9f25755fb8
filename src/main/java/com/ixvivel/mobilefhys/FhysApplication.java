/*
 * Sets up the app process: it loads preferences and the saved user and project fields into the
 * shared Constants statics, fixes the work path, then starts background threads that copy the
 * bundled marker images and the system database out of the assets. The user database is opened on
 * the calling thread right after those threads start. The static instance is set by onCreate or
 * built by init(Context) against another application context. Activities registered with
 * addActivity are finished together by exit, which then ends the process.
 */
package com.ixvivel.mobilefhys;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.mobilefhys.db.UserDBHelper;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public class FhysApplication extends Application {

    public static final int ADDNEWPAGE = 16;
    public static final int LOGOUT = 3;
    public static final int LOGIN = 4;// 登录
    public static final int SETACTYAlCOUNT = 8;

    public static final int CHECK_ITEM_CHANGE = 1;

    public static final int UPDATE_RESULT = 9;
    public static final int CHANGE_PROJECT = 9992;

    public static final int WHAT_SHOW_PROGRESS = 9999;
    public static final int WHAT_CLOSE_PROGRESS = 9998;

    public static VerEnum mVerEnum = VerEnum.MobileFHYS;

    private static FhysApplication instance;

    /**
     * Stays empty until onCreate has set the work path, so nothing should read it before then.
     */
    public static String DEFAULT_MARKER_PATH = "";

    /**
     * Filled by addActivity and read only by exit; entries are never removed, so finished
     * activities stay in the list.
     */
    private List<Activity> activityList = new LinkedList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        initApp();
        // 初始化用户数据
        initUser();
        instance = this;
        // Must run before the next line, which builds the marker folder from the work path this
        // sets.
        FileUtil.setWorkPath(this, "jky/Mobile_FHYS/");
        DEFAULT_MARKER_PATH = FileUtil.getWorkPath() + "marker";
        copyMarkersThread();
        copySystemdb(instance);
        UserDBHelper.getInstance().open();
    }

    /**
     * The copy runs off the startup thread, so onCreate does not wait for it; any exception is
     * printed and not passed on.
     */
    private void copyMarkersThread() {
        // 启动线程 复制mrk图标文件到 external目录下
        new Thread() {

            @Override
            public void run() {
                try {
                    copyMarkers();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.start();
    }

    private void copyMarkers() {
        String path = DEFAULT_MARKER_PATH + "/";
        try {
            File desDir = new File(path);
            if (!desDir.exists()) {
                desDir.mkdirs();
            }
            // Each name listed under the assets "marker" folder is written to a file of the same
            // name in the marker folder; an IOException ends the loop and leaves the remaining
            // files uncopied.
            String[] files = getAssets().list("marker");

            for (String filename : files) {
                FileUtil.createFile(path + filename);
                InputStream is = getAssets().open("marker/" + filename);
                File dest = new File(path + filename);
                FileUtil.inputstreamToFile(is, dest);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    // 复制assets中的系统数据库到数据库目录
    public static void copySystemdb(final Context context) {
        // 启动线程 复制系统数据库
        new Thread() {

            @Override
            public void run() {
                try {
                    copySingleSystemdb(context, "fhys_system_db.db");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }.start();

    }

    private void initUser() {
        SharedPreferences sp = getSharedPreferences("sp_Mobile_XMXT",
                Context.MODE_PRIVATE);
        // Keys that are missing give empty strings; the "monmer_id" and "monmer_name" keys are
        // read as spelled.
        Constants.USER_ID = sp.getString("user_id", "");
        Constants.USER_NAME = sp.getString("user_name", "");
        Constants.USER_ROLE = sp.getString("user_role", "");
        Constants.PROJECT_ID = sp.getString("project_id", "");
        Constants.PROJECT_NAME = sp.getString("project_name", "");
        Constants.MONOMER_ID = sp.getString("monmer_id", "");
        Constants.MONOMER_NAME = sp.getString("monmer_name", "");
    }


    public static void copySingleSystemdb(Context context, String dbname) throws IOException {
        File dest;
        dest = new File(FileUtil.getDBpath(), dbname);

        // Copies only when the target file does not exist yet, so a database already on the device
        // is kept even if the bundled one differs.
        if (!dest.exists()) {
            dest.createNewFile();
            try (InputStream is = context.getAssets().open(dbname);
                 FileOutputStream fos = new FileOutputStream(dest)) {
                // Copies in 4096-byte chunks, writing only the count that each read returns.
                byte[] buffer = new byte[1024 * 4];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
            } catch (IOException e) {
                // A failed copy leaves no file behind, so the next start copies again.
                dest.delete();
                throw e;
            }
            Log.e("拷贝数据库", dbname + "====" + "成功");
        }

    }

    /**
     * 初始化app中需要的公共内容
     */
    private void initApp() {
        PreferenceUtil.init(this, "sp_Mobile_XMXT");
    }

    /**
     * 模块作为独立应用从它自己的启动页进入时调用：以宿主的 Application 为 Context，
     * 做一次独立应用启动时 onCreate 所做的事
     */
    public static void init(Context context) {
        Context app = context.getApplicationContext();
        // Builds a new instance when none exists or when the current one is attached to a
        // different application context, then runs the same startup as onCreate.
        if (instance == null || instance.getBaseContext() != app) {
            instance = new FhysApplication();
            instance.attachBaseContext(app);
            instance.onCreate();
        }
    }

    public static FhysApplication getInstance() {
        if (instance == null) {
            instance = new FhysApplication();
        }
        return instance;
    }

    public static void setVerEnum(Context context, VerEnum ve) {
        mVerEnum = ve;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void exit() {
        for (Activity act : activityList) {
            if (act != null) {
                act.finish();
            }
        }
        // Ends the process after asking each tracked activity to finish.
        System.exit(0);
    }

    public void hideInputMethod(Activity act) {
        View focus = act.getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from.
        if (focus == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus
                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
