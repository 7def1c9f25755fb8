/*
 * Checks a remote endpoint for a newer app version and, if the user agrees, downloads and installs
 * it. run() fetches and parses the update info, compares versions and must run off the main
 * thread. It stores the result in the shared field info and reports each outcome as a message code
 * to handler. That handler's no-argument constructor binds it to the Looper of the thread that
 * builds this object, so construct it on the UI thread. An update leads to a dialog, then
 * downLoadApk, which downloads on its own thread and checks package name and signatures before
 * starting the installer.
 */
package com.ixvivel.mobilejlpz.util.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.widget.Toast;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.view.SimpleDialog;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * 检测app更新类
 *
 */
public class CheckAppUpdate
        implements Runnable{

    /**
     * Used for system services, toasts, dialogs, package lookups and launching the installer.
     */
    private Context context;

    /**
     * Null until run() parses a 200 response; UPDATA_NONEED and UPDATA_CLIENT are sent only after
     * it is set, and the dialog and download read it.
     */
    private UpdataInfo info;

    private static final String URL = "http://app-host.example";

    private String PATH_NET = URL;

    /**
     * When false, only the up-to-date and fetch-failure toasts are suppressed; SD card, download
     * and no-network toasts still show.
     */
    private boolean showWarn;

    public CheckAppUpdate(Context context, boolean showWarn) {
        this.context = context;
        this.showWarn = showWarn;
    }

    /**
     * Message codes passed to handler through msg.what; they must stay distinct because the switch
     * dispatches on them.
     */
    private final int UPDATA_NONEED = 0;

    private final int UPDATA_CLIENT = 1;

    private final int GET_UNDATAINFO_ERROR = 2;

    private final int SDCARD_NOMOUNTED = 3;

    private final int DOWN_ERROR = 4;

    private final int DOWN_ERROR_SDCARD = 5;

    private final int NO_NETWORK = 6;


    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Codes not listed here are ignored.
            switch (msg.what) {
                case UPDATA_NONEED:// 不需要更新
                    if (showWarn) {
                        Toast.makeText(context, "已是最新版本 v" + info.getVersion(), Toast.LENGTH_LONG).show();
                    }
                    break;

                case UPDATA_CLIENT:// 需要更新
                    showUpdataDialog();
                    break;

                case GET_UNDATAINFO_ERROR://获取版本信息错误
                    if (showWarn) {
                        Toast.makeText(context, "获取更新信息失败，请检查网络", Toast.LENGTH_LONG).show();
                    }
                    break;

                case SDCARD_NOMOUNTED://SD卡不可用
                    Toast.makeText(context, "SD卡不可用", Toast.LENGTH_LONG).show();
                    break;

                case DOWN_ERROR://下载新版本错误
                    Toast.makeText(context, "下载新版本失败，请检查网络" , Toast.LENGTH_LONG).show();
                    break;

                case DOWN_ERROR_SDCARD://SD卡内存不足
                    Toast.makeText(context, "Sdcard内存不足", Toast.LENGTH_LONG).show();
                    break;

                case NO_NETWORK:
                    Toast.makeText(context, "网络连接不可用！", Toast.LENGTH_LONG).show();
                    break;
            }
        }

        ;
    };

    /**
     * Returns false when there is no active network, since getActiveNetworkInfo then returns null.
     */
    private boolean NetWorkStatus() {//检查网络
        boolean netSataus = false;
        ConnectivityManager cwjManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cwjManager.getActiveNetworkInfo();
        if (info != null) {
            netSataus = info.isAvailable();
        }
        return netSataus;
    }

    /**
     * 检查SD卡的容量
     *
     * @return
     */
    private long sdcardSize() {
        File sdcardDir = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(sdcardDir.getPath());
        long freeBlocks = sf.getAvailableBlocks();//获取可用的Block数量
        long blockSize = sf.getBlockSize();//获取Block大小
        // Both factors are long, so the product is 64-bit: 1,000,000 free blocks × 4096 bytes
        // gives 4,096,000,000, beyond int range.
        return freeBlocks * blockSize;
    }

    /**
     * 获取当前客户端版本信息
     */
    private String getVersionName(Context context) throws Exception {
        //获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        //getPackageName()是应用的包名，0表示不附加标志
        PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        // The installed versionName, compared part by part with the remote version.
        String version = packInfo.versionName;
        return version;
    }


    @Override
    public void run() {
        if (!NetWorkStatus()) {
            Message msg = new Message();
            msg.what = NO_NETWORK;
            handler.sendMessage(msg);
        } else {
            try {
                String path = PATH_NET;
                URL url = new URL(path);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Only the connect step is bounded, at 5000 ms.
                conn.setConnectTimeout(5000);
                conn.connect();

                // Any status other than 200 counts as a failure to get update info.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream is = conn.getInputStream();
                    // The stream is closed and the connection dropped even when parsing throws;
                    // the exception then reaches the outer catch.
                    try {
                        info = UpdataInfoParser.getUpdataInfo(is);
                    } finally {
                        is.close();
                        conn.disconnect();
                    }

                    // 版本判断
                    if (compareVersion(info.getVersion(), getVersionName(context)) <= 0) {
                        // An update is offered only when the remote version compares greater
                        // than the installed versionName, numeric parts compared as numbers.
                        Message msg = new Message();
                        msg.what = UPDATA_NONEED;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = UPDATA_CLIENT;
                        handler.sendMessage(msg);
                    }
                } else {
                    Message msg = new Message();
                    msg.what = GET_UNDATAINFO_ERROR;
                    handler.sendMessage(msg);
                }
            } catch (Exception e) {
                // Malformed URLs, I/O and parse errors and a failed package lookup all give the
                // same fetch-failure message.
                Message msg = new Message();
                msg.what = GET_UNDATAINFO_ERROR;
                handler.sendMessage(msg);
                e.printStackTrace();
            }
        }
    }

    /**
     * Splits on dots and compares part by part, returning negative, zero or positive like
     * compareTo; e.g. "1.10" vs "1.9" compares 10 with 9 as numbers and returns a positive value.
     */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // A missing part becomes "", which is not numeric, so "1.0" vs "1" compares "0" with
            // "" as strings and ranks "1.0" higher.
            String p = i < x.length ? x[i] : "", q = i < y.length ? y[i] : "";
            // Parts of at most 18 digits fit in a long; longer or non-numeric parts fall back to
            // string comparison, so "0-beta" ranks above "0".
            int c = p.matches("\\d{1,18}") && q.matches("\\d{1,18}")
                    ? Long.compare(Long.parseLong(p), Long.parseLong(q)) : p.compareTo(q);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * 显示版本更新的对话框
     */
    protected void showUpdataDialog() {
        // Cancel does nothing; confirming starts the download.
        new SimpleDialog(context, "版本升级", info.getDescription(), "取消",
                "确定", false).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
            @Override
            public void onMySure() {
                downLoadApk();
            }

            @Override
            public void onMyCancle() {

            }
        });
    }

    /**
     * 下载apk
     */

    protected void downLoadApk() {
        // Downloading requires mounted external storage.
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Message msg = new Message();
            msg.what = SDCARD_NOMOUNTED;
            handler.sendMessage(msg);
        }else if(info.getAppSize() > sdcardSize()){
            Toast.makeText(context, "Sdcard容量不足", Toast.LENGTH_LONG).show();
        }else {
            final ProgressDialog pd; //进度条对话框
            pd = new ProgressDialog(context);
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setMessage("正在下载更新");
            // Not cancelable, so the user cannot dismiss it while the download thread is still
            // running.
            pd.setCancelable(false);
            pd.show();
            // The download runs on a separate thread; failures come back to handler as DOWN_ERROR.
            new Thread() {
                @Override
                public void run() {
                    try {
                        File file = DownLoadManager.getFileFromServer(info.getUrl(), pd, context.getPackageName());
                        //安装APK
                        pd.dismiss(); //结束掉进度条对话框
                        // A null file and a failed package check both report DOWN_ERROR, and
                        // nothing is installed.
                        if(file!=null && matchesInstalledSignature(file)) {
                            installApk(context,file);
                        }else {
                            Message msg = new Message();
                            msg.what = DOWN_ERROR;
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                        Message msg = new Message();
                        msg.what = DOWN_ERROR;
                        handler.sendMessage(msg);
                        e.printStackTrace();
                        pd.dismiss(); //结束掉进度条对话框
                    }
                }
            }.start();
        }
    }



    //校验apk包名与签名是否与当前应用一致
    private boolean matchesInstalledSignature(File file) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
            // The archive info is null when the file cannot be parsed as a package; a different
            // package name also fails.
            if (archive == null || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals needs the same number of signatures in the same order; an archive with
            // no signatures is rejected.
            return archive.signatures != null && archive.signatures.length > 0
                    && installed.signatures != null
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            // Any lookup failure counts as a mismatch.
            return false;
        }
    }

    //安装apk
    protected void installApk(Context context, File file) {
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        //在新任务中启动
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri uri = FileUtil.getUri(context, file);
        // This MIME type routes the intent to the system package installer.
        intent.setDataAndType(uri,"application/vnd.android.package-archive");

        context.startActivity(intent);
    }
}
