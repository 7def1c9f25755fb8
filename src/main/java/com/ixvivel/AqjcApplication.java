/*
 * Prepares the module when the process starts: onCreate fixes the module name and version enum,
 * stores the shared static instance, opens the preference store and asks for external-storage
 * access. A granted storage request, or a notification on observer key 33, runs initFiles.
 * initFiles sets the work path, opens the user database and copies bundled assets out of the APK:
 * marker and MxDraw60 files on a plain thread, and three loose files plus four databases on an
 * AsyncTask. Observer key 49 opens the phone-binding screen instead. init lets a host build and
 * start an instance by hand with its own application context.
 */
package com.ixvivel;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ixvivel.activity.login.BindingPhoneActivity;
import com.ixvivel.cloudaqjc.activity.MainActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppModuleUtil;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.PermissionCode;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

public class AqjcApplication extends MultiDexApplication {
    public final static int ADD_PROJECT = 9991;
    public final static int UPDATE_PROJECT = 9993;
    public final static int CHANGE_PROJECT = 9992;
    /**
     * Static handle used by getInstance, the observer listeners and CopyFileTask; onCreate and
     * init both overwrite it, so it points at the most recently started instance.
     */
    public static AqjcApplication instance;
    public static final int SYNC_PROJCET = 10001;//同步工程
    public static final int TO_NORMAL_CHECK = 10000;//普通安全检查
    public final static int FLUSH_AQYS = 20001;//上传安全验收刷新数据
    public final static int ENTER_AQYS = 20002;//进入安全验收
    public final static int FRUSH_SCORE_CHECK_LIST = 20006;//分数规则list
    public final static int UPDATE_NEW_SPECIAL_CHECK = 20006;//新专项检查
    public static final int ENTER_AQYS_TODAYRECHECK = 20004;//带参数进入安全验收查询当日复检
    public final static int FRUSH_TODAYRECHECK_NUM = 20005;//当日复检个数
    public final static int INTENT_ENTER_AQYS_DATA = 20003;//添加安全验收公共
    public final static int PICTRUE_NUM = 88889;
    public final static int PROJECT = 100;
    public final static int WHAT_SHOW_PROGRESS = 9999;
    public final static int WHAT_CLOSE_PROGRESS = 9998;

    public final static int UPDATE_SPECIAL_CHECK = 9996;
    public final static int TO_SPECIAL = 9995;
    public final static int TO_AQPJ = 9994;
    public final static int REMOVE_PICTRUE_PATH = 4;
    public final static int ADD_RECHECK_ID = 3;
    public final static int CHANGE_ITEM = 6;
    public final static int IN_TO_NEW_AQYS = 5;
    public final static int IS_PASS = 2;
    public final static int LOGIN = 9997;
    public final static int NORMAL_CHECK = 101;
    /**
     * Changed only through setVerEnum; onCreate sets Constants.mVerEnum, which is a separate
     * field, and leaves this one at its initial value.
     */
    public static VerEnum mVerEnum = VerEnum.MobileAQJC;
    public static final int TO_SAFE_ACCEPTANCE = 1702151050;
    /**
     * Filled by addActivity and walked by exit; nothing in this class removes entries, so finished
     * activities stay in the list until the process ends.
     */
    private List<Activity> activityList = new LinkedList<>();
    /**
     * Receives the result of the storage request made in onCreate; files are prepared only once
     * the grant arrives, since the copy steps write to external storage.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // PermissionCode.STORAGE must match the requestCode passed in onCreate; other codes are ignored here.
            if (requestCode == PermissionCode.STORAGE) {
                initFiles();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // On denial only a toast is shown; initFiles does not run, so no work path is set and
            // no database is opened until key 33 is notified.
            if (requestCode == PermissionCode.STORAGE) {
                ToastUtil.showToast(getApplicationContext(), "请到>设置-授权管理-应用授权管理>打开相机权限");
            }
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        AppModuleUtil.ModeName = "MobileAQJC";
        Constants.mVerEnum = VerEnum.MobileAQJC;
        instance = this;
        // The same preference file name is used again by BindingPhoneActivity.parseLogin when it
        // stores the user returned by the server.
        PreferenceUtil.init(this, "sp_Mobile_XMXT");
        AndPermission.with(getApplicationContext()).requestCode(PermissionCode.STORAGE)
                .permission(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .callback(permissionListener)
                .start();

        // BindingPhoneActivity.parseLogin notifies this key after an unbind; the listener prepares
        // files again and opens MainActivity. FLAG_ACTIVITY_NEW_TASK is needed because the
        // activity is started from an application context, not from an activity.
        AppObserverUtils.registerObserver(33, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object result) {
                initFiles();
                Intent intent = new Intent(AqjcApplication.getInstance(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        // Key 49 opens the phone-binding screen, again as a new task because no activity context
        // is available here.
        AppObserverUtils.registerObserver(49, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object result) {
                Intent intent = new Intent(AqjcApplication.getInstance(), BindingPhoneActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files as soon as the base context exists, ahead of onCreate,
        // so classes stored in them can be loaded during startup.
        MultiDex.install(this);
    }

    /**
     * Can run more than once, after a storage grant and on each key 33 notification; the copy
     * steps either skip or replace existing files, so repeated runs do not duplicate data.
     */
    private void initFiles() {
        FileUtil.setWorkPath(this, "jky/Mobile_AQJC/");
        // 打开数据库，在此之前需要设置数据库路径
        UserDBHelper.getInstance().open();
        // 后台拷贝marker和MxDraw60资源
        new Thread() {
            @Override
            public void run() {
                // copyMarker and CopyMxDraw run in order on this one thread, while CopyFileTask
                // below works at the same time on the AsyncTask executor.
                copyMarker();
                CopyMxDraw();
            }
        }.start();
        // The task's constructor creates Constants.APP_FOLDER on the calling thread before execute
        // queues the copy work.
        new CopyFileTask(instance).execute();

        // Runs right away, while the copies started above may still be in progress.
        FileUtil.hasFolder(Constants.DRAWING_PATH);
    }

    private void copyMarker() {
        // The target folder is the work path set by initFiles plus "marker", so
        // FileUtil.setWorkPath must have run first.
        String marker_path = FileUtil.getWorkPath() + "marker";
        try {
            File makerfilePath = new File(marker_path);
            if (!makerfilePath.exists()) {
                makerfilePath.mkdirs();
            }
            String[] markers = getAssets().list("marker");
            // Only missing files are copied; an existing file is kept as it is. Any exception
            // leaves the loop through the outer catch, so the remaining markers wait for the next
            // run.
            for (String m : markers) {
                File markerFile = new File(marker_path + "/" + m);
                // An interrupted copy deletes its file, so a later run copies it again.
                if (!markerFile.exists()) {
                    markerFile.createNewFile();
                    try (InputStream is = getAssets().open("marker/" + m);
                         FileOutputStream fos = new FileOutputStream(markerFile)) {
                        byte[] buffer = new byte[1024 * 4];
                        int len = -1;
                        while ((len = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                    } catch (IOException e) {
                        markerFile.delete();
                        throw e;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same scheme as copyMarker, but into Constants.SD_PATH plus "/MxDraw60/"; the trailing slash
     * lets each asset name be appended directly. Existing files are skipped, and the first
     * exception ends the loop.
     */
    public void CopyMxDraw() {
        String mxDraw = Constants.SD_PATH + "/MxDraw60/";
        try {
            File mxDrawPath = new File(mxDraw);
            if (!mxDrawPath.exists()) {
                mxDrawPath.mkdirs();
            }
            String[] mxs = getAssets().list("MxDraw60");
            for (String m : mxs) {
                File mxsfile = new File(mxDraw + m);
                if (!mxsfile.exists()) {
                    mxsfile.createNewFile();
                    InputStream is = getAssets().open("MxDraw60/" + m);
                    FileOutputStream fos = new FileOutputStream(mxsfile);
                    byte[] buffer = new byte[1024 * 4];
                    int len = -1;
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 模块作为独立应用从它自己的启动页进入时调用：以宿主的 Application 为 Context，
     * 做一次独立应用启动时 onCreate 所做的事
     */
    public static void init(Context context) {
        Context app = context.getApplicationContext();
        // Compares by reference: repeat calls with the same host application change nothing, while
        // a different application context builds a fresh instance. attachBaseContext is called
        // before onCreate to follow the framework order, since onCreate needs a working context.
        if (instance == null || instance.getBaseContext() != app) {
            instance = new AqjcApplication();
            instance.attachBaseContext(app);
            instance.onCreate();
        }
    }

    /**
     * Falls back to a bare instance when nothing has started yet; such an instance has had neither
     * attachBaseContext nor onCreate run on it.
     */
    public static AqjcApplication getInstance() {
        if (instance == null)
            instance = new AqjcApplication();
        return instance;
    }

    public static void setVerEnum(Context context, VerEnum val) {
        mVerEnum = val;
    }

    /**
     * 添加所有的页面到 list
     */
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * 退出app
     */
    public void exit() {
        // Null entries are skipped; System.exit then ends the whole process, so nothing after the
        // call to exit runs.
        for (Activity activity : activityList) {
            if (activity != null) {
                activity.finish();
            }
        }
        System.exit(0);
    }

    public void hideInputMethod(Activity activity) {
        // 隐藏输入法
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing is hidden when the activity has no focused view, because there is then no window
        // token to pass.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Copies three files to the root of external storage only if they are absent, then replaces
     * the four databases with fresh asset copies and prints how long the database step took.
     */
    public class CopyFileTask extends AsyncTask<Void, Void, Void> {

        private Context mContext;

        public CopyFileTask(Context context) {
            this.mContext = context;
            // Created here on the calling thread, so the folder exists before doInBackground
            // starts.
            File file = new File(Constants.APP_FOLDER);
            if (!file.exists())
                file.mkdirs();
        }

        @Override
        protected Void doInBackground(Void... params) {
            copyFile("adinit.dat");
            copyFile("txt.shx"); // 拷贝
            copyFile("hztxt.shx"); // 拷贝

            // Timing starts after the three loose files, so the printed figure covers only the
            // four copyDB calls.
            long beginTime = System.currentTimeMillis();

            copyDB("aqjc.db");
            copyDB("aqjc383.db");
            copyDB("aqys.db");
            copyDB("aqjc383_rcjc.db");
            long taketime = System.currentTimeMillis() - beginTime;
            System.out.println("拷贝库耗时：" + taketime + "ms");
            return null;
        }

        /**
         * Each asset name maps directly onto a file name in the storage root; for example,
         * "txt.shx" becomes <root>/txt.shx. An existing file is left alone, and a failure is
         * logged rather than thrown.
         */
        private void copyFile(String fileName) {

            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            File file = new File(path + "/" + fileName);
            if (!file.exists()) {
                AssetManager assetManager = mContext.getAssets();
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = assetManager.open(fileName); // 从assets目录下复制
                    out = new FileOutputStream(file);

                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    in.close();

                    out.flush();
                    out.close();
                } catch (Exception e) {
                    Log.e("MainActivity", e.getMessage());
                } finally {
                    // The try block may already have closed the streams; closing them here covers
                    // the path where an exception skipped those calls.
                    try {
                        if (in != null) in.close();
                        if (out != null) out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Unlike copyFile, an existing database is deleted first, so each run overwrites the local
     * data with the bundled copy; if the delete fails, the existence check below skips the copy.
     * It is called from CopyFileTask's background thread.
     */
    private void copyDB(String dbName) {
        File file = new File(FileUtil.getDBpath() + dbName);
        if (file.exists()) {
            file.delete();
        }
        if (!file.exists()) {
            FileOutputStream fos = null;
            InputStream is = null;
            try {
                file.createNewFile();
                is = getAssets().open(dbName);

                fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024 * 2];
                int len = -1;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
