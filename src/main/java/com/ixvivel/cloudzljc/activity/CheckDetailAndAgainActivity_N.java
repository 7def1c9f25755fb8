/*
 * Shows one check result from the local user database on two ViewPager pages, a detail page and a
 * recheck page, with a row of tab TextViews and an animated underline that follows the selected
 * page. initView reads the result id, detail id and normal-check id from the launching Intent and
 * builds both pages, detail first, because the detail page loads checkResult and the recheck page
 * and tab listeners read it. For results 0 and 1 the user is held on page 0. On the recheck page a
 * header form edits one recheck record. Confirming writes it back with its staged photos, and a
 * result of 2 also inserts the next pending record. Camera, gallery and picture-viewer results
 * return through onActivityResult and a Handler that add photos to the lists behind the grid
 * adapters, and an update broadcast rebuilds both pages from the database.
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
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.db.ZljcSystemDBOperation;
import com.ixvivel.cloudzljc.entity.Bean_CheckAgain;
import com.ixvivel.cloudzljc.entity.Bean_CheckResult;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.commonlib.util.CalcPixelValues;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.cloudzljc.view.PlayerController;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.DateTimePickDialogUtil_Review;
import com.ixvivel.commonlib.util.PermissionUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilecloudzljc.R;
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
 * @ClassName: CheckDetailAndAgainActivity_N
 * @Description: 检查详情及复查
 */

public class CheckDetailAndAgainActivity_N extends BaseActivity {
  /**
   * First tab. Its width sizes the underline and its X is where the underline starts.
   */
  private TextView tv_check_detail;
  private View move_view;
  private ViewPager viewPager;
  /**
   * Stays true until the first pre-draw pass has sized and placed the underline, so that work runs
   * once.
   */
  private boolean isFirstMove = true;
  /**
   * X of the tab the underline sits under now. Each translate animation starts from this value,
   * and the value is then set to the target X.
   */
  private float lastMoveX = 0;
  private Context context;
  /**
   * Tab TextViews in nav_layout order. A tab's index here equals the page index stored in its tag
   * by loopAddLayout.
   */
  private List<TextView> tvLists = new ArrayList<TextView>();
  private ZljcSystemDBOperation sysdb;
  private UserDBHelperZLJC udb;
  private TextView tv_check_time, tv_check_result, tv_recheck, tv_recheck_require, tv_recheck_time, tv_responsible_person, tv_check_des,
          tv_check_part, tv_check_basis, tv_check_time_rcr, tv_confirm;
  private ImageButton iv_audio_play, bt_recheck_audio, bt_recheck_play;
  private ImageView iv_drawing;
  private MyGridView gv_scene_photo, gv_scene_photo_rcr;
  private CheckAgainAdapter againAdapter;
  private CommonPictureAdapter gvAdapter, reCheckAdapter;
  private LinearLayout ll_recheck_require_container, ll_recheck_time_container, ll_resp_person_container, ll_rcr_time_container;
  private Bean_CheckResult checkResult;
  /**
   * Photos of the check result shown on the detail page. addPhotoIcon also appends every newly
   * captured photo here.
   */
  private List<Bean_CheckPicture> pictures;
  /**
   * Recheck record edited by the header form. Its id is stamped on new recheck photos, and it is
   * replaced by the newly inserted record when result 2 is confirmed.
   */
  private Bean_CheckAgain checkAgain;
  /**
   * Records listed under the header. They are reloaded with flag 0 after each confirm.
   */
  private List<Bean_CheckAgain> checkAgains;
  private RadioGroup rg_result_select;
  private Button bt_check_basis;
  private EditText set_recheck_time, et_check_des_rcr;
  private VoiceToWord mVoiceToWord;
  /**
   * audioPath holds the audio for the record being edited. It is cleared after confirm, and
   * setAudioImage nulls it when the file is missing or empty.
   */
  private String audioPath, checkIdDetialId, checkPart,normalCheckId;
  private long millis;
  private CreateBmpFactory mCreateBmpFactory;
  private String checkResultId;
  /**
   * 0, 1 or 2, set by the radio group. It starts at 0 to match the radio button that is checked by
   * default.
   */
  private int recheckResult = 0;
  /**
   * Photos staged for the current recheck record. savePhotos inserts them on confirm and then
   * clears the list.
   */
  private List<Bean_CheckPicture> mPhotos = new ArrayList<Bean_CheckPicture>();

  /**
   * initView must run before setListener, because setListener attaches to tv_recheck and
   * bt_check_basis, which only exist after initView inflates the detail page.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_checkdetail_and_checkagain);
    initView();
    setListener();
    // On an update broadcast, both pages are rebuilt with fresh database data, repeating the same
    // two steps in the same order.
    AppObserverUtils.registerObserver(MobileZljcApplication.UPDATE_CHECKDETAIL, new ObserverListener() {
      @Override
      public void notifyChange(Bundle observerBundle, Object data) {
        initView();
        setListener();
      }
    });
  }

  /**
   * Unregistering by the same key stops the observer from calling initView on a destroyed
   * activity.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    AppObserverUtils.unRegisterObserver(MobileZljcApplication.UPDATE_CHECKDETAIL);
  }

  /**
   * context is set first because both page builders inflate their layouts with it.
   */
  private void initView() {
    context = this;
    mVoiceToWord = new VoiceToWord(this);
    udb = UserDBHelperZLJC.getInstance();
    sysdb = ZljcSystemDBOperation.getInstance(ZljcSystemDBOperation.DB592);
    // A missing extra leaves checkResultId null, and setCheckDetailData then fills nothing.
    checkResultId = getIntent().getStringExtra("checkResultId");
    checkIdDetialId = getIntent().getStringExtra("checkIdDetialId");
    normalCheckId=getIntent().getStringExtra("normalCheckId");
    tv_check_detail = (TextView) findViewById(R.id.tv_check_detail);
    move_view = findViewById(R.id.move_view);
    viewPager = (ViewPager) findViewById(R.id.viewpager);
    // Both pages are built eagerly here, and the adapter only attaches and detaches the prebuilt
    // views.
    viewPager.setAdapter(new MyPagerAdapter(initPagerViews()));
    viewPager.setOnPageChangeListener(pageChangeListener);
    setTitle(R.string.check_detail);
    loopAddLayout();
  }

  /**
   * Only TextView children of nav_layout get a tag and a slot. Other children do not use up an
   * index, so children TextView, View, TextView get tags 0 and 1, matching pages 0 and 1.
   */
  private void loopAddLayout() {
    LinearLayout linearLayout = (LinearLayout) findViewById(R.id.nav_layout);
    // Cleared first so that a rebuild from the observer does not append the tabs twice.
    tvLists.clear();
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
   * @brief 创建底部移动bar
   */
  private void addMoveView(int w) {
    // Height is 4dp converted to pixels, and the bar is inset 40px on each side of a tab of width
    // w. For example, w=360 gives a 280px bar starting 40px from the left.
    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w, CalcPixelValues.dip2px(context, 4));
    param.leftMargin = 40;
    param.width = w - 80;
    param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    move_view.setLayoutParams(param);
  }

  /**
   * @brief 移动textview时重新设置 move view 布局参数
   */
  private void resetMoveViewW(int w) {
    ViewGroup.LayoutParams param = move_view.getLayoutParams();
    move_view.setLayoutParams(param);
  }

  /**
   * The animation lasts 150ms. Because a translate animation does not move the view's layout,
   * fillAfter is what keeps the underline at its end position, and lastMoveX is tracked separately
   * for the next start point.
   */
  private void moveFrontBg(View view, float fromX, float toX, float fromY, float toY) {
    TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
    animation.setDuration(150);
    animation.setFillAfter(true);
    view.getLayoutParams();
    view.startAnimation(animation); // 开始动画
  }

  private void setListener() {
    // Pre-draw runs before every frame. The first pass is the earliest point where the tab's width
    // is measured, and returning true lets the frame draw.
    tv_check_detail.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        if (isFirstMove) {
          addMoveView(tv_check_detail.getWidth());
          isFirstMove = false;
          WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
          DisplayMetrics dm = new DisplayMetrics();
          wm.getDefaultDisplay().getMetrics(dm);
          // The start point of the next animation is the position of the first tab.
          float toX = (float) (dm.widthPixels / 3.0);
          // The first tab's X becomes the origin for all later underline animations.
          lastMoveX = tv_check_detail.getX();
          viewPager.setCurrentItem(0);
        }
        return true;
      }
    });
    // tv_recheck is visible only when the result is 2. Tapping it switches to page 1 and updates
    // tab colors, the underline and the title directly.
    tv_recheck.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        viewPager.setCurrentItem(1);
        tvLists.get(1).setTextColor(0xff196ac0);
        tvLists.get(0).setTextColor(0xff3d3b37);
        resetMoveViewW(tvLists.get(1).getWidth());
        float toX = tvLists.get(1).getX();
        moveFrontBg(move_view, lastMoveX, toX, 0, 0);
        lastMoveX = toX;
        setTitle(R.string.check_again);
      }
    });
    // Opens the basis screen only once checkResult is loaded. It passes the chapter id from
    // getCheckAccordingTo, and 1000 is passed as the flag as-is.
    bt_check_basis.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (checkResult != null) {
          Intent intent = new Intent(CheckDetailAndAgainActivity_N.this, CheckBasisActivity_N.class);
          intent.putExtra("t_chapterId", checkResult.getCheckAccordingTo());//检查依据ID
          intent.putExtra("flag", 1000);
          startActivity(intent);
        }
      }
    });
  }

  /**
   * Each tab's tag from loopAddLayout gives the page to show. Taps do nothing while checkResult is
   * null and only show a toast for results 0 and 1.
   */
  private OnClickListener exchangeTextviewListener = new OnClickListener() {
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
   * Also fires for swipes, so for results 0 and 1 a swipe to page 1 is undone by returning to page
   * 0.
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
          // The selected tab gets the highlight color 0xff196ac0, and every other tab gets
          // 0xff3d3b37.
          for (int i = 0; i < tvLists.size(); i++) {
            if (i == position) {
              tvLists.get(position).setTextColor(0xff196ac0);
            } else {
              tvLists.get(i).setTextColor(0xff3d3b37);
            }
          }
          resetMoveViewW(tvLists.get(position).getWidth());
          // The underline slides from the previously selected tab's X to the new tab's X, and that
          // X becomes the next start point.
          float toX = tvLists.get(position).getX();
          moveFrontBg(move_view, lastMoveX, toX, 0, 0);
          lastMoveX = toX;
          if (position == 0) {
            setTitle(R.string.check_detail);
          } else if (position == 1) {
            setTitle(R.string.check_again);
          }
        }
      }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
  };


  /**
   * Order matters: getCheckDetailView loads checkResult, which getCheckAgainView checks. Reversed
   * on the first build, checkResult would still be null and the recheck page would stay empty.
   */
  private List<View> initPagerViews() {
    List<View> views = new ArrayList<View>();
    views.add(getCheckDetailView());
    views.add(getCheckAgainView());
    return views;
  }

  /**
   * Inflated without a parent because MyPagerAdapter adds it to the pager later. The fields bound
   * here are also used by setListener and the listeners in setCheckDetailData.
   */
  private View getCheckDetailView() {
    View view = LayoutInflater.from(context).inflate(R.layout.layout_normal_check_detail, null);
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
    iv_drawing = (ImageView) view.findViewById(R.id.iv_drawing);
    gv_scene_photo = (MyGridView) view.findViewById(R.id.gv_scene_photo);
    tv_check_part = (TextView) view.findViewById(R.id.tv_check_part);
    tv_check_basis = (TextView) view.findViewById(R.id.tv_check_basis);
    bt_check_basis = (Button) view.findViewById(R.id.bt_check_basis);
    setCheckDetailData();
    return view;
  }

  //检查详情数据
  private void setCheckDetailData() {
    // With no checkResultId nothing is filled and checkResult keeps its previous value, which is
    // null on first build, so tabs and the recheck page stay inert.
    if (!TextUtils.isEmpty(checkResultId)) {
      checkResult = udb.getCheckResultByID(checkResultId);
      // The check part is looked up through the result's detail id, not the result id.
      checkPart = udb.getCheckPart(checkResult.getCheck_detail_id());
      tv_check_time.setText(TimeUtil.formatTime1(checkResult.getCheckTime()));
      int result = checkResult.getCheckResult();
      //结果0-合格，1-不需复查，2-复查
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
        tv_responsible_person.setText(checkResult.getOwnerMan());
      } else if (result == 2) {
        tv_check_result.setText(R.string.text_need_recheck);
        tv_recheck.setVisibility(View.VISIBLE);
        ll_recheck_require_container.setVisibility(View.VISIBLE);
        ll_recheck_time_container.setVisibility(View.VISIBLE);
        ll_resp_person_container.setVisibility(View.VISIBLE);
        tv_recheck_require.setText(checkResult.getReckeckrequire());
        tv_recheck_time.setText(TimeUtil.formatTime1(udb.getRecheckTime(checkResultId)));
        tv_responsible_person.setText(checkResult.getOwnerMan());
      }
      tv_check_des.setText(checkResult.getResultDescription());
      pictures = udb.getCheckPictures(checkResultId);
      // This factory is shared with the recheck page adapters and with onActivityResult, and it is
      // only created when checkResultId is present.
      mCreateBmpFactory = new CreateBmpFactory(this);
      gvAdapter = new CommonPictureAdapter(pictures, mCreateBmpFactory, context, "1");
      gv_scene_photo.setAdapter(gvAdapter);
      gv_scene_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // A position equal to the photo count is the cell after the last photo, treated as add.
          // With 2 photos, tapping position 2 opens the chooser, and at 3 photos a toast caps it.
          if (position == pictures.size()) {
            if (pictures != null && pictures.size() >= 3) {
              Toast.makeText(context, "最多可以添加三张图片！", Toast.LENGTH_SHORT).show();
            } else {
              new MyPopBottom(context, "取消", new String[]{"拍照", "从图库中选择"}, true)
                      .setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                        @Override
                        public void myListItemClick(int itemPosition, String itemContent) {
                          if (itemPosition == 0) {
                            // The camera opens only when the permission check returns true. The
                            // gallery branch has no check here.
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
            // Opens the viewer at the tapped index with the whole list. Request 10001 makes
            // onActivityResult replace pictures with the list the viewer returns.
            Intent intent = new Intent(context, CommonPictureViewActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("image_urls", (Serializable) pictures);
            intent.putExtra("image_index", position);
            intent.putExtra("image_tag", "1");
            startActivityForResult(intent, 10001);
          }
        }
      });
      // The play button is hidden when the result has no audio path. Its click handler below is
      // attached either way.
      final String autoPath = checkResult.getAudioPath();
      if (TextUtils.isEmpty(autoPath)) {
        iv_audio_play.setVisibility(View.GONE);
      } else {
        iv_audio_play.setVisibility(View.VISIBLE);
      }
      tv_check_part.setText(checkPart);
      String checkAccordingTo = checkResult.getCheckAccordingTo();
      // Basis text is set only when a basis id exists. INVISIBLE rather than GONE keeps the
      // button's space in the row.
      if (!TextUtils.isEmpty(checkAccordingTo)) {
        tv_check_basis.setText(checkResult.getCheckAccordingDescription().toString().trim());
        bt_check_basis.setVisibility(View.VISIBLE);
      } else {
        bt_check_basis.setVisibility(View.INVISIBLE);
      }
      final String drawingPath = checkResult.getDrawingPath();
      final String pointXY = checkResult.getPointXy();
      // With a drawing and points, the count of '|'-separated point entries is stamped on the
      // bundled dwg icon. For example, "a|b|c" gives 3.
      if (TextUtils.isEmpty(drawingPath)) {
        iv_drawing.setVisibility(View.GONE);
      } else {
        iv_drawing.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(pointXY)) {
          Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dwg);
          int nums = pointXY.split("\\|").length;
          // split drops trailing empty strings, so a value of only separators such as "||" gives 0
          // and the icon is left unset.
          if (nums > 0) {
            bitmap = BitmapUtils.drawNumberToBitmap(bitmap, nums + "", 20, 20);
            iv_drawing.setImageBitmap(bitmap);
          }
        }
      }
      // Opens the drawing viewer with the path, the file name after the last '/' and the points,
      // and 1 is passed as the flag as-is. "/x/plan.dwg" gives "plan.dwg", and a path with no '/'
      // is passed whole.
      iv_drawing.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          if (!TextUtils.isEmpty(drawingPath)) {
            Intent intent = new Intent(context, DwgActivityNew.class);
            intent.putExtra("file", drawingPath);
            intent.putExtra("filename", drawingPath.substring(drawingPath.lastIndexOf("/") + 1, drawingPath.length()));
            intent.putExtra("point_xy", pointXY);
            intent.putExtra("flag", 1);
            startActivity(intent);
          }
        }
      });

      iv_audio_play.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          playAudio(autoPath, iv_audio_play);
        }
      });
    }


  }

  /**
   * Hands the path and the button to the controller from getController, then starts playback. The
   * button is passed so the controller can reflect playback on it.
   */
  private void playAudio(String autoPath, ImageButton imageView) {
    PlayerController controller = PlayerController.getController();
    controller.setAudioRes(autoPath, imageView);
    controller.startPlayer();
  }

  /**
   * The list adapter is set only for result 2. The header form is added only when getCheckAgains
   * with flag 1 returns at least one record, so for other results the page stays empty.
   */
  private View getCheckAgainView() {
    final View view = LayoutInflater.from(context).inflate(R.layout.layout_check_again, null);
    PullToRefreshListView plv_recheck_record = (PullToRefreshListView) view.findViewById(R.id.plv_recheck_record);
    final ListView lv_record = plv_recheck_record.getRefreshableView();
    if (checkResult != null && checkResult.getCheckResult() == 2) { //复查列表视图有头部
      final View headView = LayoutInflater.from(context).inflate(R.layout.layout_check_again_head, null);
      if (udb.getCheckAgains(checkResultId, 1).size() > 0) {
        checkAgain = udb.getCheckAgains(checkResultId, 1).get(0);
        // The header is added before setAdapter, as older ListView versions reject addHeaderView
        // after an adapter is set.
        lv_record.addHeaderView(headView);
        tv_check_time_rcr = (TextView) headView.findViewById(R.id.tv_check_time_rcr);
        rg_result_select = (RadioGroup) headView.findViewById(R.id.rg_result_select);
        ll_rcr_time_container = (LinearLayout) headView.findViewById(R.id.ll_rcr_time_container);
        set_recheck_time = (EditText) headView.findViewById(R.id.set_recheck_time);
        et_check_des_rcr = (EditText) headView.findViewById(R.id.et_check_des_rcr);
        bt_recheck_audio = (ImageButton) headView.findViewById(R.id.bt_recheck_audio);
        bt_recheck_play = (ImageButton) headView.findViewById(R.id.bt_recheck_play);
        gv_scene_photo_rcr = (MyGridView) headView.findViewById(R.id.gv_scene_photo_rcr);
        // Binds the mPhotos list. When onActivityResult replaces mPhotos, it pushes the new list
        // here with setData.
        reCheckAdapter = new CommonPictureAdapter(mPhotos, mCreateBmpFactory, context, "2");
        gv_scene_photo_rcr.setAdapter(reCheckAdapter);
        gv_scene_photo_rcr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Same add-cell rule as the detail grid, capped at three staged photos. Request 10002
            // sends the viewer's returned list back into mPhotos.
            if (position == mPhotos.size()) {
              if (mPhotos != null && mPhotos.size() >= 3) {
                Toast.makeText(context, "最多可以添加三张图片！", Toast.LENGTH_SHORT).show();
              } else {
                new MyPopBottom(context, "取消", new String[]{"拍照", "从图库中选择"}, true)
                        .setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                          @Override
                          public void myListItemClick(int itemPosition, String itemContent) {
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
              intent.putExtra("image_urls", (java.io.Serializable) mPhotos);
              intent.putExtra("image_index", position);
              intent.putExtra("image_tag", "0");
              startActivityForResult(intent, 10002);
            }
          }
        });
        tv_confirm = (TextView) headView.findViewById(R.id.tv_confirm);
        // The time shown in the header is fixed when the page is built. Confirm takes a fresh
        // timestamp for the stored actual time.
        millis = System.currentTimeMillis();
        tv_check_time_rcr.setText(TimeUtil.longToDate1(millis));
        // The default is checked before the listener is attached, so it does not run the listener,
        // and recheckResult already starts at 0 to match.
        rg_result_select.check(R.id.rb_eligibility);
        rg_result_select.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Only a result of 2 needs a next recheck date, so the date row is shown for that
            // choice alone.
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
        //设置复查时间
        set_recheck_time.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            // The picker writes the chosen date and time into set_recheck_time, and confirm reads
            // that text.
            DateTimePickDialogUtil_Review dDialogUtil = new DateTimePickDialogUtil_Review(CheckDetailAndAgainActivity_N.this,
                    "");
            dDialogUtil.dateTimePicKDialog(set_recheck_time);
          }
        });
        bt_recheck_audio.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            // Routes speech-to-text output into the recheck description field.
            mVoiceToWord.setEditView(
                    et_check_des_rcr);
          }
        });
        //播放
        bt_recheck_play.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            playAudio(audioPath, bt_recheck_play);
          }
        });
        // Validation runs in order: a description is always required, and a recheck time only when
        // the result is 2. A failed check only shows a toast and writes nothing.
        tv_confirm.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            String des = et_check_des_rcr.getText().toString().trim();
            String recheckTime = set_recheck_time.getText().toString().trim();
            if (TextUtils.isEmpty(des)) {
              showShortToast("请输入检查描述");
            } else if (recheckResult == 2 && TextUtils.isEmpty(recheckTime)) {
              showShortToast("请设置复查时间");
            } else {
              //更新当前复查项
              checkAgain.setCheckResult(recheckResult);//结果0-合格，1-不需复查，2-复查
              checkAgain.setResultDescription(des);
              checkAgain.setAudioPath(audioPath);
              millis = System.currentTimeMillis();
              checkAgain.setUploaded(0);//待上传
              checkAgain.setCheckTimeActual(TimeUtil.longToDate5(millis));
              // Staged photos are inserted before the record update. Each one already carries this
              // record's id, set in mHandler.
              savePhotos();
              udb.updateCheckAgain(checkAgain);
              audioPath = "";
              // With result 2 a new pending record gets a fresh UUID, the same result id, the
              // planned time parsed from the picker text and uploaded 0, and it becomes the
              // header's current record. Any other result removes the header, as nothing is left
              // to recheck.
              if (recheckResult == 2) {
                Bean_CheckAgain detailNext = new Bean_CheckAgain();
                detailNext.setCheckAgainID(UUID.randomUUID().toString());
                detailNext.setCheckResultID(checkAgain.getCheckResultID());
                detailNext.setCheckResult(recheckResult);
                detailNext.setCheckTimePlan(TimeUtil.getCalendarByInintData(recheckTime));
                detailNext.setUploaded(0);
                udb.insertCheckAgain(detailNext);
                // This check runs with the listener attached, so it also resets recheckResult to 0
                // and hides the date row for the next record.
                rg_result_select.check(R.id.rb_eligibility);
                set_recheck_time.setText("");
                et_check_des_rcr.setText("");
                //更新对象
                checkAgain = detailNext;
                audioPath = "";
                // audioPath is empty at this point, so this hides the play button.
                setAudioImage();
              } else {
                lv_record.removeHeaderView(headView);
              }
              // Which parent record is flagged depends on whether a normalCheckId extra was
              // passed. Without one, the detail id is updated with 0.
              if(TextUtils.isEmpty(normalCheckId)){
                udb.updateNormalCheckUploade(checkIdDetialId,0);
              }else {
                udb.updateNormalCheckNoUpload(normalCheckId);//上传修改后可以再上传
              }
              // The list is reloaded from the database after the writes, so the just-confirmed
              // record and any new pending one appear. The broadcast lets other screens refresh.
              checkAgains = udb.getCheckAgains(checkResultId, 0);
              againAdapter.setData(checkAgains);
              AppObserverUtils.notifyDataChange(MobileZljcApplication.observerREFRESHNORMAL_URI,null,null);//通知数据改变
            }
          }
        });
      }
      checkAgains = udb.getCheckAgains(checkResultId, 0);
      againAdapter = new CheckAgainAdapter(checkAgains);
      lv_record.setAdapter(againAdapter);
    }
    return view;
  }

  //根据覆查时状态判断是否显示录音图标
  private void setAudioImage() {
    // Shows the play button only for a path to an existing, non-empty file. Otherwise audioPath
    // becomes null, so a later confirm stores null for the audio.
    if (!TextUtils.isEmpty(audioPath)) {
      File file = new File(audioPath);
      if (file.exists() && file.length() != 0) {
        bt_recheck_play.setVisibility(View.VISIBLE);
        bt_recheck_play.setImageResource(R.drawable.voice_up4);
      } else {
        audioPath = null;
        bt_recheck_play.setVisibility(View.GONE);
      }
    } else {
      bt_recheck_play.setVisibility(View.GONE);
    }
  }

  //保存照片
  private void savePhotos() {
    // Empty or null staging does nothing. After inserting, the list is cleared so the same photos
    // are not inserted again for the next record.
    if (mPhotos == null || mPhotos.size() == 0) {
      return;
    }
    for (Bean_CheckPicture bean_checkPicture : mPhotos) {
      udb.insertPhoto(bean_checkPicture);
    }
    mPhotos.clear();
  }


  /**
   * Rows for recheck records. setData swaps the whole list and redraws, and getItemId is just the
   * position.
   */
  class CheckAgainAdapter extends BaseAdapter {
    List<Bean_CheckAgain> checkAgains;

    public CheckAgainAdapter(List<Bean_CheckAgain> checkAgains) {
      this.checkAgains = checkAgains;
    }

    public void setData(List<Bean_CheckAgain> checkAgains) {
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
      ViewHolder holder = null;
      // Standard holder pattern: views are looked up only when a row is first inflated, and
      // recycled rows reuse the holder in their tag.
      if (convertView == null) {
        holder = new ViewHolder();
        convertView = LayoutInflater.from(context).inflate(R.layout.layout_check_again_item, parent, false);
        holder.tv_check_time_rcr = (TextView) convertView.findViewById(R.id.tv_check_time_rcr);
        holder.tv_check_result = (TextView) convertView.findViewById(R.id.tv_check_result);
        holder.ll_rcr_time_container = (LinearLayout) convertView.findViewById(R.id.ll_rcr_time_container);
        holder.gv_scene_photo = (GridView) convertView.findViewById(R.id.gv_scene_photo);
        holder.tv_recheck_time = (TextView) convertView.findViewById(R.id.tv_recheck_time);
        holder.tv_check_des_rcr = (TextView) convertView.findViewById(R.id.tv_check_des_rcr);
        holder.iv_audio_play_rcr = (ImageButton) convertView.findViewById(R.id.iv_audio_play_rcr);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      final Bean_CheckAgain checkAgain = checkAgains.get(position);
      holder.tv_check_time_rcr.setText(TimeUtil.formatTime2(checkAgain.getCheckTimeActual()));
      int result = checkAgain.getCheckResult();
      // The result text follows the 0, 1 or 2 convention, and the planned-time row is shown only
      // for 2.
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
      // A final copy so the anonymous listener can capture this row's holder.
      final ViewHolder finalHolder = holder;
      holder.iv_audio_play_rcr.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          playAudio(audioPath, finalHolder.iv_audio_play_rcr);
        }
      });
      // Each bind queries the database for this record's pictures by its checkAgainID, the same id
      // mHandler stamps on staged photos.
      final List<Bean_CheckPicture> reCheckRecordsPictures = udb.getCheckPictures(checkAgain.getCheckAgainID());
      final CommonPictureAdapter gvAdapter = new CommonPictureAdapter(reCheckRecordsPictures, mCreateBmpFactory, context, "1");
      holder.gv_scene_photo.setAdapter(gvAdapter);
      holder.gv_scene_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          Intent intent = new Intent(context, CommonPictureViewActivity.class);
          intent.putExtra("position", position);
          intent.putExtra("image_urls", (java.io.Serializable) reCheckRecordsPictures);
          intent.putExtra("image_index", position);
          intent.putExtra("image_tag", "1");
          startActivityForResult(intent, 10004);
        }
      });

      return convertView;
    }

    class ViewHolder {
      TextView tv_check_time_rcr, tv_check_result, tv_recheck_time, tv_check_des_rcr;
      GridView gv_scene_photo;
      ImageButton iv_audio_play_rcr;
      LinearLayout ll_rcr_time_container;

    }
  }

  //view适配器
  class MyPagerAdapter extends PagerAdapter {
    /**
     * The fixed list of prebuilt pages. instantiateItem attaches the stored view and returns it as
     * the page key, so isViewFromObject is an identity comparison.
     */
    private List<View> views;

    public MyPagerAdapter(List<View> views) {
      this.views = views;
    }

    /**
     * Detaches the stored view without discarding it, so the page can be attached again later.
     */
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
    public boolean isViewFromObject(View arg0, Object arg1) {
      return arg0 == arg1;
    }

  }

  /**
   * 10001 replaces the detail photos and 10002 the staged recheck photos with the viewer's
   * returned list, both skipped when no data comes back. Any other request code is handed to the
   * factory as a camera or gallery result.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 10001) {
      if (data != null) {
        List<Bean_CheckPicture> mPictureList = (List<Bean_CheckPicture>) data.getSerializableExtra("image_urls");
        pictures = mPictureList;
        gvAdapter.setData(mPictureList);
      }
    } else if (requestCode == 10002) {
      if (data != null) {
        List<Bean_CheckPicture> mPictureList = (List<Bean_CheckPicture>) data.getSerializableExtra("image_urls");
        mPhotos = mPictureList;
        reCheckAdapter.setData(mPictureList);
      }
    } else {
      // The factory reports the resulting file path through onFilish, and the path is forwarded to
      // mHandler as message 546.
      mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {
        @Override
        public void onFilish(String path) {
          if (!TextUtils.isEmpty(path)) {
            // Recreates the staging list if it is null so mHandler can append to it.
            if (mPhotos == null) {
              mPhotos = new ArrayList<Bean_CheckPicture>();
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
   * Created during activity construction on the main thread, so handleMessage runs there. Each
   * path becomes a photo with a new UUID, the path, a take time and project type 1.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(android.os.Message msg) {
      if (msg.what == 546) {
        String path = (String) msg.obj;
        Bean_CheckPicture photo = new Bean_CheckPicture();
        photo.setPictureID(UUID.randomUUID().toString());
        photo.setPicturePath(path);
        photo.setTakeTime(TimeUtil.longToDate3(System.currentTimeMillis()));
        photo.setProjectType(1);//1检查
        // The photo joins mPhotos and takes the record id only when the recheck header exists.
        // Without the header, the photo goes only to the detail grid through addPhotoIcon.
        if (checkAgain != null && reCheckAdapter != null) {
          photo.setCheckID(checkAgain.getCheckAgainID());
          mPhotos.add(photo);
        }
        addPhotoIcon(path);
        if (checkAgain != null && reCheckAdapter != null) {
          reCheckAdapter.setData(mPhotos);
        }
      }
    }
  };


  /**
   * Appends a second, separate bean for the same path to pictures, with its own UUID, a name from
   * longToDate6, a take time from longToDate5 and uploaded 0, then refreshes the detail grid.
   */
  private void addPhotoIcon(String path) {
    if (!TextUtils.isEmpty(path)) {
      Bean_CheckPicture bean_checkPicture = new Bean_CheckPicture();
      long millis = System.currentTimeMillis();
      bean_checkPicture.setPictureID(UUID.randomUUID().toString());
      bean_checkPicture.setPictureName(TimeUtil.longToDate6(millis));
      bean_checkPicture.setPicturePath(path);
      bean_checkPicture.setTakeTime(TimeUtil.longToDate5(millis));
      bean_checkPicture.setUploaded(0);
      pictures.add(bean_checkPicture);
      gvAdapter.setData(pictures);
    }

  }

}
