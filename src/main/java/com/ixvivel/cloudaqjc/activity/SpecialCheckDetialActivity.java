/*
 * Edits one evaluated special-check item and its recheck records on two ViewPager pages. Page 0 is
 * the check form: result, description with voice input, up to three photos, the responsible person
 * and a drawing or part. Page 1 lists the recheck records and, when a pending recheck exists,
 * shows a header form to fill it in. onCreate must run initData, then findView, then setData,
 * because building the pages reads the intent extras and the loaded CheckResult, and setData
 * writes into the built views. Photos come back through onActivityResult to CreateBmpFactory, then
 * as a message to mHandler, which adds them to the list of the page on screen. Saving writes the
 * result or recheck through AqjcUserDBOperation, marks the parent check as not uploaded,
 * broadcasts UPDATE_SPECIAL_CHECK and closes the screen.
 */
package com.ixvivel.cloudaqjc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.AqjcApplication;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.adapter.OwnerManAdapter;
import com.ixvivel.cloudaqjc.bean.CheckAgain;
import com.ixvivel.cloudaqjc.bean.CheckResult;
import com.ixvivel.cloudzljc.bean.Dwging;
import com.ixvivel.cloudaqjc.bean.OwnerMan;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.sound.PlayerController;
import com.ixvivel.cloudzljc.view.RecordDialog;
import com.ixvivel.cloudzljc.util.SDCardUtil;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.DateTimePickDialogUtil_Review;
import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.commonlib.util.PermissionUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.CommonPictureViewActivity;
import com.ixvivel.xmxtcommonlib.activity.DwgActivityNew;
import com.ixvivel.xmxtcommonlib.adapter.CommonPictureAdapter;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.utils.VoiceToWord;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * All views of both pages are held in fields, because the two pages, the dialogs and
 * onActivityResult share them. This also lets saveCheckResult and the recheck confirm handler read
 * any field directly.
 */
public class SpecialCheckDetialActivity extends BaseActivity implements View.OnClickListener {
    private AutoCompleteTextView auto_response;
    private Button btn_commit;
    private EditText et_check_des;
    private View line1;
    private View line2;
    private ImageButton bt_check_voice;
    private ImageButton bt_check_play;
    private ImageButton ibtn_dwg;
    private EditText et_check_des_rcr;
    private ImageButton bt_recheck_audio;
    private ImageButton bt_recheck_play;
    private TextView tv_confirm;
    private TextView tv_score_according_to, tv_content;

    private LinearLayout ll_check_detial, ll_recheck_record, ll_response, ll_recheck, ll_rcr_time_container;
    private TextView tv_check_part, tv_check_time_rcr;
    private RadioGroup rb_check_detail, rg_result_select;
    private RadioButton rb_failed_need, rb_failed_noneed, rb_pass;

    /**
     * ownerName and ownerId hold the person last loaded or picked from the drop-down.
     * saveCheckResult compares the typed text with ownerName to decide whether a new OwnerMan must
     * be created.
     */
    private String ownerName = "";
    private String ownerId = "";
    /**
     * Result chosen on page 0: 0 pass, 1 failed with no recheck, 2 failed with recheck needed. The
     * radio listener and setData both set it.
     */
    private int mResult = 0;

    /**
     * Recording paths for the check page and the recheck header; empty means no recording.
     */
    private String audioPath = "";
    private String reAudioPath = "";
    /**
     * Picks which page the recording dialog targets. The check voice button sets it to 0 and the
     * recheck voice button sets it to 1.
     */
    private int flagAudio = 0;
    /**
     * Read from the intent in onCreate; the value 1 opens the screen on the recheck page.
     */
    private int flag;

    private List<OwnerMan> owners = new ArrayList<>();
    private OwnerManAdapter ownerManAdapter;
    /**
     * Time the recheck header was built. It is shown in the header and saved as the actual recheck
     * time, so it does not move while the form is open.
     */
    private long millis;
    private ViewPager mViewPager;
    private CheckViewPagerAdapter mPagerAdapter;
    private List<View> mViews;
    private TextView recheck_time;
    /**
     * mPhotos belongs to page 0 and mRePhotos to the recheck header. mHandler appends to whichever
     * one matches the current page.
     */
    private List<Bean_CheckPicture> mPhotos = new ArrayList<>();
    private List<Bean_CheckPicture> mRePhotos = new ArrayList<>();
    private String score_according_to;
    private String content;
    private CreateBmpFactory mCreateBmpFactory;
    private EditText set_recheck_time;
    private CommonPictureAdapter mCheckCommonAdapter;
    private CommonPictureAdapter mReCheckCommonAdapter;
    /**
     * Result chosen in the recheck header, using the same 0/1/2 meaning as mResult.
     */
    private int recheckResult = 0;
    private String mSpecialCheckId;
    /**
     * Detail id from the intent. It is the key for loading the CheckResult and the page 0 photos.
     */
    private String mSpecialCheckDetailID;
    private String projectId;
    private Dialog dialog;
    private CheckResult mCheckResult;
    private Context mContext;
    private List<CheckAgain> checkAgains;
    private CheckAgainAdapter againAdapter;
    private MyGridView mCheckGv;
    private MyGridView mReCheckGv;
    private int position;
    /**
     * Id of the check result, either loaded or newly generated in setData. New page 0 photos carry
     * it as their check id, and recheck times are stored under it.
     */
    private String mCheckResultID;
    /**
     * Pending recheck record, the first row from getCheckAgains(id, 1). It is set only when the
     * stored result is 2 and such a row exists.
     */
    private CheckAgain checkAgain;
    /**
     * Runs on the main thread for paths posted from onActivityResult with what 546. It wraps each
     * path in a Bean_CheckPicture with a random id, the current time and project type 1.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 546) {
                String path = (String) msg.obj;
                Bean_CheckPicture photo = new Bean_CheckPicture();
                photo.setPictureID(UUID.randomUUID().toString());
                photo.setPicturePath(path);
                photo.setTakeTime(TimeUtil.longToDate3(System.currentTimeMillis()));
                photo.setProjectType(1);
                // The visible page decides the owner: page 0 attaches the photo to mCheckResultID,
                // and page 1 attaches it to the pending recheck's id.
                if (mViewPager.getCurrentItem() == 0) {
                    photo.setCheckID(mCheckResultID);
                    mPhotos.add(photo);
                    mCheckCommonAdapter.setData(mPhotos);
                } else if (mViewPager.getCurrentItem() == 1) {
                    photo.setCheckID(checkAgain.getId());
                    mRePhotos.add(photo);
                    mReCheckCommonAdapter.setData(mRePhotos);
                }
            }
        }
    };
    private AqjcUserDBOperation udb;
    private VoiceToWord mVoiceToWord;
    private String mPart = "";

    /**
     * Drawing state: file path, file name (the last path segment), drawing record id, and the
     * marked points as a '|'-separated string.
     */
    private String mFilePath;
    private String mFileName;
    private String mDwgId;
    private String mPointXY;

    /**
     * True when the loaded CheckResult has uploaded == 1. It is passed to the drawing screen as
     * flag 1.
     */
    private boolean isUploaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout with the ViewPager and the two tab headers line1 and line2.
        setContentView(R.layout.activity_special_check_detial_aqjc);
        // Must come before findView, because the page builders read projectId, score_according_to,
        // content and mCheckResult.
        initData();
        findView();
        // Runs after findView, because it fills views and mCheckCommonAdapter that initPageView
        // creates.
        setData();
        // Checked after the pages exist, so setCurrentItem has an adapter to switch.
        flag = getIntent().getIntExtra("flag", 0);
        if (flag == 1) {
            mViewPager.setCurrentItem(1);
        }
    }

    /**
     * initPageView runs before setListener because setListener uses tv_check_part, rb_pass,
     * btn_commit and ibtn_dwg, which are created while the pages are inflated.
     */
    private void findView() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        ll_recheck_record = (LinearLayout) findViewById(R.id.ll_recheck_record);
        ll_check_detial = (LinearLayout) findViewById(R.id.ll_check_detial);
        setTitle("评价式专项检查");
        initPageView();
        setListener();
    }

    private void setListener() {
        ll_check_detial.setOnClickListener(this);
        ll_recheck_record.setOnClickListener(this);
        tv_check_part.setOnClickListener(this);
        // Attached only after mViews holds both pages, because the adapter's count comes from
        // mViews.
        mPagerAdapter = new CheckViewPagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Moves the underline to the tab of the selected page: line1 for page 0, line2 for
                // page 1.
                if (position == 0) {
                    line1.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.INVISIBLE);
                } else {
                    line2.setVisibility(View.VISIBLE);
                    line1.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Checking pass by default fires the radio listener set in initPageView, which sets
        // mResult to 0 and hides the person and recheck sections. setData can change this
        // afterwards for saved results.
        rb_pass.setChecked(true);
        btn_commit.setOnClickListener(this);
        // Opens the drawing screen with the current points and file. Its result returns under
        // request code 210 and updates the drawing fields.
        ibtn_dwg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SpecialCheckDetialActivity.this, DwgActivityNew.class);
                intent.putExtra("point_xy", mPointXY);
                intent.putExtra("file", mFilePath);
                intent.putExtra("filename", mFileName);
                // An uploaded record is sent as flag 1 and any other as flag 0.
                if (isUploaded) {
                    intent.putExtra("flag", 1);
                } else {
                    intent.putExtra("flag", 0);
                }
                startActivityForResult(intent, 210);
            }
        });
    }

    /**
     * Refreshes the drawing button. It is visible only when a drawing file is set, and carries a
     * badge with the number of marked points when there are any.
     */
    private void setDwgIcon() {
        if (!TextUtils.isEmpty(mFilePath)) {
            if (!TextUtils.isEmpty(mPointXY)) {
                // Counts points by splitting on '|'; for example "10,20|30,40|50,60" gives 3,
                // which is drawn at 20,20 on the dwg icon. With no points the button keeps its
                // current image.
                int num = mPointXY.split("\\|").length;
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dwg);
                bitmap = BitmapUtils.drawNumberToBitmap(bitmap, "" + num, 20, 20);
                ibtn_dwg.setImageBitmap(bitmap);
            }
            ibtn_dwg.setVisibility(View.VISIBLE);
        } else {
            ibtn_dwg.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads the ids, texts and part from the intent and loads the stored CheckResult for the
     * detail id. isUploaded is derived from that result.
     */
    private void initData() {
        mVoiceToWord = new VoiceToWord(this);
        udb = AqjcUserDBOperation.getInstance();
        Intent intent = getIntent();
        projectId = intent.getStringExtra("projectId");
        mSpecialCheckId = intent.getStringExtra("specialCheckId");
        score_according_to = intent.getStringExtra("score_according_to");
        content = intent.getStringExtra("content");
        mSpecialCheckDetailID = intent.getStringExtra("id");
        mPart = intent.getStringExtra("part");
        mCheckResult = udb.getCheckResultInfo(mSpecialCheckDetailID);
        // Everything later decides between editable and read-only with getUploaded, through this
        // flag or by calling it again.
        isUploaded = mCheckResult.getUploaded() == 1;
        mContext = this;
        mCreateBmpFactory = new CreateBmpFactory(this);
    }

    /**
     * Fills page 0 from the stored record. An empty id on the loaded CheckResult means nothing has
     * been saved yet.
     */
    private void setData() {
        if (!TextUtils.isEmpty(mPart)) {
            tv_check_part.setText(mPart);
        }
        // Page 0 photos are loaded by detail id and replace the empty list the adapter was created
        // with.
        mPhotos = udb.getPhotos(mSpecialCheckDetailID);
        mCheckCommonAdapter.setData(mPhotos);
        if (!TextUtils.isEmpty(mCheckResult.getId())) {
            String des = mCheckResult.getCheckDescription();
            if (!TextUtils.isEmpty(des)) {
                et_check_des.setText(des);
                // Puts the cursor at the end of the loaded text.
                et_check_des.setSelection(des.length());
            }
            // A saved recording makes the play button visible and sets the path it plays.
            if (mCheckResult != null && !TextUtils.isEmpty(mCheckResult.getAudioPath())) {
                audioPath = mCheckResult.getAudioPath();
                bt_check_play.setVisibility(View.VISIBLE);
            }
            auto_response.setText(mCheckResult.getOwnerManName());
            ownerName = mCheckResult.getOwnerManName();
            ownerId = mCheckResult.getOwnerManId();
            mFilePath = mCheckResult.getDrawingPath();
            mPointXY = mCheckResult.getPointXY();
            mDwgId = mCheckResult.getDrawingId();
            if (!TextUtils.isEmpty(mFilePath)) {
                // Extracts the file name after the last '/'; for example "/sdcard/dwg/a.dwg" gives
                // "a.dwg".
                mFileName = mFilePath.substring(mFilePath.lastIndexOf("/") + 1, mFilePath.length());
            }
            setDwgIcon();
            mCheckResultID = mCheckResult.getId();
            // A stored recheck time checks the needs-recheck button and shows the time in the
            // reformatted form from getRecheckTime.
            String recheckTime = udb.getRecheckTime(mCheckResultID);
            if (!TextUtils.isEmpty(recheckTime)) {
                rb_failed_need.setChecked(true);
                String strTime = DateTimePickDialogUtil_Review.getRecheckTime(recheckTime);
                recheck_time.setText(strTime);
            }
            // Checking a button below fires the radio listener, so mResult and the visible
            // sections follow the stored value.
            mResult = mCheckResult.getCheckResult(); //0:符合 1:不符合,不需复查 2:不符合,需要复查
            if (mResult == 1) { //不符合,不需复查
                rb_failed_noneed.setChecked(true);
            } else if (mResult == 2) { //不符合,需要复查
                rb_failed_need.setChecked(true);
            }
        } else {
            // With no saved record, the id is fixed now so that photos and recheck rows created on
            // this screen point to it. The later insertCheckResult then stores it.
            mCheckResultID = UUID.randomUUID().toString();
            mCheckResult.setId(mCheckResultID);
            mCheckResult.setCheckDetailId(mSpecialCheckDetailID);
        }

    }

    /**
     * Builds page 0 from layout_check_detail_aqjc, wires its widgets, then adds the recheck page.
     * mViews ends up with exactly two entries.
     */
    private void initPageView() {
        mViews = new ArrayList<>();
        View view = LayoutInflater.from(this).inflate(R.layout.layout_check_detail_aqjc, null, false);
        ibtn_dwg = (ImageButton) view.findViewById(R.id.ibtn_dwg);
        recheck_time = (TextView) view.findViewById(R.id.tv_set_recheck_time);
        // The chosen recheck date is written into the text view itself, and saveCheckResult reads
        // it back from there.
        recheck_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTimePickDialogUtil_Review dDialogUtil = new DateTimePickDialogUtil_Review(SpecialCheckDetialActivity.this, "");
                dDialogUtil.dateTimePicKDialog(recheck_time);
            }
        });
        tv_score_according_to = (TextView) view.findViewById(R.id.tv_score_according);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        ll_response = (LinearLayout) view.findViewById(R.id.ll_response);
        ll_recheck = (LinearLayout) view.findViewById(R.id.ll_recheck);
        tv_check_part = (TextView) view.findViewById(R.id.tv_check_part);
        // Applies the Numbers.TTF font to the part label.
        FontUtil.yinYongFonts_TextView(context, "fonts/Numbers.TTF", tv_check_part, "");
        rb_check_detail = (RadioGroup) view.findViewById(R.id.rb_check_detail);
        rb_failed_need = (RadioButton) view.findViewById(R.id.rb_failed_need);    //不符合,需要复查
        rb_failed_noneed = (RadioButton) view.findViewById(R.id.rb_failed_noneed);    //不符合,不需要复查
        rb_pass = (RadioButton) view.findViewById(R.id.rb_pass);//符合
        auto_response = (AutoCompleteTextView) view.findViewById(R.id.sp_owner);//对应整改人
        btn_commit = (Button) view.findViewById(R.id.btn_commit);
        et_check_des = (EditText) view.findViewById(R.id.et_check_des);
        bt_check_voice = (ImageButton) view.findViewById(R.id.bt_check_voice);
        bt_check_play = (ImageButton) view.findViewById(R.id.bt_check_play);

        bt_check_play.setVisibility(View.GONE);
        bt_check_voice.setVisibility(View.VISIBLE);

        tv_score_according_to.setText(score_according_to);
        tv_content.setText(content);
        mCheckGv = (MyGridView) view.findViewById(R.id.gv_scene_photo);
        // The adapter starts with the current mPhotos. Later changes are pushed with setData,
        // because mPhotos is replaced by new list objects in several places.
        mCheckCommonAdapter = new CommonPictureAdapter(mPhotos, mCreateBmpFactory, context, "2");
        mCheckGv.setAdapter(mCheckCommonAdapter);
        mCheckGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the photo count is treated as the add cell. For example,
                // with two photos, positions 0 and 1 open the viewer and position 2 offers camera
                // or gallery.
                if (position == (mPhotos.size())) {
                    // At most three photos are allowed; at three or more only a toast is shown.
                    if (mPhotos != null && mPhotos.size() >= 3) {
                        Toast.makeText(context, "最多可以添加三张图片！", Toast.LENGTH_SHORT).show();
                    } else {
                        MyPopBottom mPopBottom = new MyPopBottom(context, "取消", new String[]{"拍照", "从图库中选择"}, true);
                        mPopBottom.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                            @Override
                            public void myListItemClick(int itemPosition, String itemContent) {
                                // The camera opens only after the permission check passes. The
                                // captured or picked file comes back through the default branch of
                                // onActivityResult.
                                if (itemPosition == 0) {// 拍照
                                    if(PermissionUtil.isGrantExternalCamera((Activity) context)){
                                        mCreateBmpFactory.OpenCamera();
                                    }
                                } else { // 从图库中选择
                                    mCreateBmpFactory.OpenGallery();
                                }
                            }

                            @Override
                            public void myCancleClick(String cancleContent) {

                            }
                        });
                    }
                } else {
                    // Opens the viewer on the tapped photo with the whole list. The list it
                    // returns under 10001 replaces mPhotos, and removed entries are deleted from
                    // the database.
                    Intent intent = new Intent(context, CommonPictureViewActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("image_urls", (Serializable) mPhotos);
                    intent.putExtra("image_index", position);
                    intent.putExtra("image_tag", "2");
                    startActivityForResult(intent, 10001);
                }

            }
        });
        // 自动补全
        owners = udb.getOwnerMans(projectId);
        ownerManAdapter = new OwnerManAdapter(owners, this);
        auto_response.setAdapter(ownerManAdapter);
        auto_response.setThreshold(1);//输入一个字符时就开始检索相关内容
        //获得自动补全控件焦点时，直接显示所有数据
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
                // The position indexes the list the adapter returns from getOwnerMans, which is
                // the list behind the visible drop-down.
                OwnerMan ownerMan = ownerManAdapter.getOwnerMans().get(position);
                ownerId = ownerMan.getId();
                ownerName = ownerMan.getOwnerMan();
                // Writes the picked name into the field, so the later comparison with ownerName in
                // saveCheckResult finds them equal and keeps this id.
                auto_response.setText(ownerName);
                if (!TextUtils.isEmpty(ownerName)) {
                    auto_response.setSelection(ownerName.length());
                }
            }
        });
        bt_check_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks page 0 as the recording target and lets VoiceToWord write recognised
                // speech into the check description.
                flagAudio = 0;
                mVoiceToWord.setEditView(et_check_des);
            }
        });
        bt_check_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the page 0 recording through the shared PlayerController.
                playAudio(audioPath, bt_check_play);
            }
        });
        rb_check_detail.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the radio choice to mResult. Only need-recheck (2) shows the person field
                // and the recheck time.
                if (checkedId == R.id.rb_pass) {//符合
                    mResult = 0;
                    ll_recheck.setVisibility(View.GONE);
                    ll_response.setVisibility(View.GONE);
                } else if (checkedId == R.id.rb_failed_noneed) {//不需复查
                    mResult = 1;
                    ll_recheck.setVisibility(View.GONE);
                    ll_response.setVisibility(View.GONE);
                } else if (checkedId == R.id.rb_failed_need) {//需要复查
                    mResult = 2;
                    ll_recheck.setVisibility(View.VISIBLE);
                    ll_response.setVisibility(View.VISIBLE);
                }
            }
        });

        // Page order matters: index 0 is the check form and index 1 is the recheck page. mHandler,
        // the tab clicks and onCreate all rely on these indices.
        mViews.add(view);
        View view1 = getCheckAgainView();
        mViews.add(view1);
    }

    /**
     * Builds the recheck page. The list and its adapter are set up only when the stored result is
     * 2, otherwise the page stays empty. The header form is added only when a pending recheck row
     * (query flag 1) exists.
     */
    private View getCheckAgainView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_recheck_record_aqjc, null);
        PullToRefreshListView plv_recheck_record = (PullToRefreshListView) view.findViewById(R.id.plv_recheck_record);
        ListView lv_record = plv_recheck_record.getRefreshableView();
        if (mCheckResult.getCheckResult() == 2) {
            View headView = LayoutInflater.from(mContext).inflate(R.layout.layout_check_again_head_aqjc, null);
            if (udb.getCheckAgains(mCheckResult.getId(), 1).size() > 0) {
                // Takes the first pending row as the record the header form completes.
                checkAgain = udb.getCheckAgains(mCheckResult.getId(), 1).get(0);

                lv_record.addHeaderView(headView);
                tv_check_time_rcr = (TextView) headView.findViewById(R.id.tv_check_time_rcr);
                rg_result_select = (RadioGroup) headView.findViewById(R.id.rg_result_select);
                ll_rcr_time_container = (LinearLayout) headView.findViewById(R.id.ll_rcr_time_container);
                set_recheck_time = (EditText) headView.findViewById(R.id.set_recheck_time);
                et_check_des_rcr = (EditText) headView.findViewById(R.id.et_check_des_rcr);
                bt_recheck_audio = (ImageButton) headView.findViewById(R.id.bt_recheck_audio);
                bt_recheck_play = (ImageButton) headView.findViewById(R.id.bt_recheck_play);
                bt_recheck_audio.setVisibility(View.VISIBLE);
                bt_recheck_play.setVisibility(View.GONE);
                tv_confirm = (TextView) headView.findViewById(R.id.tv_confirm);
                mReCheckGv = (MyGridView) headView.findViewById(R.id.gv_scene_photo_rcr);
                // Created only here, so header photos have an adapter only when a pending recheck
                // exists.
                mReCheckCommonAdapter = new CommonPictureAdapter(mRePhotos, mCreateBmpFactory, context, "2");
                mReCheckGv.setAdapter(mReCheckCommonAdapter);
                mReCheckGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Same add-cell rule as page 0: a position equal to the count adds a
                        // photo, and the limit is three.
                        if (position == (mRePhotos.size())) {
                            if (mRePhotos != null && mRePhotos.size() >= 3) {
                                Toast.makeText(context, "最多可以添加三张图片！", Toast.LENGTH_SHORT).show();
                            } else {
                                MyPopBottom mPopBottom = new MyPopBottom(context, "取消", new String[]{"拍照", "从图库中选择"}, true);
                                mPopBottom.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                                    @Override
                                    public void myListItemClick(int itemPosition, String itemContent) {
                                        if (itemPosition == 0) {// 拍照
                                            if(PermissionUtil.isGrantExternalCamera((Activity) context)){
                                                mCreateBmpFactory.OpenCamera();
                                            }
                                        } else { // 从图库中选择
                                            mCreateBmpFactory.OpenGallery();
                                        }
                                    }

                                    @Override
                                    public void myCancleClick(String cancleContent) {

                                    }
                                });
                            }
                        } else {
                            // Returns under 10002, where the viewer's list replaces mRePhotos
                            // without deleting from the database.
                            Intent intent = new Intent(context, CommonPictureViewActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("image_urls", (Serializable) mRePhotos);
                            intent.putExtra("image_index", position);
                            intent.putExtra("image_tag", "0");
                            startActivityForResult(intent, 10002);
                        }

                    }
                });
                // The actual recheck time is captured once, when the page is built.
                millis = System.currentTimeMillis();
                tv_check_time_rcr.setText(TimeUtil.longToDate1(millis));
                // The check listener is attached only below, so this does not fire it.
                // recheckResult keeps its initial 0, which matches the eligible button.
                rg_result_select.check(R.id.rb_eligibility);
                bt_recheck_audio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marks the recheck header as the recording target and sends recognised
                        // speech to its description.
                        flagAudio = 1;
                        mVoiceToWord.setEditView(et_check_des_rcr);
                    }
                });
                bt_recheck_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playAudio(reAudioPath, bt_recheck_play);
                    }
                });
                rg_result_select.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Maps the header choice to recheckResult. Only 2 (another recheck needed)
                        // shows the planned-time field.
                        if (checkedId == R.id.rb_eligibility) {
                            recheckResult = 0;
                            ll_rcr_time_container.setVisibility(View.GONE);
                        } else if (checkedId == R.id.rb_not_need_recheck) {
                            recheckResult = 1;
                            ll_rcr_time_container.setVisibility(View.GONE);
                        } else if (checkedId == R.id.rb_need_recheck) {
                            recheckResult = 2;
                            ll_rcr_time_container.setVisibility(View.VISIBLE);
                        }
                    }
                });
                set_recheck_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DateTimePickDialogUtil_Review dDialogUtil = new DateTimePickDialogUtil_Review(SpecialCheckDetialActivity.this, "");
                        dDialogUtil.dateTimePicKDialog(set_recheck_time);
                    }
                });
                tv_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Validates the input: a description is always required, and a planned
                        // time only when another recheck is chosen.
                        String des = et_check_des_rcr.getText().toString().trim();
                        String recheckTime = set_recheck_time.getText().toString().trim();
                        if (TextUtils.isEmpty(des)) {
                            Toast.makeText(SpecialCheckDetialActivity.this, "请输入检查描述", Toast.LENGTH_SHORT).show();
                        } else if (recheckResult == 2 && TextUtils.isEmpty(recheckTime)) {
                            Toast.makeText(SpecialCheckDetialActivity.this, "请输入复查时间", Toast.LENGTH_SHORT).show();
                        } else {
                            // Saves the header photos first, then completes the pending record
                            // with the result, description, audio path and the time captured when
                            // the page was built.
                            savePhotos(mRePhotos);
                            checkAgain.setAudioPath(reAudioPath);
                            if (recheckResult == 0 || recheckResult == 1) {
                                checkAgain.setCheckResult(recheckResult);
                                checkAgain.setResultDescription(des);
                                checkAgain.setCheckTimeActual(TimeUtil.longToDate5(millis));
                            } else if (recheckResult == 2) {
                                checkAgain.setCheckResult(recheckResult);
                                checkAgain.setResultDescription(des);
                                checkAgain.setCheckTimeActual(TimeUtil.longToDate5(millis));
                                CheckAgain again = new CheckAgain();
                                again.setId(UUID.randomUUID().toString());
                                again.setCheckResultId(checkAgain.getCheckResultId());
                                again.setCheckResult(recheckResult);
                                again.setCheckTimePlan(TimeUtil.getCalendarByInintData(recheckTime));
                                again.setUploaded(0);
                                udb.insertCheckAgain(again);
                            }
                            // Writes the completed record, reloads the done records, marks the
                            // parent check as not uploaded and notifies listeners before closing.
                            udb.updateProjectChecked(projectId);//修改项目为已检查
                            udb.updateCheckAgain(checkAgain);
                            checkAgains = udb.getCheckAgains(mCheckResult.getId(), 0);
                            udb.updateSpecialCheckUploaded(mSpecialCheckId, projectId, Constants.USER_ID, 0);
                            AppObserverUtils.notifyDataChange(AqjcApplication.UPDATE_SPECIAL_CHECK, null, null);
                            againAdapter.setData(checkAgains);
                            finish();
                        }
                    }
                });

            }
            // The list shows rows from getCheckAgains with flag 0, the finished records; the
            // header covers the pending one.
            checkAgains = udb.getCheckAgains(mCheckResult.getId(), 0);
            againAdapter = new CheckAgainAdapter(checkAgains);
            lv_record.setAdapter(againAdapter);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks for the back control, the two tabs, the part label and the save
        // button.
        int id = v.getId();
        if (id == R.id.iv_common_back) {
            // Leaving a record that is not uploaded asks for confirmation first; an uploaded
            // record closes at once. Any other uploaded value leaves the screen open.
            if (mCheckResult.getUploaded() == 0) {
                new SimpleDialog(mContext, "提示", "检查记录还未保存，是否退出？", "取消", "确定", false)
                        .SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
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
        } else if (id == R.id.ll_check_detial) { //检查登记tab
            // The tab headers only switch pages when the other page is showing.
            if (mViewPager.getCurrentItem() == 1) {
                mViewPager.setCurrentItem(0);
            }
        } else if (id == R.id.ll_recheck_record) {
            if (mViewPager.getCurrentItem() == 0) {
                mViewPager.setCurrentItem(1);
            }
        } else if (id == R.id.tv_check_part) { //检查部位
            // Opens the part picker with the current drawing state; its answer returns under
            // request 100 with result 211.
            Intent intent = new Intent(mContext, CheckPartActivity.class);
            intent.putExtra("point_xy", mPointXY);
            intent.putExtra("filepath", mFilePath);
            intent.putExtra("filename", mFileName);
            startActivityForResult(intent, 100);
        } else if (id == R.id.btn_commit) { //保存
            // Only a record that is not uploaded can be saved; an uploaded one only shows a toast.
            if (mCheckResult.getUploaded() == 0) {
                saveCheckResult();
            } else if (mCheckResult.getUploaded() == 1) {

                Toast.makeText(this, "已上传的检查记录不能修改！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Stores the drawing record when a drawing file is set. Without an id it inserts a new Dwging
     * with a fresh id for this user and project; with an id it updates path and name.
     * saveCheckResult then copies mDwgId onto the result.
     */
    private void saveDwging() {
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

                udb.insertDwging(dw);
            } else {
                udb.updateDwging(mDwgId, mFilePath, mFileName);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10001 is the page 0 photo viewer. Each old photo whose id is missing from the returned
        // list is deleted from the database; for example old [A,B,C] and returned [A,C] deletes B.
        if (requestCode == 10001) {
            if (data != null) {
                List<Bean_CheckPicture> mPictureList = (List<Bean_CheckPicture>) data.getSerializableExtra("image_urls");
                //该图片在图片浏览删除了，这删除数据库数据
                for (Bean_CheckPicture old : mPhotos) {
                    boolean kept = false;
                    for (Bean_CheckPicture picture : mPictureList) {
                        // Keeps kept true once any returned picture matches, so duplicates in the
                        // returned list do not matter.
                        kept = kept || TextUtils.equals(picture.getPictureID(), old.getPictureID());
                    }
                    if (!kept) {
                        udb.deletePhoto(old.getPictureID());
                    }
                }
                // The returned list becomes the new mPhotos, so later additions and the save go to
                // that list.
                mPhotos = mPictureList;
                mCheckCommonAdapter.setData(mPictureList);
            }
        } else if (requestCode == 10002) { //复查记录
            if (data != null) {
                List<Bean_CheckPicture> mPictureList = (List<Bean_CheckPicture>) data.getSerializableExtra("image_urls");
                mRePhotos = mPictureList;
                mReCheckCommonAdapter.setData(mPictureList);
            }
        } else if (requestCode == 210) { // 点击了dwg
            if (data != null) {
                mPointXY = data.getStringExtra("point_xy");
                mFilePath = data.getStringExtra("file");
                mFileName = data.getStringExtra("filename");
                setDwgIcon();
            }
        } else if (requestCode == 100 && resultCode == 211) { // 从部位界面返回,检查部位
            if (data.hasExtra("part")) {
                mPart = data.getStringExtra("part");
                tv_check_part.setText(mPart);
            }
            mPointXY = data.getStringExtra("point_xy");
            mFilePath = data.getStringExtra("file");
            mFileName = data.getStringExtra("filename");
            setDwgIcon();
        } else {
            // Every other request code is treated as a camera or gallery return. A non-empty
            // resulting path is posted to mHandler with what 546, where it is added to the current
            // page's photos.
            mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {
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
        }
    }

    /**
     * Saves page 0, then closes the screen. The order of the steps matters: the person, the result
     * fields, the recheck time, the drawing, the result row, the photos, the detail, and finally
     * the parent's upload flag and a change notice.
     */
    private void saveCheckResult() {
        String des = et_check_des.getText().toString().trim();
        String part = tv_check_part.getText().toString().trim();
        String name = auto_response.getText().toString().trim();
        // A typed name that is non-empty and differs from the picked or loaded one creates a new
        // OwnerMan with a fresh id. For example, picking "Li" and then editing it to "Liu" creates
        // "Liu"; an unchanged pick keeps its id.
        if ((!TextUtils.equals(name, ownerName) && !TextUtils.isEmpty(name))) {
            ownerId = UUID.randomUUID().toString();
            OwnerMan ownerMan = new OwnerMan();
            ownerMan.setId(ownerId);
            ownerMan.setOwnerMan(name);
            ownerMan.setProjectId(projectId);
            udb.insertOwnerMan(ownerMan);
        }
        // The check time is the current time, formatted by longToDate3 and then parsed back by
        // getCalendarByInintData into the stored form.
        String checkTime = TimeUtil.longToDate3(System.currentTimeMillis());

        mCheckResult.setCheckDescription(des);
        mCheckResult.setAudioPath(audioPath);
        mCheckResult.setDrawingPath(mFilePath);
        mCheckResult.setPointXY(mPointXY);

        mCheckResult.setCheckTime(TimeUtil.getCalendarByInintData(checkTime));
        // Only need-recheck stores the person and a recheck time under mCheckResultID; any other
        // result deletes recheck rows for that id.
        boolean isReChecked = rb_failed_need.isChecked();
        mCheckResult.setCheckResult(mResult);
        if (isReChecked) {
            mCheckResult.setOwnerManName(name);
            mCheckResult.setOwnerManId(ownerId);
            //保存复查表里的时间
            String recheckTime = recheck_time.getText().toString().trim();
            // An empty recheck time adds no recheck row, even though need-recheck is chosen.
            if (!TextUtils.isEmpty(recheckTime)) {
                udb.insertReCheckResult(TimeUtil.getCalendarByInintData(recheckTime), mCheckResultID);
            }

        } else { //不需要复查
            udb.deleteRecheckResult(mCheckResultID);
        }
        // Must run before setDrawingId, because it gives a new drawing its id.
        saveDwging();
        mCheckResult.setDrawingId(mDwgId);
        udb.insertCheckResult(mCheckResult);
        savePhotos(mPhotos);
        // Writes a deduction of 0.0 and the shown part text for this detail.
        udb.updateSpecialCheckDetail(0.0F, part, mSpecialCheckDetailID); //更新扣分
        udb.updateSpecialCheckUploaded(mSpecialCheckId, projectId, Constants.USER_ID, 0);//修改父级检查项为未上传
        //通知数据更新
        AppObserverUtils.notifyDataChange(AqjcApplication.UPDATE_SPECIAL_CHECK, null, null);
        Toast.makeText(this, "保存成功！", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Inserts each photo of the given list; a null or empty list is only logged. Both page 0 and
     * the recheck header use it.
     */
    private void savePhotos(List<Bean_CheckPicture> phoInfos) {
        if (phoInfos != null && phoInfos.size() != 0) {
            for (Bean_CheckPicture photo : phoInfos) {
                udb.insertPhoto(photo);
            }
        } else {
            Log.e(ScoreCheckActivity.class.getName(), "没有照片...");
        }

    }

    /**
     * Shows the page 0 play button only when the recorded file exists and is non-empty. Otherwise
     * it clears audioPath to null and hides the button.
     */
    private void setAudioImage() {
        if (!TextUtils.isEmpty(audioPath)) {
            File file = new File(audioPath);
            if (file.exists() && file.length() != 0) {
                bt_check_play.setVisibility(View.VISIBLE);
                bt_check_play.setImageResource(R.drawable.voice_up4);
            } else {
                audioPath = null;
                bt_check_play.setVisibility(View.GONE);
            }
        } else {
            bt_check_play.setVisibility(View.GONE);
        }
    }

    /**
     * Same check for the recheck recording, clearing reAudioPath when the file is missing or
     * empty.
     */
    private void setReAudioImage() {
        if (!TextUtils.isEmpty(reAudioPath)) {
            File file = new File(reAudioPath);
            if (file.exists() && file.length() != 0) {
                bt_recheck_play.setVisibility(View.VISIBLE);
                bt_recheck_play.setImageResource(R.drawable.voice_up4);
            } else {
                reAudioPath = null;
                bt_recheck_play.setVisibility(View.GONE);
            }
        } else {
            bt_recheck_play.setVisibility(View.GONE);
        }
    }


    /**
     * 显示是否确定重新录音Dialog
     */
    private void showConfirmDialog() {
        // The positive button cancels and the neutral button re-records. flagAudio chooses the
        // page whose old file is deleted and whose new path from SDCardUtil is recorded.
        AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
        builder.setMessage("请您确定是否重新录音,重新录音将删除以前的录音?")
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNeutralButton("重新录音", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (flagAudio == 0) {
                            File file = new File(audioPath);
                            if (file.exists()) {
                                file.delete();
                                audioPath = "";
                            }
                            // A fresh path is taken after the delete. RecordDialog's onStop then
                            // refreshes the play button, which checks that the new file really
                            // holds data.
                            audioPath = SDCardUtil.getVoicePath();
                            RecordDialog dialog1 = new RecordDialog(mContext, audioPath) {
                                @Override
                                public void onStop() {
                                    setAudioImage();
                                }
                            };
                            dialog1.start();
                        } else if (flagAudio == 1) {
                            File file = new File(reAudioPath);
                            if (file.exists()) {
                                file.delete();
                                reAudioPath = "";
                            }
                            // Same flow for the recheck header, with setReAudioImage refreshing
                            // its button.
                            reAudioPath = SDCardUtil.getVoicePath();
                            RecordDialog dialog1 = new RecordDialog(mContext, reAudioPath) {
                                @Override
                                public void onStop() {
                                    setReAudioImage();
                                }
                            };
                            dialog1.start();
                        }

                    }
                });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * 播放录音
     */
    private void playAudio(String audioPath, ImageButton bt_play) {
        // One shared controller is bound to the given path and button, then started.
        PlayerController controller = PlayerController.getController();
        controller.setAudioRes(audioPath, bt_play);
        controller.startPlayer();
    }


    /**
     * Serves the two views already built in mViews, with no inflation here. The page view itself
     * is the key object, so isViewFromObject is an identity check, and destroyItem only detaches
     * the view so it can be added again.
     */
    private class CheckViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViews.get(position);
            container.addView(view);
            return view;
        }
    }

    /**
     * Simple adapter over owners that builds a padded TextView per row without reusing
     * convertView.
     */
    class OwnerManAdapter1 extends BaseAdapter {

        @Override
        public int getCount() {

            return owners == null ? 0 : owners.size();
        }

        @Override
        public Object getItem(int position) {

            return owners.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textview = new TextView(SpecialCheckDetialActivity.this);
            textview.setPadding(20, 20, 20, 20);
            textview.setText(owners.get(position).getOwnerMan());
            return textview;
        }

    }

    /**
     * Feeds the recheck record list. setData swaps the list and refreshes the rows.
     */
    class CheckAgainAdapter extends BaseAdapter {
        List<CheckAgain> checkAgains;

        public CheckAgainAdapter(List<CheckAgain> checkAgains) {
            this.checkAgains = checkAgains;
        }

        public void setData(List<CheckAgain> checkAgains) {
            this.checkAgains = checkAgains;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return checkAgains.size();
        }

        @Override
        public Object getItem(final int position) {
            return checkAgains.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses row views through a ViewHolder kept in the view tag, so the findViewById lookups
         * run once per row view.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_check_again_item_aqjc, parent, false);
                holder.tv_check_time_rcr = (TextView) convertView.findViewById(R.id.tv_check_time_rcr);
                holder.tv_check_result = (TextView) convertView.findViewById(R.id.tv_check_result);
                holder.ll_rcr_time_container = (LinearLayout) convertView.findViewById(R.id.ll_rcr_time_container);
                holder.tv_recheck_time = (TextView) convertView.findViewById(R.id.tv_recheck_time);
                holder.tv_check_des_rcr = (TextView) convertView.findViewById(R.id.tv_check_des_rcr);
                holder.iv_audio_play_rcr = (ImageButton) convertView.findViewById(R.id.iv_audio_play_rcr);
                holder.gv_scene_photo = (GridView) convertView.findViewById(R.id.gv_scene_photo);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final CheckAgain checkAgain = checkAgains.get(position);
            // Shows the actual time, the result text and, only for result 2, the planned time of
            // the next recheck.
            holder.tv_check_time_rcr.setText(TimeUtil.formatTime2(checkAgain.getCheckTimeActual()));
            int result = checkAgain.getCheckResult();
            if (result == 0) {
                holder.tv_check_result.setText(R.string.text_eligibility);
                holder.ll_rcr_time_container.setVisibility(View.GONE);
            } else if (result == 1) {
                holder.tv_check_result.setText(R.string.text_not_need_recheck);
                holder.ll_rcr_time_container.setVisibility(View.GONE);
            } else if (result == 2) {
                holder.tv_check_result.setText(R.string.text_need_recheck);
                holder.ll_rcr_time_container.setVisibility(View.VISIBLE);
                holder.tv_recheck_time.setText(TimeUtil.formatTime2(checkAgain.getCheckTimePlan()));
            }
            holder.tv_check_des_rcr.setText(checkAgain.getResultDescription());
            // The play button is visible only when the record has an audio path.
            if (!TextUtils.isEmpty(checkAgain.getAudioPath())) {
                holder.iv_audio_play_rcr.setVisibility(View.VISIBLE);
            } else {
                holder.iv_audio_play_rcr.setVisibility(View.GONE);
            }
            holder.iv_audio_play_rcr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playAudio(checkAgain.getAudioPath(), holder.iv_audio_play_rcr);
                }
            });

            // Pictures are queried by record id on each bind. The grid and the viewer both use
            // this queried list.
            final List<Bean_CheckPicture> reCheckRecordsPictures = udb.getCheckPictures(checkAgain.getId());
            List<Bean_CheckPicture> photos = new ArrayList<>();
            for (Bean_CheckPicture picture : reCheckRecordsPictures) {
                Bean_CheckPicture photoInfo = new Bean_CheckPicture();
                photoInfo.setPictureID(picture.getPictureID());
                photoInfo.setPicturePath(picture.getPicturePath());
                photoInfo.setTakeTime(picture.getTakeTime());
                photos.add(photoInfo);
            }
            // Tag "1" is passed for record rows, where page 0 and the header pass "2".
            CommonPictureAdapter gvAdapter = new CommonPictureAdapter(reCheckRecordsPictures, mCreateBmpFactory, context, "1");
            holder.gv_scene_photo.setAdapter(gvAdapter);
            holder.gv_scene_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Opens the viewer on the tapped picture of this record under request code
                    // 10001.
                    Intent intent = new Intent(context, CommonPictureViewActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("image_urls", (Serializable) reCheckRecordsPictures);
                    intent.putExtra("image_index", position);
                    intent.putExtra("image_tag", "1");
                    startActivityForResult(intent, 10001);
                }
            });
            return convertView;
        }

        /**
         * Caches the row widgets so a recycled row skips the lookups.
         */
        class ViewHolder {
            TextView tv_check_time_rcr, tv_check_result, tv_recheck_time, tv_check_des_rcr;
            LinearLayout ll_rcr_time_container;
            ImageButton iv_audio_play_rcr;
            GridView gv_scene_photo;
        }
    }

}
