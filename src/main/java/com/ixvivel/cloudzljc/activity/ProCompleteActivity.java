/*
 * Runs a form for a project suspension or a completion pre-inspection, where the user writes an
 * explanation and attaches photos before uploading it. On start it loads any saved record for the
 * current project with its photo paths, and locks editing when that record is marked uploaded.
 * Photos come from the camera or gallery through CreateBmpFactory, or from the picture viewer's
 * edited list, and reach photoPaths via onActivityResult and the handler. Confirming stores a new
 * record and its picture rows locally, base64-joins the photos, and uploads them on a background
 * task. The network callback posts result messages to mHandler, which closes the progress dialog,
 * marks the record uploaded on success, and closes the screen.
 */
package com.ixvivel.cloudzljc.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.bean.CheckPicture;
import com.ixvivel.cloudzljc.bean.ProCompleteInfo;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.net.CloudPlatformUtil;
import com.ixvivel.cloudzljc.net.MobileEduServiceNew;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.activity.PictureActivity;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 工程暂停/完工预验说明界面
 */
public class ProCompleteActivity extends BaseActivity implements View.OnClickListener {

    private EditText etExposition;
    private TextView tvExposition;
    /**
     * Ordered local photo paths; replaced by the database load and by the viewer's result, and
     * appended by the handler.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();
    private CreateBmpFactory mCreateBmpFactory;
    private UserDBHelperZLJC mDB;
    private ProCompleteInfo proCompleteInfo;
    private ImageView ivTakePhoto;

    private ImageView ivPhotos;

    private List<CheckPicture> pictures;
    private String expositionStr;
    /**
     * 0 selects the suspension wording; any other value selects the completion pre-inspection
     * wording.
     */
    private int initFlag;
    private TextView photoText;
    /**
     * Comma-joined base64 of every photo, built in onClick and then read by the background upload.
     */
    private String StopDescripPics = "";

    /**
     * Created with no Looper argument, so it runs on the thread that builds the activity, letting
     * camera and network callbacks change views safely. 546 appends a new path, 547 refreshes the
     * badge after the viewer returns, 274 reports a failed upload and 275 a successful one.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 546) {
                String path = (String) msg.obj;

                photoPaths.add(path);

                setPhotoIcon(ivPhotos, photoPaths.size(), ivTakePhoto);
            } else if (msg.what == 547) {
                setPhotoIcon(ivPhotos, photoPaths.size(), ivTakePhoto);
            } else if (msg.what == 274) {
                closeConnectionProgress();
                String message = (String) msg.obj;
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            } else if (msg.what == 275) {
                closeConnectionProgress();
                // Marking the project's record as "1" makes initData disable editing the next time
                // this screen opens.
                mDB.updateProCompleteUpload(Constants.PROJECT_ID, "1");
                String message = (String) msg.obj;
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_complete);

        initView();
        initData();

    }

    private void initView() {
        findViewById(R.id.button_comfirm).setOnClickListener(this);
        findViewById(R.id.button_cancel).setOnClickListener(this);
        etExposition = (EditText) findViewById(R.id.edit_exposition);
        tvExposition = (TextView) findViewById(R.id.tv_exposition);
        ivTakePhoto = (ImageView) findViewById(R.id.iv_take_photo);
        ivPhotos = (ImageView) findViewById(R.id.iv_photos);
        photoText = (TextView) findViewById(R.id.tv_photo_text);

        ivTakePhoto.setOnClickListener(this);
        ivPhotos.setOnClickListener(this);

    }

    private void initData() {
        pictures = new ArrayList<>();

        mCreateBmpFactory = new CreateBmpFactory(this);

        mDB = UserDBHelperZLJC.getInstance();

        // Returns null when this project has no saved record, which the null check below handles.
        proCompleteInfo = mDB.getProCompleteInfo(Constants.PROJECT_ID);

        // Defaults to 0 when the caller passes no flag, so the suspension texts are shown.
        initFlag = getIntent().getIntExtra("initFlag", 0);
        String titleStr = initFlag == 0 ? "工程暂停" : "完工预验";
        String strExposition = initFlag == 0 ? "停工说明：" : "完工预验说明:";
        String strPhotoText = initFlag == 0 ? "工程暂停令：" : "完工预验收报验单:";
        setTitle(titleStr);
        tvExposition.setText(strExposition);
        photoText.setText(strPhotoText);

        if (proCompleteInfo != null) {
            etExposition.setText(proCompleteInfo.getExposition());

            // Pictures are linked by the record's _id, the same checkId that onClick writes for
            // each picture row.
            photoPaths = mDB.getPicturesPathByCheckId(proCompleteInfo.get_id());

            setPhotoIcon(ivPhotos, photoPaths.size(), ivTakePhoto);

            // "1" locks the text and the capture button; "0" unlocks them; any other value leaves
            // the layout defaults.
            if (proCompleteInfo.getUpload().equals("1")) {
                etExposition.setEnabled(false);
                ivTakePhoto.setEnabled(false);
            } else if (proCompleteInfo.getUpload().equals("0")) {
                etExposition.setEnabled(true);
                ivTakePhoto.setEnabled(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.button_comfirm) {
            // Trimmed, so text made only of spaces counts as empty and is rejected.
            expositionStr = etExposition.getText().toString().trim();

            if (TextUtils.isEmpty(expositionStr)) {
                String titleStr = initFlag == 0 ? "请输入停工说明" : "请输入完工预验说明";
                ToastUtil.showToast(this, titleStr);
            } else if (photoPaths != null && photoPaths.size() != 0) {
                // Each confirm builds a record with a fresh UUID, with state and upload both "0".
                ProCompleteInfo proCompleteInfo = new ProCompleteInfo();
                proCompleteInfo.set_id(UUID.randomUUID().toString());
                proCompleteInfo.setProjectID(Constants.PROJECT_ID);
                proCompleteInfo.setState("0");
                proCompleteInfo.setUpload("0");
                proCompleteInfo.setExposition(expositionStr);

                mDB.insertProComplete(proCompleteInfo);

                // Every photo gets its own row pointing back to the record via checkId, marked not
                // uploaded (0).
                for (int i = 0; i < photoPaths.size(); i++) {
                    CheckPicture picture = new CheckPicture();
                    picture.setId(UUID.randomUUID().toString());
                    picture.setCheckId(proCompleteInfo.get_id());
                    picture.setPicturePath(photoPaths.get(i));
                    picture.setUploaded(0);

                    mDB.insertCheckPicture(picture);
                }
                //对照片进行base64编码
                for (int i = 0; i < photoPaths.size(); i++) {
                    try {
                        // Photos are base64-encoded and joined with commas in list order, e.g.
                        // three photos give "A,B,C". If any photo's encoding throws, the upload stops.
                        if (i == 0) {
                            StopDescripPics = CloudPlatformUtil.bitmapToBase64(photoPaths.get(i));
                        } else {
                            StopDescripPics = StopDescripPics + "," + CloudPlatformUtil.bitmapToBase64(photoPaths.get(i));
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        ToastUtil.showToast(this, "照片读取失败，请重试！");
                        return;
                    }
                }

                // Observers are told the construction stage changed before the upload result is
                // known.
                AppObserverUtils.notifyDataChange(MobileZljcApplication.UPDATE_CONSTRUCTION_STAGE, null, null);

                // onPreExecute shows the progress dialog on the UI thread; doInBackground only
                // sends the request, and the dialog is closed later by the handler when the
                // callback posts 274 or 275.
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected void onPreExecute() {
                        showConnectionProgress();
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        // Sends the project id, the trimmed explanation, the joined photos and the
                        // tag "SetProjectStop".
                        MobileEduServiceNew.getInstance(ProCompleteActivity.this.context).uploadZlbzhProjectStop(
                                Constants.PROJECT_ID, expositionStr, StopDescripPics, "SetProjectStop", new RequestCallBackModel() {
                                    @Override
                                    public void onSuccess(String result, String tag) {
                                        super.onSuccess(result, tag);
                                        // After super.onSuccess, a code of 0 counts as success
                                        // (275); any other code is handled as a failure (274).
                                        if (code == 0) {
                                            Message msg = new Message();
                                            msg.what = 275;
                                            msg.obj = "上传成功！";
                                            mHandler.sendMessage(msg);
                                        } else {
                                            Message msg = new Message();
                                            msg.what = 274;
                                            msg.obj = "上传失败，请重试！";
                                            mHandler.sendMessage(msg);
                                        }
                                    }

                                    @Override
                                    public void onFailed(VolleyError error) {
                                        super.onFailed(error);
                                        Message msg = new Message();
                                        msg.what = 274;
                                        msg.obj = "上传失败，请重试！";
                                        mHandler.sendMessage(msg);
                                    }
                                }
                        );

                        return null;
                    }
                }.execute();
            } else {
                ToastUtil.showToast(this, initFlag == 0 ? "请添加停工说明照片" : "请添加完工预验说明照片");
            }
        } else if (v.getId() == R.id.button_cancel) {
            finish();
        } else if (v.getId() == R.id.iv_take_photo) {
            // The bottom popup opens only while this window has focus.
            if (hasWindowFocus()) {
                new MyPopBottom(context, "取消", new String[]{"拍照", "从图库中选择"}, true)
                        .setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                            @Override
                            public void myListItemClick(int itemPosition, String itemContent) {
                                // Item 0 opens the camera and any other item opens the gallery;
                                // both answer through onActivityResult with request code 320 or
                                // 321.
                                if (itemPosition == 0) {
                                    mCreateBmpFactory.OpenCamera();
                                } else {
                                    mCreateBmpFactory.OpenGallery();
                                }
                            }

                            @Override
                            public void myCancleClick(String cancleContent) {

                            }
                        });
            }
        } else if (v.getId() == R.id.iv_photos) {
            Intent intent = new Intent(context, PictureActivity.class);
            // Deletion in the viewer is allowed unless the loaded record's upload flag is "1";
            // with no loaded record it is always allowed.
            if (proCompleteInfo != null) {
                if (proCompleteInfo.getUpload().equals("1")) {
                    intent.putExtra("deleteAble", false);
                } else if (proCompleteInfo.getUpload().equals("0")) {
                    intent.putExtra("deleteAble", true);
                }
            } else {
                intent.putExtra("deleteAble", true);
            }

            intent.putStringArrayListExtra("paths", photoPaths);
            // Request code 100; only a result code of 200 from the viewer replaces photoPaths.
            startActivityForResult(intent, 100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Capture and gallery results are handed to CreateBmpFactory, which resolves a file path;
        // an empty path is dropped and never reaches the list.
        if (mCreateBmpFactory != null
                && (requestCode == 321
                || requestCode == 320)) {
            mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data,
                    new CreateBmpFactory.OnFilishedListener() {
                        @Override
                        public void onFilish(String path) {
                            if (!TextUtils.isEmpty(path)) {
                                Message msg = new Message();
                                msg.obj = path;
                                msg.what = 546;
                                mHandler.sendMessage(msg);
                            }
                        }
                    });
        } else if (requestCode == 100 && resultCode == 200) {
            // The whole list is swapped for the viewer's edited one, so photos deleted there
            // disappear here too.
            photoPaths = data.getStringArrayListExtra("paths");
            Message msg = new Message();
            msg.what = 547;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Shows the photo thumbnail with a count badge and shows or hides the capture button, picking
     * the branch by how many photos there are. For example, 2 photos show both views with badge
     * "2"; 3 or more hide the capture button and show badge "3"; 0 hides the thumbnail. A negative
     * count matches no branch and changes nothing.
     */
    private void setPhotoIcon(ImageView iv, int num, ImageView takePhoto) {
        if (num > 0 && num < 3) {
            iv.setVisibility(View.VISIBLE);
            if (takePhoto != null)
                takePhoto.setVisibility(View.VISIBLE);

            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.photo_icon);

            // The count is drawn as text onto a fresh copy of the icon resource, at 15 and 15 as
            // passed.
            bitmap = BitmapUtils.drawNumberToBitmap(bitmap, num + "", 15, 15);

            iv.setImageBitmap(bitmap);
        } else if (num == 0) {
            if (takePhoto != null)
                takePhoto.setVisibility(View.VISIBLE);

            iv.setVisibility(View.GONE);
        } else if (num >= 3) {
            if (takePhoto != null)
                takePhoto.setVisibility(View.GONE);

            iv.setVisibility(View.VISIBLE);

            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.photo_icon);

            bitmap = BitmapUtils.drawNumberToBitmap(bitmap, num + "", 15, 15);

            iv.setImageBitmap(bitmap);
        }
    }
}
