/*
 * Downloads a file from a server path and shows it in a single text view, which holds both status
 * messages and, for .txt files, the file's content. The flow goes from show(), which puts the
 * "path" and "title" extras into the intent, to onCreate, then download, then the Retrofit
 * callback, which writes the body into the cache directory. It then goes to display, which picks a
 * handling by the file extension. Every failure along the way ends as a message in the text view
 * rather than an exception.
 */
package com.ixvivel.cloudaqjc.util.fileUtil;

import com.android.volley.RequestQueue;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixvivel.commonlib.util.IntentDocumentView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 文件查看：经 LoadFileApi 下载文件，文本直接显示，其他格式交给手机上的文档查看程序
 */
public class FileDisplayActivity extends Activity {

    /**
     * Status line and text-content display in one; every step below reports through it.
     */
    private TextView mContentTv;

    /**
     * Static entry point; onCreate reads back the same two extra keys, so the names must match.
     */
    public static void show(Context context, String url, String title) {
        Intent intent = new Intent(context, FileDisplayActivity.class);
        intent.putExtra("path", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        setTitle(title);
        mContentTv = new TextView(this);
        mContentTv.setPadding(30, 30, 30, 30);
        mContentTv.setText("正在加载文件：" + title);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(mContentTv);
        setContentView(scrollView);
        // Starts the download as soon as the view exists, so status messages always have a place
        // to appear.
        download(getIntent().getStringExtra("path"));
    }

    private void download(String url) {
        if (TextUtils.isEmpty(url)) {
            mContentTv.setText("文件地址为空");
            return;
        }
        try {
            // The result must be an absolute URL with a scheme and authority. If it is not, the
            // base URL below becomes invalid, Retrofit's builder throws, and the outer catch shows
            // the invalid-address message.
            url = RequestQueue.serverUrl(url);
            URI u = new URI(url);
            // Keeps only the last path segment, so ".../docs/report.pdf" saves as "report.pdf" in
            // the cache directory. A later file with the same name overwrites it.
            final String name = new File(u.getPath()).getName();
            // Retrofit needs a base URL ending in "/", so one is built from the scheme and
            // authority alone, and the full URL goes to loadPdfFile.
            LoadFileApi api = new Retrofit.Builder().baseUrl(u.getScheme() + "://" + u.getAuthority() + "/")
                    .build().create(LoadFileApi.class);
            api.loadPdfFile(url).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // A non-2xx status or an empty body counts as a download failure, so no empty
                    // file is written.
                    if (!response.isSuccessful() || response.body() == null) {
                        mContentTv.setText("文件下载失败");
                        return;
                    }
                    try {
                        File file = new File(getCacheDir(), name);
                        try (InputStream in = response.body().byteStream();
                             OutputStream out = new FileOutputStream(file)) {
                            // Copies in chunks of 8192 bytes. The try-with-resources closes both
                            // streams before display reads the file back.
                            byte[] buf = new byte[8192];
                            int len;
                            while ((len = in.read(buf)) != -1) {
                                out.write(buf, 0, len);
                            }
                        }
                        display(file);
                    } catch (Exception e) {
                        mContentTv.setText("文件保存失败");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    mContentTv.setText("文件下载失败");
                }
            });
        } catch (Exception e) {
            // Catches URI syntax errors and builder failures raised before the request is queued.
            mContentTv.setText("文件地址无效");
        }
    }

    /**
     * Chooses by the lowercased extension: .txt is shown inline, .doc/.docx and .xls/.xlsx get a
     * Word or Excel viewer intent, and any other extension, including none, gets the PDF viewer
     * intent.
     */
    private void display(File file) throws Exception {
        String path = file.getAbsolutePath();
        String lower = path.toLowerCase();
        if (lower.endsWith(".txt")) {
            // The whole file is read into one array sized from its length and decoded as UTF-8.
            byte[] data = new byte[(int) file.length()];
            InputStream in = new java.io.FileInputStream(file);
            in.read(data);
            in.close();
            mContentTv.setText(new String(data, "UTF-8"));
            return;
        }
        Intent intent;
        if (lower.endsWith(".doc") || lower.endsWith(".docx")) {
            intent = IntentDocumentView.getWordFileIntent(this, path);
        } else if (lower.endsWith(".xls") || lower.endsWith(".xlsx")) {
            intent = IntentDocumentView.getExcelFileIntent(this, path);
        } else {
            intent = IntentDocumentView.getPdfFileIntent(this, path);
        }
        // The saved path is shown before the viewer opens, so it is still visible when the user
        // comes back.
        mContentTv.setText("文件已下载：" + path);
        // Checks that some installed app can handle the intent first. Without a handler,
        // startActivity would throw, so a note is appended instead.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            mContentTv.append("\n手机上没有可以打开此文件的程序");
        }
    }
}
