/*
 * Loads one check result's rectification and recheck details from the server by "mCheckResultId"
 * and fills two sections of text fields and photo grids. onCreate runs initView before getData
 * because the request needs the id read from the intent. A response passes through listener,
 * parseData and setData in turn, and setData ends by calling setNewCheckView, which decides from
 * mIsCheck and mIsJudge which action buttons appear and which screen each one opens. The action
 * panel stays hidden until a response parses, so after a network error, a non-zero code or empty
 * data no buttons are shown.
 */
package com.ixvivel.cloudaqjc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.NetRecheckDetail;
import com.ixvivel.cloudaqjc.net.MobileEduServiceNew;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.dialog.LoadingDialog;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.xmxtcommonlib.activity.CommonPictureViewActivity;
import com.ixvivel.xmxtcommonlib.adapter.CommonPictureAdapter;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.bean.DataInit;

import java.io.Serializable;
import java.util.List;

public class ReCheckDetailActivity extends BaseActivity {
    private View mNewRecheckView;
    private Button mNewBtn;
    private Button mRecheckBtn;
    /**
     * mIsCheck and mIsJudge come from the intent and default to 0; only the value 1 enables the
     * matching action.
     */
    private int mIsCheck;
    private int mIsJudge;
    private String mCheckResultId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recheck_detail);
        initView();
        getData();
    }

    private void initView() {
        setTitle("整改复查详情");
        mIsCheck = getIntent().getIntExtra("mIsCheck", 0);
        mIsJudge = getIntent().getIntExtra("mIsJudge", 0);
        mCheckResultId = getIntent().getStringExtra("mCheckResultId");
        mNewRecheckView = findViewById(R.id.ll_new_check);
        mNewBtn = (Button) findViewById(R.id.btn_new);
        mRecheckBtn = (Button) findViewById(R.id.btn_recheck_new);
        // Kept hidden until setNewCheckView runs after a parsed response.
        mNewRecheckView.setVisibility(View.GONE);
    }

    private void getData() {
        // Without a connection only a toast appears: no request is sent and no loading dialog is
        // opened, so the screen stays empty.
        if (!PhoneUtil.checkNetInfo(context)) {
            ToastUtil.showToast(context, "请检查网络连接");
        } else {
            LoadingDialog.ShowProgressDialog(context);
            // The tag must equal the one checked in onSuccess; a response carrying another tag
            // only closes the dialog and is otherwise ignored.
            MobileEduServiceNew.getInstance(context).getRecheckDetail(mCheckResultId, "getNetRecordDetailNet", listener);
        }
    }

    /**
     * Created when the activity object is built; the callbacks only touch context and views when
     * they run, after onCreate has set them up.
     */
    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String tag) {
            // code, data and msg are inherited from RequestCallBackModel and read after
            // super.onSuccess; code 0 goes on to parsing, any other code shows msg. The loading
            // dialog is closed on every path.
            super.onSuccess(result, tag);
            LoadingDialog.CloseProgressDialog();
            if ("getNetRecordDetailNet".equals(tag)) {
                if (code == 0) {
                    ReCheckDetailActivity.this.parseData(data);
                } else {
                    ToastUtil.showToast(ReCheckDetailActivity.this.context, msg);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            LoadingDialog.CloseProgressDialog();
            ToastUtil.showToast(ReCheckDetailActivity.this.context, "数据获取失败");
        }
    };

    private void parseData(String data) {
        // Empty data or a null parse result ends here: nothing is filled in and the action panel
        // stays hidden.
        if (!TextUtils.isEmpty(data)) {
            NetRecheckDetail detail = JsonTools.fromJson(data, NetRecheckDetail.class);
            if (detail != null) {
                final NetRecheckDetail.RectificationInfoBean rectificationInfoBean = detail.getRectificationInfo();
                final NetRecheckDetail.RecheckInfoBean recheckInfoBean = detail.getRecheckInfo();
                setData(rectificationInfoBean, recheckInfoBean);
            }
        }
    }

    /**
     * Each section is filled only when its bean is present, and either can be missing
     * independently; setNewCheckView runs whenever the detail parsed.
     */
    private void setData(final NetRecheckDetail.RectificationInfoBean rectificationInfoBean, final NetRecheckDetail.RecheckInfoBean recheckInfoBean) {
        if (rectificationInfoBean != null) {
            ((TextView) findViewById(R.id.tv_zg_time)).setText(rectificationInfoBean.getCheckTime());
            ((TextView) findViewById(R.id.tv_reorganizer)).setText(rectificationInfoBean.getReorganizer());
            ((TextView) findViewById(R.id.tv_reorganiz_des)).setText(rectificationInfoBean.getDescription());
            // The same list backs both the grid and the viewer, and the tapped index is sent as
            // both "position" and "image_index", so the viewer opens on the photo that was tapped.
            final List<Bean_CheckPicture> zgPictureList = DataInit.getPhotoList(rectificationInfoBean.getPicUrl());
            MyGridView zgPicGv = (MyGridView) findViewById(R.id.gv_scene_photo_zg);
            CommonPictureAdapter zgPicAdapter = new CommonPictureAdapter(zgPictureList, null, context, "1");
            zgPicGv.setAdapter(zgPicAdapter);
            zgPicGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent(context, CommonPictureViewActivity.class);
                    intent.putExtra("position", i);
                    intent.putExtra("image_urls", (Serializable) zgPictureList);
                    intent.putExtra("image_index", i);
                    intent.putExtra("image_tag", "1");
                    ReCheckDetailActivity.this.startActivityForResult(intent, 10001);
                }
            });
        }
        if (recheckInfoBean != null) {
            ((TextView) findViewById(R.id.tv_cf_time)).setText(recheckInfoBean.getCheckTime());
            ((TextView) findViewById(R.id.tv_checker)).setText(recheckInfoBean.getChecker());
            ((TextView) findViewById(R.id.tv_plan_recheck_time)).setText(recheckInfoBean.getPlanTime());
            ((TextView) findViewById(R.id.tv_result)).setText(DataInit.getStateName(recheckInfoBean.getResult() + ""));
            ((TextView) findViewById(R.id.tv_recheck_des)).setText(recheckInfoBean.getDescription());
            final List<Bean_CheckPicture> fcPictureList = DataInit.getPhotoList(recheckInfoBean.getPicUrl());
            MyGridView fcPicGv = (MyGridView) findViewById(R.id.gv_scene_photo_fc);
            CommonPictureAdapter fcPicAdapter = new CommonPictureAdapter(fcPictureList, null, context, "1");
            fcPicGv.setAdapter(fcPicAdapter);
            fcPicGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent(context, CommonPictureViewActivity.class);
                    intent.putExtra("position", i);
                    intent.putExtra("image_urls", (Serializable) fcPictureList);
                    intent.putExtra("image_index", i);
                    intent.putExtra("image_tag", "1");
                    ReCheckDetailActivity.this.startActivityForResult(intent, 10001);
                }
            });
        }
        setNewCheckView();
    }

    private void setNewCheckView() {
        // Example: both flags 1 shows both buttons, with the first labelled 整改; only mIsCheck 1
        // shows just the first button as 整改; only mIsJudge 1 shows just the first button as 复查;
        // any other combination hides the panel.
        if (mIsJudge == 1 && mIsCheck == 1) {
            mNewRecheckView.setVisibility(View.VISIBLE);
            mNewBtn.setVisibility(View.VISIBLE);
            mRecheckBtn.setVisibility(View.VISIBLE);
            mNewBtn.setText("整改");
        } else if (mIsCheck == 1) {
            mNewRecheckView.setVisibility(View.VISIBLE);
            mNewBtn.setVisibility(View.VISIBLE);
            mRecheckBtn.setVisibility(View.GONE);
            mNewBtn.setText("整改");
        } else if (mIsJudge == 1) {
            mNewRecheckView.setVisibility(View.VISIBLE);
            mNewBtn.setVisibility(View.VISIBLE);
            mRecheckBtn.setVisibility(View.GONE);
            mNewBtn.setText("复查");
        } else {
            mNewRecheckView.setVisibility(View.GONE);
        }
        // The click checks the flags in the same order as the labels above, so the label always
        // matches the target: 整改 opens NewRectificationActivity and 复查 opens NewReCheckActivity,
        // each given the same mCheckResultId.
        mNewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = null;
                if (mIsJudge == 1 && mIsCheck == 1) {
                    intent = new Intent(context, NewRectificationActivity.class);
                } else if (mIsCheck == 1) {
                    intent = new Intent(context, NewRectificationActivity.class);
                } else if (mIsJudge == 1) {
                    intent = new Intent(context, NewReCheckActivity.class);
                }
                intent.putExtra("mCheckResultId", mCheckResultId);
                ReCheckDetailActivity.this.context.startActivity(intent);
            }
        });
        mRecheckBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button is only visible when both flags are 1, and it always opens
                // NewReCheckActivity for the same check result.
                Intent intent = new Intent(context, NewReCheckActivity.class);
                intent.putExtra("mCheckResultId", mCheckResultId);
                ReCheckDetailActivity.this.context.startActivity(intent);
            }
        });
    }

}
