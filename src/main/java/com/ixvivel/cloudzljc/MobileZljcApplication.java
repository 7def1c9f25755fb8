/*
 * Application subclass that, when created, sets the version flag, records itself as the shared
 * instance, initialises preferences and the work path, opens the user database, and starts
 * background copies of bundled assets to storage. Two databases and the marker folder are copied
 * on a plain thread, while three files go to the external storage root through CopyFileTask. Each
 * copy is skipped when its target file already exists. The static init method lets a host app
 * rebuild the instance on its own application context, and the activity list lets callers finish
 * every registered screen at once.
 */
package com.ixvivel.cloudzljc;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MobileZljcApplication extends Application {

    /**
     * Integer codes exposed as constants; every value in this block is distinct, so any of them
     * can be used as a switch case without clashing.
     */
    public static final int WHAT_SHOW_PROGRESS = 9999;
    public static final int WHAT_CLOSE_PROGRESS = 9998;
    public static final int UPDATE_SPECIAL_CHECK = 9996;
    public static final int EXIT = 9990;
    public static final int ADD_PROJECT = 9991;
    public static final int CHANGE_PROJECT = 9992;
    public static final int LOGOUT = 9993;
    public static final int TO_AQPJ = 9994;
    public static final int TO_NORMAL_CHECK = 10000;
    public static final int RECHECK_NUM = 1000;
    public static final int UPDATE_CHECKDETAIL = 1002;           // 隐患详情跟踪单更新的
    public static final int UPDATE_MYPROJECT_NORMAL_CHECK = 1001; //我的项目更新列表
    public static final int UPDATE_CONSTRUCTION_STAGE = 1003; //施工阶段更新
    public static final int UPDATE_POSITION = 1004; //位置更新
    public static final int UPDATE_ZB_PHOTO = 1005; //组别照片更新
    public static final int UPDATE_MOMOMER_PHOTO = 1006; //单体图纸模式更新
    public static final int UPDATE_SWItCH_ZB_DATA = 1007; //切换施工组别刷新整个右侧隐患列表;
    public static final int UPDATE_ZLBZH_RECORD = 1008; //创建质量保证户跟踪记录后，更新本地质量保证户数据
    public static final int UPDATE_ZLBZH_REVIEW_RECORD = 1009; //质量保证户跟踪记录复检后更新数据
    public static final int UPDATE_CONSTRUCTION_STAGE_2 = 1010; //施工阶段更新
    public static final int UPDATE_TODAY_RECHECK_NUM = 1011;
    public static final int UPDATE_FINISH_ITEMS_SELECT_ACTIVITY = 1012;

    public static final int observerREFRESHMAIN = 1013;
    public static final int observerREFRESHNORMAL_URI = 1014; //日常巡查
    public static final int observerREFRESHRECHECKNUM = 1015;
    public static final int observerREFRESHSpecialCheck = 1016;

    /**
     * onCreate also sets Constants.mVerEnum to this value, while setAppContextAndVer changes only
     * this field.
     */
    public static VerEnum mVerEnum = VerEnum.MobileZLJC;

    /**
     * Set by onCreate, init or getInstance; when nothing has set it yet, getInstance creates a
     * bare instance with no base context attached.
     */
    private static MobileZljcApplication instance;
    public Context mContext;
    /**
     * Created lazily by addActivity and null until the first add, which is why removeActivity and
     * finishAllActivity check for null.
     */
    private List<Activity> mActivitys;

    private final String TAG = "BaseApplication";

    public MobileZljcApplication() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Constants.mVerEnum = VerEnum.MobileZLJC;
        mContext = this;
        instance = this;
        initApp();
        // The work path must be set before the copy thread starts, because copyMarker builds its
        // target folder from FileUtil.getWorkPath().
        FileUtil.setWorkPath(this, "/JKY/Mobile_ZLJC/");
        UserDBHelper.getInstance().open();

        // Database and marker copies run off the main thread, so these files may not exist yet
        // right after startup.
        new Thread() {
            @Override
            public void run() {
                copyDataBase("bzt.db");
                copyDataBase("Zlbzh.db");
                copyMarker();
            }
        }.start();

        // Passing the instance gives the task an application context from which it gets its
        // AssetManager.
        new CopyFileTask(instance).execute();

        // 严苛模式监听
        StrictMode
                .setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                        .detectAll().build());

        // The thread policy above covers only the calling main thread, but the VM policy applies
        // to the whole process, so the background copies are also checked.
        StrictMode
                .setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll()
                        .build());

        FileUtil.hasFolder(Constants.DRAWING_PATH);
    }

    private void initApp() {
        PreferenceUtil.init(this, "sp_Mobile_XMXT");
    }

    /**
     * Stores only the version flag in mVerEnum; Constants.mVerEnum is left as it was.
     */
    public static void setAppContextAndVer(Context context, VerEnum ver) {
        mVerEnum = ver;
    }

    /**
     * 模块作为独立应用从它自己的启动页进入时调用：以宿主的 Application 为 Context，
     * 做一次独立应用启动时 onCreate 所做的事
     */
    public static void init(Context context) {
        Context app = context.getApplicationContext();
        // Rebuilds only when there is no instance or it is attached to a different application
        // context, so repeated calls from the same host run onCreate once.
        if (instance == null || instance.getBaseContext() != app) {
            instance = new MobileZljcApplication();
            // The base context must be attached before onCreate so that getAssets,
            // getSystemService and file paths resolve against the host application.
            instance.attachBaseContext(app);
            instance.onCreate();
        }
    }

    public static MobileZljcApplication getInstance() {
        if (instance == null) instance = new MobileZljcApplication();
        return instance;
    }

    /**
     * 隐藏键盘
     *
     * @param activity 调用activity
     */
    public void hideInputMethod(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (focus != null) {
            inputManager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 向该集合添加activity
     *
     * @param activity activity
     */
    public void addActivity(Activity activity) {
        if (mActivitys == null) {
            mActivitys = new ArrayList<Activity>();
        }
        // Null activities are ignored; adding the same activity twice stores it twice, and each
        // removeActivity call drops one occurrence.
        if (activity != null) {
            mActivitys.add(activity);
        }
    }

    /**
     * 移除集合中的某个activity
     *
     * @param activity activity
     */
    public void removeActivity(Activity activity) {
        if (mActivitys != null && activity != null) {
            mActivitys.remove(activity);
        }
    }

    /**
     * 结束所有的activity
     */
    public void finishAllActivity() {
        if (mActivitys != null) {
            // finish() only requests closing, so the list is cleared after the loop rather than
            // inside it, where removing entries would break the iteration.
            for (Activity activity : mActivitys) {
                if (activity != null) {
                    activity.finish();
                }
            }
            mActivitys.clear();
        }
    }

    /**
     * 复制数据库
     *
     * @param databaseName 数据库名。
     */
    private void copyDataBase(String databaseName) {
        // Copies the named asset into the database directory only when no file of that name exists
        // there.
        File dirs = new File(FileUtil.getDBpath());
        if (!dirs.exists()) {
            dirs.mkdirs();
        }
        File newDbFile = new File(dirs, databaseName);
        if (!newDbFile.exists()) {

            InputStream is = null;
            BufferedInputStream bis = null;
            OutputStream os = null;
            BufferedOutputStream bos = null;
            try {
                newDbFile.createNewFile();
                is = getAssets().open(databaseName);
                bis = new BufferedInputStream(is);
                os = new FileOutputStream(newDbFile);
                bos = new BufferedOutputStream(os);

                // Example: a 5000-byte asset is read as 2048, 2048 and 904 bytes, and only the
                // count returned by each read is written.
                byte[] buffer = new byte[2048];
                int read = 0;
                while ((read = bis.read(buffer)) != -1) {
                    bos.write(buffer, 0, read);
                }
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
                // Deleting the partial file on failure stops the exists check from skipping it on
                // the next launch, so the copy is retried.
                newDbFile.delete();
            } finally {
                try {
                    // Closing the buffered output stream writes its last buffered bytes to the
                    // file; closing bis also closes the underlying asset stream.
                    if (bos != null) {
                        bos.close();
                    }
                    if (bis != null) {
                        bis.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //复制标识
    private void copyMarker() {
        // The folder is the work path plus marker, so FileUtil.setWorkPath must already have run,
        // as it does in onCreate.
        String MarkerPath = FileUtil.getWorkPath() + "marker";
        try {
            File dirs = new File(MarkerPath);
            if (!dirs.exists()) {
                dirs.mkdirs();
            }
            // AssetManager.list returns bare names, so the marker/ prefix is added when opening
            // each asset; entries whose file already exists are skipped.
            String[] filenames = getAssets().list("marker");
            for (String filename : filenames) {
                File newFile = new File(MarkerPath + "/" + filename);
                if (!newFile.exists()) {
                    newFile.createNewFile();
                    InputStream inputStream = null;
                    FileOutputStream outputStream = null;
                    try {
                        inputStream = getAssets().open("marker/" + filename);
                        outputStream = new FileOutputStream(newFile);
                        int length;
                        byte[] buffer = new byte[1024 * 4];
                        while ((length = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, length);
                        }
                        // Closing here and nulling the reference lets a failed close surface as an
                        // exception, while the finally block skips a second close.
                        outputStream.close();
                        outputStream = null;
                    } catch (IOException e) {
                        // The partial file is removed and the error rethrown, which ends the loop,
                        // so the remaining markers are copied on a later start.
                        newFile.delete();
                        throw e;
                    } finally {
                        closeQuietly(outputStream);
                        closeQuietly(inputStream);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes any non-null stream and only logs a failed close, so such a failure never propagates
     * out of a finally block.
     */
    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies three asset files to the root of external storage in the background; doInBackground
     * returns null because the task reports no result.
     */
    public class CopyFileTask extends AsyncTask<Void, Void, Void> {
        private Context mContext;

        public CopyFileTask(Context context) {
            this.mContext = context;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            copyFile("adinit.dat");
            copyFile("txt.shx");
            copyFile("hztxt.shx");

            return null;
        }

        /**
         * Writes the asset only when a file with the same name is absent at the storage root; any
         * exception is logged rather than thrown.
         */
        private void copyFile(String str) {
            String sdCardStr = Environment.getExternalStorageDirectory().getAbsolutePath();
            File file = new File(sdCardStr + "/" + str);

            if (!file.exists()) {
                AssetManager sManager = mContext.getAssets();
                InputStream is = null;
                OutputStream os = null;
                try {
                    // 通过AssetManager获取assets目录下的资源
                    is = sManager.open(str);
                    // 写入外部存储根目录下的同名文件
                    os = new FileOutputStream(file);
                    byte buffer[] = new byte[1024];
                    int temp;
                    while ((temp = is.read(buffer)) != -1) {
                        os.write(buffer, 0, temp);
                    }
                    is.close();
                    os.flush();
                    os.close();
                } catch (Exception e) {
                    Log.e("MainActivity", e.getMessage());
                } finally {
                    // On success both streams are already closed; these calls close them on the
                    // exception path.
                    closeQuietly(is);
                    closeQuietly(os);
                }
            }
        }
    }
}
