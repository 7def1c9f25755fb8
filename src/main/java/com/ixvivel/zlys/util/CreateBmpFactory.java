/*
 * Lets a Fragment or Activity take a photo or pick one from the gallery, then reports the path of
 * a processed copy. OpenCamera and OpenGallery start the system activity with request code 320 or
 * 321. The host's onActivityResult has to pass requestCode and data to getBitmapFilePath, which
 * does the work on a new thread. Both paths run the image through BitmapUtils.scaleBitmap and
 * drawDate2Bitmap, save it with saveBitmap and report the saved path or null to
 * OnFilishedListener. The camera path reads tempFile set by OpenCamera, so the same instance must
 * receive the result.
 */
package com.ixvivel.zlys.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.commonlib.util.FileUtil;

import java.io.File;
import java.util.UUID;

/**
 * 调用相机或相册生成图片
 */
public class CreateBmpFactory {
    // 用来标识请求照相功能的activity
    private static final int PHOTO_REQUEST_CAREMA = 320;
    // 用来标识请求gallery的activity
    private static final int PHOTO_REQUEST_GALLERY = 321;
    /**
     * The fragment's context, or the application context when built from an Activity.
     */
    private Context mContext;
    private Fragment fragment;
    private Activity activity;
    int windowHeight;
    int windowWidth;
    /**
     * Set by OpenCamera and read by fromCarema on the worker thread.
     */
    private File tempFile;

    /**
     * The fragment must already be attached, since getActivity() is dereferenced here.
     */
    public CreateBmpFactory(Fragment fragment) {

        this.fragment = fragment;
        mContext = fragment.getContext();
        WindowManager wm = fragment.getActivity().getWindowManager();
        initWindowSize(wm);
    }

    public CreateBmpFactory(Activity activity) {
        this.activity = activity;
        mContext = activity.getApplicationContext();
        WindowManager wm = activity.getWindowManager();
        initWindowSize(wm);
    }

    private void initWindowSize(WindowManager wm) {
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        windowHeight = dm.heightPixels;
        windowWidth = dm.widthPixels;
    }

    public void OpenGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        if (fragment != null) {
            fragment.startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
        } else {
            activity.startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
        }
    }

    public void OpenCamera() {
        // 激活相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可用，存储照片文件
        if (hasSdcard()) {
            // A random UUID name gives each capture its own file in the storage root. With no
            // mounted card, no output URI is set and tempFile keeps whatever it held before.
            tempFile = new File(Environment.getExternalStorageDirectory(), UUID.randomUUID().toString() + ".png");
            Uri uri = FileUtil.getUri(mContext, tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        // The fragment is checked first, so the result goes to whichever host built this factory.
        if (fragment != null) {
            this.fragment.startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
        } else {
            activity.startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
        }
    }

    /**
     * 获取图片路径 回调在子线程中执行
     */
    public void getBitmapFilePath(final int requestCode, int resultCode, final Intent data, final OnFilishedListener listener) {
        // A null listener starts no thread. Gallery results with null data and request codes other
        // than 320 and 321 end without any callback.
        if (listener != null) {
            new Thread() {
                public void run() {
                    if (requestCode == PHOTO_REQUEST_GALLERY) {
                        if (data != null) {
                            fromGallery(data, listener);
                        }
                    } else if (requestCode == PHOTO_REQUEST_CAREMA) {
                        fromCarema(listener);
                    }
                }
            }.start();
        }
    }

    private void fromCarema(OnFilishedListener listener) {
        if (hasSdcard()) {
            // A missing file, e.g. a cancelled capture, reports null, and so does a factory made
            // anew while the camera was open, which has no file.
            if (tempFile == null || !tempFile.exists()) {
                listener.onFilish(null);
            } else {
                String path = (tempFile.getAbsolutePath());
                if (TextUtils.isEmpty(path)) {
                    listener.onFilish(null);
                } else {
//                处理图片压缩
                    try {
                        Bitmap bitmap = BitmapUtils.scaleBitmap(path);
                        bitmap = BitmapUtils.drawDate2Bitmap(bitmap);
                        // The captured file is replaced: it is scaled and stamped, the original is
                        // deleted, and the copy written by saveBitmap is the path reported.
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        }
                        path = BitmapUtils.saveBitmap(bitmap);
                        listener.onFilish(path);
                    } catch (Exception e) {
                        // Any failure while processing or saving is reported as null.
                        e.printStackTrace();
                        Log.e("保存图片", "图片保存失败");
                        listener.onFilish(null);
                    }

                }
            }

        } else {
            // A Toast needs the main thread, so it is posted to the main looper, while the null
            // result is reported at once on this worker thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (fragment != null) {
                        Toast.makeText(fragment.getActivity(), "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            listener.onFilish(null);
        }
    }

    private void fromGallery(Intent data, OnFilishedListener listener) {
        // A null uri ends without a callback.
        Uri uri = data.getData();
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        if (uri != null) {
            // File URIs give the path directly, content URIs are looked up in the MediaStore DATA
            // column, and any other scheme reports null.
            if (uri.getScheme().contains("file")) {
                saveSelectPic(uri.getPath(), listener);
            } else if (uri.getScheme().contains("content")) {

                Cursor cursor;
                if (fragment != null) {
                    cursor = fragment.getActivity().getContentResolver().query(uri, filePathColumn, null, null, null);
                } else {
                    cursor = activity.getContentResolver().query(uri, filePathColumn, null, null, null);

                }
                // If there is no cursor or it has no row, the listener is not called.
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    // A missing DATA column gives null, which saveSelectPic then reports as null.
                    String picturePath = columnIndex < 0 ? null : cursor.getString(columnIndex);
                    cursor.close();

                    saveSelectPic(picturePath, listener);
                }
            } else {
                listener.onFilish(null);
            }
        }
    }

    /**
     * Unlike the camera path, the picked file is left in place, and only the processed copy from
     * saveBitmap is reported.
     */
    private void saveSelectPic(String picPath, OnFilishedListener listener) {
        if (TextUtils.isEmpty(picPath)) {
            listener.onFilish(null);
        } else {
            Bitmap bitmap = BitmapUtils.scaleBitmap(picPath);
            Bitmap bitmap1 = BitmapUtils.drawDate2Bitmap(bitmap);
            try {
                listener.onFilish(BitmapUtils.saveBitmap(bitmap1));
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("保存图片", "图片保存失败");
                listener.onFilish(null);
            }
        }
    }

    /**
     * 检查设备是否存在SDCard的工具方法
     */
    private boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts, so a card mounted read-only is treated as absent.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Called on the worker thread with the saved path, or with null on failure.
     */
    public interface OnFilishedListener {
        void onFilish(String path);
    }
}
