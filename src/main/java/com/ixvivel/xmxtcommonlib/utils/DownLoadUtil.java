/*
 * Asks for confirmation, checks network and storage, then downloads a file on an AsyncTask with a
 * progress dialog and reports the outcome to one static listener. Outcomes travel as Message codes
 * through a static Handler that maps codes 1 to 4 to failure texts and code 5 to success with the
 * File. The listener is a single static field shared by every call, so setOnDownLoadListerer must
 * be called before a result arrives, and a later call replaces the receiver for all pending
 * downloads. JieYa separately unzips a file into the database folder in the background and adds
 * its elapsed time to Constants.copyTime.
 */
package com.ixvivel.xmxtcommonlib.utils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixvivel.commonlib.dialog.LoadingDialog;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.UnzipTools;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.xmxtcommonlib.Constants;

import java.io.File;
import java.io.IOException;

public class DownLoadUtil {

    @SuppressLint("HandlerLeak")
    private static Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    listerer.onDownFail("SD卡不可用");
                    break;
                case 2:
                    listerer.onDownFail("Sdcard内存不足");
                    break;
                case 3:
                    listerer.onDownFail("网络连接不可用！卡不可用");
                    break;
                case 4:
                    listerer.onDownFail("下载失败，请重试");
                    break;
                case 5:
                    listerer.onDownSuccess((File) msg.obj);
                    break;
            }
        }
    };

    /**
     * @param mContext 上下文
     * @param tipContent 对话框提示内容
     * @param downUrl 下载地址
     * @param filePath 文件存放地址
     */
    public static void downLoadFile(final Context mContext, String tipContent, final String downUrl, final String filePath) {
        new File(filePath);
        try {
            // Splits at the last slash and keeps the slash in the folder part, e.g.
            // "/sdcard/a/b.pdf" gives "/sdcard/a/" and "b.pdf"; a path with no slash gives an
            // empty folder and the whole path as the name.
            final String catalogPath = filePath.substring(0, filePath.lastIndexOf("/") + 1);
            final String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
            // The download starts only from the confirm button; cancel does nothing and no
            // listener callback fires.
            SimpleDialog simpleDialog = new SimpleDialog(mContext, "温馨提示", tipContent, "取消", "确定", false);
            simpleDialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
                //下载文件
                @Override
                public void onMySure() {
                    // filePath is passed so the old file can be deleted first; catalogPath and
                    // fileName form the target for the four-argument getFileFromServer.
                    httpDownLoadFile(mContext, downUrl, filePath, catalogPath, fileName);
                }

                @Override
                public void onMyCancle() {
                }
            });
        } catch (Exception e) {
            // A failure while splitting the path or building the dialog is only logged; the
            // listener is not told.
            e.printStackTrace();
        }
    }

    /**
     * 直接下载,不再对话框提示
     * @param mContext 上下文
     * @param downUrl 下载地址
     * @param filePath 文件存放地址
     */
    private static void httpDownLoadFile(Context mContext, String downUrl, String filePath, String catalogPath, String fileName) {
        // Checks run in this order: network, storage, then space. Only the first failure is
        // reported and no download starts. The old file is deleted only when all checks pass.
        if (!PhoneUtil.checkNetInfo(mContext)) {
            Message msg = new Message();
            msg.what = 3;
            mHandler.sendMessage(msg);
        } else if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Message msg = new Message();
            msg.what = 1;
            mHandler.sendMessage(msg);
        } else if (0 > PhoneUtil.sdcardSize()) {//存在sd卡空间不足的问题
            Message msg = new Message();
            msg.what = 2;
            mHandler.sendMessage(msg);
        } else {
            //先删除文件，再从网上下载
            com.ixvivel.xmxtcommonlib.utils.FileUtil.delete(filePath);
            // The dialog is built in onPreExecute on the calling thread and handed to the download
            // on the worker thread, which updates it for every chunk.
            AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
                File file;
                ProgressDialog pd;

                protected void onPreExecute() {
                    pd = new ProgressDialog(mContext);
                    pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    pd.setMessage("正在下载...");
                    pd.setCancelable(false);
                    pd.show();
                };

                protected Void doInBackground(Void... params) {
                    try {
                        // The four-argument overload is used, so fileName must already include its
                        // extension.
                        file = DownLoadFile.getFileFromServer(downUrl, pd,catalogPath,fileName);
                    } catch (Exception e) {
                        // file stays null here, so onPostExecute posts code 4 for the download.
                        e.printStackTrace();
                    }
                    return null;
                };

                protected void onPostExecute(Void result) {
                    pd.dismiss();
                    // An empty file also counts as failure, so a 200 response with no body reports
                    // code 4 rather than success.
                    if (file == null || file.length() == 0) {
                        Message msg = new Message();
                        msg.what = 4;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 5;
                        msg.obj = file;
                        mHandler.sendMessage(msg);
                    }
                };
            };
            asyncTask.execute();
        }
    }

    /**
     * Must be set before any message reaches mHandler, which calls it without a null check.
     */
    private static OnDownLoadListerer listerer;

    public static void setOnDownLoadListerer(OnDownLoadListerer mListerer){
        listerer = mListerer;
    }

    public interface OnDownLoadListerer {//自定义接口
        void onDownFail(String msg);
        void onDownSuccess(File file);
        void onFileExis();
    }

    /**
     * Runs UnzipTools.upZipFile on a worker thread, optionally wrapped in the shared loading
     * dialog; start it with execute().
     */
    public static class JieYa extends AsyncTask<Void, Void, Void> {
        /**
         *  解压文件
         */
        private Context mContext;
        private String mZipFilePath;
        private boolean mIsShowDialog = false;

        /**
         * Set in doInBackground and onPostExecute; their difference is the unzip time in
         * milliseconds.
         */
        long startTime = 0;//当前毫秒数
        long endTime = 0;//函数结束后的毫秒数


        public  JieYa(Context context, String zipFilePath, boolean isShowDialog){
            this.mContext = context;
            this.mZipFilePath = zipFilePath;
            this.mIsShowDialog = isShowDialog;
        }

        @Override
        protected void onPreExecute() {
            if (mIsShowDialog) {
                LoadingDialog.ShowProgressDialog(mContext, "正在解压文件...");
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            startTime = System.currentTimeMillis();
            File jsonFile = new File(mZipFilePath);
            try {
                // Extracts into FileUtil.getDBpath(); an IOException is only logged, so
                // onPostExecute still runs and logs completion.
                UnzipTools.upZipFile(jsonFile, com.ixvivel.commonlib.util.FileUtil.getDBpath());
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            endTime = System.currentTimeMillis();
            long useTime = endTime - startTime;
            // Sums over every JieYa run in the process, e.g. runs of 120 ms and 80 ms raise
            // copyTime by 200.
            Constants.copyTime = Constants.copyTime + useTime;


            // Only the file name after the last slash is logged.
            String path = mZipFilePath.substring(mZipFilePath.lastIndexOf("/") + 1);

            Log.i("wtt",path + "  解压完毕 " + "  耗时："+useTime+"    总耗时："+Constants.copyTime);

            if (mIsShowDialog) {
                LoadingDialog.CloseProgressDialog();
            }

        }
    }

}
