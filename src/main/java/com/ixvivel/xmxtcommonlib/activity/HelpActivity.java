/*
 * Collects a feedback report made of free text, a category chosen by radio buttons, and up to
 * three photos from the camera or the gallery, then uploads them in one request. Photos live in
 * photoLists, which the grid adapter displays. New photos arrive through onActivityResult and
 * CreateBmpFactory, while PictureViewActivity returns an edited copy that replaces the list.
 * Asynchronous results, both picked paths and the upload outcome, are posted to mHandler as
 * messages, and handleMessage does the UI work. On submit, every photo path is encoded and sent
 * with the text and the category.
 */
package com.ixvivel.xmxtcommonlib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.KeyboardUtil;
import com.ixvivel.commonlib.util.PermissionUtil;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.adapter.HelpPhotoAdapter;
import com.ixvivel.xmxtcommonlib.bean.PushPhoto;
import com.ixvivel.xmxtcommonlib.net.MobileEduServiceCommon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class HelpActivity extends BaseActivity implements View.OnClickListener {
    private MyGridView gv_help_photo;
    /**
     * Replaced by initData and again whenever the viewer returns a list, so the adapter must be
     * given the new list each time.
     */
    private List<PushPhoto> photoLists = new ArrayList<>();
    private HelpPhotoAdapter adapter;
    private CreateBmpFactory mCreateBmpFactory;
    private RadioGroup radioGroup;
    private EditText edit_reviews;
    private Button btn_submit;
    /**
     * Category sent with the upload; it starts as "1" and then follows the checked radio button.
     */
    private String kind = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initView();
    }

    private void initView() {
        setTitle("我要反馈");
        gv_help_photo = (MyGridView) findViewById(R.id.gv_help_photo);
        // Must run before the adapter is built, because it creates mCreateBmpFactory and the list
        // the adapter receives.
        initData();
        adapter = new HelpPhotoAdapter(photoLists, mCreateBmpFactory, context);
        gv_help_photo.setAdapter(adapter);
        edit_reviews = (EditText) findViewById(R.id.edit_reviews);
        edit_reviews.setOnFocusChangeListener(mOnFocusChangeListener);
        gv_help_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position one past the last photo is treated as the add action; with three
                // photos, tapping position 3 shows the limit toast instead of the picker.
                if (position == photoLists.size()) {
                    if (photoLists != null && photoLists.size() >= 3) {
                        Toast.makeText(context, "最多可以添加三张图片！", Toast.LENGTH_SHORT).show();
                    } else {
                        new MyPopBottom(context, "取消",
                                new String[]{"拍照", "从图库中选择"}, true)
                                .setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                                    @Override
                                    public void myListItemClick(int itemPosition,
                                                                String itemContent) {
                                        // Item 0 of the bottom menu opens the camera only when
                                        // PermissionUtil reports the camera permission as granted;
                                        // any other item opens the gallery without a check.
                                        if (itemPosition == 0) {
                                            if (PermissionUtil.isGrantExternalCamera((Activity) context)) {
                                                mCreateBmpFactory.OpenCamera();
                                            }
                                        } else {
                                            mCreateBmpFactory.OpenGallery();
                                        }
                                    }

                                    @Override
                                    public void myCancleClick(
                                            String cancleContent) {
                                    }
                                });
                    }
                } else {
                    // Tapping an existing photo opens the viewer on that index with the whole list
                    // and the help tag, so the viewer sends the edited list back under request
                    // code 10001.
                    Intent intent = new Intent(context, PictureViewActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra(PictureViewActivity.EXTRA_IMAGE_URLS, ((Serializable) photoLists));
                    intent.putExtra(PictureViewActivity.EXTRA_IMAGE_INDEX, position);
                    intent.putExtra(PictureViewActivity.EXTRA_IMAGE_TAG, PictureViewActivity.HELP_IMAGE_TAG);
                    startActivityForResult(intent, 10001);
                }
            }
        });
        radioGroup = (RadioGroup) findViewById(R.id.rg_help);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids other than the three known buttons leave kind unchanged.
                if (checkedId == R.id.rb_help_1) {
                    kind = "1";
                } else if (checkedId == R.id.rb_help_2) {
                    kind = "2";
                } else if (checkedId == R.id.rb_help_3) {
                    kind = "3";
                }
            }
        });
        btn_submit.setOnClickListener(this);
    }

    private void initData() {
        mCreateBmpFactory = new CreateBmpFactory(this);
        photoLists = new ArrayList<PushPhoto>();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10001 is the viewer's result; every other request code is passed to CreateBmpFactory as
        // a camera or gallery result.
        if (requestCode == 10001) {
            // When the viewer finishes without a result intent, data is null and the current list
            // is kept.
            if (data != null) {
                List<PushPhoto> mPictureList = (List<PushPhoto>) data.getSerializableExtra("image_urls");
                // The returned list replaces the local one as a whole, so deletions made in the
                // viewer take effect here.
                photoLists = mPictureList;
                adapter.setData(photoLists);
            }
        } else {
            mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data,
                    new CreateBmpFactory.OnFilishedListener() {
                        @Override
                        public void onFilish(String path) {
                            // An empty path is dropped; a real one goes through mHandler with what
                            // 546 so that addPhoto runs in handleMessage.
                            if (!TextUtils.isEmpty(path)) {
                                Message msg = new Message();
                                msg.obj = path;
                                msg.what = 546;
                                mHandler.sendMessage(msg);
                            }
                        }
                    });
        }
    }

    /**
     * Builds a PushPhoto with a random UUID id, a name and a take time formatted from the same
     * current millisecond, and upload flag 0, then appends it and refreshes the grid. The
     * three-photo cap is checked only by the grid's add cell, not here.
     */
    private void addPhoto(String path) {
        if (TextUtils.isEmpty(path))
            return;
        PushPhoto picture = new PushPhoto();
        long curren_time = System.currentTimeMillis();
        picture.setId(UUID.randomUUID().toString());
        picture.setName(TimeUtil.longToDate8(curren_time));
        picture.setPath(path);
        picture.setTake_time(TimeUtil.longToDate3(curren_time));
        picture.setUpload(0);
        photoLists.add(picture);
        adapter.setData(photoLists);
    }

    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // On focus the hint is moved into the view's tag and cleared; on focus loss it is read
            // back from the tag, so a loss must follow an earlier gain.
            EditText textView = (EditText) v;
            String hint;
            if (hasFocus) {
                hint = textView.getHint().toString();
                textView.setTag(hint);
                textView.setHint("");
            } else {
                hint = textView.getTag().toString();
                textView.setHint(hint);
            }
        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 546 adds a picked photo, 274 reports failure, and 273 reports success and closes the
            // screen; both upload outcomes close the progress dialog shown on submit.
            if (msg.what == 546) {
                String path = (String) msg.obj;
                addPhoto(path);
            } else if (msg.what == 274) {
                showShortToast("提交失败,请重试！");
                closeConnectionProgress();
            } else if (msg.what == 273) {
                showShortToast("提交成功！");
                closeConnectionProgress();
                finish();
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_common_back) {
            // Hides the keyboard tied to edit_reviews before closing.
            KeyboardUtil.hideSystemKeyBoard(HelpActivity.this, edit_reviews);
            finish();
        } else if (v.getId() == R.id.btn_submit) {
            // Checks run in order, network first and then non-empty trimmed text; the progress
            // dialog appears only once both pass.
            if (!PhoneUtil.checkNetInfo(this)) {
                ToastUtil.showToast(this, "请检查网络连接");
                return;
            } else {
                String reviewsStr = edit_reviews.getText().toString().trim();
                if (!TextUtils.isEmpty(reviewsStr)) {
                    showConnectionProgressUpload();
                    // Photo strings are joined with ";" in list order, so three photos give
                    // "a;b;c"; with no photos an empty string is sent.
                    String photoData = "";
                    for (int i = 0; i < photoLists.size(); i++) {
                        if (i == 0) {
                            photoData = BitmapUtils.getPhotoString(photoLists.get(i).getPath());
                        } else {
                            photoData = photoData + ";" + BitmapUtils.getPhotoString(photoLists.get(i).getPath());
                        }
                    }
                    // The "CollectReviews" tag passed here is the one the listener matches before
                    // it reads the result.
                    MobileEduServiceCommon.getInstance(this).UploadCollectReviews(Constants.USER_ID, reviewsStr, kind, photoData, "CollectReviews", listener);
                } else {
                    ToastUtil.showToast(this, "请填写问题和意见");
                    return;
                }
            }
        }
    }

    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String tag) {
            // The super call runs first, and code, an inherited field, is read only after it; code
            // 0 posts 273 and any other value posts 274.
            super.onSuccess(result, tag);
            Message msg = new Message();
            // Responses with other tags post no message.
            if (TextUtils.equals("CollectReviews", tag)) {
                if (code == 0) {
                    msg.what = 273;
                    msg.obj = result.toString();
                    mHandler.sendMessage(msg);
                } else {
                    msg.what = 274;
                    msg.obj = result.toString();
                    mHandler.sendMessage(msg);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            Message msg = new Message();
            // A network failure is reported the same way as a non-zero code.
            msg.what = 274;
            msg.obj = error.toString();
            mHandler.sendMessage(msg);
        }
    };
}
