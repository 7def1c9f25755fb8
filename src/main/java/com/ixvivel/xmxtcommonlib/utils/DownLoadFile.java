/*
 * Downloads a file over HTTP into a local folder while driving a horizontal ProgressDialog, and
 * opens an already downloaded document with a viewer Intent chosen by its extension. The two
 * getFileFromServer overloads share the same streaming loop and differ in how the target file name
 * is formed. Both return null when external storage is not mounted or the response is not HTTP
 * 200, and DownLoadUtil treats a null or empty result as a failed download. openFile reads the
 * local path from a DocumentBean.ListBean and shows a toast instead of launching when the file is
 * absent or its type is not handled.
 */
package com.ixvivel.xmxtcommonlib.utils;

import com.android.volley.RequestQueue;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.ixvivel.commonlib.util.IntentDocumentView;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.xmxtcommonlib.bean.DocumentBean;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadFile {

    /**
     * Saves the body to savePath + fileName + "." + format, joined with no separator added, so
     * savePath must end with one: "/sdcard/docs/" with "a" and "pdf" gives "/sdcard/docs/a.pdf".
     * The Exception it throws comes from the URL, connection or stream calls.
     */
    public static File getFileFromServer(String httpUrl, ProgressDialog pd, String savePath, String fileName, String format) throws Exception {
        //如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        File file = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            URL url = new URL(RequestQueue.serverUrl(httpUrl));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            try {
                // Only the connect step is limited, to 5000 ms; no read timeout is set here.
                conn.setConnectTimeout(5 * 1000);
                conn.connect();
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // getContentLength returns -1 when the server sends no length, so the dialog
                    // maximum and the megabyte total shown can be negative in that case.
                    long max = conn.getContentLength();
                    pd.setMax((int) max);
                    InputStream is = conn.getInputStream();
                    File m_file = new File(savePath);
                    if (!m_file.exists())
                        m_file.mkdirs();
                    file = new File(savePath + fileName + "." + format);
                    // Any earlier file at this path is removed so the new stream starts from an
                    // empty file; FileOutputStream would also truncate it.
                    file.delete();
                    FileOutputStream fos = new FileOutputStream(file);
                    BufferedInputStream bis = new BufferedInputStream(is);
                    try {
                        byte[] buffer = new byte[2048];
                        int len;
                        int total = 0;
                        // Each read of up to 2048 bytes advances the bar by bytes and relabels it
                        // in megabytes, e.g. 3,145,728 of 10,485,760 bytes shows "3.00M/10.00M".
                        while ((len = bis.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                            total += len;
                            pd.setProgress(total);
                            float all = (float) (max / 1024.0 / 1024.0);
                            float percent = (float) (total / 1024.0 / 1024.0);
                            String string = String.format("%.2fM/%.2fM", percent, all);
                            pd.setProgressNumberFormat(string);
                        }
                    } finally {
                        // The streams close in the finally even if a write throws, so the handles
                        // are released while the partial file stays on disk.
                        fos.close();
                        bis.close();
                        is.close();
                    }
                }
            } finally {
                // Runs whether the response was 200 or not and whether the copy finished or threw.
                conn.disconnect();
            }
        }
        // Null means storage was not mounted or the server did not answer 200.
        return file;
    }

    /**
     * Same download as the five-argument overload, but the caller passes the full file name with
     * its extension, appended to savePath as it is.
     */
    public static File getFileFromServer(String httpUrl, ProgressDialog pd, String savePath, String fileNameWithPrefix) throws Exception {
        //如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        File file = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            URL url = new URL(RequestQueue.serverUrl(httpUrl));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.connect();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                long max = conn.getContentLength();
                pd.setMax((int) max);
                InputStream is = conn.getInputStream();
                File m_file = new File(savePath);
                if (!m_file.exists())
                    m_file.mkdirs();
                file = new File(savePath + fileNameWithPrefix);
                file.delete();
                FileOutputStream fos = new FileOutputStream(file);
                BufferedInputStream bis = new BufferedInputStream(is);
                try {
                    byte[] buffer = new byte[2048];
                    int len;
                    int total = 0;
                    while ((len = bis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        total += len;
                        pd.setProgress(total);
                        float all = (float) (max / 1024.0 / 1024.0);
                        float percent = (float) (total / 1024.0 / 1024.0);
                        String string = String.format("%.2fM/%.2fM", percent, all);
                        pd.setProgressNumberFormat(string);
                    }
                } finally {
                    fos.close();
                    bis.close();
                    is.close();
                }
            }
        }
        return file;
    }

    public static void openFile(DocumentBean.ListBean childBean, Context mContext) {
        String path = childBean.getLocalPath();
        // The type is the text after the last dot; a path with no dot yields the whole path, which
        // matches no branch and shows the unknown-type toast.
        String format = path.substring(path.lastIndexOf(".") + 1);
        File file = new File(path);
        try {
            // The toast appears only when the file is both absent and reported unavailable by
            // FileUtil.fileAvailable; if either check passes, the path goes on to the type
            // branches.
            if (!file.exists() && !com.ixvivel.commonlib.util.FileUtil.fileAvailable(file)) {
                ToastUtil.showToast(mContext, "请先下载文件");
            } else {
                if (TextUtils.equals("doc", format) || TextUtils.equals("docx", format)) {
                    Intent wordFileIntent = IntentDocumentView.getWordFileIntent(mContext, path);
                    mContext.startActivity(wordFileIntent);
                } else if (TextUtils.equals("xls", format) || TextUtils.equals("xlsx", format)) {
                    Intent excelFileIntent = IntentDocumentView.getExcelFileIntent(mContext, path);
                    mContext.startActivity(excelFileIntent);
                } else if (TextUtils.equals("zip", format) || TextUtils.equals("rar", format)) {
                    Intent zipRarFileIntent = IntentDocumentView.getZipRarFileIntent(mContext, path);
                    mContext.startActivity(zipRarFileIntent);
                } else if (TextUtils.equals("pdf", format) || TextUtils.equals("PDF", format)) {
                    Intent pdfFileIntent = IntentDocumentView.getPdfFileIntent(mContext, path);
                    mContext.startActivity(pdfFileIntent);
                } else {
                    ToastUtil.showToast(mContext, "新增文件类型，请联系软件开发商");
                }
            }
        } catch (Exception e) {
            // Any failure while building or starting the intent, such as no app handling it, ends
            // in a prompt to install a viewer for that format.
            e.printStackTrace();
            ToastUtil.showToast(mContext, "请先安装可以查看" + format + "格式的软件");
        }
    }

}
