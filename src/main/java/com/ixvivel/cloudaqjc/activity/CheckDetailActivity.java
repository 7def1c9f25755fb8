/*
 * Shows one check result, read either from the local user database or from the server, and offers
 * follow-up actions on it. onCreate builds the views in initView, which picks a source from the
 * "flag" extra. The local path fills the fields directly, while the net path fills them in
 * parseData from the request callback. Both paths end in setData, which writes the texts, hides
 * rows by state, wires the check-basis and photo clicks, and then calls setNewCheckView. The
 * shared fields (mCheckResult, the times, the picture list and the three detail flags) must be
 * filled before setData runs, because it reads only those.
 */
package com.ixvivel.cloudaqjc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.CheckResult;
import com.ixvivel.cloudaqjc.bean.NetRecordDetail;
import com.ixvivel.cloudaqjc.db.AqjcSystemDBOperation;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.net.MobileEduServiceNew;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.dialog.LoadingDialog;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.CommonPictureViewActivity;
import com.ixvivel.xmxtcommonlib.adapter.CommonPictureAdapter;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.bean.DataInit;
import com.ixvivel.xmxtcommonlib.view.PopView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *
 *整改复查（详情）界面
 */

public class CheckDetailActivity extends BaseActivity {

    /**
     * Values of the "flag" extra; initView loads nothing when the extra holds any other value.
     */
    public static final int FLAG_LOCAL = 0;
    public static final int FLAG_NET = 1;

    private MyGridView mPhotoGv; // 现场照片
    private TextView mCheckBasisTv; // 检查依据
    private Button mRecheckBtn; // 复查按钮
    private Button mNewBtn; // 新（复查/整改）按钮
    private View mRecheckTimeView; // 复查时间父局部
    private View mRecheckRequireView; // 复查要求父局部
    private View mRespersonView; // 负责人父局部
    private View mNewRecheckView; // 新复查布局
    private View mLevelView; // 隐患等级
    private View mCheckBasisView;

    private CommonPictureAdapter mPicAdapter; // photo adapter
    private CheckResult mCheckResult = new CheckResult(); // 检查结果
    private String mCheckResultId; // 检查结果id
    private AqjcSystemDBOperation mSdb;
    private AqjcUserDBOperation mUdb;
    private List<Bean_CheckPicture> mPictureList = new ArrayList<>();
    private String mCheckTime;
    private String mRecheckTime;
    private String mCheckerName;
    private String mCheckPart;

    /**
     * Defaults to local when the extra is absent, matching the default passed to getIntExtra in
     * initView.
     */
    private int mIntentFlag = FLAG_LOCAL;// 0:本地数据 1：网络数据
    /**
     * Zero means the server reported no existing rectification and recheck detail, so
     * setNewCheckView offers new actions instead of a detail button; the local path always sets it
     * to zero.
     */
    private int mIsCheckJudgeDetail;
    private int mIsCheck; // 是否有整改
    private int mIsJudge; // 是否有复查

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_detail);
        initView();
    }

    /**
     * @param context
     * @param checkResultId
     * @param flag          0:本地数据 1：网络数据
     */
    public static void startCheckDetailActivity(Context context, String checkResultId, int flag) {
        // The extra keys "checkResultId" and "flag" must match the ones read back in initView.
        Intent intent = new Intent(context, CheckDetailActivity.class);
        intent.putExtra("checkResultId", checkResultId);
        intent.putExtra("flag", flag);
        context.startActivity(intent);
    }

    private void initView() {
        setTitle(R.string.check_detail);
        // The user database is stored before the data is loaded, because getLocalData reads the
        // record through mUdb.
        mUdb = AqjcUserDBOperation.getInstance();
        mCheckBasisView = findViewById(R.id.bt_check_basis);
        String projectId = AqjcUserDBOperation.getInstance().getAreaId(Constants.PROJECT_ID);
        // The project id read from the user database picks which system database instance supplies
        // check-basis lookups; for "110000" the check-basis entry row is also hidden.
        if (TextUtils.equals("110000", projectId)) {
            mSdb = AqjcSystemDBOperation.getInstance(3);
            mCheckBasisView.setVisibility(View.GONE);
        } else {
            mSdb = AqjcSystemDBOperation.getInstance(1);
            mCheckBasisView.setVisibility(View.VISIBLE);
        }

        mIntentFlag = getIntent().getIntExtra("flag", FLAG_LOCAL);
        mCheckResultId = getIntent().getStringExtra("checkResultId");
        mCheckBasisTv = (TextView) findViewById(R.id.tv_check_basis);
        mPhotoGv = (MyGridView) findViewById(R.id.gv_scene_photo);
        mRecheckTimeView = findViewById(R.id.ll_recheck_time_container);
        mNewRecheckView = findViewById(R.id.ll_new_check);
        mNewBtn = (Button) findViewById(R.id.btn_new);
        mRecheckBtn = (Button) findViewById(R.id.btn_new_recheck);
        mRecheckRequireView = findViewById(R.id.ll_recheck_require_container);
        mRespersonView = findViewById(R.id.ll_resp_person_container);
        mLevelView = findViewById(R.id.ll_level);
        // 下划线
        mCheckBasisTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // Hidden until setNewCheckView decides, so it never shows while net data is still loading.
        mNewRecheckView.setVisibility(View.GONE);
        if (mIntentFlag == FLAG_LOCAL) {
            getLocalData();
        } else if (mIntentFlag == FLAG_NET) {
            getNetData();
        }
    }

    /**
     * 从本地数据库读取检查记录
     */
    private void getLocalData() {
        if (!TextUtils.isEmpty(mCheckResultId)) {
            // Local records carry no server detail flags, and the checker shown is the current
            // user from Constants rather than a stored name.
            mCheckResult = mUdb.getCheckResultByID(mCheckResultId);
            mCheckPart = mUdb.getCheckPart(mCheckResultId);
            mCheckTime = TimeUtil.formatTime1(mCheckResult.getCheckTime());
            mRecheckTime = TimeUtil.formatTime1(mUdb.getRecheckTime(mCheckResultId));
            mCheckerName = Constants.USER_NAME;
            mPictureList = mUdb.getCheckPictures(mCheckResultId);

            // Zeroing the flags keeps local records from showing any follow-up action, even if the
            // activity is reused.
            mIsCheckJudgeDetail = 0;
            mIsCheck = 0;
            mIsJudge = 0;

            setData();
        }
    }

    /**
     * 获取网络数据
     */
    private void getNetData() {
        // Without a connection the screen keeps its empty layout and only a toast is shown.
        if (!PhoneUtil.checkNetInfo(context)) {
            ToastUtil.showToast(context, "请检查网络连接");
            return;
        }
        LoadingDialog.ShowProgressDialog(context);
        // The tag passed here is what onSuccess compares against, so the two strings must stay
        // identical.
        MobileEduServiceNew.getInstance(context).getNetRecordDetail(mCheckResultId, "getNetRecordDetailNet", listener);
    }

    private RequestListener listener = new RequestCallBackModel() {

        @Override
        public void onSuccess(String result, String tag) {
            // code, data and msg are read only after super.onSuccess has run on the result.
            super.onSuccess(result, tag);
            // The dialog is closed on success and failure alike, so it cannot stay on screen after
            // a reply arrives.
            LoadingDialog.CloseProgressDialog();
            if ("getNetRecordDetailNet".equals(tag)) {
                // A code other than 0 shows the server message and leaves the views unfilled.
                if (code == 0) {
                    parseData(data);
                } else {
                    ToastUtil.showToast(context, msg);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            LoadingDialog.CloseProgressDialog();
            ToastUtil.showToast(context, "数据获取失败");
        }
    };

    /**
     * 解析数据
     *
     * @param data
     */
    private void parseData(String data) {
        if (!TextUtils.isEmpty(data)) {
            // If the JSON is empty or cannot be parsed, setData is never called and the screen
            // stays blank.
            NetRecordDetail netRecordDetail = JsonTools.fromJson(data, NetRecordDetail.class);
            if (netRecordDetail != null) {
                mCheckPart = netRecordDetail.getPart();
                mCheckTime = netRecordDetail.getCheckTime();
                mRecheckTime = netRecordDetail.getCutOffTime();
                mCheckerName = netRecordDetail.getChecker();
                mIsCheckJudgeDetail = netRecordDetail.getIsCheckJudgeDetail();
                mIsCheck = netRecordDetail.getIsCheck();
                mIsJudge = netRecordDetail.getIsJudge();
                mPictureList = DataInit.getPhotoList(netRecordDetail.getPhotos());
                mCheckResult.setCheckResult(netRecordDetail.getState());
                // The level is stored as a string by concatenation, for example level 2 becomes
                // "2", because CheckResult keeps the risk id as text.
                mCheckResult.setFinalRiskID(netRecordDetail.getLevel() + "");
                mCheckResult.setCheckAccordingTo(netRecordDetail.getCheckAccordingToId());
                mCheckResult.setRecheckRequire(netRecordDetail.getRequirement());
                mCheckResult.setOwnerManName(netRecordDetail.getReorganizer());
                mCheckResult.setCheckDescription(netRecordDetail.getDescription());

                setData();
            }
        }
    }

    /**
     * 赋值
     */
    private void setData() {
        // The state selects which rows are hidden below and is also turned into the state label.
        int state = mCheckResult.getCheckResult();
        final String checkAccordingTo = mCheckResult.getCheckAccordingTo();

        ((TextView) findViewById(R.id.tv_check_time)).setText(mCheckTime);// 检查时间
        ((TextView) findViewById(R.id.tv_check_result)).setText(DataInit.getStateName(state + ""));// 检查状态
        ((TextView) findViewById(R.id.tv_recheck_require)).setText(mCheckResult.getRecheckRequire());// 整改要求
        ((TextView) findViewById(R.id.tv_recheck_time)).setText(mRecheckTime);// 整改期限
        ((TextView) findViewById(R.id.tv_checker)).setText(mCheckerName);// 检查人
        ((TextView) findViewById(R.id.tv_responsible_person)).setText(mCheckResult.getOwnerManName());// 负责人
        ((TextView) findViewById(R.id.tv_check_des)).setText(mCheckResult.getCheckDescription());// 检查描述
        ((TextView) findViewById(R.id.tv_level_name)).setText(DataInit.getLevelName(mCheckResult.getFinalRiskID() + ""));// 隐患等级
        ((TextView) findViewById(R.id.tv_check_part)).setText(mCheckPart);// 检查部位

        // State 0 hides the time, requirement, responsible person and level rows; state 1 keeps
        // only the responsible person among them; any other state leaves every row visible. Rows
        // are only ever hidden here, never shown again.
        if (state == 0) {
            mRecheckTimeView.setVisibility(View.GONE);// 隐藏复查时间
            mRecheckRequireView.setVisibility(View.GONE);// 隐藏复查要求
            mRespersonView.setVisibility(View.GONE); // 隐藏负责人
            mLevelView.setVisibility(View.GONE); // 隐藏隐患等级
        } else if (state == 1) {
            mRecheckTimeView.setVisibility(View.GONE);// 隐藏复查时间
            mRecheckRequireView.setVisibility(View.GONE);// 隐藏复查要求
            mLevelView.setVisibility(View.GONE); // 隐藏隐患等级
        }
        // 检查依据
        if (!TextUtils.isEmpty(checkAccordingTo)) {
            // The basis text is trimmed once and captured, so the popup shows the same text that
            // the view displays.
            final String basis = mSdb.getCheckBasis(checkAccordingTo).toString().trim();
            mCheckBasisTv.setText(basis);
            mCheckBasisTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // A blank basis opens no popup.
                    if (!TextUtils.isEmpty(basis)) {
                        PopView.showBasisDialog(context, basis);
                    }
                }
            });

            mCheckBasisView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mCheckResult != null) {
                        Intent intent = new Intent(context, CheckBasisActivity.class);
                        // The check-basis screen is given the parent item-content id of this
                        // basis, not the basis id itself, and the boolean "flag" extra is set to
                        // true.
                        String itemContentID = mSdb.getItemContentDetailPid(checkAccordingTo);
                        intent.putExtra("itemContentId", itemContentID);
                        intent.putExtra("flag", true);
                        startActivity(intent);
                    }
                }
            });
        }

        // The adapter is rebuilt on each setData call around the current picture list; the "1" tag
        // is also the one passed to the viewer below.
        mPicAdapter = new CommonPictureAdapter(mPictureList, null, context, "1");
        mPhotoGv.setAdapter(mPicAdapter);
        mPhotoGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, CommonPictureViewActivity.class);
                intent.putExtra("position", position);
                // The whole list is passed along with the tapped index under both "position" and
                // "image_index", so the viewer can open at the tapped photo.
                intent.putExtra("image_urls", (Serializable) mPictureList);
                intent.putExtra("image_index", position);
                intent.putExtra("image_tag", "1");
                startActivityForResult(intent, 10001);
            }
        });
        // 设置新复查布局是否可见
        setNewCheckView();
    }

    /**
     * 设置新复查布局是否可见(即新整改/复查/整改和复查)
     */
    private void setNewCheckView() {
        // Local records never show follow-up actions, whatever their flags.
        if (mIntentFlag == FLAG_LOCAL) {
            mNewRecheckView.setVisibility(View.GONE);
        } else {
            // 是否又复查详情
            if (mIsCheckJudgeDetail == 0) {
                // When both rectification and recheck are pending, both buttons show: the first
                // opens a new rectification and the second a new recheck.
                if (mIsCheck == 1 && mIsJudge == 1) {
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
            } else {
                mNewRecheckView.setVisibility(View.VISIBLE);
                mRecheckBtn.setVisibility(View.GONE);
                mNewBtn.setText("整改复查详情");
            }
        }

        mNewBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = null;
                // 是否又复查详情
                if (mIsCheckJudgeDetail == 0) {
                    if (mIsJudge == 1 && mIsCheck == 1) {
                        intent = new Intent(context, NewRectificationActivity.class);
                    } else if (mIsCheck == 1) {
                        intent = new Intent(context, NewRectificationActivity.class);
                    } else if (mIsJudge == 1) {
                        intent = new Intent(context, NewReCheckActivity.class);
                    }
                } else {
                    intent = new Intent(context, ReCheckDetailActivity.class);
                }
                // The next screen receives both flags and the result id under these exact keys.
                intent.putExtra("mIsCheck",mIsCheck);
                intent.putExtra("mIsJudge",mIsJudge);
                intent.putExtra("mCheckResultId", mCheckResultId);
                context.startActivity(intent);
            }
        });
        mRecheckBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // This button is shown only when both flags are 1, so it always starts a new
                // recheck.
                Intent intent = new Intent(context, NewReCheckActivity.class);
                intent.putExtra("mIsCheck",mIsCheck);
                intent.putExtra("mIsJudge",mIsJudge);
                intent.putExtra("mCheckResultId", mCheckResultId);
                context.startActivity(intent);
            }
        });
    }
}
