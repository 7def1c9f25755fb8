/*
 * Collects a hot-work (fire) report: address, the person doing the hot work, the person watching
 * it, a level, and one to five scene photos. It then uploads the report as JSON. The level
 * defaults to the first entry from DataInit, and an observer registered under key 10012 replaces
 * it when a LevelBean is delivered. Photos come either from CreateBmpFactory camera or gallery
 * results, posted to mHandler as 546, or as a whole replacement list when the preview activity
 * returns under request 10001. Confirm opens a dialog whose "sure" choice runs CommitData, and the
 * response listener closes the progress dialog. On code 0 it shows a success dialog that returns
 * RESULT_OK.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.bean.LevelBean;
import com.ixvivel.mobile_xmxt.bean.UploadFireBean;
import com.ixvivel.mobile_xmxt.dialog.DialogUtil;
import com.ixvivel.mobile_xmxt.net.MobileEduService;
import com.ixvivel.mobile_xmxt.util.SingleToast;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.CommonPictureViewActivity;
import com.ixvivel.xmxtcommonlib.adapter.CommonPictureAdapter;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.bean.DataInit;
import com.ixvivel.xmxtcommonlib.view.PopView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewFireApprovalActivity extends BaseActivity {

    private CreateBmpFactory mCreateBmpFactory;
    private EditText fire_address_et, fire_person_et, see_person_et;
    private MyGridView mPhotoGv;
    /**
     * 照片列表
     */
    private List<Bean_CheckPicture> mPhotoList = new ArrayList<>();
    private String mAddress, mFirePerson, mSeeFirePerson,mFireLevel;

    private List<LevelBean> mLevelList=new ArrayList<>();
    private LevelBean mSelectLevel;
    private TextView tv_level_name;
    private View mLevelView;

    /**
     * 照片gridview的adapter
     */
    private CommonPictureAdapter mPhotoAdapter;

    /**
     * code and msg are not declared here; they are inherited from RequestCallBackModel and read
     * after super.onSuccess has run.
     */
    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String act) {
            super.onSuccess(result, act);
            // The progress dialog is closed on both success and failure, so a failed request does
            // not leave the spinner showing.
            AnimationLoadingDialog.CloseProgressDialog();

            // This act string matches the tag passed to uploadFireApprovalData in CommitData,
            // which keeps this branch tied to that request.
            if ("uploadFireApprovalData".equals(act)) {
                if (code == 0) {
                    DialogUtil.showUploadSuccessDlg(NewFireApprovalActivity.this.context).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
                        @Override
                        public void onMySure() {
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onMyCancle() {

                        }
                    });

                } else {
                    // Any non-zero code shows the server's msg, and the screen stays open so the
                    // user can retry.
                    SingleToast.show(NewFireApprovalActivity.this, msg);
                }
            }
        }

        @Override
        public void onFailed(VolleyError volleyError) {
            super.onFailed(volleyError);
            AnimationLoadingDialog.CloseProgressDialog();
        }
    };


    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_fire_approval);
        mCreateBmpFactory = new CreateBmpFactory(this);

        setTitle("动火上报");
        initView();

        // The delivered object is cast straight to LevelBean, so anything posted under 10012 must
        // be a LevelBean; it updates both the selection and its label.
        AppObserverUtils.registerObserver(10012, new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object reciverObj) {
                mSelectLevel=(LevelBean)reciverObj;
                tv_level_name.setText(mSelectLevel.getLevelName());

            }
        });

    }


    private void initView() {
        fire_address_et = (EditText) findViewById(R.id.fire_address_et);
        fire_address_et = (EditText) findViewById(R.id.fire_address_et);
        fire_person_et = (EditText) findViewById(R.id.fire_person_et);
        see_person_et = (EditText) findViewById(R.id.see_person_et);
        tv_level_name=(TextView)findViewById(R.id.tv_level_name);
        mLevelView=findViewById(R.id.ll_fire_level);

        // The activity itself is the click target; onClick below routes by view ID.
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        mLevelView.setOnClickListener(this);

        // When the list is null or empty, an empty LevelBean is used, so mSelectLevel is never
        // null when CommitData reads its value.
        mLevelList= DataInit.initFireLevelList();
        if(mLevelList!=null&&mLevelList.size()>0){
            mSelectLevel=mLevelList.get(0);
        }else{
            mSelectLevel=new LevelBean();
        }

        //设置照片列表
        mPhotoGv = (MyGridView) findViewById(R.id.gv_scene_photo);
        // The "2" tag is the same value sent as image_tag to the preview screen.
        mPhotoAdapter = new CommonPictureAdapter(mPhotoList, mCreateBmpFactory, context, "2");
        mPhotoGv.setAdapter(mPhotoAdapter);
        mPhotoGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell just past the last photo is the add cell. For example, with 3 photos,
                // positions 0 to 2 open the preview and position 3 adds a photo.
                if (position == mPhotoList.size()) {
                    // This caps the list at five photos; with five present, the add cell shows a
                    // toast instead of the picker.
                    if (mPhotoList != null && mPhotoList.size() >= 5) {
                        Toast.makeText(NewFireApprovalActivity.this.context, "最多可以添加5张图片！", Toast.LENGTH_SHORT).show();
                    } else {
                        new MyPopBottom(context, "取消", new String[]{"拍照", "从图库中选择"}, true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                            @Override
                            public void myListItemClick(int i, String s) {
                                // Choice 0 ("拍照") opens the camera, and any other choice opens the
                                // gallery.
                                if (i == 0) {
                                    mCreateBmpFactory.OpenCamera();
                                } else {
                                    mCreateBmpFactory.OpenGallery();
                                }
                            }

                            @Override
                            public void myCancleClick(String s) {

                            }

                        });
                    }


                } else {
                    //跳转到预览页面
                    Intent intent = new Intent(context, CommonPictureViewActivity.class);
                    intent.putExtra("position", position);
                    // The whole list is sent for preview; the list returned under the same key
                    // replaces it in onActivityResult.
                    intent.putExtra("image_urls", (Serializable) mPhotoList);
                    intent.putExtra("image_index", position);
                    intent.putExtra("image_tag", "2");
                    startActivityForResult(intent, 10001);
                }
            }
        });

    }

    /**
     * Checks address, person, watcher and photos in that order and shows a toast for the first one
     * that is missing. It uploads only when all four are present.
     */
    private void CommitData() {

        mAddress = fire_address_et.getText().toString();
        mSeeFirePerson = see_person_et.getText().toString();
        mFirePerson = fire_person_et.getText().toString();

        UploadFireBean.DataBean mUploadFireBean = new UploadFireBean.DataBean();
        if (TextUtils.isEmpty(mAddress)) {
            SingleToast.show(this, "动火地点不能为空");
        } else if (TextUtils.isEmpty(mFirePerson)) {
            SingleToast.show(this, "动火人不能为空");
        } else if (TextUtils.isEmpty(mSeeFirePerson)) {
            SingleToast.show(this, "看火人不能为空");
        } else if (mPhotoList != null && mPhotoList.size() > 0) {
            if (mPhotoList != null && mPhotoList.size() > 0) {
                for (Bean_CheckPicture picture : mPhotoList) {
                    // The stream is overwritten with the encoded content of the local file,
                    // replacing the path that addPhoto stored there, and the extension is forced
                    // to "jpg".
                    String stream = BitmapUtils.getPhotoString(picture.getLocalPath());
                    picture.setStream(stream);
                    picture.setExtendName("jpg");
                }
                mUploadFireBean.setPicFile(mPhotoList);
            }

            mUploadFireBean.setAddress(mAddress);
            mUploadFireBean.setUseFire(mFirePerson);
            mUploadFireBean.setSeeFire(mSeeFirePerson);
            mUploadFireBean.setLevel(mSelectLevel.getLevelValue());
            mUploadFireBean.setProjectid(Constants.PROJECT_ID);

            String content = JsonTools.toJsonString(mUploadFireBean);
            if (context != null) {
                // The progress dialog is shown only while the window has focus; the request below
                // is sent either way.
                if (hasWindowFocus()) {

                    AnimationLoadingDialog.ShowProgressDialog(context);
                }
            }
            MobileEduService.getInstance(this).uploadFireApprovalData(content, "uploadFireApprovalData", listener);

        } else {
            SingleToast.show(this, "现场照片不能为空");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When the preview returns with no data, the current list is kept unchanged.
        if (requestCode == 10001) {
            if (data != null) {
                // The returned list replaces the field's reference, so setData is needed to point
                // the adapter at the new list.
                mPhotoList = (List<Bean_CheckPicture>) data.getSerializableExtra("image_urls");
                mPhotoAdapter.setData(mPhotoList);
            }
        } else {

            // Every other request code is treated as a camera or gallery result.
            mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data,
                    new CreateBmpFactory.OnFilishedListener() {
                        @Override
                        public void onFilish(String mCurrentPhotoPath) {
                            if (!TextUtils.isEmpty(mCurrentPhotoPath)) {
                                Message msg = new Message();
                                msg.obj = mCurrentPhotoPath;
                                msg.what = 546;
                                mHandler.sendMessage(msg);
                            }

                        }
                    });
        }
    }

    private void addPhoto(String path) {
        if (!TextUtils.isEmpty(path)) {
            Bean_CheckPicture picture = new Bean_CheckPicture();
            picture.setLocalPath(path);
            picture.setStream(path);
            picture.setPicturePath(path);
            // The extension is the text after the last dot; "/a/img.png" gives "png". A path with
            // no dot gives the whole path, because lastIndexOf returns -1.
            picture.setExtendName(path.substring(path.lastIndexOf(".") + 1));
            mPhotoList.add(picture);
            mPhotoAdapter.setData(mPhotoList);

        }

    }

    /**
     * Only code 546 is handled here; it turns a photo path into a new entry through addPhoto.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            if (msg.what == 546) {
                String path = (String) msg.obj;
                addPhoto(path);
            }

        }
    };




    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_confirm:
                showConfirmDialog();
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.ll_fire_level:
                // The popup gets the current selection and the full list; the new choice comes
                // back through the 10012 observer.
                PopView.showFireLevelPop(context,mLevelView,mLevelList,mSelectLevel);
                break;
        }
    }

    private void showConfirmDialog() {
        // Only the "确定" button triggers CommitData; cancelling does nothing.
        new SimpleDialog(this, "提示", "确定保存记录？", "取消", "确定", false).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
            @Override
            public void onMySure() {
                CommitData();
            }

            @Override
            public void onMyCancle() {

            }
        });
    }

}
