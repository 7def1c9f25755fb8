/*
 * Shows one approval record read-only. The record id comes from the intent, a single network
 * request fetches its details, and the response fills the address, person and level texts plus a
 * grid of photos. onCreate builds the views and the grid adapter before getData(0) starts the
 * request, because the response handler writes into those views. It also writes into mPhotoList,
 * the list that the adapter and the full-screen viewer share.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.bean.FireApprovalDetailBean;
import com.ixvivel.mobile_xmxt.bean.LevelBean;
import com.ixvivel.mobile_xmxt.net.MobileEduService;
import com.ixvivel.mobile_xmxt.util.SingleToast;
import com.ixvivel.xmxtcommonlib.activity.CommonPictureViewActivity;
import com.ixvivel.xmxtcommonlib.adapter.CommonPictureAdapter;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.bean.DataInit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FireApprovalDetailActivity extends BaseActivity {
    /**
     * Read again from the intent on every getData call.
     */
    private String mRecordId;//记录表id

    private CreateBmpFactory mCreateBmpFactory;
    private MyGridView mPhotoGv;
    private CommonPictureAdapter mPhotoAdapter;
    /**
     * Shared by reference with the adapter and sent whole to the picture viewer; updateView
     * appends to it.
     */
    private List<Bean_CheckPicture> mPhotoList = new ArrayList<Bean_CheckPicture>();

    private String mSeeFirePerson;
    private String mFirePerson;
    private String mFireLevel;
    private String mAddress;

    private LevelBean mSelectLevel;
    private List<LevelBean> mLevelList = new ArrayList<LevelBean>();
    private TextView mLevelTv;//动火等级
    private View mLevelView;

    private TextView mFireAddressTv;
    private TextView mFirePersonTv;
    private TextView mSeePersonTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fire_approval_detail);
        mCreateBmpFactory = new CreateBmpFactory(this);
        setTitle("详细信息");
        initView();
        getData(0);
    }

    private void initView() {
        mFireAddressTv = (TextView)findViewById(R.id.fire_address_et);
        mFireAddressTv = (TextView)findViewById(R.id.fire_address_et);
        mFirePersonTv = (TextView) findViewById(R.id.fire_person_et);
        mSeePersonTv = (TextView) findViewById(R.id.see_person_et);
        mLevelTv = (TextView) findViewById(R.id.tv_level_name);
        mLevelView = findViewById(R.id.ll_fire_level);
        // The click goes to the activity's onClick, which this class does not override.
        mLevelView.setOnClickListener(this);

        // The first level is preselected, and a null or empty list falls back to a blank
        // LevelBean.
        mLevelList = DataInit.initFireLevelList();
        if(mLevelList!=null && mLevelList.size()>0) {
            mSelectLevel = mLevelList.get(0);
        } else {
            mSelectLevel = new LevelBean();
        }

        //拍摄照片
        mPhotoGv = (MyGridView)findViewById(R.id.gv_scene_photo);
        // The tag "1" here matches the image_tag sent to the viewer on item click.
        mPhotoAdapter = new CommonPictureAdapter(mPhotoList, mCreateBmpFactory, context, "1");
        mPhotoGv.setAdapter(mPhotoAdapter);
        mPhotoGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, CommonPictureViewActivity.class);
                intent.putExtra("position",position);
                // The whole list is sent, with the tapped index given as both position and
                // image_index.
                intent.putExtra("image_urls", (Serializable)mPhotoList);
                intent.putExtra("image_index", position);
                intent.putExtra("image_tag", "1");
                startActivityForResult(intent, 10001);
            }
        });
    }

    //请求查询
    private void getData(int i) {
        mRecordId = getIntent().getStringExtra("recordId");
        // Without network a toast shows, and neither the request nor the dialog starts.
        if (!PhoneUtil.checkNetInfo(FireApprovalDetailActivity.this)) {
            SingleToast.show(this, "请检查网络");
            return ;
        }
        // Only the first load (i == 0) shows the loading dialog, and only while the activity is
        // not finishing. Any other value loads without it.
        if(i == 0) {
            if(FireApprovalDetailActivity.this!=null && !FireApprovalDetailActivity.this.isFinishing()) {
                AnimationLoadingDialog.ShowProgressDialog(context);
            }
        }
        //查询详细信息
        MobileEduService.getInstance(context).getFireApprovalDetail(mRecordId, "getDataBean", listener);
    }

    // 网络响应监听
    private RequestListener listener = new RequestCallBackModel() {
        // code and msg come from RequestCallBackModel and are read after super.onSuccess. Code 0
        // means the detail JSON is parsed and shown; any other code shows msg. Responses with
        // another tag only close the dialog.
        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            AnimationLoadingDialog.CloseProgressDialog();
            if ("getDataBean".equals(tag)) {
                if (code == 0) {
                    FireApprovalDetailBean fireApprovalDetailBean = JsonTools.fromJson(result,FireApprovalDetailBean.class);
                    updateView(fireApprovalDetailBean);
                } else {
                    ToastUtil.showToast(context, msg);
                }
            }
        }

        @Override
        public void onFailed(VolleyError e) {
            super.onFailed(e);
            AnimationLoadingDialog.CloseProgressDialog();
        }
    };

    private void updateView(FireApprovalDetailBean fireApprovalDetailBean) {
        FireApprovalDetailBean.DataBean dataBean = fireApprovalDetailBean.getData();
        mFireAddressTv.setText(dataBean.getAddress());
        mFirePersonTv.setText(dataBean.getUseFire());
        mSeePersonTv.setText(dataBean.getSeeFire());
        // Levels 1 and 2 get their own texts; every other value, 0 included, shows the third
        // level.
        if(dataBean.getLevel() == 1) {
            mLevelTv.setText("一级动火");
        } else if(dataBean.getLevel() == 2) {
            mLevelTv.setText("二级动火");
        } else {
            mLevelTv.setText("三级动火");
        }

        // A null or empty picUrl leaves the grid untouched.
        if(!TextUtils.isEmpty(dataBean.getPicUrl())) {
            String[] pictureUrls = dataBean.getPicUrl().split(",");
            for(int i = 0;i < pictureUrls.length;i++) {
                // Each comma-separated piece becomes one picture and empty pieces are skipped, so
                // "a.jpg,,b.png" gives two entries.
                String url = dataBean.getPicUrl().split(",")[i];
                if(!TextUtils.isEmpty(url)){
                    Bean_CheckPicture bean_checkPicture = new Bean_CheckPicture();
                    bean_checkPicture.setLocalPath(url);
                    bean_checkPicture.setStream(url);
                    bean_checkPicture.setPicturePath(url);
                    // The extension is the text after the last dot: "b.png" gives "png", and a url
                    // with no dot gives the whole url, since lastIndexOf returns -1.
                    bean_checkPicture.setExtendName(url.substring(url.lastIndexOf(".") + 1));
                    bean_checkPicture.setUrl(url);
                    mPhotoList.add(bean_checkPicture);
                }
            }
            // The adapter gets the list once, after all pictures are added.
            mPhotoAdapter.setData(mPhotoList);
        }
    }
}
