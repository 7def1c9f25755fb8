/*
 * Shows one check item's result so it can be edited, then writes it to the local database: the
 * deduction score, description, responsible person, recheck time, drawing location and photos.
 * onCreate reads the intent extras before findView, setListener and initData, because the views
 * depend on ScoreType, the score bounds and projectId. initData loads any stored result, or
 * creates a new result ID when none exists. The deduction conScore is set by changeScore for types
 * 1 and 3 and by the range field for type 2. Confirming runs saveCheckResult, which stores the
 * drawing, result, photos and scores, then closes the screen. Camera, gallery, drawing and
 * check-part screens report back through onActivityResult.
 */
package com.ixvivel.cloudzljc.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.adapter.OwnerManAdapter;
import com.ixvivel.cloudzljc.bean.Dwging;
import com.ixvivel.cloudzljc.bean.ScoreItemDetailSmall;
import com.ixvivel.cloudzljc.db.DbDistinguish;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.db.ZljcSystemDBOperation;
import com.ixvivel.cloudzljc.entity.Bean_CheckResult;
import com.ixvivel.cloudzljc.entity.Bean_DicOwnerMan;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.cloudzljc.util.CalculateScoreUtil;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.DateTimePickDialogUtil_Review;
import com.ixvivel.commonlib.util.DlgUtil;
import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.DwgActivityNew;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 打分检查详情
 */
public class ScoreCheckActivity_new extends BaseActivity implements View.OnClickListener {

    private EditText et_check_des;
    private LinearLayout ll_photo_container;
    private ImageButton ibtn_takephoto;
    private AutoCompleteTextView auto_response;
    private ToggleButton tb_is_recheck;
    private TextView tv_set_recheck_time;
    private TextView tv_set_check_point;
    private ImageButton ibtn_reduction;
    private ImageButton ibtn_add;
    private Button btn_ok;
    private Button btn_cancle;
    private LinearLayout ll_is_recheck_container;
    private LinearLayout ll_response_container;
    private LinearLayout ll_recheck_time_container;
    private TextView tv_reduce_score;
    /**
     * Only looked up in assessment mode, in initData.
     */
    private LinearLayout ll_description;//检查内容描述所在的layout
    //总分、最小分
    private float mShouldScore, minScore;
    /**
     * When true, initData loads the assessment detail row and saveCheckResult recomputes
     * assessment totals instead of updating the special-check detail.
     */
    private boolean from_assement;
    /**
     * content becomes the screen title and checkDetailID keys both the stored result and its
     * photos. Assessment mode replaces checkDetailID and part with values from small.
     */
    private String content, checkDetailID, part;

    private boolean specialFlag = false;//是否是专项检查
    private LinearLayout linear_fw;//扣分范围
    private LinearLayout linear_num;//征求意见单个
    private String projectId = "";//项目id
    private String conNote;//条文内容
    /**
     * Replaced in findView by the project's responsible persons, so projectId must already be
     * read.
     */
    private List<Bean_DicOwnerMan> owners = new ArrayList<Bean_DicOwnerMan>();
    /**
     * Loaded in initData and grown by addPhoto. The delete dialog shrinks it. savePhotos inserts
     * every entry on save.
     */
    private List<Bean_CheckPicture> mPhotos;
    private OwnerManAdapter mOwnerManAdapter;
    private ImageButton ibtn_dwg;
    /**
     * Read once in initData. When true, the camera button is hidden and the photo dialog offers no
     * delete button.
     */
    private boolean isUploaded;
    private String ownerName;
    /**
     * Chooses between insertCheckResult and updateCheckResult in saveCheckResult.
     */
    private boolean newCheck = true;
    private Bean_CheckResult mCheckResult;
    /**
     * Either the stored ID or a fresh UUID. New photos and recheck rows point at it, so it must be
     * set before addPhoto runs.
     */
    private String mCheckResultID;
    /**
     * Reused only while the responsible text still equals ownerName. Otherwise saveCheckResult
     * creates a new owner with a new ID.
     */
    private String ownerId;
    /**
     * The deduction in points, shown in tv_reduce_score. A value above 0 stores result 2 and
     * requires a recheck time.
     */
    private float conScore;
    private CreateBmpFactory mCreateBmpFactory;
    private UserDBHelperZLJC mDB;
    private LinearLayout linear_click;
    //根据扣分类型
    private int ScoreType;
    private EditText et_fnum;//征求意见部门数量
    private EditText et_fw;//扣分范围 （专项检查）
    /**
     * 1 whenever conScore is above 0. When it is 1, confirming requires a recheck time.
     */
    private int hasRecheck = 0;
    /**
     * mFileName is the part of mFilePath after the last '/'. mDwgId is the drawing row's ID and
     * stays empty until saveDwging inserts one.
     */
    private String mFilePath;
    private String mFileName;
    private String mDwgId;
    private String itemContentDetailId;
    private String itemId;
    private String scoreCheckId;
    private String pItemId;
    private String special_check_id;// 专项检查记录id
    private String scoreItemId;
    private String scoreBigId;
    /**
     * The assessment detail row, found or created in getConScore and written back in
     * saveAssementResult.
     */
    private ScoreItemDetailSmall small;
    /**
     * Points marked on the drawing, separated by '|'. setDwgIcon draws their count on the drawing
     * button.
     */
    private String mPointXY;


    /**
     * Carries photo paths from the CreateBmpFactory callback to the thread that created this
     * activity, where addPhoto can safely add views. Only message 546 is handled.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 546：照片路径已获取
            if (msg.what == 546) {
                String path = (String) msg.obj;
                addPhoto(path);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ssc_detial_zljc_new);
        // Must be set before findView, which reads the owners from it.
        mDB = UserDBHelperZLJC.getInstance();
        mCreateBmpFactory = new CreateBmpFactory(this);
        specialFlag = getIntent().getBooleanExtra("specialFlag", false);
        if (getIntent().hasExtra("projectId")) {
            projectId = getIntent().getStringExtra("projectId");
        }
        conNote = getIntent().getStringExtra("conNote");
        // Defaults to 1, the full-or-zero mode.
        ScoreType = getIntent().getIntExtra("ScoreType", 1);
        mShouldScore = getIntent().getFloatExtra("should_score", 0);
        minScore = getIntent().getFloatExtra("minScore", 0);
        getIntent().getStringExtra("smallId");
        pItemId = getIntent().getStringExtra("pItemId");
        // Listeners are attached before initData, so when initData ticks tb_is_recheck its
        // listener shows the recheck and responsible rows.
        findView();
        setListener();
        initData();
    }


    /**
     * Keeps an edit field's number inside [minScore, mShouldScore]. Values outside the range are
     * replaced with the nearest bound and a toast names that bound.
     */
    private void setRegion(final EditText et) {

        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (start > 1) {

                    if (minScore != -1 && mShouldScore != -1) {
                        float num = Float.parseFloat(s.toString());
                        if (num > mShouldScore) {
                            String s1 = String.valueOf(mShouldScore);
                            et.setText(s1);
                        } else if (num < minScore) {
                            String.valueOf(minScore);
                        }

                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Text that fails to parse counts as 0, so with minScore 1 the field is reset to
                // "1.0". The setText call runs this watcher again, but the new value is in range,
                // so the second pass changes nothing.
                if (!(s == null || s.equals(""))) {
                    if (-1 != minScore && -1 != mShouldScore) {

                        float num = 0.0f;
                        try {
                            num = Float.parseFloat(s.toString());
                        } catch (NumberFormatException e) {

                        }

                        if (num > mShouldScore) {
                            Toast.makeText(getBaseContext(), "分数不能超过" + mShouldScore, Toast.LENGTH_SHORT).show();
                            et.setText(String.valueOf(mShouldScore));
                        } else if (num < minScore) {
                            Toast.makeText(getBaseContext(), "分数不能小于" + minScore, Toast.LENGTH_SHORT).show();
                            et.setText(String.valueOf(minScore));
                        }
                    }
                }

            }
        });


    }

    /**
     * Binds the views, loads the project's responsible persons into the dropdown, and shows the
     * input rows that match ScoreType.
     */
    private void findView() {
        ibtn_dwg = (ImageButton) findViewById(R.id.ibtn_dwg);
        tv_reduce_score = (TextView) findViewById(R.id.tv_reduce_score);
        ibtn_takephoto = (ImageButton) findViewById(R.id.ibtn_takephoto);
        ibtn_reduction = (ImageButton) findViewById(R.id.ibtn_reduction);
        ibtn_add = (ImageButton) findViewById(R.id.ibtn_add);
        ll_photo_container = (LinearLayout) findViewById(R.id.ll_photo_container);
        linear_fw = (LinearLayout) findViewById(R.id.linear_fw);
        linear_click = (LinearLayout) findViewById(R.id.linear_click);
        linear_num = (LinearLayout) findViewById(R.id.linear_error_num);
        ll_is_recheck_container = (LinearLayout) findViewById(R.id.ll_is_recheck_container);
        ll_response_container = (LinearLayout) findViewById(R.id.ll_response_container);
        ll_recheck_time_container = (LinearLayout) findViewById(R.id.ll_recheck_time_container);
        tv_set_recheck_time = (TextView) findViewById(R.id.tv_set_recheck_time);
        tv_set_check_point = (TextView) findViewById(R.id.tv_set_check_point);
        FontUtil.yinYongFonts_TextView(context, "fonts/Numbers.TTF", tv_set_check_point, "");
        tb_is_recheck = (ToggleButton) findViewById(R.id.tb_is_recheck);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_cancle = (Button) findViewById(R.id.btn_cancle);
        et_check_des = (EditText) findViewById(R.id.et_check_des);
        et_fnum = (EditText) findViewById(R.id.et_fnum);
        et_fw = (EditText) findViewById(R.id.et_fw);
        auto_response = (AutoCompleteTextView) findViewById(R.id.auto_response);
        owners = mDB.getOwnerMans(projectId);
        if (ScoreType == 3) {
            linear_num.setVisibility(View.VISIBLE);
            linear_click.setVisibility(View.VISIBLE);
            linear_fw.setVisibility(View.GONE);
        } else if (ScoreType == 2) {// 专项检查
            linear_fw.setVisibility(View.VISIBLE);
            linear_num.setVisibility(View.GONE);
            linear_click.setVisibility(View.GONE);
            et_fw.setHint("扣分范围" + minScore + "~" + mShouldScore);

        } else {
            linear_num.setVisibility(View.GONE);
            linear_click.setVisibility(View.VISIBLE);
            linear_fw.setVisibility(View.GONE);
        }

        mOwnerManAdapter = new OwnerManAdapter(owners, this);
        auto_response.setAdapter(mOwnerManAdapter);
        // Together with the focus and click listeners below, this opens the full list as soon as
        // the field is touched, without waiting for typed text.
        auto_response.setThreshold(1);
        auto_response.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((AutoCompleteTextView) v).showDropDown();
                }
            }
        });

        auto_response.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((AutoCompleteTextView) v).showDropDown();
            }
        });
        auto_response.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's own list rather than owners. Keeping both the
                // ID and the name lets saveCheckResult recognise an unchanged choice.
                Bean_DicOwnerMan ownerMan = mOwnerManAdapter.getOwnerMans().get(position);
                ownerId = ownerMan.getOwnerManID();
                ownerName = ownerMan.getOwnerMan();
                auto_response.setText(ownerName);
                if (!TextUtils.isEmpty(ownerName)) {
                    auto_response.setSelection(ownerName.length());
                }
            }
        });
        et_fw.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // A value that parses above 0 shows the recheck time and responsible rows. Empty,
            // zero, negative or unparseable text hides them.
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(et_fw.getText())) {
                    float value = 0f;
                    try {
                        value = Float.parseFloat(et_fw.getText().toString());
                    } catch (NumberFormatException e) {
                    }
                    if (value > 0) {
                        ll_recheck_time_container.setVisibility(View.VISIBLE);
                        ll_response_container.setVisibility(View.VISIBLE);
                    } else {
                        ll_recheck_time_container.setVisibility(View.GONE);
                        ll_response_container.setVisibility(View.GONE);
                    }
                } else {
                    ll_recheck_time_container.setVisibility(View.GONE);
                    ll_response_container.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Most buttons go to onClick. The toggle and the drawing button get their own listeners.
     */
    private void setListener() {
        ibtn_takephoto.setOnClickListener(this);
        ibtn_reduction.setOnClickListener(this);
        tv_set_check_point.setOnClickListener(this);
        ibtn_add.setOnClickListener(this);
        tv_set_recheck_time.setOnClickListener(this);
        btn_cancle.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        tb_is_recheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ll_recheck_time_container.setVisibility(View.VISIBLE);
                    ll_response_container.setVisibility(View.VISIBLE);
                } else {
                    ll_recheck_time_container.setVisibility(View.GONE);
                    ll_response_container.setVisibility(View.GONE);
                }
            }
        });
        ibtn_dwg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScoreCheckActivity_new.this, DwgActivityNew.class);
                intent.putExtra("point_xy", mPointXY);
                intent.putExtra("file", mFilePath);
                intent.putExtra("filename", mFileName);
                // Request 210 is matched in onActivityResult together with result code 200.
                startActivityForResult(intent, 210);
            }
        });
    }

    /**
     * The button stays INVISIBLE rather than GONE when there is no drawing, so it still takes up
     * its space in the layout.
     */
    private void setDwgIcon() {
        if (!TextUtils.isEmpty(mFilePath)) {
            if (!TextUtils.isEmpty(mPointXY)) {
                // The badge is the number of entries, e.g. a value with two '|' separators gives
                // 3.
                String strs[] = mPointXY.split("\\|");
                int num = strs.length;
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.dwg);
                bitmap = BitmapUtils.drawNumberToBitmap(bitmap, num + "", 20, 20);
                ibtn_dwg.setImageBitmap(bitmap);
            }
            ibtn_dwg.setVisibility(View.VISIBLE);
        } else
            ibtn_dwg.setVisibility(View.INVISIBLE);
    }

    /**
     * Assessment mode overrides the score, detail ID and part with the stored detail row. After
     * that, the stored check result decides whether this is a new record or an edit.
     */
    private void initData() {
        // 在评估检查项目中初始化检查内容等信息
        Intent intent = getIntent();
        from_assement = intent.getBooleanExtra("from_assement", false);
        // The stored deduction: should_score 10 and a stored score of 7 give 3. Assessment mode
        // reads its own below.
        conScore = mShouldScore - intent.getFloatExtra("score", 0.0f);
        content = intent.getStringExtra("content");
        checkDetailID = intent.getStringExtra("id");
        part = intent.getStringExtra("part");
        if (intent.hasExtra("special_check_id")) {
            special_check_id = intent.getStringExtra("special_check_id");
        }

        if (from_assement) {// 评估检查信息初始化
            ll_description = (LinearLayout) findViewById(R.id.ll_description);
            scoreBigId = intent.getStringExtra("bigId");
            itemContentDetailId = intent.getStringExtra("smallId");
            scoreItemId = intent.getStringExtra("scoreItemId");
            itemId = intent.getStringExtra("itemId");
            scoreCheckId = intent.getStringExtra("scoreCheckId");
            // Must run before small is read on the next line, because getConScore is what assigns
            // it.
            getConScore();
            conScore = small.getConScore();
            checkDetailID = small.getId();
            part = small.getCheckPart();
        }

        if (!TextUtils.isEmpty(part)) {
            tv_set_check_point.setText(part);
        }
        mPhotos = mDB.getPhotos(checkDetailID);
        if (mPhotos != null && mPhotos.size() > 0) {
            for (Bean_CheckPicture ph : mPhotos) {
                addPhotoIcon(ph);
            }
        }
        // The uploaded flag locks the record: 1 hides the camera button here, and btn_ok refuses
        // to save.
        mCheckResult = mDB.getCheckResultInfo(checkDetailID);
        isUploaded = (mCheckResult.getUploaded() == 1);
        if (isUploaded) {
            ibtn_takephoto.setVisibility(View.GONE);
        }
        mEditTitle.setText(content);
        // Result 2 means a deduction was recorded. changeScore(true) restores the full deduction
        // for types 1 and 3. Type 2 keeps the stored deduction read above.
        if (mCheckResult.getCheckResult() == 2) {
            changeScore(true);
        } else {
            changeScore(false);
        }
        // A non-empty result ID means a stored record, so its fields are copied into the views and
        // saving will update it.
        if (!TextUtils.isEmpty(mCheckResult.getCheckResultID())) {
            newCheck = false;
            String des = mCheckResult.getCheckAccordingDescription();
            if (!TextUtils.isEmpty(des) && !from_assement) {
                et_check_des.setText(des);
                et_check_des.setSelection(des.length());
            }
            ownerName = mCheckResult.getOwnerMan();
            ownerId = mCheckResult.getOwnerManID();
            if (!TextUtils.isEmpty(ownerName)) {
                auto_response.setText(ownerName);
                auto_response.setSelection(ownerName.length());
            }
            mCheckResultID = mCheckResult.getCheckResultID();
            mFilePath = mCheckResult.getDrawingPath();
            mPointXY = mCheckResult.getPointXy();
            mDwgId = mCheckResult.getDrawingId();

            if (!TextUtils.isEmpty(mFilePath))
                mFileName = mFilePath.substring(mFilePath.lastIndexOf("/") + 1, mFilePath.length());
            setDwgIcon();
            String recheckTime = mDB.getRecheckTime(mCheckResultID);

            if (!TextUtils.isEmpty(recheckTime)) {
                // Ticking the toggle runs its listener, which shows the recheck and responsible
                // rows.
                tb_is_recheck.setChecked(true);
                String strTime = DateTimePickDialogUtil_Review.getRecheckTime(recheckTime);
                tv_set_recheck_time.setText(strTime);
            }
            String description = mCheckResult.getCheckAccordingDescription();
            if (!TextUtils.isEmpty(description)) {
                et_check_des.setText(description);
                et_check_des.setSelection(description.length());
            }
        } else {
            newCheck = true;
            // A fresh ID is assigned before any save so that photos taken now can already point at
            // this result.
            mCheckResultID = UUID.randomUUID().toString();
            mCheckResult.setCheckResultID(mCheckResultID);
            mCheckResult.setCheck_detail_id(checkDetailID);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // An uploaded record closes at once. An unsaved one builds a confirm dialog whose confirm
        // button closes the screen.
        if (v == mIvBack) {
            if (mCheckResult.getUploaded() == 0) {
                SimpleDialog dialog = new SimpleDialog(context, "提示", "检查记录还未保存，是否退出？", "取消", "确定", true);
                dialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

                    @Override
                    public void onMySure() {
                        finish();
                    }

                    @Override
                    public void onMyCancle() {
                    }
                });
            } else if (mCheckResult.getUploaded() == 1) {
                finish();
            }
        } else if (id == R.id.ibtn_takephoto) {
            takePhoto();
        } else if (id == R.id.tv_set_recheck_time) {
            dialogSetTime();
        } else if (id == R.id.ibtn_reduction) {
            // Reduce and add only change conScore for types 1 and 3 (to 0 or to the full score).
            // For type 2 they just refresh the display.
            changeScore(false);
        } else if (id == R.id.ibtn_add) {
            changeScore(true);
        } else if (id == R.id.tv_set_check_point) {
            Intent intent = new Intent(this, CheckPartActivity.class);
            intent.putExtra("point_xy", mPointXY);
            intent.putExtra("filepath", mFilePath);
            intent.putExtra("filename", mFileName);
            // Request 100 comes back with result code 211 and carries the part text plus the
            // drawing data.
            startActivityForResult(intent, 100);
        } else if (id == R.id.btn_ok) {
            // Checks run in order: type 2 parse error, then a missing recheck time when a
            // deduction exists, then the range. Example: with range 1~3, "2" sets conScore 2 and
            // asks for a recheck time. "5" fails the range check. Empty or "0" saves without a
            // deduction and clears the recheck and responsible fields.
            if (mCheckResult.getUploaded() == 0) {
                hasRecheck = (conScore > 0) ? 1 : 0;
                float num = 0f;
                boolean badInput = false;
                if (ScoreType == 2) {
                    String fw = et_fw.getText().toString().trim();
                    if (TextUtils.isEmpty(fw) || fw.equals("0")) {
                        fw = "0";
                        hasRecheck = 0;
                        conScore = 0;
                        tv_set_recheck_time.setText("");
                        auto_response.setText("");
                    } else {
                        try {
                            conScore = Float.parseFloat(fw);
                            hasRecheck = 1;
                        } catch (NumberFormatException e) {
                            badInput = true;
                        }
                    }
                    if (!badInput) {
                        // num stays 0 for other types, so the range check below applies only to
                        // type 2.
                        num = Float.parseFloat(fw);
                    }
                }
                if (badInput) {
                    Toast.makeText(this, "扣分范围" + minScore + "~" + mShouldScore, Toast.LENGTH_SHORT).show();
                } else if (hasRecheck == 1 && TextUtils.isEmpty(tv_set_recheck_time.getText().toString().trim())) {
                    Toast.makeText(this, "复查时间不能为空！", Toast.LENGTH_SHORT).show();
                } else if (num != 0 && (num < minScore || num > mShouldScore)) {
                    Toast.makeText(this, "扣分范围" + minScore + "~" + mShouldScore, Toast.LENGTH_SHORT).show();
                } else {
                    saveCheckResult();
                }
                // This notification is sent whether or not the save above went ahead.
                AppObserverUtils.notifyDataChange(MobileZljcApplication.TO_AQPJ, null, null);
            } else if (mCheckResult.getUploaded() == 1) {
                Toast.makeText(this, "已上传的检查记录不能修改！", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.btn_cancle) {
            finish();
        }
    }

    /**
     * Saves in a fixed order: the drawing first, so its ID can go into the result; then the
     * result, which must exist before its photos are linked; then the scores. Finally the screen
     * closes.
     */
    private void saveCheckResult() {
        mDB.updateProjectChecked(projectId);
        String des = et_check_des.getText().toString().trim();
        if (!TextUtils.isEmpty(des))
            mCheckResult.setCheckAccordingDescription(des);

        String part = tv_set_check_point.getText().toString().trim();
        String checkTime = TimeUtil.longToDate5(System.currentTimeMillis());
        mCheckResult.setCheckTime(checkTime);
        mCheckResult.setDrawingPath(mFilePath);
        mCheckResult.setPointXy(mPointXY);
        // A positive deduction stores result 2 with the responsible person and recheck time.
        // Otherwise result 0 is stored and any recheck row for this result is deleted.
        boolean isChecked = (conScore > 0);
        if (isChecked) {
            mCheckResult.setCheckResult(2);
            String response = auto_response.getText().toString().trim();
            // If the text still matches the picked name, the existing owner is reused. Any other
            // non-empty text becomes a new owner row for this project with a new UUID.
            if (TextUtils.equals(response, ownerName) && !TextUtils.isEmpty(ownerId)) {
                mCheckResult.setOwnerManID(ownerId);
                mCheckResult.setOwnerMan(response);
            } else if (!TextUtils.isEmpty(response)) {
                ownerId = UUID.randomUUID().toString();
                mCheckResult.setOwnerManID(ownerId);
                mCheckResult.setOwnerMan(response);
                Bean_DicOwnerMan ownerMan = new Bean_DicOwnerMan();
                ownerMan.setOwnerManID(ownerId);
                ownerMan.setOwnerMan(response);
                ownerMan.setProjectID(projectId);
                mDB.insertOwnerMan(ownerMan);
            }

            String recheckTime = tv_set_recheck_time.getText().toString().trim();
            if (!TextUtils.isEmpty(recheckTime)) {
                // Converts the displayed time to milliseconds and back, so the stored recheck time
                // always has the longToDate5 format.
                recheckTime = TimeUtil.longToDate5(TimeUtil.dateToLong2(recheckTime));
                mDB.insertReCheckResult(recheckTime, mCheckResultID);
            }
        } else {
            mDB.deleteRecheckResult(mCheckResultID);
            mCheckResult.setCheckResult(0);
        }

        // 保存图纸
        saveDwging();
        mCheckResult.setDrawingId(mDwgId);
        if (newCheck) {
            mDB.insertCheckResult(mCheckResult);
        } else {
            mDB.updateCheckResult(mCheckResult);
        }
        // 保存图片
        savePhotos();
        if (from_assement) {// 评估检查时更新分数等信息
            saveAssementResult();
        } else {
            // Stores the score earned, e.g. should_score 10 minus a deduction of 3 stores 7.
            // initData reverses this with the same subtraction.
            mDB.updateSpecialCheckDetail(mShouldScore - conScore, part, checkDetailID);
        }
        if (specialFlag) {
            // Marks the special check as not uploaded (0) so the edited record gets sent again,
            // then refreshes observers of the special-check list.
            mDB.updateSpecialCheckUploaded(special_check_id, projectId, Constants.USER_ID, 0);
            AppObserverUtils.notifyDataChange(MobileZljcApplication.observerREFRESHSpecialCheck, null, null);
        }
        mDB.updateScoreCheck(scoreCheckId);
        finish();
    }

    /**
     * 保存检查记录的图纸
     */
    private void saveDwging() {
        // Without a drawing path nothing is stored. Without an ID a new row is inserted with
        // uploaded 0. Otherwise the existing row gets the new path and name.
        if (!TextUtils.isEmpty(mFilePath)) {
            if (TextUtils.isEmpty(mDwgId)) {
                mDwgId = UUID.randomUUID().toString();
                Dwging dw = new Dwging();
                dw.setId(mDwgId);
                dw.setDrawingName(mFileName);
                dw.setDrawingPath(mFilePath);
                dw.setUploaded(0);
                dw.setUserId(Constants.USER_ID);
                dw.setProjectId(projectId);
                mDB.insertDwging(dw);
            } else {
                mDB.updateDwging(mDwgId, mFilePath, mFileName);
            }
        }
    }

    /**
     * 评估检查更新各种分数统计值
     */
    private void saveAssementResult() {
        // The old detail score is read before conScore is written, so the parent total can change
        // by the difference.
        ZljcSystemDBOperation sdb;
        mDB.getAreaId(projectId);
        float smallScore = small.getConScore();
        small.setCheckPart(tv_set_check_point.getText().toString());
        if (ScoreType == 2) {// 专项检查
            // For type 2, the range field overrides conScore.
            if (et_fw.getText().toString() != null && !et_fw.getText().toString().equals("")) {
                conScore = Float.parseFloat(et_fw.getText().toString());
            }

        } else if (ScoreType == 3) {// 征求意见
            // For type 3 the deduction is multiplied by the department count and capped at
            // should_score. After changeScore, conScore is 0 or the full score. Example: full
            // score 4 with count 2 gives 8, which is capped to 4; a count of 0 gives 0.
            if (et_fnum.getText().toString() != null && !et_fnum.getText().toString().equals("")) {
                conScore = conScore * Integer.parseInt(et_fnum.getText().toString());
                if (conScore >= mShouldScore) {
                    conScore = mShouldScore;
                }
            }
        }
        small.setConScore(conScore);
        small.setCheckResultId(mCheckResultID);
        int hasPicture = (mPhotos != null && mPhotos.size() > 0) ? 1 : 0;
        small.setHasPicture(hasPicture);
        // Recomputed from the final conScore, so a type 3 count of 0 also clears the recheck time.
        hasRecheck = (conScore > 0) ? 1 : 0;

        small.setHasRecheck(hasRecheck);
        small.setItemContentDetailId(itemContentDetailId);
        small.setScoreItemDetailBigId(scoreBigId);
        small.setScoreItemId(scoreItemId);
        small.setParentItemId(pItemId);
        small.setUserId(Constants.USER_ID);

        if (hasRecheck == 1) {
            small.setRecheckTime(tv_set_recheck_time.getText().toString().trim());
        }
        mDB.insertScoreItemDetailSamll(small);
        float oldscore = mDB.getScoreItemDetailBig(scoreBigId).getConScore();
        // Example: parent total 5, old detail 2 and new detail 3 give 5 - 2 + 3 = 6.
        float newScore = conScore - smallScore + oldscore;
        mDB.updateScoreItemDetailBigScore(scoreBigId, newScore);
        // 评估检查分数更新
        if (DbDistinguish.SCOREChECKDB == 1) {
            sdb = ZljcSystemDBOperation.getInstance(ZljcSystemDBOperation.DB383);
        } else {
            sdb = ZljcSystemDBOperation.getInstance(ZljcSystemDBOperation.DB592);
        }
        String score = CalculateScoreUtil.calculateTotalScore(itemId, scoreItemId, sdb);
        mDB.updateScoreItemScore(scoreItemId, score);
        CalculateScoreUtil.updateScoreCheckScore(scoreCheckId, sdb);// 更新评估名称中分数
    }

    /**
     * 获取得分项中某检查内容在这次检查中的分数
     */
    private void getConScore() {
        // Finds the detail row by item, big-item and content IDs. If none exists, a new one with a
        // fresh UUID is created, and saveAssementResult persists it later.
        small = mDB.getScoreItemDetailSamll(scoreItemId, scoreBigId, itemContentDetailId);
        if (small == null) {
            small = new ScoreItemDetailSmall();
            small.setId(UUID.randomUUID().toString());
        }
    }

    /**
     * Inserts every photo in the list, including ones loaded from the database. With no photos it
     * only logs.
     */
    private void savePhotos() {
        if (mPhotos != null && mPhotos.size() != 0) {
            for (Bean_CheckPicture ph : mPhotos) {
                mDB.insertPhoto(ph);
            }
        } else {
            Log.e(ScoreCheckActivity_new.class.getName(), "没有照片...");
        }
    }

    /**
     * For types 1 and 3 the deduction is all or nothing: add gives the full should_score and
     * reduce gives 0. For type 2 only the display is refreshed.
     */
    private void changeScore(boolean isAdd) {
        if (ScoreType == 1 || ScoreType == 3) {
            if (isAdd) {
                conScore = mShouldScore;
            } else {
                conScore = 0;
            }
        }
        resetView();
    }

    private void resetView() {
        tv_reduce_score.setText(conScore + "");
        if (ScoreType == 2 && conScore > 0) {
            // Writing into et_fw runs its watcher as well, which shows the same rows as the lines
            // below.
            et_fw.setText(conScore + "");
        }
        if (conScore > 0) {
            ll_recheck_time_container.setVisibility(View.VISIBLE);
            ll_response_container.setVisibility(View.VISIBLE);
        } else {
            ll_recheck_time_container.setVisibility(View.GONE);
            ll_response_container.setVisibility(View.GONE);
        }
    }

    /**
     * 显示选择时间的对话框
     */
    private void dialogSetTime() {
        DlgUtil.showDateTimePickerDlg(this, tv_set_recheck_time);
    }


    /**
     * Item 0 opens the camera and the other item opens the gallery. The chosen image comes back
     * through the last branch of onActivityResult.
     */
    private void takePhoto() {

        new MyPopBottom(context, "取消", new String[]{"拍照", "从图库选择"}, true)
                .setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {

                    @Override
                    public void myListItemClick(int itemPosition, String itemContent) {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the drawing screen (210/200) and the check-part screen (100/211) replace the
        // points, the file and the icon. The check-part screen also sets the part text. Any other
        // request and result pair is passed to CreateBmpFactory.
        if (requestCode == 210 && resultCode == 200) {
            if (data != null) {
                mPointXY = data.getStringExtra("point_xy");
                mFilePath = data.getStringExtra("file");
                mFileName = data.getStringExtra("filename");
                setDwgIcon();
            }
        } else if (requestCode == 100 && resultCode == 211) {
            if (data != null) {
                String part = data.getStringExtra("part");
                tv_set_check_point.setText(part);
                mPointXY = data.getStringExtra("point_xy");
                mFilePath = data.getStringExtra("file");
                mFileName = data.getStringExtra("filename");
                setDwgIcon();
            }
        } else {
            // A non-empty path is posted as message 546 rather than handled here, so the handler
            // adds the photo.
            mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {
                @Override
                public void onFilish(String filepath) {
                    if (!TextUtils.isEmpty(filepath)) {
                        Message m = new Message();
                        m.obj = filepath;
                        m.what = 546;
                        mHandler.sendMessage(m);
                    }
                }
            });
        }


    }

    /**
     * Creates an unsaved picture with project type 1, linked to mCheckResultID. savePhotos writes
     * it only when the record is confirmed.
     */
    private void addPhoto(String path) {
        if (mPhotos == null)
            mPhotos = new ArrayList<Bean_CheckPicture>();
        if (!TextUtils.isEmpty(path)) {
            Bean_CheckPicture photo = new Bean_CheckPicture();
            photo.setPictureID(UUID.randomUUID().toString());
            photo.setPicturePath(path);
            photo.setTakeTime(TimeUtil.longToDate3(System.currentTimeMillis()));
            photo.setProjectType(1);
            photo.setCheckID(mCheckResultID);
            mPhotos.add(photo);
            addPhotoIcon(photo);
        }
    }

    private void addPhotoIcon(final Bean_CheckPicture photo) {
        final ImageView iv = new ImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int) getResources().getDimension(R.dimen.margin_15);
        iv.setLayoutParams(params);
        iv.setImageResource(R.drawable.photo_icon);
        int childcount = ll_photo_container.getChildCount();
        // The icon goes in before the container's last child. Once the container held four views
        // before this insert, the camera button is hidden.
        ll_photo_container.addView(iv, childcount - 1);
        if (childcount == 4) {
            ibtn_takephoto.setVisibility(View.GONE);
        }
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 弹出对话框显示此图并且允许删除
                AlertDialog.Builder builder = new AlertDialog.Builder(ScoreCheckActivity_new.this, AlertDialog.THEME_HOLO_LIGHT);
                ImageView img = new ImageView(ScoreCheckActivity_new.this);
                img.setImageBitmap(BitmapFactory.decodeFile(photo.getPicturePath()));
                img.setAdjustViewBounds(true);
                builder.setView(img);
                builder.setPositiveButton("返回", null);
                // Delete is offered only for records not yet uploaded. It removes the photo from
                // the view, the list and the database at once, without waiting for a save, and
                // shows the camera button again.
                if (!isUploaded) {
                    builder.setNegativeButton("删除", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ll_photo_container.removeView(iv);
                            mPhotos.remove(photo);
                            mDB.deletePhoto(photo.getPictureID());
                            if (ibtn_takephoto.getVisibility() != View.VISIBLE) {
                                ibtn_takephoto.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
                builder.setTitle("查看图片");
                builder.create().show();
            }
        });
    }

}
