package com.ixvivel.mobile_xmxt.frament;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.MessageEvent;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.PermissionCode;
import com.ixvivel.commonlib.util.PicassoUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.util.statusUtil.StatusNavUtils;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.mobile_xmxt.MyApplication;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.activity.ContactPersonActivity;
import com.ixvivel.mobile_xmxt.activity.ScanCodeActivity;
import com.ixvivel.mobile_xmxt.activity.SettingActivity;
import com.ixvivel.mobile_xmxt.activity.login.EditPwActivity;
import com.ixvivel.mobile_xmxt.activity.login.LoginActivity_Xmxt;
import com.ixvivel.mobile_xmxt.bean.ImageDataBean;
import com.ixvivel.mobile_xmxt.net.MobileEduService;
import com.ixvivel.mobile_xmxt.util.ShareUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.EncryptionLockActivity;
import com.ixvivel.xmxtcommonlib.activity.UpdateEncryptionLockActivity;
import com.ixvivel.xmxtcommonlib.utils.JsonParse;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

/**
 * 个人
 */

public class PersonalFragment extends Fragment implements View.OnClickListener{
    private View mView;
    private TextView mNameTv;
    private TextView mUserUnitTv;
    private TextView mUserDutyTv;
    private ImageView mHeadIv;
    private View mContactRl;
    private View mShareRl;
    private View mUserDutyView;
    private View mUserUnitView;
    private View mEditPsdRl;
    private TextView mMsgNunTv;
    private View mQrCodeRl;
    private View mEncryptionLockView;
    private View mHeightView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        StatusNavUtils.setStatusBarColor(getActivity(), Color.TRANSPARENT);
        mView = inflater.inflate(R.layout.fragment_personal,container,false);
        initView();
        return mView;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These are the same ids registered in initView, so those listeners stop holding this
        // fragment once it is destroyed.
        AppObserverUtils.unRegisterObserver(4);
        AppObserverUtils.unRegisterObserver(2);
    }

    public void initView() {

        // Registers this fragment for JMessage events, so onEvent runs for each incoming message.
        JMessageClient.registerEventReceiver(this);
        mNameTv = (TextView) mView.findViewById(R.id.tv_name);
        mUserUnitTv = (TextView) mView.findViewById(R.id.tv_user_unit);
        mUserDutyTv = (TextView) mView.findViewById(R.id.tv_user_duty);
        mUserDutyView = mView.findViewById(R.id.ll_user_duty);
        mUserUnitView = mView.findViewById(R.id.ll_user_unit);
        mEditPsdRl = mView.findViewById(R.id.rl_edit_pw);
        mHeadIv = (ImageView) mView.findViewById(R.id.img_head);
        mContactRl = mView.findViewById(R.id.rl_contact);
        mShareRl = mView.findViewById(R.id.rl_share);
        mEncryptionLockView = mView.findViewById(R.id.rl_encryption_lock);
        mEncryptionLockView.setOnClickListener(this);
        mShareRl = mView.findViewById(R.id.rl_share);
        mMsgNunTv = (TextView) mView.findViewById(R.id.tv_group_msg_num);
        mQrCodeRl = mView.findViewById(R.id.rl_qr_code);
        // getActivity() is null while the fragment is detached, so the image is loaded only when
        // it is added.
        if (isAdded()){
            PicassoUtil.displayImage(getActivity(), Constants.USER_HEADIMAGE_URL, R.drawable.ic_head_default, mHeadIv);
        }
        mHeightView = mView.findViewById(R.id.view_height);
        mHeadIv.setOnClickListener(this);
        mEditPsdRl.setOnClickListener(this);
        mContactRl.setOnClickListener(this);
        mShareRl.setOnClickListener(this);
        mView.findViewById(R.id.rl_setting).setOnClickListener(this);
        mQrCodeRl.setOnClickListener(this);
        // Login state is judged only by whether USER_ID is non-empty.
        if (!TextUtils.isEmpty(Constants.USER_ID)){
            hasLogin(true);
        }else {
            hasLogin(false);
        }
        setMsgNum();
        // Observer 4 re-runs the logged-in branch, refreshing the name, unit and duty from
        // Constants.
        AppObserverUtils.registerObserver(4, new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object userInfo) {
                hasLogin(true);
            }
        });
        // Observer 2 only refreshes the unread badge.
        AppObserverUtils.registerObserver(2, new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object userInfo) {
                setMsgNum();
            }
        });
    }

    /**
     * 收到jmessage消息推送
     * @param event
     */
    public void onEvent(MessageEvent event) {
        Log.i("wtt", "收到新消息");
        //消息事件
        setMsgNum();
    }
    @Override
    public void onResume() {
        super.onResume();
        setMsgNum();
    }
    /**
     * 获取聊天未读数量
     */
    private void setMsgNum() {

        // The unread count is read on a background thread. onPostExecute runs on the main thread,
        // so the badge is updated there. For example, a count of 3 shows "3", and 0 hides the
        // badge.
        new AsyncTask<Void, Void, Void>() {
            int msgNum = 0;
            @Override
            protected Void doInBackground(Void... params) {
                msgNum = JMessageClient.getAllUnReadMsgCount();
                Log.i("wtt", "总消息数为：" + msgNum);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The text is set even when the count is 0, so the badge already holds the current
                // number when it is shown again.
                mMsgNunTv.setText("" + msgNum);
                if(msgNum>0){
                    mMsgNunTv.setVisibility(View.VISIBLE);
                }else{
                    mMsgNunTv.setVisibility(View.GONE);
                }

            }
        }.execute();
    }

    /**
     * With false, this logs out of chat and clears the session fields in Constants and their
     * stored preference values. IS_PERSONAL is set true in both places. Observer 3 is notified
     * afterwards, so its listeners see the cleared values.
     */
    private void hasLogin(boolean b) {
        if (b){
            mUserDutyView.setVisibility(View.VISIBLE);
            mUserUnitView.setVisibility(View.VISIBLE);
            mEditPsdRl.setVisibility(View.VISIBLE);
            mHeightView.setVisibility(View.VISIBLE);
            mContactRl.setVisibility(View.GONE);
            mEncryptionLockView.setVisibility(View.VISIBLE);
            mNameTv.setText(getResources().getString(R.string.user_name)+ Constants.USER_NAME);
            mQrCodeRl.setVisibility(View.VISIBLE);
            mUserUnitTv.setText(Constants.USER_NUIT);
            mUserDutyTv.setText(Constants.USER_DUTY);
            // The duty row is shown above and then hidden again when there is no duty text.
            if (TextUtils.isEmpty(Constants.USER_DUTY)){
                mUserDutyView.setVisibility(View.GONE);
            }
        }else {
            //退出聊天服务器
            JMessageClient.logout();

            mUserDutyView.setVisibility(View.GONE);
            mUserUnitView.setVisibility(View.GONE);
            mEditPsdRl.setVisibility(View.GONE);
            mHeightView.setVisibility(View.GONE);
            mContactRl.setVisibility(View.GONE);
            mEncryptionLockView.setVisibility(View.GONE);
            mQrCodeRl.setVisibility(View.GONE);
            mNameTv.setText(getResources().getString(R.string.no_login));
            //清空一些数据
            Constants.USER_ID = "";
            Constants.USER_NAME = "";
            Constants.IS_PERSONAL = true;
            Constants.PROJECT_ID = "";
            Constants.MONOMER_ID = "";
            Constants.USER_NUIT = "";
            Constants.USER_DUTY = "";
            Constants.UNIT_TYPE = "";
            Constants.USER_ZLYSCODE = "";
            Constants.JMESSAGE_GROUP_ID ="";
            Constants.IS_JMESSAGE_LOGIN = false;
            Constants.JMESSAGE_NAME = "";
            SharedPreferences sp = getActivity().getSharedPreferences("sp_Mobile_XMXT",Context.MODE_PRIVATE);
            // commit() writes synchronously on the calling thread, once per key here.
            sp.edit().putString("user_id","").commit();
            sp.edit().putString("project_id","").commit();
            sp.edit().putString("monmer_id","").commit();
            sp.edit().putBoolean("u_isperson",true).commit();
            sp.edit().putString("user_unit","").commit();
            sp.edit().putString("user_duty","").commit();
            sp.edit().putString("unit_type","").commit();
            sp.edit().putString("sp_user_zlyscode","").commit();
            PreferenceUtil.putString("jmessage_name","");

            // This runs last, after memory and preferences are both cleared.
            AppObserverUtils.notifyDataChange(3,null,null);
        }
        setMsgNum();
    }

    /**
     * Only the camera permission is requested. The photo chooser opens in onSucceed under request
     * code 200. On denial, a settings dialog opens with code 400.
     */
    private void takePhoto() {
        AndPermission.with(getActivity())
                .requestCode(PermissionCode.CAMERA)
                .permission(Manifest.permission.CAMERA)
                .callback(listener)
                .start();

    }

    private PermissionListener listener=new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // 权限申请成功回调。
            if (requestCode == PermissionCode.CAMERA) {
                System.out.println("zlw=onSucceed = "+grantPermissions.toString());
                MyPopBottom myPopBottom = new MyPopBottom(getActivity(),"取消",new String[]{"拍照","从图库选择"},true);
                myPopBottom.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                    @Override
                    public void myListItemClick(int position, String desc) {
                        // Position 0 starts the camera with result code 2. Any other position
                        // opens the gallery picker with result code 1.
                        if (position==0){
                            Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File file = new File(Environment.getExternalStorageDirectory(), "head.jpg");
                            Uri imageUri = FileUtil.getUri(getActivity(),file);
                            // With EXTRA_OUTPUT set, the camera writes the full image to that file
                            // instead of returning a thumbnail in the result.
                            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            startActivityForResult(intentCamera, 2);
                        }else {
                            Intent intent = new Intent(Intent.ACTION_PICK, null);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            startActivityForResult(intent, 1);
                        }
                    }

                    @Override
                    public void myCancleClick(String cancel) {

                    }
                });

            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (requestCode == PermissionCode.CAMERA) {
                AndPermission.defaultSettingDialog(getActivity(), 400)
                        .setTitle("权限申请失败")
                        .setMessage("您拒绝了我们必要的一些权限，已经没法愉快的玩耍了，请在设置中授权！")
                        .setPositiveButton("好，去设置")
                        .show();
            }
        }
    };


    /**
     * This asks for a square 1:1 crop scaled to 150 by 150 pixels, with the bitmap returned in the
     * result extras. It shares result code 3 with cropPhoto.
     */
    public void cropPhotoGallery(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }


    public void cropPhoto(String path) {
        //原始图片
        File picture = new File(path);
        //保存图片文件夹
        if (!picture.getParentFile().exists()){
            picture.getParentFile().mkdirs();
        }
        Intent intent = new Intent("com.android.camera.action.CROP");

        // 7.0内容提供者
        Uri imageUri = null;
        Uri outputUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority string must equal the one declared for the FileProvider in the
            // manifest, or getUriForFile throws IllegalArgumentException.
            imageUri = FileProvider.getUriForFile(getActivity(),
                    "com.ixvivel.mobile_xmxt.fileProvider",
                    picture);
            outputUri = Uri.fromFile(new File(path));
        } else {
            imageUri = Uri.fromFile(picture);
            outputUri = Uri.fromFile(new File(path));
        }
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("crop", "true");
        // 设置裁剪的图片宽高
        intent.putExtra(MediaStore.EXTRA_OUTPUT,outputUri);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }
    private static String path = "/sdcard/jky/myHead/";// sd路径
    private Bitmap mBitmap;

    /**
     * 保存裁剪之后的图片数据
     *
     * @param mBitmap
     */
    private void setPicToView(Bitmap mBitmap) {
        // The file is written only when external storage is mounted. Otherwise nothing is saved,
        // and no error is reported.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            FileOutputStream b = null;
            File file = new File(path);
            file.mkdirs();// 创建文件夹
            // The full path becomes /sdcard/jky/myHead/head.jpg.
            String fileName = path + "head.jpg";
            try {
                b = new FileOutputStream(fileName);
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // The stream is flushed and closed in finally, whether or not writing succeeded.
                try {
                    // 关闭流
                    if (b != null) {
                        b.flush();
                        b.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_head:
                takePhoto();
                break;
            case R.id.rl_edit_pw:
                // Changing the password needs a logged-in user. Otherwise the user sees a toast
                // and is sent to the login screen.
                if (TextUtils.isEmpty(Constants.USER_ID)) {
                    Toast.makeText(getActivity(), "您还没有登录，请先登录！", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getActivity(), LoginActivity_Xmxt.class);
                    getActivity().startActivity(intent);
                    return;
                }
                // The account name passed on is the stored sp_user_account value, or empty if it
                // is absent.
                startActivity(new Intent(getActivity(), EditPwActivity.class).putExtra("userName",PreferenceUtil.getString("sp_user_account","")));
                break;
            case R.id.rl_contact:
                // Opening contacts requires a selected project.
                if (TextUtils.isEmpty(Constants.PROJECT_ID)){
                    ToastUtil.showToast(getActivity(),"请先选择工程");
                    return;
                }
                MyApplication.getJMessageLoginInfo();
                startActivity(new Intent(getActivity(), ContactPersonActivity.class));
                break;
            case R.id.rl_encryption_lock:
                // An empty USER_ZLYSCODE opens the screen that sets up the encryption lock.
                // Otherwise the update screen opens.
                if(TextUtils.isEmpty(Constants.USER_ZLYSCODE)){
                    getActivity().startActivity(new Intent(getActivity(), EncryptionLockActivity.class));
                }else {
                    getActivity().startActivity(new Intent(getActivity(), UpdateEncryptionLockActivity.class));
                }
                break;
            case R.id.rl_qr_code:
                Intent intent_code = new Intent();
                intent_code.setClass(getActivity(), ScanCodeActivity.class);
                startActivity(intent_code);
                break;
            case R.id.rl_share:
                ShareUtil shareUtil = new ShareUtil(getActivity(),"项目协同",
                        "http://sj.qq.com/myapp/detail.htm?apkName=com.ixvivel.mobile_xmxt",
                        "项目协同是基于大数据、云计算和移动互联网技术开发的综合平台，面向建设、施工、监理、勘察、设计单位等进行全面协同的神器；包括图纸管理、物资验收、见证取样、质量验收、监理旁站、安全检查、施工记录、现场试验、质量检查和分户验收十大模块，各模块之间实现数据完全穿透，通过移动端通知机制，实现不同角色间的全面协同。真正实现现场数据采集、管理、分析、应用全过程信息化 ，使企业的信息化建设提高到管理和业务信息化建设并重的新高度!",
                        "http://assets.example:11082/Images/logo/zhjz.png",
                        BaseUiListener);
                shareUtil.showShareDialog();
                break;
            case R.id.rl_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
        }
    }

    IUiListener BaseUiListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            ToastUtil.showToast(getActivity(),"分享成功");
        }
        protected void doComplete(JSONObject values) {
        }
        @Override
        public void onError(UiError e) {
            ToastUtil.showToast(getActivity(),"分享失败");
        }
        @Override
        public void onCancel() {
            ToastUtil.showToast(getActivity(),"取消分享");
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both of these request codes are handed to the Tencent SDK with the same listener, so a
        // share result ends in BaseUiListener. Every other code is handled below.
        if(requestCode == 10103){
            Tencent.onActivityResultData(requestCode, resultCode, data, BaseUiListener);
        }else if(requestCode == 10104){
            Tencent.onActivityResultData(requestCode, resultCode, data, BaseUiListener);
        }else if (requestCode == 1) {
            // A cancelled picker returns 0 and nothing further happens.
            if (resultCode == Activity.RESULT_OK) {
                cropPhotoGallery(data.getData()); // 当选择图片时候的操作
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                File temp = new File(Environment.getExternalStorageDirectory() + "/head.jpg");
                FileUtil.getUri(getActivity(),temp);
                cropPhoto(Environment.getExternalStorageDirectory() + "/head.jpg"); // 用户点击了从相机获取
            }
        } else if (requestCode == 3) {
            // Code 3 is the result of both crop paths. Only a non-null bitmap is saved, shown and
            // uploaded: the crop's own, else head.jpg decoded; without either the head stays as it was.
            if (data != null) {
                Bundle extras = data.getExtras();
                mBitmap = extras.getParcelable("data");
                if (mBitmap == null) mBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/head.jpg");
                if (mBitmap != null) {
                    setPicToView(mBitmap);// 保存在SD卡中
                    mHeadIv.setImageBitmap(mBitmap);// 显示头像
                    uploadLiveUserInfo();
                }
            }
        }
    }

    String photoString="";
    /**
     * The bitmap is re-encoded as JPEG at quality 100 and sent as Base64 text. If mBitmap is null,
     * photoString keeps its previous value, which is empty before the first upload.
     */
    private void uploadLiveUserInfo() {

        if (mBitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            photoString = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        }
        MobileEduService.getInstance(getActivity()).upLoadUserPhoto("uploadUserHead",photoString,uploadListener);
    }
    private RequestListener uploadListener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            // The tag must match the one passed to upLoadUserPhoto. Only code 0 stores the
            // returned URL in Constants and preferences and notifies observer 8. Any other code
            // leaves the current head image URL unchanged.
            if ("uploadUserHead".equals(tag)) {
                ImageDataBean imageDataBean = JsonParse.toObject(result, ImageDataBean.class);
                    if (imageDataBean.getCode()==0){
                        String data =  imageDataBean.getData();

                        Constants.USER_HEADIMAGE_URL =data;
                        PreferenceUtil.putString("sp_u_head_image_url", Constants.USER_HEADIMAGE_URL);
                        AppObserverUtils.notifyDataChange(8,null,null);
                    }
            }
        }
        @Override
        public void onFailed(VolleyError volleyError) {
            super.onFailed(volleyError);
        }
    };
}
