/*
 * Lets an Activity or Fragment pick an image from the gallery or take one with the camera, then
 * returns a path to a scaled copy. OpenGallery starts a pick intent; OpenCamera requests camera
 * permission and, once granted, intentToCamera starts a capture into a randomly named file. The
 * host forwards its onActivityResult to getBitmapFilePath, which on a new thread turns the result
 * into a saved path through BitmapUtils and reports it, or null, to an OnFilishedListener.
 * showPopTakePhoto offers both choices in a dimming bottom popup, and showPhotos opens
 * PictureActivity for a list of paths.
 */
package com.ixvivel.commonlib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.commonlib.R;
import com.ixvivel.commonlib.activity.PictureActivity;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CreateBmpFactory {

    /**
     * Only PermissionCode.CAMERA is handled, matching requestCode(PermissionCode.CAMERA) in OpenCamera.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // 权限申请成功回调。

            // 这里的requestCode就是申请时设置的requestCode。
            if (requestCode == PermissionCode.CAMERA) {
                System.out.println("xyz=onSucceed = " + grantedPermissions.toString());
                // The capture is launched only from here, so a denied request never opens the
                // camera.
                intentToCamera();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (requestCode == PermissionCode.CAMERA) {
                Activity tempActivity = activity;
                // A fragment-built factory leaves activity null, so the fragment's host Activity
                // is used.
                if (fragment != null) {
                    tempActivity = fragment.getActivity();
                }
                permissionFailed(tempActivity);
            }
        }
    };
    /**
     * The host Activity for the fragment constructor, the application context for the Activity
     * constructor; used for resources, toasts and the output Uri.
     */
    private Context context;
    private Activity activity;
    /**
     * Exactly one of activity and fragment is set; every launch checks fragment first so the
     * result returns to the fragment's onActivityResult.
     */
    private Fragment fragment;

    public CreateBmpFactory(Fragment fragment) {
        this.fragment = fragment;
        context = fragment.getActivity();
        // The fragment must already be attached, since getActivity is used at construction.
        WindowManager wm = (WindowManager) fragment.getActivity().getSystemService(Context.WINDOW_SERVICE);
        initWindowSize(wm);
    }

    public CreateBmpFactory(Activity activity) {
        this.activity = activity;
        context = activity.getApplicationContext();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        initWindowSize(wm);
    }


    /**
     * Stores the default display's size in pixels.
     */
    private void initWindowSize(WindowManager wm) {
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        windowHeight = dm.heightPixels;
        windowWidth = dm.widthPixels;
    }

    /**
     * getBitmapFilePath tells the two results apart by these codes, so the host must pass the
     * original requestCode.
     */
    private static final int PHOTO_REQUEST_CAREMA = 320;// 拍照

    private static final int PHOTO_REQUEST_GALLERY = 321;// 从相册中选择

    /**
     * Output file of the latest capture, set by intentToCamera and read by fromCarema.
     */
    private File tempFile;

    public interface OnFilishedListener {
        /**
         * Receives the saved path or null, on the worker thread started by getBitmapFilePath, so
         * UI work must be posted to the main thread.
         */
        void onFilish(String bmap_path);
    }

    public interface OnCameraPermissionListener {
        void onSuccess();

        void onFailed();
    }

    private OnCameraPermissionListener mPermissionListener;


    /**
     * 从相册获取
     */
    public void OpenGallery() {
        // 激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Limits the picker to image types.
        intent.setType("image/*");
        if (fragment != null) {
            fragment.startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
        } else {
            activity.startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
        }

    }

    /**
     * 开启相机
     */
    public void OpenCamera() {
        // The permission request needs an Activity, so a fragment factory uses its host.
        Activity tempActivity = activity;
        if (fragment != null) {
            tempActivity = fragment.getActivity();
        }
        /*
        申请相机权限，根据权限申请结果做相应的提示引导用户手动开启权限。
         */
        AndPermission.with(tempActivity)
                .requestCode(PermissionCode.CAMERA)
                .permission("android.permission.CAMERA")
                .callback(listener)
                .start();

    }


    /**
     * Chooses guidance by device: if the lowercased brand-model string contains one specific brand
     * name, a toast points to the system settings; otherwise the library's settings dialog is
     * shown with request code 400.
     */
    private void permissionFailed(Activity tempActivity) {
        /*
        小米（xiaomi）默认不能申请权限，需要用户到>设置-授权管理-应用授权管理>打开拍摄与录制权限
        至于其他手机，如果不能申请授权，那么也只能用户到设置中去授权了
         */
        String phoneModel = PhoneUtil.getBrandModel(context);
        Log.e("jd", "手机型号是：" + phoneModel);
        if (phoneModel.toLowerCase().contains("xiaomi")) {

            Log.e("jd", "小米手机");
            ToastUtil.showToast(context, "请到>设置-授权管理-应用授权管理>打开相机权限");

        } else {

            Log.e("jdoe", "非小米手机");

            AndPermission.defaultSettingDialog(tempActivity, 400).setTitle("权限申请失败")
                    .setMessage("您拒绝了我们必要的一些权限，已经没法愉快的玩耍了，请在设置中授权！")
                    .setPositiveButton("好，去设置").show();
        }


    }

    /**
     * Opens this app's page in system settings: API 9 and up use
     * ACTION_APPLICATION_DETAILS_SETTINGS with a package: Uri, API 8 and below name the settings
     * class directly.
     */
    private void getAppDetailSettingIntent() {
        Intent localIntent = new Intent();
        // NEW_TASK allows starting from the application context, which is not an Activity.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 运行系统在Android 2.3（Api Level 9）以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            Uri packageURI = Uri.parse("package:" + context.getPackageName());
            localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
            // Added again because localIntent was replaced by a new Intent, losing the earlier
            // flag.
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            // 运行系统在Android 2.2（Api Level 8）以下
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(localIntent);
    }


    private void intentToCamera() {
        // 打开拍照
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without mounted storage no EXTRA_OUTPUT is set; fromCarema then takes its no-storage
        // branch and reports null.
        if (hasSdcard()) {
            // A random UUID name gives each capture its own file in the external storage root.
            tempFile = new File(Environment.getExternalStorageDirectory(),
                    UUID.randomUUID().toString() + ".png");
            Uri uri = FileUtil.getUri(context, tempFile);
            // The camera writes the full image to tempFile through this Uri rather than returning
            // it in the result Intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        }

        if (fragment != null) {
            fragment.startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
        } else {
            activity.startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
        }

    }

    /**
     * @param requestCode 请求码
     * @param resultCode
     * @param data
     * @功能 在后台线程中取得保存后图片的路径
     */
    public void getBitmapFilePath(final int requestCode, int resultCode, final Intent data, final OnFilishedListener listener) {
        // With a null listener nothing happens; other request codes, or a gallery result with null
        // data, run a thread that never calls the listener.
        if (listener != null) {
            // Decoding and saving run off the main thread so large images do not block the UI.
            new Thread() {
                @Override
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

    /**
     * Relies on tempFile having been set by intentToCamera on this same instance; a factory made
     * anew (the screen was ended while the camera was open) has none and gives null. resultCode is
     * not checked, so a cancelled capture shows up only as a missing file and gives null.
     */
    private void fromCarema(OnFilishedListener listener) {
        if (hasSdcard()) {
            if (tempFile == null || !tempFile.exists()) {
                listener.onFilish(null);

            } else {
                String path = tempFile.getAbsolutePath();
                if (TextUtils.isEmpty(path)) {
                    listener.onFilish(null);

                } else {
                    try {

                        // Scales the capture, deletes the full-size file, then saves the scaled
                        // copy; any exception in these steps reports null.
                        Bitmap bitmap = BitmapUtils.scaleBitmap(path);
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        }
                        path = BitmapUtils.saveBitmap(bitmap);// 保存图片
                        listener.onFilish(path);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("保存图片", "图片保存失败");
                        listener.onFilish(null);
                    }
                }
            }

        } else {
            // Toasts must be shown on the main thread; the listener gets null right away without
            // waiting for it.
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
        // File URIs use their path directly; content URIs are resolved to a path through the
        // MediaStore DATA column. A null uri or another scheme never calls the listener.
        Uri uri = data.getData();
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        if (uri != null) {
            // contains rather than equals, so any scheme containing "file" or "content" matches.
            if (uri.getScheme().contains("file")) {
                saveSelectPic(uri.getPath(), listener);

            } else if (uri.getScheme().contains("content")) {
                Cursor cursor;
                if (fragment != null) {
                    cursor = fragment.getActivity().getContentResolver().query(uri, filePathColumn, null, null, null);

                } else {
                    cursor = activity.getContentResolver().query(uri, filePathColumn, null, null, null);

                }
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    // A missing DATA column gives index -1 and so a null path, which saveSelectPic
                    // reports as null.
                    String picturePath = columnIndex < 0 ? null : cursor.getString(columnIndex);
                    cursor.close();
                    saveSelectPic(picturePath, listener);

                } else {
                    // A null cursor or one with no rows reports null.
                    listener.onFilish(null);

                }
            }
        }

    }

    /**
     * An empty or null path reports null; otherwise a scaled copy is saved and, unlike a camera
     * capture, the picked original is left in place.
     */
    private void saveSelectPic(String picPath, OnFilishedListener listener) {
        if (TextUtils.isEmpty(picPath)) {
            listener.onFilish(null);

        } else {
            Bitmap bitmap = BitmapUtils.scaleBitmap(picPath);
            try {
                listener.onFilish(BitmapUtils.saveBitmap(bitmap));

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("保存图片", "图片保存失败");
                listener.onFilish(null);
            }
        }
    }

    /**
     * 判断SD卡是否可用
     */
    private boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts, so read-only mounted storage counts as unavailable.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Display size in pixels, filled once by initWindowSize at construction.
     */
    int windowHeight;
    int windowWidth;


    /**
     * 弹出选择照片框
     */
    public void showPopTakePhoto(View v, String title) {


        // Inflated from activity, and backgroundAlpha changes its window, so this needs a factory
        // built with the Activity constructor.
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_takephoto, null, false);
        final PopupWindow pop = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A focusable popup with a background set is dismissed by back presses and outside
        // touches, and each dismissal restores the alpha through the listener below.
        pop.setFocusable(true);

        // Alpha byte 00 makes the background fully transparent.
        ColorDrawable dw = new ColorDrawable(0x00ffffff);
        pop.setBackgroundDrawable(dw);
        pop.setAnimationStyle(R.style.mypopwindow_anim_style);
        pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        // Dims the host window to half opacity while the popup is open.
        backgroundAlpha(0.5f);

        TextView tv_get_photos = (TextView) view.findViewById(R.id.tv_get_photos);
        ImageView iv_gallery = (ImageView) view.findViewById(R.id.iv_gallery);
        ImageView iv_carmea = (ImageView) view.findViewById(R.id.iv_carmea);

        tv_get_photos.setText(title);
        iv_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first restores the window alpha before the picker or permission flow
                // starts.
                pop.dismiss();
                OpenGallery();
            }
        });
        iv_carmea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                OpenCamera();
            }
        });

        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     * 透明度参数取值范围为0-1,默认应该是1。
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // The changed alpha takes effect only when the params are set back on the window.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 设置选择的照片个数
     */
    public void setPhotoIcon(ImageView iv, int num) {
        // A positive count shows the photo icon with the number drawn onto it; zero or less hides
        // the view, taking no layout space.
        if (num > 0) {
            iv.setVisibility(View.VISIBLE);
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.photo);
            bitmap = BitmapUtils.drawNumberToBitmap(bitmap, "" + num, 15, 15);
            iv.setImageBitmap(bitmap);
        } else {
            iv.setVisibility(View.GONE);
        }
    }

    /**
     * 展示图片
     *
     * @param photoPaths 图片地址集合
     */
    public void showPhotos(ArrayList<String> photoPaths, boolean deleteAble, int isRecheck) {
        Intent intent = new Intent(context, PictureActivity.class);
        intent.putStringArrayListExtra("paths", photoPaths);
        intent.putExtra("deleteAble", deleteAble);
        // isRecheck 0 uses request code 100 and 1 uses 101 so the host can tell the results apart;
        // any other value starts nothing.
        if (isRecheck == 0) {
            if (fragment != null) {
                fragment.startActivityForResult(intent, 100);
            } else {
                activity.startActivityForResult(intent, 100);
            }

        } else if (isRecheck == 1) {
            if (fragment != null) {
                fragment.startActivityForResult(intent, 101);
            } else {
                activity.startActivityForResult(intent, 101);
            }
        }

    }

    private void setOnCameraPermissionListener(OnCameraPermissionListener permissionListener) {
        mPermissionListener = permissionListener;
    }
}
