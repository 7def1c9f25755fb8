/*
 * Edits one special spot-check item: a check result with a description, voice note, photos,
 * responsible owner, drawing points and a pass, fail or recheck choice, plus a second page that
 * lists its recheck records. onCreate runs initData, then findView, then setData. The order
 * matters: initData loads the stored Bean_CheckResult, findView builds both ViewPager pages and
 * wires their listeners, and setData fills the first page from the stored result, so each step
 * reads fields the step before it set. Photos from the camera or gallery come back through
 * onActivityResult, CreateBmpFactory and mHandler, and join the list of whichever page is showing.
 * Saving the check or confirming a recheck writes through UserDBHelperZLJC, marks the special
 * check as not uploaded, notifies the refresh observer and closes the screen.
 */
package com.ixvivel.cloudzljc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_CheckAgain;
import com.ixvivel.cloudzljc.entity.Bean_CheckResult;
import com.ixvivel.cloudzljc.entity.Bean_DicOwnerMan;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.cloudzljc.view.PlayerController;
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
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.CommonPictureViewActivity;
import com.ixvivel.xmxtcommonlib.activity.DwgActivityNew;
import com.ixvivel.xmxtcommonlib.adapter.CommonPictureAdapter;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.utils.VoiceToWord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 专项抽查
 */
public class SpecialCheckDetialActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Photo grid of the check page; its adapter shows mPhotos, and a tap on position
     * mPhotos.size() opens the add-photo menu.
     */
    private MyGridView mCheckGv;
    /**
     * Photo grid in the recheck header; it is only created when the stored result is 2 and a
     * pending recheck record exists, otherwise it stays null.
     */
    private MyGridView mReCheckGv;
    /**
     * Result choices of the check page; the RadioGroup listener in initPageView maps them to
     * mResult 0, 1 and 2.
     */
    private RadioButton rb_failed_need, rb_failed_noneed, rb_pass;
    private TextView recheck_time, tv_score_according_to, tv_check_part,
            tv_confirm, tv_content;
    private RadioGroup rb_check_detail;
    private ImageButton ibtn_dwg;
    /**
     * ll_recheck holds the next-recheck time and ll_response the responsible owner; both are shown
     * only for the choice that needs a recheck.
     */
    private LinearLayout ll_recheck, ll_response;
    private AutoCompleteTextView auto_response;
    private Button btn_commit;
    private OwnerManAdapter ownerManAdapter;

    /**
     * et_check_des holds the check description; set_recheck_time and et_check_des_rcr belong to
     * the recheck header and exist only when that header is built.
     */
    private EditText et_check_des, set_recheck_time, et_check_des_rcr;

    /**
     * Name and ID of the owner last picked from the drop-down or restored from the stored result;
     * saveCheckResult compares the typed text with ownerName to decide whether a new owner record
     * is needed.
     */
    private String ownerName = "";
    private String ownerId = "";
    /**
     * Voice-input and play buttons for the check page and for the recheck header; the recheck pair
     * is only found when the header is built.
     */
    private ImageButton bt_check_voice, bt_check_play, bt_recheck_play, bt_recheck_audio;
    private VoiceToWord mVoiceToWord;
    /**
     * Database helper used for every read and write on this screen, taken from
     * UserDBHelperZLJC.getInstance in initData.
     */
    private UserDBHelperZLJC udb;
    private String content;
    /**
     * Time the recheck header was built; it is written as the actual recheck time when the recheck
     * is confirmed, so it does not move with the confirm click.
     */
    private long millis;
    private String projectId;
    private String mSpecialCheckId;
    private String score_according_to;
    private CheckViewPagerAdapter mPagerAdapter;
    /**
     * Photos of the check itself; setData replaces them from the database, the viewer result
     * replaces them again, and mHandler appends to them while page 0 is showing.
     */
    private List<Bean_CheckPicture> mPhotos = new ArrayList<Bean_CheckPicture>();
    /**
     * Photos for the pending recheck; mHandler appends to them while page 1 is showing, and they
     * are written to the database only when the recheck is confirmed.
     */
    private List<Bean_CheckPicture> mRePhotos = new ArrayList<Bean_CheckPicture>();
    private CommonPictureAdapter mCheckCommonAdapter;
    private CommonPictureAdapter mReCheckCommonAdapter;

    private String mFilePath;// 底图路径
    private String mFileName;// 底图名字
    /**
     * Points marked on the drawing, separated by '|'; setDwgIcon counts them for the icon badge.
     */
    private String mPointXY;
    /**
     * Drawing ID stored with the result; saveCheckResult creates a random one the first time it is
     * empty.
     */
    private String mDwgId;
    private int mResult = 0;// 默认合格

    /**
     * Result loaded for this detail ID in initData; when its ID is empty, setData gives it a new
     * UUID and the detail ID so it can be saved as a new row.
     */
    private Bean_CheckResult mCheckResult;
    private String mCheckResultID;
    /**
     * The two pre-built pager pages: index 0 is the check content, index 1 the recheck records.
     */
    private List<View> mViews;
    private ViewPager mViewPager;
    private View line1, line2;
    private LinearLayout ll_check_detial, ll_recheck_record;

    private TextView tv_check_time_rcr;
    private RadioGroup rg_result_select;
    private LinearLayout ll_rcr_time_container;

    /**
     * Shared by both photo grids and the record rows; it opens the camera or gallery, and
     * onActivityResult asks it to resolve the returned image path.
     */
    private CreateBmpFactory mCreateBmpFactory;
    private int position;
    private List<Bean_CheckAgain> checkAgains;
    /**
     * First record returned by the pending-recheck query; confirming the recheck updates it, and
     * new recheck photos take its ID as their check ID.
     */
    private Bean_CheckAgain checkAgain;
    private CheckAgainAdapter againAdapter;
    private String mSpecialCheckDetailID;
    private String mPart = "";
    private String audioPath = "", reAudioPath = "";
    //0检查音频框  1复查音频框
    private int flagAudio = 0;
    /**
     * Owner list of the project, loaded in initPageView and handed to OwnerManAdapter; the
     * adapter's filter later points this field at the list it shows.
     */
    private List<Bean_DicOwnerMan> owners = new ArrayList<Bean_DicOwnerMan>();
    private Context mContext;
    /**
     * Result chosen in the recheck header, 0, 1 or 2 as set in rg_result_select's listener; it
     * starts at 0 to match the default rb_eligibility choice.
     */
    private int recheckResult = 0;
    private int selectFlag;//列表进入此界面时判断是否进入检查记录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_check_detial);
        // initData must run first: getCheckAgainView, called from findView, reads mCheckResult,
        // and setData needs the adapters and views that findView creates.
        initData();
        findView();
        setData();
    }


    private void findView() {
        mViewPager = findViewById(R.id.viewpager);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        ll_recheck_record = findViewById(R.id.ll_recheck_record);
        ll_check_detial = findViewById(R.id.ll_check_detial);
        // The intent's content text becomes the screen title.
        mEditTitle.setText(content);
        // The pages must exist before setListener, which touches tv_check_part, rb_pass and
        // btn_commit from page 0.
        initPageView();
        setListener();
    }

    private void setListener() {
        mIvBack.setOnClickListener(this);
        ll_check_detial.setOnClickListener(this);
        ll_recheck_record.setOnClickListener(this);
        tv_check_part.setOnClickListener(this);

        // The adapter serves the views already built into mViews, so initPageView has to run
        // before this.
        mPagerAdapter = new CheckViewPagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int i) {
                // Moves the underline under the tab of the page shown: line1 for page 0, line2 for
                // page 1.
                if (i == 0) {
                    line1.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.INVISIBLE);
                } else {
                    line2.setVisibility(View.VISIBLE);
                    line1.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // selectFlag 1 opens on the records page; 0 or any other value keeps the first page, which
        // ViewPager shows by default.
        if (selectFlag == 0) {// 进入检查内容
            if (mViewPager.getCurrentItem() == 1) {
                mViewPager.setCurrentItem(0);
            }
        } else if (selectFlag == 1) {// 进入检查记录
            if (mViewPager.getCurrentItem() == 0) {
                mViewPager.setCurrentItem(1);
            }
        }
        // Checking rb_pass fires the RadioGroup listener, which sets mResult to 0 and hides the
        // recheck and owner rows; setData runs afterwards and may check another button from the
        // stored result.
        rb_pass.setChecked(true);//通过
        btn_commit.setOnClickListener(this);
    }

    /**
     * Reads the intent extras and loads the stored check result for the detail ID passed as "id";
     * nothing here touches views, because they do not exist yet.
     */
    private void initData() {
        mVoiceToWord = new VoiceToWord(this);
        udb = UserDBHelperZLJC.getInstance();
        Intent intent = getIntent();
        projectId = intent.getStringExtra("projectId");
        mSpecialCheckId = intent.getStringExtra("specialCheckId");
        score_according_to = intent.getStringExtra("score_according_to");
        content = intent.getStringExtra("content");
        mSpecialCheckDetailID = intent.getStringExtra("id");
        mPart = intent.getStringExtra("part");
        selectFlag = intent.getIntExtra("selectFlag", 0);
        //拿checkResult
        mCheckResult = udb.getCheckResultInfo(mSpecialCheckDetailID);
        mContext = this;
        mCreateBmpFactory = new CreateBmpFactory(this);
    }

    /**
     * Fills page 0 from the stored result, or starts a new result when the stored one has no ID
     * yet.
     */
    private void setData() {
        if (!TextUtils.isEmpty(mPart)) {
            tv_check_part.setText(mPart);
        }
        // Photos are read by detail ID and handed to the adapter that initPageView created.
        mPhotos = udb.getPhotos(mSpecialCheckDetailID);
        mCheckCommonAdapter.setData(mPhotos);
        // A non-empty result ID means the result was saved before, so its description, audio,
        // owner, drawing and result choice are restored.
        if (!TextUtils.isEmpty(mCheckResult.getCheckResultID())) {
            String des = mCheckResult.getResultDescription();
            if (!TextUtils.isEmpty(des)) {
                et_check_des.setText(des);
                // Puts the cursor after the restored text.
                et_check_des.setSelection(des.length());
            }
            if (mCheckResult != null && !TextUtils.isEmpty(mCheckResult.getAudioPath())) {
                audioPath = mCheckResult.getAudioPath();
                bt_check_play.setVisibility(View.VISIBLE);
            }
            auto_response.setText(mCheckResult.getOwnerMan());
            // Looks up the owner ID by name in the project owner list; if no name matches,
            // ownerName and ownerId keep their empty defaults, so a later save inserts the
            // restored name as a new owner.
            for (Bean_DicOwnerMan owner : owners) {
                if (TextUtils.equals(owner.getOwnerMan(), mCheckResult.getOwnerMan())) {
                    ownerName = owner.getOwnerMan();
                    ownerId = owner.getOwnerManID();
                    break;
                }
            }
            mFilePath = mCheckResult.getDrawingPath();
            mPointXY = mCheckResult.getPointXy();
            mDwgId = mCheckResult.getDrawingId();
            if (!TextUtils.isEmpty(mFilePath)) {
                // Keeps the part after the last '/', e.g. "/plans/a.dwg" gives "a.dwg"; with no
                // '/' lastIndexOf returns -1, the start becomes 0 and the whole path is kept.
                mFileName = mFilePath.substring(mFilePath.lastIndexOf("/") + 1, mFilePath.length());
            }
            mCheckResultID = mCheckResult.getCheckResultID();
            // A stored recheck time selects rb_failed_need and shows the time; the checks below
            // then follow the stored result, so a result of 1 switches the choice to
            // rb_failed_noneed while the time text stays.
            String recheckTime = udb.getRecheckTime(mCheckResultID);
            if (!TextUtils.isEmpty(recheckTime)) {
                rb_failed_need.setChecked(true);
                String strTime = DateTimePickDialogUtil_Review.getRecheckTime(recheckTime);
                recheck_time.setText(strTime);
            }
            mResult = mCheckResult.getCheckResult();
            if (mResult == 1) {
                rb_failed_noneed.setChecked(true);
            } else if (mResult == 2) {
                rb_failed_need.setChecked(true);
            }
        } else {
            // New result: a random UUID becomes its ID, and the detail ID is stored as its parent,
            // which saveCheckResult later uses to delete older rows.
            mCheckResultID = UUID.randomUUID().toString();
            mCheckResult.setCheckResultID(mCheckResultID);
            mCheckResult.setCheck_detail_id(mSpecialCheckDetailID);
        }
        // Runs last so the drawing icon reflects the restored drawing path and points.
        setDwgIcon();
    }

    /**
     * Builds page 0 from layout_check_detail and page 1 from getCheckAgainView, and wires every
     * control of page 0; both views are kept in mViews and reused by the pager.
     */
    private void initPageView() {
        mViews = new ArrayList<View>();
        View view = LayoutInflater.from(this).inflate(R.layout.layout_check_detail, null, false);
        recheck_time = (TextView) view.findViewById(R.id.tv_set_recheck_time);
        // Opens the date-time picker, which writes the chosen time into recheck_time;
        // saveCheckResult reads it back as text.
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
        // Applies the Numbers font asset to the part text.
        FontUtil.yinYongFonts_TextView(context, "fonts/Numbers.TTF", tv_check_part, "");
        rb_check_detail = (RadioGroup) view.findViewById(R.id.rb_check_detail);
        rb_failed_need = (RadioButton) view.findViewById(R.id.rb_failed_need);
        rb_failed_noneed = (RadioButton) view.findViewById(R.id.rb_failed_noneed);
        rb_pass = (RadioButton) view.findViewById(R.id.rb_pass);
        auto_response = (AutoCompleteTextView) view.findViewById(R.id.sp_owner);
        btn_commit = (Button) view.findViewById(R.id.btn_commit);
        et_check_des = (EditText) view.findViewById(R.id.et_check_des);
        bt_check_voice = (ImageButton) view.findViewById(R.id.bt_check_voice);
        bt_check_play = (ImageButton) view.findViewById(R.id.bt_check_play);
        // The play button starts hidden, and setData shows it when the stored result has an audio
        // path; voice input stays available.
        bt_check_play.setVisibility(View.GONE);
        bt_check_voice.setVisibility(View.VISIBLE);

        tv_score_according_to.setText(score_according_to);
        tv_content.setText(content);
        // The adapter starts on this same list, so the drop-down lists every owner of the project
        // until a filter result replaces it.
        owners = udb.getOwnerMans(projectId);
        ownerManAdapter = new OwnerManAdapter(owners);
        auto_response.setAdapter(ownerManAdapter);
        // A threshold of 1 starts filtering after one typed character; the focus and click
        // listeners below open the list before any typing.
        auto_response.setThreshold(1);
        mCheckGv = (MyGridView) view.findViewById(R.id.gv_scene_photo);
        mCheckCommonAdapter = new CommonPictureAdapter(mPhotos, mCreateBmpFactory, context, "2");
        mCheckGv.setAdapter(mCheckCommonAdapter);
        mCheckGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position equal to mPhotos.size() is treated as the add tile after the last
                // photo; with three photos already present, only a toast appears.
                if (position == mPhotos.size()) {
                    if (mPhotos != null && mPhotos.size() >= 3) {
                        Toast.makeText(context, "最多可以添加三张图片！", Toast.LENGTH_SHORT).show();
                    } else {
                        new MyPopBottom(context, "取消", new String[]{"拍照", "从图库中选择"}, true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                            @Override
                            public void myListItemClick(int itemPosition,
                                                        String itemContent) {
                                if (itemPosition == 0) {
                                    // The camera opens only when the permission check passes; the
                                    // gallery has no check here. The picked image comes back
                                    // through the CreateBmpFactory branch of onActivityResult.
                                    if (PermissionUtil.isGrantExternalCamera((Activity) context)) {
                                        mCreateBmpFactory.OpenCamera();
                                    }
                                } else {
                                    mCreateBmpFactory.OpenGallery();
                                }
                            }

                            @Override
                            public void myCancleClick(String cancleContent) {
                            }
                        });
                    }
                } else {
                    // Tapping an existing photo opens the viewer with the whole list; request code
                    // 10001 lets onActivityResult take back the edited list and delete removed
                    // photos.
                    Intent intent = new Intent(context, CommonPictureViewActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("image_urls", (Serializable) mPhotos);
                    intent.putExtra("image_index", position);
                    intent.putExtra("image_tag", "2");
                    startActivityForResult(intent, 10001);
                }
            }
        });
        ibtn_dwg = (ImageButton) view.findViewById(R.id.ibtn_dwg);
        ibtn_dwg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the drawing screen with the current points and file; its reply, request
                // 210 with result 200, is handled in onActivityResult.
                Intent intent = new Intent(SpecialCheckDetialActivity.this, DwgActivityNew.class);
                intent.putExtra("point_xy", mPointXY);
                intent.putExtra("file", mFilePath);
                intent.putExtra("filename", mFileName);
                startActivityForResult(intent, 210);
            }
        });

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
                // The position refers to the filtered list the adapter currently shows, so the
                // owner is read from getOwnerMans rather than from the list as loaded.
                Bean_DicOwnerMan ownerMan = ownerManAdapter.getOwnerMans().get(position);
                auto_response.setText(ownerMan.getOwnerMan());
                ownerId = ownerMan.getOwnerManID();
                ownerName = ownerMan.getOwnerMan();
            }
        });

        bt_check_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends recognised speech into the check description box.
                flagAudio = 0;
                mVoiceToWord.setEditView(et_check_des);
            }
        });
        bt_check_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAudio(audioPath, bt_check_play);

            }
        });
        // Only "failed, needs recheck" (mResult 2) shows the recheck-time and owner rows; the
        // other two choices hide them.
        rb_check_detail
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == R.id.rb_pass) {
                            mResult = 0;
                            ll_recheck.setVisibility(View.GONE);
                            ll_response.setVisibility(View.GONE);
                        } else if (checkedId == R.id.rb_failed_noneed) {
                            mResult = 1;
                            ll_recheck.setVisibility(View.GONE);
                            ll_response.setVisibility(View.GONE);
                        } else if (checkedId == R.id.rb_failed_need) {
                            mResult = 2;
                            ll_recheck.setVisibility(View.VISIBLE);
                            ll_response.setVisibility(View.VISIBLE);
                        }
                    }
                });
        // The order fixes the page indexes: check content is page 0 and recheck records page 1,
        // which onPageSelected, onClick and mHandler rely on.
        mViews.add(view);
        View view1 = getCheckAgainView();
        mViews.add(view1);
    }


    //设置底图图标
    private void setDwgIcon() {
        // Without a drawing path the button is hidden; with one it is shown, and if points exist
        // the icon carries their count.
        if (!TextUtils.isEmpty(mFilePath)) {
            if (!TextUtils.isEmpty(mPointXY)) {
                // '|' must be escaped because split takes a regex; e.g. "10,20|30,40|50,60" splits
                // into 3 parts, and the icon gets a "3" drawn at offset 20,20.
                int num = mPointXY.split("\\|").length;
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dwg);
                bitmap = BitmapUtils.drawNumberToBitmap(bitmap, num + "", 20, 20);
                ibtn_dwg.setImageBitmap(bitmap);
            }
            ibtn_dwg.setVisibility(View.VISIBLE);
        } else {
            ibtn_dwg.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Builds page 1. Only when the stored result is 2 does it get the records list, and only when
     * a pending record also exists does it get the editable header.
     */
    private View getCheckAgainView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_recheck_record, null);
        PullToRefreshListView plv_recheck_record = view.findViewById(R.id.plv_recheck_record);
        ListView lv_record = plv_recheck_record.getRefreshableView();
        //2需要复查
        if (mCheckResult.getCheckResult() == 2) {
            //复查头布局
            View headView = LayoutInflater.from(mContext).inflate(R.layout.layout_check_again_head, null);
            // The second argument here is 1, while the full-list query below uses 0; the first
            // record returned is the one the header edits.
            final List<Bean_CheckAgain> agains = udb.getCheckAgains(mCheckResult.getCheckResultID(), 1);
            //取第一条待复查记录
            if (agains.size() > 0) {
                // The header and its listeners are set up only when such a record exists;
                // otherwise checkAgain and all header fields stay null.
                checkAgain = agains.get(0);
                //添加复查表头
                lv_record.addHeaderView(headView);
                tv_check_time_rcr = (TextView) headView.findViewById(R.id.tv_check_time_rcr);
                rg_result_select = (RadioGroup) headView.findViewById(R.id.rg_result_select);
                ll_rcr_time_container = (LinearLayout) headView.findViewById(R.id.ll_rcr_time_container);
                set_recheck_time = (EditText) headView.findViewById(R.id.set_recheck_time);
                et_check_des_rcr = (EditText) headView.findViewById(R.id.et_check_des_rcr);
                //语音输入和播放按钮
                bt_recheck_audio = (ImageButton) headView.findViewById(R.id.bt_recheck_audio);
                bt_recheck_play = (ImageButton) headView.findViewById(R.id.bt_recheck_play);
                //默认显示语音输入，隐藏播放
                bt_recheck_audio.setVisibility(View.VISIBLE);
                bt_recheck_play.setVisibility(View.GONE);

                tv_confirm = (TextView) headView.findViewById(R.id.tv_confirm);
                //图片
                mReCheckGv = (MyGridView) headView.findViewById(R.id.gv_scene_photo_rcr);
                // Shares mCreateBmpFactory with page 0; mHandler uses the current page to decide
                // which list a new photo joins.
                mReCheckCommonAdapter = new CommonPictureAdapter(mRePhotos, mCreateBmpFactory, context, "2");
                mReCheckGv.setAdapter(mReCheckCommonAdapter);
                mReCheckGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Same add-tile rule and three-photo limit as the check page grid.
                        if (position == mRePhotos.size()) {
                            if (mRePhotos != null && mRePhotos.size() >= 3) {
                                Toast.makeText(context, "最多可以添加三张图片！", Toast.LENGTH_SHORT).show();
                            } else {
                                new MyPopBottom(context, "取消", new String[]{"拍照", "从图库中选择"}, true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                                    @Override
                                    public void myListItemClick(int itemPosition,
                                                                String itemContent) {
                                        if (itemPosition == 0) {
                                            if (PermissionUtil.isGrantExternalCamera((Activity) context)) {
                                                mCreateBmpFactory.OpenCamera();
                                            }
                                        } else {
                                            mCreateBmpFactory.OpenGallery();
                                        }
                                    }

                                    @Override
                                    public void myCancleClick(String cancleContent) {
                                    }
                                });
                            }
                        } else {
                            Intent intent = new Intent(context, CommonPictureViewActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("image_urls", (Serializable) mRePhotos);
                            intent.putExtra("image_index", position);
                            intent.putExtra("image_tag", "2");
                            // Request 10002 replaces mRePhotos with the viewer's list without
                            // touching the database, since these photos are not stored until
                            // confirm.
                            startActivityForResult(intent, 10002);
                        }
                    }
                });

                // Captured once here; the header shows it, and confirm stores it as the actual
                // recheck time.
                millis = System.currentTimeMillis();
                tv_check_time_rcr.setText(TimeUtil.longToDate1(millis));
                // Pre-selects "eligible", matching recheckResult's starting value of 0.
                rg_result_select.check(R.id.rb_eligibility);


                bt_recheck_audio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends recognised speech into the recheck description box.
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
                        // Only "needs recheck" (2) shows the next-recheck time field, and confirm
                        // requires that field only in this case.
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
                        // The listener stays attached, so the picker can be opened again.
                    }
                });

                tv_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty description stops with a toast, and with result 2 an empty time
                        // stops too. E.g. result 1 with a description passes even when the time
                        // field is empty.
                        String des = et_check_des_rcr.getText().toString().trim();
                        String recheckTime = set_recheck_time.getText().toString().trim();
                        if (TextUtils.isEmpty(des)) {
                            Toast.makeText(SpecialCheckDetialActivity.this, "请输入检查描述", Toast.LENGTH_SHORT).show();
                        } else {
                            if (recheckResult == 2 && TextUtils.isEmpty(recheckTime)) {
                                Toast.makeText(SpecialCheckDetialActivity.this, "请输入复查时间", Toast.LENGTH_SHORT).show();
                            } else {
                                //保存复查图片
                                savePhotos(mRePhotos);
                                // The audio path is set before the result branches so both
                                // branches store it.
                                checkAgain.setAudioPath(reAudioPath);
                                //复查结果合格与不合格不需要复查直接修改检查结果描述和复查结果以及复查时间
                                if (recheckResult == 0 || recheckResult == 1) {
                                    checkAgain.setCheckResult(recheckResult);
                                    checkAgain.setResultDescription(des);
                                    checkAgain.setCheckTimeActual(TimeUtil.longToDate5(millis));
                                } else if (recheckResult == 2) {
                                    checkAgain.setCheckResult(recheckResult);
                                    checkAgain.setResultDescription(des);
                                    checkAgain.setCheckTimeActual(TimeUtil.longToDate5(millis));
                                    //生成一条复查记录
                                    Bean_CheckAgain newCheckAgain = new Bean_CheckAgain();
                                    newCheckAgain.setCheckAgainID(UUID.randomUUID().toString());
                                    newCheckAgain.setCheckResultID(checkAgain.getCheckResultID());
                                    newCheckAgain.setCheckResult(recheckResult);
                                    newCheckAgain.setCheckTimePlan(TimeUtil.getCalendarByInintData(recheckTime));
                                    newCheckAgain.setUploaded(0);
                                    udb.insertCheckAgain(newCheckAgain);
                                }
                                // After the branches: mark the project checked, write the edited
                                // record, reload the full list, reset the special check's uploaded
                                // flag, tell observers, then refresh the list and close.
                                udb.updateProjectChecked(projectId);
                                udb.updateCheckAgain(checkAgain);
                                checkAgains = udb.getCheckAgains(mCheckResult.getCheckResultID(), 0);
                                //修改专项抽查是否已经保存
                                udb.updateSpecialCheckUploaded(mSpecialCheckId, projectId, Constants.USER_ID, 0);
                                AppObserverUtils.notifyDataChange(MobileZljcApplication.observerREFRESHSpecialCheck, null, null);
                                againAdapter.setData(checkAgains);
                                finish();
                            }
                        }
                    }
                });
            }
            //查出复查列表
            checkAgains = udb.getCheckAgains(mCheckResult.getCheckResultID(), 0);
            // againAdapter is assigned here, after the confirm listener above is set but before
            // any click can reach it.
            againAdapter = new CheckAgainAdapter(checkAgains);
            lv_record.setAdapter(againAdapter);
        }

        return view;
    }

    /**
     * Handles the clicks registered in setListener: title back button, both tab headers, part text
     * and commit button.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_back) {
            // An uploaded flag of 0 asks before leaving, since edits may not be saved; 1 leaves at
            // once; any other value does nothing.
            if (mCheckResult.getUploaded() == 0) {
                new SimpleDialog(mContext, "提示", "检查记录还未保存，是否退出？", "取消", "确定", true)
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
        } else if (v.getId() == R.id.ll_check_detial) {//检查内容
            if (mViewPager.getCurrentItem() == 1) {
                mViewPager.setCurrentItem(0);
            }
        } else if (v.getId() == R.id.ll_recheck_record) {//检查记录
            if (mViewPager.getCurrentItem() == 0) {
                mViewPager.setCurrentItem(1);
            }
        } else if (v.getId() == R.id.tv_check_part) {
            // Request 100 expects result 211, carrying the part, points, file and file name.
            Intent intent = new Intent(mContext, CheckPartActivity.class);
            intent.putExtra("part", mPart);
            intent.putExtra("point_xy", mPointXY);
            intent.putExtra("file", mFilePath);
            intent.putExtra("filename", mFileName);
            startActivityForResult(intent, 100);
        } else if (v.getId() == R.id.btn_commit) {
            // Only a result not yet uploaded (flag 0) can be saved; flag 1 shows a toast and other
            // values do nothing.
            if (mCheckResult.getUploaded() == 0) {
                saveCheckResult();
            } else if (mCheckResult.getUploaded() == 1) {
                Toast.makeText(this, "已上传的检查记录不能修改！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001) {
            if (data != null) {
                List<Bean_CheckPicture> mPictureList = (List<Bean_CheckPicture>) data.getSerializableExtra("image_urls");
                // Photos dropped in the viewer are deleted from the database by ID; e.g. holding
                // A, B, C and getting back A, C deletes B.
                for (Bean_CheckPicture old : mPhotos) {
                    if (!hasPicture(mPictureList, old.getPictureID())) {
                        udb.deletePhoto(old.getPictureID());
                    }
                }
                mPhotos = mPictureList;
                mCheckCommonAdapter.setData(mPictureList);
            }
        } else if (requestCode == 10002) {
            if (data != null) {
                List<Bean_CheckPicture> mPictureList = (List<Bean_CheckPicture>) data.getSerializableExtra("image_urls");
                // Recheck photos are not stored yet, so the returned list simply replaces them.
                mRePhotos = mPictureList;
                mReCheckCommonAdapter.setData(mPictureList);
            }
        } else if (requestCode == 210 && resultCode == 200) {// 底图Page返回
            if (data != null) {
                mPointXY = data.getStringExtra("point_xy");
                mFilePath = data.getStringExtra("file");
                mFileName = data.getStringExtra("filename");
                setDwgIcon();
            }
        } else if (requestCode == 100 && resultCode == 211) {// 选择部位
            // part is optional in the reply, while the points and drawing fields are always
            // overwritten, with null when they are absent.
            if (data.hasExtra("part")) {
                mPart = data.getStringExtra("part");
                tv_check_part.setText(mPart);
            }
            mPointXY = data.getStringExtra("point_xy");
            mFilePath = data.getStringExtra("file");
            mFileName = data.getStringExtra("filename");
            setDwgIcon();
        } else {
            // Any other request or result goes to CreateBmpFactory.getBitmapFilePath; a non-empty
            // path is passed to mHandler as message 546.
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
     * Turns an image path into a new photo bean with a random ID and the current time, then adds
     * it to the list of the page that is showing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 546:
                    String path = (String) msg.obj;
                    Bean_CheckPicture photo = new Bean_CheckPicture();
                    photo.setPictureID(UUID.randomUUID().toString());
                    photo.setPicturePath(path);
                    photo.setTakeTime(TimeUtil.longToDate3(System
                            .currentTimeMillis()));
                    photo.setProjectType(1);
                    // A photo added on page 0 is linked to the check result, one added on page 1
                    // to the pending recheck record.
                    if (mViewPager.getCurrentItem() == 0) {
                        photo.setCheckID(mCheckResultID);
                        mPhotos.add(photo);
                        mCheckCommonAdapter.setData(mPhotos);
                    } else if (mViewPager.getCurrentItem() == 1) {
                        photo.setCheckID(checkAgain.getCheckAgainID());
                        mRePhotos.add(photo);
                        mReCheckCommonAdapter.setData(mRePhotos);
                    }
                    break;
            }
        }
    };


    /**
     * 保存
     */
    private void saveCheckResult() {

        // Collects the form and writes the whole result again, replacing any earlier row for this
        // detail.
        String des = et_check_des.getText().toString().trim();
        String part = tv_check_part.getText().toString().trim();
        String name = auto_response.getText().toString().trim();
        // Typed text that differs from the last picked or restored owner name is stored as a new
        // owner of this project with a fresh ID; an empty field leaves ownerId unchanged.
        if (!TextUtils.equals(name, ownerName) && !TextUtils.isEmpty(name)) {
            ownerId = UUID.randomUUID().toString();
            Bean_DicOwnerMan ownerMan = new Bean_DicOwnerMan();
            ownerMan.setOwnerManID(ownerId);
            ownerMan.setOwnerMan(name);
            ownerMan.setProjectID(projectId);
            udb.insertOwnerMan(ownerMan);
        }
        String checkTime = TimeUtil.longToDate3(System.currentTimeMillis());
        mCheckResult.setResultDescription(des);
        mCheckResult.setAudioPath(audioPath);
        mCheckResult.setDrawingPath(mFilePath);
        mCheckResult.setPointXy(mPointXY);
        // The current time is formatted and then parsed back into the stored check time.
        mCheckResult.setCheckTime(TimeUtil.getCalendarByInintData(checkTime));
        // The recheck branch follows the radio button, while mResult stores the code set by the
        // RadioGroup listener; both come from the same choice.
        boolean isReChecked = rb_failed_need.isChecked();
        mCheckResult.setCheckResult(mResult);
        //直接先删掉之前的检查结果
        udb.deleteCheckResultByPID(mCheckResult.getCheck_detail_id());
        // The owner is written only for "needs recheck". A planned time is inserted only if one
        // was picked, while the other choices remove any stored recheck time.
        if (isReChecked) {//需要复查
            mCheckResult.setOwnerMan(name);
            mCheckResult.setOwnerManID(ownerId);
            String recheckTime = recheck_time.getText().toString().trim();
            if (!TextUtils.isEmpty(recheckTime)) {
                udb.insertReCheckResult(TimeUtil.getCalendarByInintData(recheckTime), mCheckResultID);
            }
        } else {
            udb.deleteRecheckResult(mCheckResultID);
        }
        // A random drawing ID is created the first time one is missing, and kept after that.
        if (TextUtils.isEmpty(mDwgId)) {
            mDwgId = UUID.randomUUID().toString();
        }
        mCheckResult.setDrawingId(mDwgId);
        // The insert follows the delete above, so the result ends up as a single new row keyed by
        // the detail ID.
        udb.insertCheckResult(mCheckResult);
        savePhotos(mPhotos);
        // Stores the part text for this detail together with the value 0.0f.
        udb.updateSpecialCheckDetail(0.0f, part, mSpecialCheckDetailID);
        //更新专项抽查是否需要重新提交
        udb.updateSpecialCheckUploaded(mSpecialCheckId, projectId, Constants.USER_ID, 0);
        AppObserverUtils.notifyDataChange(MobileZljcApplication.observerREFRESHSpecialCheck, null, null);
        Toast.makeText(this, "保存成功！", Toast.LENGTH_SHORT).show();
        finish();
    }


    /**
     * Linear search by picture ID; TextUtils.equals also counts two nulls as equal. An empty list
     * always gives false.
     */
    private boolean hasPicture(List<Bean_CheckPicture> pictures, String id) {
        for (Bean_CheckPicture picture : pictures) {
            if (TextUtils.equals(picture.getPictureID(), id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Inserts every photo in the list, including ones already loaded from the database; a null or
     * empty list writes nothing.
     */
    private void savePhotos(List<Bean_CheckPicture> phoInfos) {
        if (phoInfos == null || phoInfos.size() == 0) {
            return;
        }
        for (Bean_CheckPicture photo : phoInfos) {
            udb.insertPhoto(photo);
        }

    }


    /**
     * Row views of CheckAgainAdapter, kept in the row's tag so a recycled row skips findViewById.
     */
    class ViewHolder {
        TextView tv_check_time_rcr;
        TextView tv_check_result;
        LinearLayout ll_rcr_time_container;
        TextView tv_recheck_time;
        TextView tv_check_des_rcr;
        GridView gv_scene_photo;
        ImageButton iv_audio_play_rcr;
    }

    /**
     * Lists recheck records; setData swaps the list and redraws.
     */
    class CheckAgainAdapter extends BaseAdapter {
        List<Bean_CheckAgain> checkAgains;

        public CheckAgainAdapter(List<Bean_CheckAgain> checkAgains) {
            this.checkAgains = checkAgains;
        }

        public void setData(List<Bean_CheckAgain> checkAgains) {
            this.checkAgains = checkAgains;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return checkAgains.size();
        }

        @Override
        public Object getItem(int position) {
            return checkAgains.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_check_again_item, parent, false);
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
            // Results 0, 1 and 2 map to their texts; only 2 shows the planned recheck time.
            final Bean_CheckAgain checkAgain = checkAgains.get(position);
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
            // The play button appears only for records that have an audio path.
            if (!TextUtils.isEmpty(checkAgain.getAudioPath())) {
                holder.iv_audio_play_rcr.setVisibility(View.VISIBLE);
            } else {
                holder.iv_audio_play_rcr.setVisibility(View.GONE);
            }
            final ViewHolder viewHolder = holder;
            // The listener is set again on every bind, so a recycled row plays the audio of its
            // current record.
            holder.iv_audio_play_rcr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playAudio(checkAgain.getAudioPath(), viewHolder.iv_audio_play_rcr);

                }
            });
            // Each bind reads the record's pictures from the database and copies ID, path and take
            // time into fresh beans for the grid.
            List<Bean_CheckPicture> pictures = udb.getCheckPictures(checkAgain.getCheckAgainID());
            final List<Bean_CheckPicture> reCheckRecordsPictures = new ArrayList<Bean_CheckPicture>();
            for (Bean_CheckPicture picture : pictures) {
                Bean_CheckPicture photoInfo = new Bean_CheckPicture();
                photoInfo.setPictureID(picture.getPictureID());
                photoInfo.setPicturePath(picture.getPicturePath());
                photoInfo.setTakeTime(picture.getTakeTime());
                reCheckRecordsPictures.add(photoInfo);
            }
            CommonPictureAdapter gvAdapter = new CommonPictureAdapter(reCheckRecordsPictures, mCreateBmpFactory, context, "1");
            holder.gv_scene_photo.setAdapter(gvAdapter);
            holder.gv_scene_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    Intent intent = new Intent(context, CommonPictureViewActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("image_urls", (Serializable) reCheckRecordsPictures);
                    intent.putExtra("image_index", position);
                    intent.putExtra("image_tag", "1");
                    // Request 10004 has no branch of its own, so the reply goes to the
                    // CreateBmpFactory branch in onActivityResult.
                    startActivityForResult(intent, 10004);
                }
            });
            return convertView;
        }
    }


    /**
     * Feeds the owner drop-down; mObjects is the list shown, which the filter replaces, and
     * mOriginalValues is a copy of the full list taken on the first filter.
     */
    class OwnerManAdapter extends BaseAdapter implements Filterable {
        private List<Bean_DicOwnerMan> mObjects;
        /**
         * Guards mOriginalValues, which performFiltering reads on the Filter's worker thread.
         */
        private final Object mLock = new Object();
        private ArrayList<Bean_DicOwnerMan> mOriginalValues;
        private ArrayFilter mFilter;

        public OwnerManAdapter(List<Bean_DicOwnerMan> mObjects) {
            this.mObjects = mObjects;
        }

        @Override
        public int getCount() {
            return mObjects.size();
        }

        @Override
        public Object getItem(int position) {
            return mObjects.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(SpecialCheckDetialActivity.this).inflate(R.layout.layout_ownerman_item, parent, false);
                holder.tv_ownerman = (TextView) convertView.findViewById(R.id.tv_ownerman);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_ownerman.setText(mObjects.get(position).getOwnerMan());
            return convertView;
        }

        @Override
        public Filter getFilter() {
            if (mFilter == null) {
                mFilter = new ArrayFilter();
            }
            return mFilter;
        }

        /**
         * Returns the list currently shown, so drop-down positions index into it directly.
         */
        public List<Bean_DicOwnerMan> getOwnerMans() {
            return mObjects;
        }

        /**
         * Shadows the activity's ViewHolder inside this adapter and holds only the name view.
         */
        class ViewHolder {
            TextView tv_ownerman;
        }

        /**
         * <p>
         * An array filter constrains the content of the adapter with a
         * prefix, matched against the whole value or any of its words.
         * </p>
         */
        private class ArrayFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                FilterResults results = new FilterResults();

                // The first filter copies the full list, so later results never shrink the base
                // that filtering starts from.
                if (mOriginalValues == null) {
                    synchronized (mLock) {
                        mOriginalValues = new ArrayList<Bean_DicOwnerMan>(
                                mObjects);
                    }
                }

                // Empty input returns a copy of the full list.
                if (prefix == null || prefix.length() == 0) {
                    ArrayList<Bean_DicOwnerMan> list;
                    synchronized (mLock) {
                        list = new ArrayList<Bean_DicOwnerMan>(
                                mOriginalValues);
                    }
                    results.values = list;
                    results.count = list.size();
                } else {
                    // Case-insensitive: the whole name or any space-separated word must start with
                    // the input. E.g. input "li" misses "zhang li" as a whole, then matches its
                    // second word "li"; input "ang" matches neither.
                    String prefixString = prefix.toString().toLowerCase();
                    ArrayList<Bean_DicOwnerMan> values;
                    synchronized (mLock) {
                        values = new ArrayList<Bean_DicOwnerMan>(
                                mOriginalValues);
                    }
                    final int count = values.size();
                    final ArrayList<Bean_DicOwnerMan> newValues = new ArrayList<Bean_DicOwnerMan>();
                    for (int i = 0; i < count; i++) {
                        final Bean_DicOwnerMan value = values.get(i);
                        final String valueText = value.getOwnerMan().toLowerCase();
                        // First match against the whole, non-splitted
                        // value
                        if (valueText.startsWith(prefixString)) {
                            newValues.add(value);
                        } else {
                            final String[] words = valueText.split(" ");
                            final int wordCount = words.length;

                            for (int k = 0; k < wordCount; k++) {
                                if (words[k].startsWith(prefixString)) {
                                    newValues.add(value);
                                    break;
                                }
                            }
                        }
                    }
                    results.values = newValues;
                    results.count = newValues.size();
                }

                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Runs on the UI thread; owners is pointed at the shown list. Clearing the old
                // list first loses no names, because the full list is held in the separate copy
                // mOriginalValues.
                mObjects = (List<Bean_DicOwnerMan>) results.values;
                owners.clear();
                owners = mObjects;
                // An empty result invalidates the data set instead of notifying a change.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }

    /**
     * Serves the two pre-built pages from mViews; removing a page from the container keeps it in
     * mViews, so its inputs survive being paged out and back.
     */
    private class CheckViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the views themselves, so identity comparison is enough.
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
     * Shows the check's play button with the voice_up4 icon when audioPath is set, otherwise hides
     * it.
     */
    private void setAudioImage() {
        if (!TextUtils.isEmpty(audioPath)) {
            bt_check_play.setVisibility(View.VISIBLE);
            bt_check_play.setImageResource(R.drawable.voice_up4);
        } else {
            bt_check_play.setVisibility(View.GONE);
        }
    }

    /**
     * Does the same for the recheck play button with reAudioPath; the button exists only when the
     * recheck header was built.
     */
    private void setReAudioImage() {
        if (!TextUtils.isEmpty(reAudioPath)) {
            bt_recheck_play.setVisibility(View.VISIBLE);
            bt_recheck_play.setImageResource(R.drawable.voice_up4);
        } else {
            bt_recheck_play.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Hands the path and the button to the controller from PlayerController.getController and
     * starts playback; the check, recheck and record-row play buttons all go through here.
     */
    private void playAudio(String audioPath, ImageButton bt_play) {
        PlayerController controller = PlayerController.getController();
        controller.setAudioRes(audioPath, bt_play);
        controller.startPlayer();
    }
}
