/*
 * Shows one stored check result on the first page of a two-page ViewPager and, when that result
 * needs a recheck, lets the user record the recheck on the second page. onCreate inflates both
 * pages in order: the detail page loads checkResult from the user database, and the recheck page
 * reads checkResult to decide whether to build its entry header and history list, so that order
 * must hold. The tab labels in nav_layout, the page-change listener and a sliding indicator view
 * stay in step through lastMoveX. Recheck photos collect in mPhotos through onActivityResult and
 * mHandler until confirm writes them with the updated record and closes the screen.
 */
package com.ixvivel.cloudaqjc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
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
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.AqjcApplication;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.B_T_ItemContent_Detail;
import com.ixvivel.cloudaqjc.bean.CheckAgain;
import com.ixvivel.cloudaqjc.bean.CheckResult;
import com.ixvivel.cloudaqjc.db.AqjcSystemDBOperation;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.sound.PlayerController;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.commonlib.util.CalcPixelValues;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.DateTimePickDialogUtil_Review;
import com.ixvivel.commonlib.util.PermissionUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.CommonPictureViewActivity;
import com.ixvivel.xmxtcommonlib.activity.DwgActivityNew;
import com.ixvivel.xmxtcommonlib.adapter.CommonPictureAdapter;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.bean.DataInit;
import com.ixvivel.xmxtcommonlib.utils.VoiceToWord;
import com.ixvivel.xmxtcommonlib.view.PopView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 功能描述：检查详情与复查分页页面
 */
public class CheckDetailAndAgainActivity extends BaseActivity {

    private boolean isFirstMove = true;//是否首次绘制指示器
    /**
     * Each indicator animation starts from this value, so consecutive TranslateAnimations chain
     * from where the last one stopped; it is seeded with the first tab's x in onPreDraw and set to
     * the target x after every move.
     */
    private float lastMoveX = 0;//移动指示器移动X轴位置记录
    private TextView tv_check_detail;//检查详情
    private View move_view;//移动的指示器
    /**
     * Filled by loopAddLayout in child order, so a list index equals the tab's tag and the page
     * index: 0 is the detail tab, 1 the recheck tab.
     */
    private List<TextView> tvLists = new ArrayList<>();//存放标签

    private ViewPager viewPager;//承载View页的容器

    private TextView tv_check_time, tv_check_time_rcr, tv_check_result, tv_check_des, tv_check_basis, bt_check_basis, tv_check_part,
            tv_recheck, tv_confirm, tv_recheck_time, tv_recheck_require, tv_responsible_person;//检查结果,是否需要复查
    private EditText set_recheck_time, et_check_des_rcr;
    private ImageButton iv_audio_play, bt_recheck_play, bt_recheck_audio, ibtn_dwg;
    private MyGridView gv_scene_photo, gv_scene_photo_rcr;
    private CommonPictureAdapter gvAdapter, reCheckAdapter;
    private RadioGroup rg_result_select;
    private LinearLayout ll_rcr_time_container, mCheckPartView, ll_recheck_require_container, ll_recheck_time_container, ll_resp_person_container;

    private long millis;//系统当前时间
    private Context context;
    private List<Bean_CheckPicture> pictures = new ArrayList<>();

    private AqjcUserDBOperation udb;
    private AqjcSystemDBOperation sysdb;
    /**
     * Intent extra used after a confirmed recheck to mark the parent check for upload, but only
     * when normalCheckId is empty.
     */
    private String checkIdDetialId;

    private CreateBmpFactory mCreateBmpFactory;

    /**
     * The recheck record being filled in on page two. It starts as the first record of the flag-1
     * query and is replaced by the newly inserted follow-up record when the result is "need
     * recheck". New recheck photos take its id as their check id.
     */
    private CheckAgain checkAgain;
    /**
     * History rows shown in the recheck list, loaded with flag 0 and reloaded after each confirm.
     */
    private List<CheckAgain> checkAgains;//复查记录

    private CheckAgainAdapter againAdapter;

    private String checkResultId;//前页面传过来的检查结果id
    private CheckResult checkResult;//检查结果
    /**
     * When non-empty, confirm flags the parent check for upload through this id instead of
     * checkIdDetialId.
     */
    private String normalCheckId;

    /**
     * Driven by the radio group; it uses the same 0/1/2 codes as CheckResult.getCheckResult, and
     * confirm also decides on it whether to chain a new record.
     */
    private int recheckResult = 0;//0:符合要求，1：不需要复查，2：需要复查
    /**
     * Saved onto checkAgain at confirm and cleared afterwards; setAudioImage sets it to null when
     * the file is missing or empty.
     */
    private String audioPath, checkPart;//音频地址

    private VoiceToWord mVoiceToWord;
    private TextView mLevelTv;

    /**
     * Runs on the main thread. Message 546 carries a photo path posted from onActivityResult; the
     * handler wraps it in a new picture with a random id, the current time, project type 1 and
     * checkAgain's id, then refreshes the recheck grid. checkAgain is set before the header grid
     * that starts the camera or gallery exists.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 546:
                    String path = (String) msg.obj;
                    Bean_CheckPicture photo = new Bean_CheckPicture();
                    photo.setPictureID(UUID.randomUUID().toString());
                    photo.setPicturePath(path);
                    photo.setTakeTime(TimeUtil.longToDate3(System.currentTimeMillis()));
                    photo.setProjectType(1);
                    photo.setCheckID(checkAgain.getId());
                    mPhotos.add(photo);
                    reCheckAdapter.setData(mPhotos);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before setListener: tv_recheck and bt_check_basis are only looked up
        // while initView inflates the pager pages, so setListener would hit null views otherwise.
        setContentView(R.layout.activity_checkdetail_and_checkagain_aqjc);
        initView();
        setListener();
    }

    private void initView() {
        context = this;
        mCreateBmpFactory = new CreateBmpFactory(this);
        mVoiceToWord = new VoiceToWord(this);
        udb = AqjcUserDBOperation.getInstance();
        // The system database instance depends on the project's area: instance 3 when the area id
        // equals "110000", otherwise instance 1. The same area check later hides the basis button.
        String areaId = AqjcUserDBOperation.getInstance().getAreaId(Constants.PROJECT_ID);
        if (TextUtils.equals("110000", areaId)) {
            sysdb = AqjcSystemDBOperation.getInstance(3);
        } else {
            sysdb = AqjcSystemDBOperation.getInstance(1);
        }

        Intent intent = getIntent();
        checkResultId = intent.getStringExtra("checkResultId");
        checkIdDetialId = intent.getStringExtra("checkIdDetialId");
        normalCheckId = intent.getStringExtra("normalCheckId");

        tv_check_detail = (TextView) findViewById(R.id.tv_check_detail);
        move_view = findViewById(R.id.move_view);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // initPagerViews builds the detail page first; that fills checkResult, which the recheck
        // page then reads to decide whether it has any content.
        viewPager.setAdapter(new MyPagerAdapter(initPagerViews()));
        viewPager.setOnPageChangeListener(pageChangeListener);
        mEditTitle.setText(R.string.check_detail);
        loopAddLayout();
    }

    /**
     * Only TextView children of nav_layout become tabs, and counts rises only for them, so tags
     * stay consecutive. Example: children [TextView, View, TextView] get tags 0 and 1, which
     * exchangeTextviewListener parses as page indexes.
     */
    private void loopAddLayout() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.nav_layout);
        int counts = 0;
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View view = linearLayout.getChildAt(i);
            if (view instanceof TextView) {
                view.setOnClickListener(exchangeTextviewListener);
                view.setTag(counts);
                tvLists.add((TextView) view);
                counts++;
            }

        }

    }

    /**
     * 添加移动指示器View
     */
    private void addMoveView(int w) {
        // Sizes the indicator from a tab width: 4dp high, pinned to the parent bottom, inset 40px
        // on each side. Example: a 300px tab gives a bar 220px wide starting 40px in. The margins
        // are raw pixels, not dp.
        final RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w, CalcPixelValues.dip2px(context, 4));
        param.leftMargin = 40;
        param.width = w - 40 * 2;
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        move_view.setLayoutParams(param);
    }

    /**
     * 重置指示器View的宽度
     */
    private void resetMoveViewW(int w) {
        // Reapplies the indicator's current layout params, which requests a new layout; the width
        // set by addMoveView stays as it is.
        ViewGroup.LayoutParams param = move_view.getLayoutParams();
        move_view.setLayoutParams(param);
    }

    /**
     * 指示器View的动画
     */
    private void moveFrontBg(View v, float startX, float toX, float startY,
                             float toY) {
        // TranslateAnimation moves only the drawing, relative to the view's laid-out spot; the
        // layout position never changes. Callers must therefore pass the previous target as
        // startX, or the bar jumps back before sliding. fillAfter keeps it drawn at toX.
        TranslateAnimation anim = new TranslateAnimation(startX, toX, startY, toY);
        anim.setDuration(150);
        anim.setFillAfter(true); // 设置一个动画效果执行完毕后，View对象保留在终止的位置。
        v.getLayoutParams();
        v.startAnimation(anim);
    }

    private void setListener() {
        // Runs before each draw of the first tab. By the first draw the tab has a width and an x,
        // so the indicator can be sized and lastMoveX seeded; isFirstMove stops this from
        // repeating. Returning true lets the draw go ahead.
        tv_check_detail.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (isFirstMove) {
                    addMoveView(tv_check_detail.getWidth());
                    isFirstMove = false;
                    // lastMoveX is the start offset for the first indicator animation: the
                    // position of the first tab.
                    lastMoveX = tv_check_detail.getX();
                    // Selects the detail page once the indicator has its starting point.
                    viewPager.setCurrentItem(0);
                }
                return true;
            }
        });

        // This label is visible only when the result is 2. It switches to the recheck page and
        // sets tab colors and the indicator directly, the same steps onPageSelected takes. The
        // title ends as check_again because the later setText wins.
        tv_recheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
                tvLists.get(1).setTextColor(0xFF196AC0);
                tvLists.get(0).setTextColor(0xFF3D3B37);
                resetMoveViewW(tvLists.get(1).getWidth());
                float toX = tvLists.get(1).getX();
                moveFrontBg(move_view, lastMoveX, toX, 0f, 0f);
                lastMoveX = toX;
                mEditTitle.setText(R.string.check_detail);

                mEditTitle.setText(R.string.check_again);
            }
        });

        // Maps the result's basis detail id to its parent item content id through the system
        // database and opens CheckBasisActivity with flag true. Before checkResult is loaded a tap
        // does nothing.
        bt_check_basis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkResult != null) {
                    Intent intent = new Intent(CheckDetailAndAgainActivity.this, CheckBasisActivity.class);
                    String detailId = checkResult.getCheckAccordingTo();
                    String itemContentID = sysdb.getItemContentDetailPid(detailId);
                    intent.putExtra("itemContentId", itemContentID);
                    intent.putExtra("flag", true);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 初始化PagerView
     */
    private List<View> initPagerViews() {
        // The order here fixes the page indexes: 0 is detail and 1 is recheck, matching the tab
        // tags and the position checks in onPageSelected.
        List<View> views = new ArrayList<>();
        views.add(getCheckDetailView());
        views.add(getCheckAgainView());
        return views;
    }

    /**
     * 检查详情页面
     */
    private View getCheckDetailView() {
        // Inflated without a parent; MyPagerAdapter attaches it when the pager asks for page 0.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_normal_check_detail_aqjc, null);
        tv_check_time = (TextView) view.findViewById(R.id.tv_check_time);
        tv_check_result = (TextView) view.findViewById(R.id.tv_check_result);
        tv_recheck = (TextView) view.findViewById(R.id.tv_recheck);
        ll_recheck_require_container = (LinearLayout) view.findViewById(R.id.ll_recheck_require_container);
        tv_recheck_require = (TextView) view.findViewById(R.id.tv_recheck_require);

        ll_recheck_time_container = (LinearLayout) view.findViewById(R.id.ll_recheck_time_container);
        tv_recheck_time = (TextView) view.findViewById(R.id.tv_recheck_time);

        ll_resp_person_container = (LinearLayout) view.findViewById(R.id.ll_resp_person_container);
        tv_responsible_person = (TextView) view.findViewById(R.id.tv_responsible_person);

        tv_check_des = (TextView) view.findViewById(R.id.tv_check_des);
        iv_audio_play = (ImageButton) view.findViewById(R.id.iv_audio_play);
        ibtn_dwg = (ImageButton) view.findViewById(R.id.ibtn_dwg);

        gv_scene_photo = (MyGridView) view.findViewById(R.id.gv_scene_photo);
        tv_check_part = (TextView) view.findViewById(R.id.tv_check_part);
        tv_check_basis = (TextView) view.findViewById(R.id.tv_check_basis);
        bt_check_basis = (TextView) view.findViewById(R.id.bt_check_basis);
        mCheckPartView = (LinearLayout) view.findViewById(R.id.ll_check_position);
        mLevelTv = (TextView) view.findViewById(R.id.tv_level_name);
        // 下划线
        tv_check_basis.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // Filling the data here, during page construction, is what makes checkResult available to
        // getCheckAgainView.
        setCheckDetailData();

        return view;
    }

    /**
     * 检查详情数据设置
     */
    private void setCheckDetailData() {
        // With no checkResultId nothing loads and checkResult stays null; the detail views keep
        // their layout defaults, the recheck page gets no adapter and the tab listeners do
        // nothing.
        if (!TextUtils.isEmpty(checkResultId)) {
            checkResult = udb.getCheckResultByID(checkResultId);
            checkPart = udb.getCheckPart(checkResultId);

            tv_check_time.setText(TimeUtil.formatTime1(checkResult.getCheckTime()));

            // Result codes: 0 (eligible) hides every recheck row; 1 (no recheck needed) shows only
            // the responsible person; 2 (recheck needed) shows the recheck tab, the requirement,
            // the planned recheck time and the responsible person.
            int result = checkResult.getCheckResult();
            if (result == 0) {
                tv_check_result.setText(R.string.text_eligibility);
                tv_recheck.setVisibility(View.GONE);
                ll_recheck_require_container.setVisibility(View.GONE);
                ll_recheck_time_container.setVisibility(View.GONE);
                ll_resp_person_container.setVisibility(View.GONE);

            } else if (result == 1) {
                tv_check_result.setText(R.string.text_not_need_recheck);

                tv_recheck.setVisibility(View.GONE);
                ll_recheck_require_container.setVisibility(View.GONE);
                ll_recheck_time_container.setVisibility(View.GONE);
                ll_resp_person_container.setVisibility(View.VISIBLE);
                tv_responsible_person.setText(checkResult.getOwnerManName());

            } else if (result == 2) {
                tv_check_result.setText(R.string.text_need_recheck);

                tv_recheck.setVisibility(View.VISIBLE);
                ll_recheck_require_container.setVisibility(View.VISIBLE);
                ll_recheck_time_container.setVisibility(View.VISIBLE);
                ll_resp_person_container.setVisibility(View.VISIBLE);
                tv_recheck_require.setText(checkResult.getRecheckRequire());

                // The planned recheck time comes from a separate query by checkResultId, not from
                // the CheckResult record.
                tv_recheck_time.setText(TimeUtil.formatTime1(udb.getRecheckTime(checkResultId)));
                tv_responsible_person.setText(checkResult.getOwnerManName());

            }

            tv_check_des.setText(checkResult.getCheckDescription());
            mLevelTv.setText(DataInit.getLevelName(checkResult.getFinalRiskID()));

            // Kept in the field so the viewer's returned list (request 10001) can replace it and
            // the click listener always passes the current list.
            pictures = udb.getCheckPictures(checkResultId);
            gvAdapter = new CommonPictureAdapter(pictures, mCreateBmpFactory, context, "1");
            gv_scene_photo.setAdapter(gvAdapter);

            // Opens the picture viewer at the tapped index with the whole list and tag "1"; the
            // returned list comes back through request 10001.
            gv_scene_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(context,
                            CommonPictureViewActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("image_urls", (Serializable) pictures);
                    intent.putExtra("image_index", position);
                    intent.putExtra("image_tag", "1");
                    startActivityForResult(intent, 10001);
                }
            });

            // The play button appears only when the result has an audio path; the same value is
            // captured for the click listener below.
            String autoPath = checkResult.getAudioPath();
            if (TextUtils.isEmpty(autoPath)) {
                iv_audio_play.setVisibility(View.GONE);
            } else {
                iv_audio_play.setVisibility(View.VISIBLE);
            }

            tv_check_part.setText(checkPart);
            //检查依据
            final String checkAccordingTo = checkResult.getCheckAccordingTo();
            // With a basis id, the trimmed basis text is shown and a tap opens it in a dialog. The
            // item content detail's hasPosition flag then decides the check position row: 0 hides
            // it, anything else shows it. Without a basis id the button and the position row are
            // hidden.
            if (!TextUtils.isEmpty(checkAccordingTo)) {
                final String basis = sysdb.getCheckBasis(checkAccordingTo).toString().trim();
                tv_check_basis.setText(basis);
                bt_check_basis.setVisibility(View.VISIBLE);
                B_T_ItemContent_Detail mItemContentDetail = sysdb.getItemContent_Detail(checkAccordingTo);
                if (mItemContentDetail.getHasPosition() == 0) {
                    mCheckPartView.setVisibility(View.GONE);
                } else {
                    mCheckPartView.setVisibility(View.VISIBLE);
                }
                tv_check_basis.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PopView.showBasisDialog(context, basis);
                    }
                });
            } else {
                bt_check_basis.setVisibility(View.INVISIBLE);
                mCheckPartView.setVisibility(View.GONE);
            }
            //地区编码为110000时不显示检查依据按钮
            String areaId = AqjcUserDBOperation.getInstance().getAreaId(Constants.PROJECT_ID);
            if (TextUtils.equals("110000", areaId)) {
                bt_check_basis.setVisibility(View.INVISIBLE);
            } else if (!TextUtils.isEmpty(checkAccordingTo)) {
                bt_check_basis.setVisibility(View.VISIBLE);
            }

            final String drawingPath = checkResult.getDrawingPath();
            final String pointXY = checkResult.getPointXY();
            // The drawing button shows only with a drawing path. Its icon gets a badge with the
            // count of '|'-separated point entries, drawn at 20,20: "a|b|c" gives 3. A string made
            // only of separators splits to zero parts and keeps the plain icon.
            if (TextUtils.isEmpty(drawingPath)) {
                ibtn_dwg.setVisibility(View.GONE);
            } else {
                ibtn_dwg.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(pointXY)) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dwg);
                    int nums = pointXY.split("\\|").length;
                    if (nums > 0) {
                        bitmap = BitmapUtils.drawNumberToBitmap(bitmap, "" + nums, 20, 20);
                        ibtn_dwg.setImageBitmap(bitmap);
                    }
                }
            }
            ibtn_dwg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(drawingPath)) {
                        Intent intent = new Intent(context, DwgActivityNew.class);
                        intent.putExtra("file", drawingPath);
                        // The file name is the text after the last '/'; a path with no '/' gives
                        // lastIndexOf -1, so the whole path is used.
                        intent.putExtra("filename", drawingPath.substring(drawingPath.lastIndexOf("/") + 1, drawingPath.length()));
                        intent.putExtra("point_xy", pointXY);
                        intent.putExtra("flag", 1);
                        startActivity(intent);
                    }
                }
            });

            iv_audio_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playAudio(autoPath, iv_audio_play);
                }
            });

        }

    }

    /**
     * 播放录音
     */
    private void playAudio(String audioPath, ImageButton bt_play) {
        // Reuses the shared PlayerController: it binds the path and the button that shows
        // playback, then starts playing.
        PlayerController controller = PlayerController.getController();
        controller.setAudioRes(audioPath, bt_play);
        controller.startPlayer();
    }

    /**
     * 响应切换到复查记录
     */
    private View getCheckAgainView() {
        // Builds page 1. The list stays empty, without an adapter, unless the check result needs a
        // recheck.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_check_again_aqjc, null);
        PullToRefreshListView plv_recheck_record = (PullToRefreshListView) view.findViewById(R.id.plv_recheck_record);
        ListView lv_record = plv_recheck_record.getRefreshableView();

        // For any other result, or a null checkResult, the pager and tab listeners keep the user
        // on page 0, so this empty page is never shown.
        if (checkResult != null && checkResult.getCheckResult() == 2) {//需要复查
            View headView = LayoutInflater.from(context).inflate(R.layout.layout_check_again_head_aqjc, null);
            // The entry header is added only when the flag-1 query returns a record, and its first
            // record becomes the editable checkAgain. The history list below is built either way.
            if (udb.getCheckAgains(checkResultId, 1).size() > 0) {
                checkAgain = udb.getCheckAgains(checkResultId, 1).get(0);
                lv_record.addHeaderView(headView);
                tv_check_time_rcr = (TextView) headView.findViewById(R.id.tv_check_time_rcr);
                rg_result_select = (RadioGroup) headView.findViewById(R.id.rg_result_select);
                ll_rcr_time_container = (LinearLayout) headView.findViewById(R.id.ll_rcr_time_container);
                set_recheck_time = (EditText) headView.findViewById(R.id.set_recheck_time);
                et_check_des_rcr = (EditText) headView.findViewById(R.id.et_check_des_rcr);
                bt_recheck_audio = (ImageButton) headView.findViewById(R.id.bt_recheck_audio);
                bt_recheck_play = (ImageButton) headView.findViewById(R.id.bt_recheck_play);
                gv_scene_photo_rcr = (MyGridView) headView.findViewById(R.id.gv_scene_photo_rcr);
                // Mode "2" on mPhotos. onActivityResult may swap mPhotos for a new list object, so
                // every change is pushed to the adapter with setData.
                reCheckAdapter = new CommonPictureAdapter(mPhotos, mCreateBmpFactory, context, "2");
                gv_scene_photo_rcr.setAdapter(reCheckAdapter);

                gv_scene_photo_rcr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // A tap at the index equal to the photo count is the slot after the last
                        // photo and counts as add; with three photos already present a toast
                        // refuses more.
                        if (position == mPhotos.size()) {
                            if (mPhotos != null
                                    && mPhotos.size() >= 3) {
                                Toast.makeText(context, "最多可以添加三张图片！",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                new MyPopBottom(context, "取消", new String[]{"拍照", "从图库中选择"}, true)
                                        .setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                                            @Override
                                            public void myListItemClick(int itemPosition, String itemContent) {
                                                if (itemPosition == 0) {
                                                    // The camera opens only after the permission check
                                                    // passes; the gallery path has no check.
                                                    if (PermissionUtil.isGrantExternalCamera((Activity) context))
                                                        mCreateBmpFactory.OpenCamera();
                                                } else
                                                    mCreateBmpFactory.OpenGallery();
                                            }

                                            @Override
                                            public void myCancleClick(String cancleContent) {

                                            }
                                        });
                            }
                        } else {
                            // Existing photos open in the viewer with tag "0"; the list it returns
                            // under request 10002 replaces mPhotos.
                            Intent intent = new Intent(context,
                                    CommonPictureViewActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("image_urls", (Serializable) mPhotos);
                            intent.putExtra("image_index", position);
                            intent.putExtra("image_tag", "0");
                            startActivityForResult(intent, 10002);
                        }
                    }
                });

                tv_confirm = (TextView) headView.findViewById(R.id.tv_confirm);
                // The header's check time shows when the page was built; the time stored at
                // confirm is taken again at that moment.
                millis = System.currentTimeMillis();
                tv_check_time_rcr.setText(TimeUtil.longToDate1(millis));

                //默认为符合要求
                rg_result_select.check(R.id.rb_eligibility);
                // Registered after check(rb_eligibility), so the default selection fires no
                // callback; recheckResult already starts at 0 to match. Only "need recheck" shows
                // the date row.
                rg_result_select.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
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

                // The date-time picker writes the chosen time as text into set_recheck_time;
                // confirm parses that text.
                set_recheck_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DateTimePickDialogUtil_Review dDialogUtil = new DateTimePickDialogUtil_Review(CheckDetailAndAgainActivity.this, "");
                        dDialogUtil.dateTimePicKDialog(set_recheck_time);
                    }
                });

                bt_recheck_audio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Voice input fills the description field as text.
                        mVoiceToWord.setEditView(et_check_des_rcr);
                    }
                });

                bt_recheck_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playAudio(audioPath, bt_recheck_play);
                    }
                });

                //确定
                tv_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A description is always required, and a recheck time only when the
                        // result is 2; each failure shows a toast and saves nothing.
                        final String des = et_check_des_rcr.getText().toString().trim();
                        final String recheckTime = set_recheck_time.getText().toString().trim();
                        if (TextUtils.isEmpty(des)) {
                            showShortToast("请输入检查描述");
                        } else if (recheckResult == 2 && TextUtils.isEmpty(recheckTime)) {
                            showShortToast("请设置复查时间");
                        } else {
                            // Order: fill the record, save the photos (insert, then clear
                            // mPhotos), then update the record. The photos already carry this
                            // record's id from the handler, so they stay linked to it.
                            checkAgain.setCheckResult(recheckResult);
                            checkAgain.setResultDescription(des);
                            checkAgain.setAudioPath(audioPath);

                            //插入数据,并将当前界面数据置空
                            millis = System.currentTimeMillis();
                            checkAgain.setUploaded(0);
                            checkAgain.setCheckTimeActual(TimeUtil.longToDate5(millis));
                            savePhotos();
                            udb.updateCheckAgain(checkAgain);//更新
                            audioPath = "";
                            // A "need recheck" result chains a new record with the same
                            // checkResultId and the planned time parsed from the picked text,
                            // makes it current and resets the form. Any other result ends the
                            // chain, so the entry header is removed.
                            if (recheckResult == 2) {//结果为需要复查状态下
                                CheckAgain again = new CheckAgain();
                                again.setId(UUID.randomUUID().toString());
                                again.setCheckResultId(checkAgain.getCheckResultId());
                                again.setCheckResult(recheckResult);//复查结果
                                again.setCheckTimePlan(TimeUtil.getCalendarByInintData(recheckTime));//复查计划时间
                                again.setUploaded(0);
                                udb.insertCheckAgain(again);
                                rg_result_select.check(R.id.rb_eligibility);
                                set_recheck_time.setText("");
                                et_check_des_rcr.setText("");
                                checkAgain = again;
                                audioPath = "";
                                setAudioImage();
                            } else {
                                //结果非需要复查状态下，则当前复查任务结束，移除设置View
                                lv_record.removeHeaderView(headView);
                            }
                            // Marks the parent check as not uploaded: by detail id when no
                            // normalCheckId was passed, otherwise by normalCheckId.
                            if (TextUtils.isEmpty(normalCheckId))
                                udb.updateNormalCheckUploade(checkIdDetialId, 0);
                            else
                                udb.updateNormalCheckNoUpload(normalCheckId);
                            // Reloads the history, tells TO_NORMAL_CHECK observers that data
                            // changed, then closes the screen.
                            checkAgains = udb.getCheckAgains(checkResultId, 0);
                            againAdapter.setData(checkAgains);
                            AppObserverUtils.notifyDataChange(AqjcApplication.TO_NORMAL_CHECK, null, null);
                            finish();
                        }
                    }
                });
            }

            // Flag-0 history rows; the adapter must exist before confirm calls
            // againAdapter.setData.
            checkAgains = udb.getCheckAgains(checkResultId, 0);

            againAdapter = new CheckAgainAdapter(checkAgains);
            lv_record.setAdapter(againAdapter);
        }

        return view;
    }

    /**
     * 根据地址是否存在设置音频播放按钮的显示与否
     */
    private void setAudioImage() {
        // The play button shows only for a non-empty path to an existing, non-empty file;
        // otherwise audioPath is set to null and the button hidden.
        if (!TextUtils.isEmpty(audioPath)) {
            File file = new File(audioPath);
            if (!file.exists() || file.length() == 0) {
                audioPath = null;
                bt_recheck_play.setVisibility(View.GONE);
            } else {
                bt_recheck_play.setVisibility(View.VISIBLE);
                bt_recheck_play.setImageResource(R.drawable.voice_up4);
            }
        } else {
            bt_recheck_play.setVisibility(View.GONE);
        }
    }


    /* 保存现场照片 **/
    private void savePhotos() {
        // Each pending photo is inserted, then the list is cleared so a chained record starts with
        // no photos. An empty or null list only logs.
        if (mPhotos != null && mPhotos.size() != 0) {
            for (Bean_CheckPicture photo : mPhotos) {
                udb.insertPhoto(photo);
            }
            mPhotos.clear();
        } else
            Log.e(ScoreCheckActivity.class.getName(), "没有照片...");
    }

    /**
     * Pending recheck photos not yet in the database. The viewer's returned list replaces it,
     * savePhotos empties it, and the grid handler caps additions at three.
     */
    private List<Bean_CheckPicture> mPhotos = new ArrayList<Bean_CheckPicture>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10001 is the detail viewer and replaces pictures; 10002 is the recheck viewer
        // and replaces mPhotos. A null intent leaves both lists unchanged.
        if (requestCode == 10001) {
            if (data != null) {
                List<Bean_CheckPicture> mPictureList = (List<Bean_CheckPicture>) data
                        .getSerializableExtra("image_urls");
                pictures = mPictureList;
                gvAdapter.setData(mPictureList);
            }
        } else if (requestCode == 10002) {
            if (data != null) {
                List<Bean_CheckPicture> mPictureList = (List<Bean_CheckPicture>) data
                        .getSerializableExtra("image_urls");
                mPhotos = mPictureList;
                reCheckAdapter.setData(mPictureList);
            }
        } else {
            // Any other request code goes to CreateBmpFactory, which resolves camera or gallery
            // output to a file path; a non-empty path is posted to mHandler as message 546, which
            // builds the picture.
            mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {
                @Override
                public void onFilish(String path) {
                    if (!TextUtils.isEmpty(path)) {
                        // mPhotos can be null after a 10002 result whose extra was missing, so it
                        // is recreated before the handler adds to it.
                        if (mPhotos == null) {
                            mPhotos = new ArrayList<>();
                        }
                        if (!TextUtils.isEmpty(path)) {
                            Message msg = new Message();
                            msg.what = 546;
                            msg.obj = path;
                            mHandler.sendMessage(msg);
                        }
                    }

                }
            });
        }
    }

    /**
     * 添加照片
     */
    private void addPhoto(String path) {
        // Adds a detail-page picture named and timed from one millis reading and marked not
        // uploaded, then refreshes the detail grid; an empty path does nothing.
        if (!TextUtils.isEmpty(path)) {
            Bean_CheckPicture picture = new Bean_CheckPicture();
            long millis = System.currentTimeMillis();
            picture.setPictureID(UUID.randomUUID().toString());
            picture.setPictureName(TimeUtil.longToDate6(millis));
            picture.setPicturePath(path);
            picture.setTakeTime(TimeUtil.longToDate5(millis));
            picture.setUploaded(0);
            pictures.add(picture);
            gvAdapter.setData(pictures);
        }
    }

    /**
     * 查看照片
     */
    private void viewPhotos(String check_id, int flag) {
        // Opens PictureActivity for the given check id with flag 1.
        Intent intent = new Intent(this, PictureActivity.class);
        intent.putExtra("check_id", check_id);
        intent.putExtra("flag", 1);
        startActivity(intent);
    }

    /**
     * 生成点击可查看照片的图标
     */
    private ImageView getImageView(final String check_id, final int flag) {
        // Photo icon, wrap-content, 20px left margin, whose click opens viewPhotos for the
        // captured check id.
        ImageView image = new ImageView(context);
        image.setImageResource(R.drawable.photo_icon);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 20;
        image.setLayoutParams(params);
        image.setClickable(true);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPhotos(check_id, flag);
            }
        });
        return image;
    }

    /**
     * Serves a fixed list of prebuilt pages. instantiateItem adds the page's view and returns that
     * view as its key, so isViewFromObject is an identity check; destroyItem removes the same
     * view.
     */
    class MyPagerAdapter extends PagerAdapter {
        private List<View> views;

        public MyPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));

        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * Tab click: the tag set by loopAddLayout is the page index. Results 0 and 1 only show a
     * toast; with no checkResult nothing happens.
     */
    private View.OnClickListener exchangeTextviewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (checkResult != null) {
                int result = checkResult.getCheckResult();
                if (result == 0 || result == 1) {
                    showShortToast("记录不需复查");
                } else {
                    viewPager.setCurrentItem(Integer.parseInt(v.getTag().toString()));
                }
            }
        }
    };

    /**
     * A swipe to page 1 with result 0 or 1 shows a toast and bounces back to page 0. Otherwise the
     * selected tab turns 0xFF196AC0 and the others 0xFF3D3B37, the indicator slides from lastMoveX
     * to the tab's x, and the title follows the page.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (checkResult != null) {
                int result = checkResult.getCheckResult();
                if (result == 0 || result == 1) {
                    showShortToast("记录不需复查");
                    viewPager.setCurrentItem(0);
                } else {
                    for (int i = 0; i < tvLists.size(); i++) {
                        if (i == position) {
                            tvLists.get(position).setTextColor(0xFF196AC0);
                        } else {
                            tvLists.get(i).setTextColor(0xFF3D3B37);
                        }
                    }

                    resetMoveViewW(tvLists.get(position).getWidth());
                    float toX = tvLists.get(position).getX();
                    moveFrontBg(move_view, lastMoveX, toX, 0f, 0f);
                    lastMoveX = toX;
                    if (position == 0) {
                        mEditTitle.setText(R.string.check_detail);
                    } else if (position == 1) {
                        mEditTitle.setText(R.string.check_again);
                    }
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * History list adapter. setData swaps in the given list and redraws; the list must not be
     * null, since getCount reads its size.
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
        public Object getItem(int position) {
            return checkAgains.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Standard holder reuse: views are looked up once per new row and read from the tag on
            // recycled rows.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_check_again_item_aqjc, parent, false);
                holder.tv_check_time_rcr = (TextView) convertView.findViewById(R.id.tv_check_time_rcr);
                holder.tv_check_result = (TextView) convertView.findViewById(R.id.tv_check_result);
                holder.ll_rcr_time_container = (LinearLayout) convertView.findViewById(R.id.ll_rcr_time_container);
                holder.tv_recheck_time = (TextView) convertView.findViewById(R.id.tv_recheck_time);
                holder.tv_check_des_rcr = (TextView) convertView.findViewById(R.id.tv_check_des_rcr);
                holder.iv_audio_play_rcr = (ImageButton) convertView.findViewById(R.id.iv_audio_play_rcr);
                holder.gv_scene_photo = (MyGridView) convertView.findViewById(R.id.gv_scene_photo);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CheckAgain checkAgain = checkAgains.get(position);
            // Every row shows the actual check time; the planned time row appears only for result
            // 2.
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

            final String audioPath = checkAgain.getAudioPath();
            if (!TextUtils.isEmpty(audioPath)) {
                holder.iv_audio_play_rcr.setVisibility(View.VISIBLE);
            } else {
                holder.iv_audio_play_rcr.setVisibility(View.GONE);
            }

            // Rebound on each bind so a recycled row plays its own record's audio, not that of the
            // row it last showed.
            holder.iv_audio_play_rcr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playAudio(audioPath, holder.iv_audio_play_rcr);
                }
            });

            // Each bind queries that record's pictures from the database and gives the row's grid
            // a fresh adapter; a tap opens the viewer under request 10004.
            final List<Bean_CheckPicture> reCheckRecordsPictures = udb.getCheckPictures(checkAgain.getId());
            CommonPictureAdapter gvAdapter = new CommonPictureAdapter(reCheckRecordsPictures, mCreateBmpFactory, context, "1");
            holder.gv_scene_photo.setAdapter(gvAdapter);

            holder.gv_scene_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(context,
                            CommonPictureViewActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("image_urls", (Serializable) reCheckRecordsPictures);
                    intent.putExtra("image_index", position);
                    intent.putExtra("image_tag", "1");
                    startActivityForResult(intent, 10004);
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView tv_check_time_rcr, tv_check_result, tv_recheck_time, tv_check_des_rcr;
            LinearLayout ll_rcr_time_container;
            ImageButton iv_audio_play_rcr;
            GridView gv_scene_photo;
        }
    }
}
