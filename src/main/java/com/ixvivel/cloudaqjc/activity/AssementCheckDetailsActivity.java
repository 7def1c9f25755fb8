/*
 * Grades one check item of a score sheet on an Android screen: the user marks whether the item
 * applies, picks one of five grades, writes a description or ticks deduction rules, adds up to
 * three photos and saves. When the stored result is one of the two poor grades, a second ViewPager
 * page lists re-checks and holds a form for a new one. onCreate reads the intent extras, initData
 * loads rules and stored rows, and initView then builds the pages from them. onCheckedChanged and
 * the rule checkboxes keep mState, involve and actScore current for saveData. Photos return
 * through onActivityResult and mHandler to the list of the page showing.
 */
package com.ixvivel.cloudaqjc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.AqjcApplication;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.AssementDetails;
import com.ixvivel.cloudaqjc.bean.B_T_ItemContent;
import com.ixvivel.cloudaqjc.bean.B_T_ItemContent_Detail;
import com.ixvivel.cloudaqjc.bean.ScoreCheckItem;
import com.ixvivel.cloudaqjc.bean.ScoreItemDetailBig;
import com.ixvivel.cloudaqjc.db.AqjcSystemDBOperation;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.CalculateScoreUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CalcPixelValues;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.DateTimePickDialogUtil_Review;
import com.ixvivel.commonlib.util.PermissionUtil;
import com.ixvivel.commonlib.util.StrUtil;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.xmxtcommonlib.activity.CommonPictureViewActivity;
import com.ixvivel.xmxtcommonlib.adapter.CommonPictureAdapter;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.utils.VoiceToWord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Implements both listener interfaces itself. onClick handles clicks by view id (back, re-check
 * time, confirm, cancel), and onCheckedChanged serves both the involve group and the grade group,
 * telling their buttons apart by id.
 */
public class AssementCheckDetailsActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private RelativeLayout rl_assement_details;

	private ViewPager viewPager;

	private TextView tv_check_detail;

	private View move_view;

	private RadioGroup rg_result_select_check, rg_involve;

	private MyGridView mCheckGv;

	private EditText set_recheck_time;

	private RadioButton rb_good, rb_better, rb_qualified, rb_very_poor,
			rb_poor, rb_involve, rb_not_involve;

	private EditText et_result_describe, et_qt_result_describe, edit_duty_man;

	private ImageView bt_check_voice, bt_qt_check_voice;

	private LinearLayout ly_result_describe, ly_qt_describe, ly_btn_save;
	private LinearLayout ly_result_photo;

	private Context mContext;
	private String title;
	/**
	 * Full score of the item, taken from the "score" extra or read from the item content row when
	 * that extra is missing or 0; every grade score is derived from it.
	 */
	private float shoultScore;

	private ScoreItemDetailBig big;
	/**
	 * Current score as a string. It is shown in tv_socre with "分" appended and parsed with
	 * Float.parseFloat on save, so it must always hold a number.
	 */
	private String actScore;
	private TextView tv_socre, tv_recheck_time;
	private RelativeLayout rl_result_describe;
	private LinearLayout ll_recheck_layout;
	/**
	 * Time the re-check form was opened, shown in tv_check_time_rcr.
	 */
	private long millis;
	/**
	 * Grade code saved as the record state: 0 to 4 for good, better, qualified, very poor and
	 * poor, and 6 when the item is marked not involved.
	 */
	private int mState;

	/** 监测指标结果评分内容表 */
	private List<B_T_ItemContent_Detail> ItemContentDetails1;
	/**
	 * Deduction rules for the poor grade (state 4), loaded with type 1; ItemContentDetails1 holds
	 * the type 0 rules used for very poor (state 3).
	 */
	private List<B_T_ItemContent_Detail> ItemContentDetails2;
	private String itemContentID = "";
	private String recordID = "";
	private String itemID = "";
	private String itemRecordID;
	/**
	 * Lets the pre-draw listener size the indicator bar only once, on the first frame, when the
	 * tab width is known.
	 */
	private boolean isFirstMove = true;
	/**
	 * X position the indicator animation starts from; it is set to each selected tab's x so the
	 * next slide starts where the last one ended.
	 */
	private float lastMoveX = 0;
	private LinearLayout nav_layout;
	/**
	 * Tab TextViews in layout order; the list index equals the tag set in loopAddLayout and the
	 * ViewPager page index.
	 */
	private List<TextView> tvLists = new ArrayList<TextView>();
	/**
	 * 0 when the item applies, 1 when not involved; saved as the record's involve field and used
	 * by saveData to skip validation and photo saving.
	 */
	private int involve;
	/**
	 * Number of rule checkboxes currently ticked, reset by getDiscribeView; 0 means no deduction,
	 * which decides the score in the checkbox listener.
	 */
	private int conTime;
	/** 检测描述 */
	private String itemContentDetailsID = "";
	/**
	 * When 1, a stored record is shown read-only even if it has not been uploaded.
	 */
	private int intentFlag;

	private AqjcUserDBOperation udb;
	private AqjcSystemDBOperation sdb;
	/**评分表数据*/
	private ScoreCheckItem mScoreCheck;

	private CreateBmpFactory mCreateBmpFactory;

	private VoiceToWord mVoiceToWord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assement_check_details);
		mContext = this;

		mCreateBmpFactory = new CreateBmpFactory(this);
		mVoiceToWord = new VoiceToWord(this);

		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		// Defaults to 0 when absent, which makes initData look the full score up from the item
		// content row.
		shoultScore = intent.getFloatExtra("score", 0);
		itemContentID = intent.getStringExtra("itemContentID");
		recordID = intent.getStringExtra("recordID");
		itemID = intent.getStringExtra("itemID");
		itemRecordID = intent.getStringExtra("itemRecordID");
		intentFlag = intent.getIntExtra("intentFlag", 0);

		// initData must run before initView, because the page builders read big, assementDetails,
		// mPhotos and the rule lists that it fills.
		initData();
		initView();
	}

	/**
	 * Loads everything the views need: the two rule lists keyed by item content and formatted full
	 * score, the sheet row, the item detail row big, and the stored check record with its photos.
	 */
	private void initData() {
		sdb = AqjcSystemDBOperation.getInstance(2);
		ItemContentDetails1 = new ArrayList<B_T_ItemContent_Detail>();
		ItemContentDetails2 = new ArrayList<B_T_ItemContent_Detail>();
		// A zero score means the extra was missing; the item content row supplies the full score
		// before it is used as a query key below.
		if (shoultScore == 0) {
			B_T_ItemContent itemContent = sdb.getItemContentById(itemContentID);
			shoultScore = itemContent.getShouldScore();
		}
		// The formatted score string is part of the query, so the rule lists depend on the
		// resolved full score; the trailing 0 or 1 picks the rule set for very poor or poor.
		ItemContentDetails1 = sdb.getItemContentDetails(itemContentID,
				StrUtil.getScoreStr(shoultScore + ""), 0);
		ItemContentDetails2 = sdb.getItemContentDetails(itemContentID,
				StrUtil.getScoreStr(shoultScore + ""), 1);
		udb = AqjcUserDBOperation.getInstance();
		mScoreCheck = udb.getScoreCheckByID(recordID);
		big = udb.getScoreItemDetailBig(itemRecordID, itemContentID);
		mScoreCheck = udb.getScoreCheckByID(recordID);
		// Null when the item has not been checked yet; many later branches test for this.
		assementDetails = udb.getAssmentDetails(itemRecordID, itemContentID);
		// Stored photos are loaded only for a record whose involve value is "0"; otherwise mPhotos
		// stays the empty list it was initialised with.
		if (assementDetails != null && assementDetails.getInvolve().equals("0")) {
			this.mPhotos = udb.getCheckPictures(assementDetails.getId());
		}
	}

	private void initView() {
		// Found before the pages are built, because initPagerViews sets this container's
		// visibility.
		rl_assement_details = (RelativeLayout) findViewById(R.id.rl_assement_details);
		tv_check_detail = (TextView) findViewById(R.id.tv_check_detail);
		move_view = findViewById(R.id.move_view);
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		// initPagerViews builds one page or two; the adapter keeps that list for the life of the
		// screen.
		viewPager.setAdapter(new MyPagerAdapter(initPagerViews()));
		viewPager.setOnPageChangeListener(pageChangeListener);

		mEditTitle.setText(title);

		loopAddLayout();

		// Tab widths are unknown until layout, so the indicator is sized in a pre-draw callback
		// guarded by isFirstMove.
		tv_check_detail.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						if (isFirstMove) {
							addMoveView(tv_check_detail.getWidth());
							isFirstMove = false;
							WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
							DisplayMetrics dm = new DisplayMetrics();
							wm.getDefaultDisplay().getMetrics(dm);
							// The first slide starts at two thirds of the screen width; on a 1080
							// px wide screen lastMoveX becomes 720.
							float toX = (float) (dm.widthPixels / 3.0);
							lastMoveX = toX * 2;
							viewPager.setCurrentItem(0);
						}
						// Returning true lets the frame draw; the listener stays registered but
						// does nothing after the first pass.
						return true;
					}
				});
	}

	/**
	 * Tags each TextView child of nav_layout with a running index that counts only TextViews, so
	 * other children in the bar do not shift the page numbers.
	 */
	private void loopAddLayout() {

		nav_layout = (LinearLayout) findViewById(R.id.nav_layout);
		int counts = 0;
		for (int i = 0; i < nav_layout.getChildCount(); i++) {
			View view = nav_layout.getChildAt(i);
			if (view instanceof TextView) {
				view.setOnClickListener(exchangeTextviewListener);
				view.setTag(counts);
				tvLists.add((TextView) view);
				counts += 1;
			}
		}
	}

	private View.OnClickListener exchangeTextviewListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Tabs do nothing when there is no stored record or it is marked not involved.
			if (assementDetails == null
					|| assementDetails.getInvolve().equals("1")) {
				return;
			}
			String state = assementDetails.getState();
			// States 0, 1 and 2 are the passing grades, so the re-check tab only shows a toast for
			// them; states 3 and 4 switch to the page whose index is the tab's tag.
			if (TextUtils.equals(state, "0") || TextUtils.equals(state, "1")
					|| TextUtils.equals(state, "2")) {
				showShortToast("记录不需复查");
			} else {
				viewPager.setCurrentItem(Integer.parseInt(v.getTag().toString()));
			}

		}
	};

	@SuppressWarnings("deprecation")
	private void addMoveView(int w) {

		// The indicator bar is 4 dp tall, aligned to the bottom, 40 px in from the left and 80 px
		// narrower than the tab; a 360 px tab gives a 280 px bar starting at 40 px.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w,
				CalcPixelValues.dip2px(context, 4));
		param.leftMargin = 40;
		param.width = w - 80;
		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		move_view.setLayoutParams(param);
	}

	private void resetMoveViewW(int w) {
		ViewGroup.LayoutParams param = move_view.getLayoutParams();
		move_view.setLayoutParams(param);
	}

	// 主页面ViewPager的OnPageChangeListener
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Reacts only when a stored record exists and is not marked not involved; otherwise
			// page changes leave the tabs and title alone.
			if (assementDetails != null
					&& !assementDetails.getInvolve().equals("1")) {
				String state = assementDetails.getState();
				// A passing record is sent back to page 0 with a toast, so its re-check page
				// cannot stay selected.
				if (TextUtils.equals(state, "0") || TextUtils.equals(state, "1")
						|| TextUtils.equals(state, "2")) {
					showShortToast("记录不需复查");
					viewPager.setCurrentItem(0);
				} else {

					// Highlights the selected tab in blue and greys the rest, then slides the bar
					// from lastMoveX to the tab's x.
					for (int i = 0; i < tvLists.size(); i++) {
						if (i == position) {
							tvLists.get(position).setTextColor(0xFF196AC0);
						} else {
							tvLists.get(i).setTextColor(0xFF3D3B37);
						}
					}
					resetMoveViewW(tvLists.get(position).getWidth());
					float toX = tvLists.get(position).getX();
					moveFrontBg(move_view, lastMoveX, toX, 0.0f, 0.0f);
					// Remembered so the next animation starts here; the bar stays in place between
					// animations because fillAfter is set.
					lastMoveX = toX;

					// Page 0 shows the item title, page 1 the re-check title.
					if (position == 0)
						mEditTitle.setText(title);
					else if (position == 1)
						mEditTitle.setText(R.string.check_again);

				}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	/**
	 * Slides a view with a 150 ms TranslateAnimation whose deltas are relative to the view's
	 * layout position; fillAfter holds it at toX after the animation ends.
	 */
	private void moveFrontBg(View v, float startX, float toX, float startY,
			float toY) {
		TranslateAnimation anim = new TranslateAnimation(startX, toX, startY,
				toY);
		anim.setDuration(150);
		anim.setFillAfter(true);
		v.getLayoutParams();
		v.startAnimation(anim);
	}

	/**
	 * Always holds the check page; the re-check page is added, and rl_assement_details shown, only
	 * for an involved record with state 3 or 4.
	 */
	private List<View> initPagerViews() {
		List<View> views = new ArrayList<View>();
		views.add(getCheckDetailView());
		if (assementDetails != null
				&& assementDetails.getInvolve().equals("0")
				&& (assementDetails.getState().equals("3") || assementDetails
						.getState().equals("4"))) {
			views.add(getCheckAgainView());
			rl_assement_details.setVisibility(View.VISIBLE);
		} else {
			rl_assement_details.setVisibility(View.GONE);
		}
		return views;
	}

	/**
	 * Builds the check page in three passes: defaults from big, then the stored record if any,
	 * then locking or unlocking by the sheet's upload status. Later passes override earlier ones,
	 * so their order matters.
	 */
	private View getCheckDetailView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_assement_details, null);
		rg_involve = (RadioGroup) view.findViewById(R.id.rg_involve);
		rg_result_select_check = (RadioGroup) view
				.findViewById(R.id.rg_result_select);
		ll_recheck_layout = (LinearLayout) view
				.findViewById(R.id.ll_recheck_layout);
		tv_recheck_time = (TextView) view.findViewById(R.id.tv_recheck_time);
		tv_recheck_time.setOnClickListener(this);
		// Listeners are registered before any button is checked below, so each setChecked call
		// runs onCheckedChanged and updates mState, actScore and the visible sections.
		rg_involve.setOnCheckedChangeListener(this);
		rg_result_select_check.setOnCheckedChangeListener(this);
		et_result_describe = (EditText) view
				.findViewById(R.id.et_result_describe);
		rl_result_describe = (RelativeLayout) view
				.findViewById(R.id.rl_result_describe);
		et_qt_result_describe = (EditText) view
				.findViewById(R.id.et_qt_result_describe);
		bt_check_voice = (ImageView) view.findViewById(R.id.bt_check_voice);
		bt_qt_check_voice = (ImageView) view.findViewById(R.id.bt_qt_check_voice);
		bt_check_voice.setOnClickListener(this);
		bt_qt_check_voice.setOnClickListener(this);
		rl_result_describe.setVisibility(View.VISIBLE);
		ly_btn_save = (LinearLayout) view.findViewById(R.id.ly_btn_save);
		// 检测结果——合格
		et_result_describe.setText("达到规程、规范、规定、标准，全面完好");
		view.findViewById(R.id.button_comfirm).setOnClickListener(this);
		view.findViewById(R.id.button_cancel).setOnClickListener(this);

		ly_result_describe = (LinearLayout) view
				.findViewById(R.id.ly_result_describe);
		ly_result_photo = (LinearLayout) view
				.findViewById(R.id.ly_result_photo);
		// The free-text description is the default section; the rule checklist and the "其他" text
		// box start hidden.
		ly_result_describe.setVisibility(View.GONE);
		ly_qt_describe = (LinearLayout) view.findViewById(R.id.ly_qt_describe);
		ly_qt_describe.setVisibility(View.GONE);

		mCheckGv = (MyGridView) view.findViewById(R.id.gv_scene_photo);
		// 检测结果——按钮
		rb_good = (RadioButton) view.findViewById(R.id.rb_good);
		rb_better = (RadioButton) view.findViewById(R.id.rb_better);
		rb_qualified = (RadioButton) view.findViewById(R.id.rb_qualified);
		rb_very_poor = (RadioButton) view.findViewById(R.id.rb_very_poor);
		rb_poor = (RadioButton) view.findViewById(R.id.rb_poor);
		rb_involve = (RadioButton) view.findViewById(R.id.rb_involve);
		rb_not_involve = (RadioButton) view.findViewById(R.id.rb_no_involve);
		tv_socre = (TextView) view.findViewById(R.id.tv_socre);
		// Starts at the full score; replaced by big's stored score when big has an id.
		actScore = shoultScore + "";
		tv_socre.setText(StrUtil.getScoreStr(actScore) + "分");
		tv_socre.setTextColor(getResources().getColor(R.color.common_blue));

		edit_duty_man = (EditText) view.findViewById(R.id.edit_duty_man);

		actScore = shoultScore + "";
		// big.getId() is read without a null check, so getScoreItemDetailBig must return an
		// object; an empty id means no stored row, and the item defaults to involved.
		if (!TextUtils.isEmpty(big.getId())) {
			actScore = big.getConScore();
			// Chosen 1 checks the involve button, anything else the not-involved one; checking a
			// button fires onCheckedChanged for the involve group.
			if (big.getChosen() == 1) {
				rb_involve.setChecked(true);
				rb_not_involve.setChecked(false);
			} else {
				rb_involve.setChecked(false);
				rb_not_involve.setChecked(true);
			}
		} else {
			rb_involve.setChecked(true);
			rb_not_involve.setChecked(false);
		}
		tv_socre.setText(StrUtil.getScoreStr(actScore) + "分");
		tv_socre.setTextColor(getResources().getColor(R.color.common_blue));

		// Replaces the activity listener set above, so a tap on this button only points the voice
		// input at et_result_describe.
		bt_check_voice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mVoiceToWord.setEditView(et_result_describe);
				
			}
		});

		// Likewise points the voice input at the "其他" text box.
		bt_qt_check_voice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mVoiceToWord.setEditView(et_qt_result_describe);

			}
		});

		// A stored involved record fills the form from its saved values.
		if (assementDetails != null
				&& assementDetails.getInvolve().equals("0")) {

			// An uploaded record, or intentFlag 1, makes the form read-only: the save bar is
			// hidden, inputs are disabled and the photo adapter gets mode "1"; otherwise it gets
			// mode "2" and the save bar shows.
			if (assementDetails.getUpload().equals("1") || intentFlag == 1) {
				ly_btn_save.setVisibility(View.GONE);
				et_result_describe.setEnabled(false);
				bt_check_voice.setEnabled(false);
				edit_duty_man.setEnabled(false);
				tv_recheck_time.setEnabled(false);
				rb_involve.setEnabled(false);
				rb_not_involve.setEnabled(false);
				for (int i = 0; i < rg_result_select_check.getChildCount(); i++) {
					RadioButton radioButton = (RadioButton) rg_result_select_check
							.getChildAt(i);
					radioButton.setEnabled(false);
				}
				mCheckCommonAdapter = new CommonPictureAdapter(mPhotos,
						mCreateBmpFactory, this.context, "1");
			} else {
				mCheckCommonAdapter = new CommonPictureAdapter(mPhotos,
						mCreateBmpFactory, this.context, "2");
				ly_btn_save.setVisibility(View.VISIBLE);
			}

			if (assementDetails.getInvolve().equals("0")) {
				rb_involve.setChecked(true);
				rb_not_involve.setChecked(false);
			} else {
				rb_involve.setChecked(false);
				rb_not_involve.setChecked(true);
			}

			// Each stored state checks its grade button. States 0 to 2 restore the free-text
			// description, 3 and 4 restore the re-check time, and the check itself rebuilds the
			// rule list through onCheckedChanged.
			if (assementDetails.getState().equals("0")) {
				rl_result_describe.setVisibility(View.VISIBLE);
				ly_result_describe.setVisibility(View.GONE);
				et_result_describe.setText(assementDetails.getDescribe());
				rb_good.setChecked(true);
			} else if (assementDetails.getState().equals("1")) {
				rl_result_describe.setVisibility(View.VISIBLE);
				ly_result_describe.setVisibility(View.GONE);
				et_result_describe.setText(assementDetails.getDescribe());
				rb_better.setChecked(true);
			} else if (assementDetails.getState().equals("2")) {
				rl_result_describe.setVisibility(View.VISIBLE);
				ly_result_describe.setVisibility(View.GONE);
				et_result_describe.setText(assementDetails.getDescribe());
				rb_qualified.setChecked(true);
			} else if (assementDetails.getState().equals("3")) {
				rl_result_describe.setVisibility(View.GONE);
				ly_result_describe.setVisibility(View.VISIBLE);
				tv_recheck_time.setText(assementDetails.getRecheck_time());
				rb_very_poor.setChecked(true);
			} else if (assementDetails.getState().equals("4")) {
				rl_result_describe.setVisibility(View.GONE);
				ly_result_describe.setVisibility(View.VISIBLE);
				tv_recheck_time.setText(assementDetails.getRecheck_time());
				rb_poor.setChecked(true);
			}

			// Restores ticked rules from the description that saveData joined with ";". For "A;x"
			// where only A is a rule, A is ticked and cut out, the leftover ";x" loses its
			// separators, and "x" goes into the "其他" box, which is ticked.
			if (assementDetails.getState().equals("3")
					|| assementDetails.getState().equals("4")) {
				String describeStr = assementDetails.getDescribe();
				String describe[] = describeStr.split(";");
				// The checkboxes exist at this point because checking rb_very_poor or rb_poor
				// above ran getDiscribeView.
				for (int i = 0; i < ly_result_describe.getChildCount(); i++) {
					CheckBox checkBox = (CheckBox) ly_result_describe
							.getChildAt(i);
					checkBox.setChecked(false);
					String checkBoxName = (String) checkBox.getText();
					for (int j = 0; j < describe.length; j++) {
						if (describe[j].equals(checkBoxName)) {
							checkBox.setChecked(true);
							describeStr = describeStr.replace(checkBoxName,
									"");
						}
					}
				}
				describeStr = describeStr.replaceAll(";", "");
				if (!TextUtils.isEmpty(describeStr)) {
					for (int i = 0; i < ly_result_describe.getChildCount(); i++) {
						CheckBox checkBox = (CheckBox) ly_result_describe
								.getChildAt(i);
						String checkBoxName = (String) checkBox.getText();
						if ("其他".equals(checkBoxName)) {
							checkBox.setChecked(true);
							ly_qt_describe.setVisibility(View.VISIBLE);
							et_qt_result_describe.setText(describeStr);
						}
					}
				} else {
					ly_qt_describe.setVisibility(View.GONE);
					et_qt_result_describe.setText("");
				}
			}

			// The saved score string is shown as is, replacing the one derived from the grade.
			tv_socre.setText(assementDetails.getScore() + "分");
			tv_socre.setTextColor(getResources().getColor(R.color.common_blue));
			edit_duty_man.setText(assementDetails.getDuty_man());
		} else if (assementDetails != null
				&& assementDetails.getInvolve().equals("1")) {
			// A not-involved record sets involve 1 and state 6 directly and greys out the grade
			// buttons with the involve drawable.
			involve = 1;
			mState = 6;
			rb_not_involve.setChecked(true);
			for (int i = 0; i < rg_result_select_check.getChildCount(); i++) {
				RadioButton radioButton = (RadioButton) rg_result_select_check
						.getChildAt(i);
				radioButton.setButtonDrawable(getResources().getDrawable(
						R.drawable.aqjc_involve_check));
				radioButton.setChecked(false);
				radioButton.setEnabled(false);
			}
			tv_socre.setText("--");
			tv_socre.setTextColor(getResources().getColor(R.color.black));
			edit_duty_man.setText("");
			et_result_describe.setText("");
			rl_result_describe.setVisibility(View.VISIBLE);
			ly_result_describe.setVisibility(View.GONE);
			ly_result_photo.setVisibility(View.GONE);
			ll_recheck_layout.setVisibility(View.GONE);

			et_result_describe.setEnabled(false);
			bt_check_voice.setEnabled(false);
			edit_duty_man.setEnabled(false);
			tv_recheck_time.setEnabled(false);
		}

		// An uploaded sheet overrides the earlier locking: with a stored record the whole form,
		// rule checkboxes included, becomes read-only; without one every input is enabled.
		if (mScoreCheck != null && mScoreCheck.getUploaded() == 1) {
			if (assementDetails != null) {
				ly_btn_save.setVisibility(View.GONE);
				mCheckCommonAdapter = new CommonPictureAdapter(mPhotos,
						mCreateBmpFactory, this.context, "1");
				et_result_describe.setEnabled(false);
				bt_check_voice.setEnabled(false);
				edit_duty_man.setEnabled(false);
				tv_recheck_time.setEnabled(false);
				rb_involve.setEnabled(false);
				rb_not_involve.setEnabled(false);
				for (int i = 0; i < rg_result_select_check.getChildCount(); i++) {
					RadioButton radioButton = (RadioButton) rg_result_select_check
							.getChildAt(i);
					radioButton.setEnabled(false);
				}
				for (int i = 0; i < ly_result_describe.getChildCount(); i++) {
					CheckBox checkBox = (CheckBox) ly_result_describe
							.getChildAt(i);
					checkBox.setEnabled(false);
					et_qt_result_describe.setEnabled(false);
					bt_qt_check_voice.setEnabled(false);
				}
			} else {
				mCheckCommonAdapter = new CommonPictureAdapter(mPhotos,
						mCreateBmpFactory, this.context, "2");
				ly_btn_save.setVisibility(View.VISIBLE);
				et_result_describe.setEnabled(true);
				bt_check_voice.setEnabled(true);
				edit_duty_man.setEnabled(true);
				tv_recheck_time.setEnabled(true);
				rb_involve.setEnabled(true);
				rb_not_involve.setEnabled(true);
				for (int i = 0; i < rg_result_select_check.getChildCount(); i++) {
					RadioButton radioButton = (RadioButton) rg_result_select_check
							.getChildAt(i);
					radioButton.setEnabled(true);
				}
				for (int i = 0; i < ly_result_describe.getChildCount(); i++) {
					CheckBox checkBox = (CheckBox) ly_result_describe
							.getChildAt(i);
					checkBox.setEnabled(true);
					et_qt_result_describe.setEnabled(true);
					bt_qt_check_voice.setEnabled(true);
				}
			}
		} else {
			// Sheets not uploaded get the photo adapter in mode "2"; this replaces the adapter
			// chosen in the stored-record branch above.
			mCheckCommonAdapter = new CommonPictureAdapter(mPhotos, mCreateBmpFactory, this.context,
					"2");
		}

		mCheckGv.setAdapter(mCheckCommonAdapter);
		mCheckGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Index mPhotos.size(), one past the last photo, opens the camera or gallery
				// chooser while fewer than three photos are held, and a toast refuses at three.
				// Any other index opens the viewer with request code 10001, whose returned list
				// replaces mPhotos.
				if (position == mPhotos.size()) {
					if (mPhotos == null || mPhotos.size() < 3) {
						new MyPopBottom(context, "取消", new String[] { "拍照",
								"从图库中选择" }, true)
								.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {

									@Override
									public void myListItemClick(int position,
											String content) {

										if (position == 0) {
											// The camera opens only when PermissionUtil reports
											// the permission as granted; the gallery is opened
											// without that check.
											if (PermissionUtil
													.isGrantExternalCamera((Activity) context))
												mCreateBmpFactory.OpenCamera();
										} else {
											mCreateBmpFactory.OpenGallery();
										}
									}

									@Override
									public void myCancleClick(String cancleString) {

									}
								});
					} else {
						Toast.makeText(context, "最多可以添加三张图片！",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Intent intent = new Intent(context,
							CommonPictureViewActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("image_urls", (Serializable) mPhotos);
					intent.putExtra("image_index", position);
					// Image tag "2" is passed from the editable grids, while the re-check history
					// grid passes "1".
					intent.putExtra("image_tag", "2");
					startActivityForResult(intent, 10001);
				}
			}
		});
		return view;
	}

	/**
	 * Builds the re-check page: a list of earlier re-checks of the stored record and, while none
	 * of them has passed, an entry form as the list header.
	 */
	private View getCheckAgainView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_check_again_aqjc, null);
		PullToRefreshListView plv_recheck_record = (PullToRefreshListView) view
				.findViewById(R.id.plv_recheck_record);
		final ListView lv_record = plv_recheck_record.getRefreshableView();
		if (assementDetails != null) {
			String state = assementDetails.getState();
			if (TextUtils.equals(state, "3") || TextUtils.equals(state, "4")) {
				final View headView = LayoutInflater.from(context).inflate(
						R.layout.view_assement_details_recheck, null);
				// The header form appears only when no re-check row with state "0" (passed) exists
				// for this record.
				if (udb.getRecheckAssmentDetailsByState(
						assementDetails.getId(), "0").size() == 0) {
					// A fresh photo list for the form; mHandler adds to it while page 1 is
					// showing.
					mRecheckPhotos = new ArrayList<Bean_CheckPicture>();
					lv_record.addHeaderView(headView);
					// ==========初始化控件========================
					tv_check_time_rcr = (TextView) headView
							.findViewById(R.id.tv_check_time_rcr);
					rg_result_select_recheck = (RadioGroup) headView
							.findViewById(R.id.rg_result_select);
					ll_rcr_time_container = (LinearLayout) headView
							.findViewById(R.id.ll_rcr_time_container);
					set_recheck_time = (EditText) headView
							.findViewById(R.id.set_recheck_time);
					et_check_des_rcr = (EditText) headView
							.findViewById(R.id.et_check_des_rcr);
					bt_recheck_audio = (ImageButton) headView
							.findViewById(R.id.bt_recheck_audio);
					tv_confirm = (TextView) headView
							.findViewById(R.id.tv_confirm);
					mReCheckGv = (MyGridView) headView
							.findViewById(R.id.gv_scene_photo);
					mReCheckCommonAdapter = new CommonPictureAdapter(
							mRecheckPhotos, mCreateBmpFactory, this.context,
							"2");
					mReCheckGv.setAdapter(mReCheckCommonAdapter);
					mReCheckGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Same chooser and three-photo limit as the check grid, but the viewer
							// uses request code 10002, whose result replaces mRecheckPhotos.
							if (position == mRecheckPhotos.size()) {
								if (mRecheckPhotos == null
										|| mRecheckPhotos.size() < 3) {
									new MyPopBottom(context, "取消", new String[] {
											"拍照", "从图库中选择" }, true)
											.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {

												@Override
												public void myListItemClick(
														int position,
														String content) {
													if (position == 0) {
														if (PermissionUtil
																.isGrantExternalCamera((Activity) context))
															mCreateBmpFactory
																	.OpenCamera();
													} else {
														mCreateBmpFactory
																.OpenGallery();
													}
												}

												@Override
												public void myCancleClick(
														String cancleString) {

												}
											});
								} else {
									Toast.makeText(context, "最多可以添加三张图片！",
											Toast.LENGTH_SHORT).show();
								}

							} else {
								Intent intent = new Intent(context,
										CommonPictureViewActivity.class);
								intent.putExtra("position", position);
								intent.putExtra("image_urls",
										(Serializable) mRecheckPhotos);
								intent.putExtra("image_index", position);
								intent.putExtra("image_tag", "2");
								startActivityForResult(intent, 10002);
							}

						}
					});

					millis = System.currentTimeMillis();
					tv_check_time_rcr.setText(TimeUtil.longToDate1(millis));
					// ==========按钮的监听事件=========================
					rg_result_select_recheck.check(R.id.rb_eligibility);
					// The default pass button is checked before this listener is set, so it does
					// not fire; recheckResult starts at 0 to match.
					rg_result_select_recheck
							.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(
										RadioGroup group, int checkedId) {
									// Pass sets 0 and hides the next re-check time; the other
									// button sets 1 and shows it, and a result of 1 makes that
									// time required.
									if (checkedId == R.id.rb_eligibility) {
										recheckResult = 0;
										ll_rcr_time_container
												.setVisibility(View.GONE);
									} else if (checkedId == R.id.rb_not_need_recheck) {
										recheckResult = 1;
										ll_rcr_time_container
												.setVisibility(View.VISIBLE);
									}
								}
							});
					bt_recheck_audio.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mVoiceToWord.setEditView(et_check_des_rcr);
						}
					});
					set_recheck_time.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							DateTimePickDialogUtil_Review dDialogUtil = new DateTimePickDialogUtil_Review(
									AssementCheckDetailsActivity.this, "");
							dDialogUtil
									.dateTimePicKDialog(set_recheck_time);
						}
					});
					tv_confirm.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The description is always required; the next re-check time only when
							// the result is 1.
							if (TextUtils.isEmpty(et_check_des_rcr.getText()
									.toString().trim())) {
								ToastUtil.showToast(context, "检查描述不能为空");
								return;
							} else if (recheckResult == 1
									&& TextUtils.isEmpty(set_recheck_time
											.getText().toString().trim())) {
								ToastUtil.showToast(context, "复查时间不能为空");
								return;
							} else {
								// A re-check is stored as a new record with a random UUID, linked
								// to the checked record through pid, with state 0 or 1 taken from
								// recheckResult.
								AssementDetails againDetails = new AssementDetails();
								againDetails.setId(UUID.randomUUID().toString()
										.trim());
								// 检测指标表主键
								againDetails.setItem_record_id(itemRecordID);
								// 检测指标内容表主键
								againDetails.setItem_check_id(itemContentID);
								// 监测指标表主键
								againDetails.setItem_id(assementDetails
										.getItem_id());
								againDetails
										.setPid(assementDetails.getId());
								// 检测描述
								againDetails.setDescribe(et_check_des_rcr
										.getText().toString().trim());
								againDetails.setState(recheckResult + "");
								againDetails.setUpload("0");
								againDetails.setCreate_time(TimeUtil
										.longToDate1(System
												.currentTimeMillis()));
								againDetails
										.setRecheck_time(set_recheck_time
												.getText().toString()
												.trim());
								udb.insertAssmentDetails(againDetails);

								// savePhotos links the photos to the new row and then empties
								// mRecheckPhotos.
								savePhotos(againDetails.getId(), mRecheckPhotos);
								assementDetailsAgains = udb
										.getRecheckAssmentDetails(assementDetails
												.getId());

								// A passed re-check removes the form and sets big's state to "7",
								// a failed one to "5"; both keep the current actScore.
								if (recheckResult == 0) {
									//本次复查结果为合格
									lv_record.removeHeaderView(headView);
									udb.updateScoreItemDetailBigScore(
											big.getId(),
											Float.parseFloat(actScore),
											"7");
								} else {
									udb.updateScoreItemDetailBigScore(
											big.getId(),
											Float.parseFloat(actScore),
											"5");
								}
								// Resets the sheet and item state to 0 and notifies observers so
								// other screens reload.
								udb.updateScoreCheckState(recordID, 0);
								udb.updateScoreItemState(itemRecordID, 0);
								AppObserverUtils.notifyDataChange(AqjcApplication.TO_AQPJ, null, null);

								// A new adapter replaces the old one, and the form fields are
								// cleared for the next entry.
								againAdapter = new CheckAgainAdapter(
										assementDetailsAgains);
								lv_record.setAdapter(againAdapter);
								et_check_des_rcr.setText("");
								set_recheck_time.setText("");
								mRecheckPhotos.clear();
							}
						}
					});
				}
				// Lists earlier re-checks whether or not the form is shown.
				assementDetailsAgains = udb
						.getRecheckAssmentDetails(assementDetails.getId());
				againAdapter = new CheckAgainAdapter(assementDetailsAgains);
				lv_record.setAdapter(againAdapter);
			}
		}
		return view;
	}

	/**
	 * Pages are built up front and kept in a list; instantiateItem adds the page view at index 0
	 * of the pager and returns it as its own key, which isViewFromObject compares by identity.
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

	@Override
	public void onClick(View v) {
		// Confirm saves and finishes the screen; back and cancel finish without saving.
		if (v.getId() == R.id.iv_common_back) {
			finish();
		} else if (v.getId() == R.id.tv_recheck_time) {// 复查时间
			DateTimePickDialogUtil_Review dateTime = new DateTimePickDialogUtil_Review(
					this, null);
			dateTime.dateTimePicKDialog(tv_recheck_time);
		} else if (v.getId() == R.id.button_comfirm) {
			saveData();
		} else if (v.getId() == R.id.button_cancel) {
			finish();
		}
	}

	/**
	 * Stored check record for this item, or null; saveData creates it on the first save.
	 */
	private AssementDetails assementDetails;
	/**
	 * Re-check rows of assementDetails shown in the history list.
	 */
	private List<AssementDetails> assementDetailsAgains;

	/**
	 * Builds the description, validates it for an involved item, writes the record, saves photos,
	 * updates big, recalculates the item and sheet scores, then finishes.
	 */
	private void saveData() {

		// 勾选的扣分项拼接为检测描述，"其他"取输入框内容
		if (ly_result_describe.getVisibility() == View.VISIBLE) {
			// With the rule checklist showing, the description is the ticked rule texts joined by
			// ";", with the "其他" box text in place of its label: ticking rule A and "其他" with text
			// x gives "A;x". Otherwise it is the free text.
			itemContentDetailsID = "";
			for (int i = 0; i < ly_result_describe.getChildCount(); i++) {
				CheckBox checkBox = (CheckBox) ly_result_describe.getChildAt(i);
				if (checkBox.isChecked()) {
					if (TextUtils.isEmpty(itemContentDetailsID)) {
						if ("其他".equals(checkBox.getText())) {
							itemContentDetailsID = et_qt_result_describe
									.getText().toString().trim();
						} else {
							itemContentDetailsID = (String) checkBox.getText();
						}

					} else {
						if ("其他".equals(checkBox.getText())) {
							itemContentDetailsID += ";"
									+ et_qt_result_describe.getText()
											.toString().trim();
						} else {
							itemContentDetailsID += ";"
									+ (String) checkBox.getText();
						}
					}
				}
			}
		} else {
			itemContentDetailsID = et_result_describe.getText().toString()
					.trim();
		}
		// Only an involved item is validated. An empty description on a poor grade whose rule list
		// is empty asks for another grade, since there was nothing to tick; any other empty
		// description is refused.
		if (involve == 0) {
			if (TextUtils.isEmpty(itemContentDetailsID) && mState == 3
					&& ItemContentDetails1.size() == 0) {
				ToastUtil.showToast(mContext, "暂无相应扣分规则，请选择其他评定等级！");
				return;
			} else if (TextUtils.isEmpty(itemContentDetailsID) && mState == 4
					&& ItemContentDetails2.size() == 0) {
				ToastUtil.showToast(mContext, "暂无相应扣分规则，请选择其他评定等级！");
				return;
			} else if (TextUtils.isEmpty(itemContentDetailsID)) {
				ToastUtil.showToast(context, "检测描述不能为空");
				return;
			}

			// Poor grades also need a responsible person and a re-check time.
			if (mState == 3 || mState == 4) {
				if (TextUtils.isEmpty(edit_duty_man.getText().toString()
						.trim())) {
					ToastUtil.showToast(context, "责任人不能为空");
					return;
				}
				if (TextUtils.isEmpty(tv_recheck_time.getText().toString()
						.trim())) {
					ToastUtil.showToast(context, "复查时间不能为空");
					return;
				}
			}
		}

		// Only a new record gets a random UUID; an existing one keeps its id and is passed to
		// insertAssmentDetails again.
		if (assementDetails == null) {
			assementDetails = new AssementDetails();
			// 检测项表主键
			assementDetails.setId(UUID.randomUUID().toString());
		}
		// 检测指标表主键
		assementDetails.setItem_record_id(itemRecordID);
		// 检测指标内容表主键
		assementDetails.setItem_check_id(itemContentID);
		// 监测指标表主键
		assementDetails.setItem_id(itemID);
		// The score is read back from the label with "分" removed; for a not-involved item the
		// label holds "--".
		String scoreStr = tv_socre.getText().toString().trim();
		if (scoreStr.contains("分")) {
			scoreStr = scoreStr.replace("分", "");
		}

		assementDetails.setScore(scoreStr.trim());
		assementDetails.setTitle(title);
		assementDetails.setDescribe(itemContentDetailsID);
		assementDetails.setDuty_man(edit_duty_man.getText().toString().trim());
		assementDetails.setState(mState + "");
		assementDetails.setInvolve(involve + "");
		assementDetails.setUpload("0");
		assementDetails.setCreate_time(TimeUtil.longToDate1(System
				.currentTimeMillis()));
		assementDetails.setRecheck_time(tv_recheck_time.getText().toString()
				.trim());
		udb.insertAssmentDetails(assementDetails);

		// Photos are saved only for an involved item; otherwise mState is forced to 6 before big
		// is updated.
		if (involve == 0) {
			// 转移图片
			savePhotos(assementDetails.getId(), mPhotos);
		} else {
			mState = 6;
		}
		// A missing big row is created with the full score, the current state and chosen 1, then
		// updated with actScore below.
		if (TextUtils.isEmpty(big.getId())) {
			big.setId(UUID.randomUUID().toString());
			big.setItemContentId(itemContentID);
			big.setScoreItemId(itemRecordID);
			big.setConScore(shoultScore + "");
			big.setState(mState + "");
			big.setChosen(1);
			udb.insertScoreItemDetailBig(big);
		}
		// actScore is parsed here, so it must hold a numeric string.
		udb.updateScoreItemDetailBigScore(big.getId(),
				Float.parseFloat(actScore), mState + "");
		// The item total from CalculateScoreUtil is stored only when the item is involved; the
		// sheet total is refreshed in either case.
		String calculateTotalScore = CalculateScoreUtil
				.calculateTotalScore(itemID, itemRecordID, sdb,udb);
		if (mState != 6)
			udb.updateScoreItemScore(itemRecordID, calculateTotalScore);
		CalculateScoreUtil.updateScoreCheckScore(recordID, sdb,1);
		AppObserverUtils.notifyDataChange(AqjcApplication.TO_AQPJ, null, null);
		finish();
	}

	/**
	 * Result of the re-check form: 0 passed, 1 not passed; also used as the stored state of the
	 * new row.
	 */
	private int recheckResult = 0;
	private LinearLayout ll_rcr_time_container;
	private TextView tv_check_time_rcr;
	private RadioGroup rg_result_select_recheck;
	private EditText et_check_des_rcr;
	private ImageButton bt_recheck_audio;
	private CheckAgainAdapter againAdapter;

	private TextView tv_confirm;
	private MyGridView mReCheckGv;
	private CommonPictureAdapter mCheckCommonAdapter;
	private CommonPictureAdapter mReCheckCommonAdapter;

	/**
	 * Handles both the involve group and the grade group of the check page. Each grade sets mState
	 * and actScore and shows either the free-text box or the rule checklist; the involve buttons
	 * reset or disable the grades.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Marking the item involved resets every grade button to unchecked and enabled, clears the
		// description, and restores the full score and the photo section.
		if (checkedId == R.id.rb_involve) {
			involve = 0;
			mState = 0;
			for (int i = 0; i < rg_result_select_check.getChildCount(); i++) {
				RadioButton radioButton = (RadioButton) rg_result_select_check
						.getChildAt(i);
				radioButton.setButtonDrawable(getResources().getDrawable(
						R.drawable.selector_checked));
				radioButton.setChecked(false);
				radioButton.setEnabled(true);
			}
			rg_result_select_check.check(0);
			for (int i = 0; i < ly_result_describe.getChildCount(); i++) {
				CheckBox checkBox = (CheckBox) ly_result_describe.getChildAt(i);
				checkBox.setChecked(false);
				checkBox.setEnabled(true);
				et_qt_result_describe.setEnabled(true);
				bt_qt_check_voice.setEnabled(true);
			}
			actScore = shoultScore + "";
			tv_socre.setText(StrUtil.getScoreStr(actScore) + "分");
			tv_socre.setTextColor(getResources().getColor(R.color.common_blue));
			et_result_describe.setText("");
			et_result_describe.setEnabled(true);
			bt_check_voice.setEnabled(true);
			ly_result_photo.setVisibility(View.VISIBLE);
			edit_duty_man.setEnabled(true);
			tv_recheck_time.setEnabled(true);
		} else if (checkedId == R.id.rb_no_involve) {
			// Not involved disables every input, shows "--" as the score and hides the photo and
			// re-check sections.
			involve = 1;
			mState = 6;
			for (int i = 0; i < rg_result_select_check.getChildCount(); i++) {
				RadioButton radioButton = (RadioButton) rg_result_select_check
						.getChildAt(i);
				radioButton.setButtonDrawable(getResources().getDrawable(
						R.drawable.aqjc_involve_check));
				radioButton.setChecked(false);
				radioButton.setEnabled(false);
			}
			for (int i = 0; i < ly_result_describe.getChildCount(); i++) {
				CheckBox checkBox = (CheckBox) ly_result_describe.getChildAt(i);
				checkBox.setChecked(false);
				checkBox.setEnabled(false);
				et_qt_result_describe.setEnabled(false);
				bt_qt_check_voice.setEnabled(false);
			}
			tv_socre.setText("--");
			tv_socre.setTextColor(getResources().getColor(R.color.black));
			edit_duty_man.setText("");
			et_result_describe.setText("");
			rl_result_describe.setVisibility(View.VISIBLE);
			ly_result_describe.setVisibility(View.GONE);
			ly_result_photo.setVisibility(View.GONE);
			ll_recheck_layout.setVisibility(View.GONE);
			et_result_describe.setEnabled(false);
			bt_check_voice.setEnabled(false);
			edit_duty_man.setEnabled(false);
			tv_recheck_time.setEnabled(false);
		} else if (checkedId == R.id.rb_good) {
			rl_result_describe.setVisibility(View.VISIBLE);
			ly_result_describe.setVisibility(View.GONE);
			ly_qt_describe.setVisibility(View.GONE);
			// The stored description is kept only when the stored record has this same grade;
			// otherwise the stock text for the grade is filled in.
			if (assementDetails != null
					&& assementDetails.getInvolve().equals("0")
					&& assementDetails.getState().equals("0")) {
				et_result_describe.setText(assementDetails.getDescribe());
			} else {
				et_result_describe.setText("达到规程、规范、规定、标准，全面完好");
			}
			// Good scores the full amount, state 0.
			actScore = shoultScore + "";
			tv_socre.setText(StrUtil.getScoreStr(actScore) + "分");
			tv_socre.setTextColor(getResources().getColor(R.color.common_blue));
			mState = 0;
			ll_recheck_layout.setVisibility(View.GONE);
		} else if (checkedId == R.id.rb_better) {
			rl_result_describe.setVisibility(View.VISIBLE);
			ly_result_describe.setVisibility(View.GONE);
			ly_qt_describe.setVisibility(View.GONE);
			if (assementDetails != null
					&& assementDetails.getInvolve().equals("0")
					&& assementDetails.getState().equals("1")) {
				et_result_describe.setText(assementDetails.getDescribe());
			} else {
				et_result_describe.setText("达到规程、规范、规定、标准，基本完好");
			}
			// Better scores 90 % rounded to three decimals: a full score of 10 gives
			// Math.round(9000.0) / 1000f = 9.0, and 3.3 gives 2.97.
			float num = Math.round(this.shoultScore * 0.9 * 1000) / 1000f;
			actScore = num + "";
			tv_socre.setText(StrUtil.getScoreStr(actScore) + "分");
			tv_socre.setTextColor(getResources().getColor(R.color.common_blue));
			mState = 1;
			ll_recheck_layout.setVisibility(View.GONE);
		} else if (checkedId == R.id.rb_qualified) {
			rl_result_describe.setVisibility(View.VISIBLE);
			ly_result_describe.setVisibility(View.GONE);
			ly_qt_describe.setVisibility(View.GONE);
			if (assementDetails != null
					&& assementDetails.getInvolve().equals("0")
					&& assementDetails.getState().equals("2")) {
				et_result_describe.setText(assementDetails.getDescribe());
			} else {
				et_result_describe.setText("达到规程、规范、规定、标准，达到合格要求");
			}
			// Qualified scores 70 % the same way: 10 gives 7.0.
			float num = Math.round(this.shoultScore * 0.7 * 1000) / 1000f;
			actScore = num + "";
			tv_socre.setText(StrUtil.getScoreStr(actScore) + "分");
			tv_socre.setTextColor(getResources().getColor(R.color.common_blue));
			mState = 2;
			ll_recheck_layout.setVisibility(View.GONE);
		} else if (checkedId == R.id.rb_very_poor) {
			rl_result_describe.setVisibility(View.GONE);
			ly_result_describe.setVisibility(View.VISIBLE);
			// The label shows the full score until a rule is ticked; actScore itself is set by the
			// checkbox listener.
			tv_socre.setText(StrUtil.getScoreStr(this.shoultScore + "") + "分");
			// Rebuilds the checklist from the type 0 rules with flag 1, which halves the score
			// once any box is ticked.
			getDiscribeView(ItemContentDetails1, 1);
			for (int i = 0; i < ly_result_describe.getChildCount(); i++) {
				CheckBox checkBox = (CheckBox) ly_result_describe.getChildAt(i);
				checkBox.setChecked(false);
			}
			// Very poor is state 3 and shows the re-check time row, which saveData then requires.
			mState = 3;
			ll_recheck_layout.setVisibility(View.VISIBLE);
		} else if (checkedId == R.id.rb_poor) {
			rl_result_describe.setVisibility(View.GONE);
			ly_result_describe.setVisibility(View.VISIBLE);
			// Poor uses the type 1 rules with flag 2, which scores 0 once any box is ticked.
			getDiscribeView(ItemContentDetails2, 2);
			for (int i = 0; i < ly_result_describe.getChildCount(); i++) {
				CheckBox checkBox = (CheckBox) ly_result_describe.getChildAt(i);
				checkBox.setChecked(false);
			}
			mState = 4;
			ll_recheck_layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Links each photo to the record id and inserts it; a null or empty list only logs and
	 * returns.
	 */
	private void savePhotos(String assementDetailsID, List<Bean_CheckPicture> mPhotos) {
		if (mPhotos == null || mPhotos.size() == 0) {
			Log.e(ScoreCheckActivity.class.getName(), "没有照片...");
			return;
		}
		// 照片转移
		for (Bean_CheckPicture photo : mPhotos) {
			photo.setCheckID(assementDetailsID);
			udb.insertCheckPicture(photo);
		}
		// Empties the caller's list so a later save does not insert the same photos again.
		mPhotos.clear();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 10001 and 10002 are viewer results for the check and re-check grids; every other code is
		// a camera or gallery result handed to CreateBmpFactory.
		super.onActivityResult(requestCode, resultCode, data);
		// 界面跳转
		if (requestCode == 10001) {
			if (data != null) {
				List<Bean_CheckPicture> mPictureList = (List<Bean_CheckPicture>) data
						.getSerializableExtra("image_urls");
				// Photos dropped in the viewer are deleted from the store before the returned list
				// replaces the current one.
				deleteRemovedPhotos(mPhotos, mPictureList);
				mPhotos = mPictureList;
				mCheckCommonAdapter.setData(mPhotos);
			}
		} else if (requestCode == 10002) {
			if (data != null) {
				List<Bean_CheckPicture> mPictureList = (List<Bean_CheckPicture>) data
						.getSerializableExtra("image_urls");
				deleteRemovedPhotos(mRecheckPhotos, mPictureList);
				mRecheckPhotos = mPictureList;
				mReCheckCommonAdapter.setData(mPictureList);
			}
		} else {
			// The resolved file path is posted to mHandler as message 546, which adds it to the
			// list of the page on screen.
			mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data,
					new CreateBmpFactory.OnFilishedListener() {
						@Override
						public void onFilish(String path) {
							if (!TextUtils.isEmpty(path)
									&& !TextUtils.isEmpty(path)) {
								Message msg = new Message();
								msg.what = 546;
								msg.obj = path;
								mHandler.sendMessage(msg);
							}
						}
					});
		}
	}

	/**
	 * The viewer hands back the photos it kept, so only the stored rows of the photos missing from
	 * that list are deleted.
	 */
	private void deleteRemovedPhotos(List<Bean_CheckPicture> photos, List<Bean_CheckPicture> kept) {
		// Compares by picture id: with photos a, b, c and kept a, c, only b is deleted.
		for (Bean_CheckPicture photo : photos) {
			boolean isKept = false;
			for (Bean_CheckPicture keptPhoto : kept) {
				isKept = isKept || TextUtils.equals(keptPhoto.getPictureID(), photo.getPictureID());
			}
			if (!isKept) {
				udb.deletePhoto(photo.getPictureID());
			}
		}
	}

	/**
	 * Photos of the check page; they are linked to a record only when saveData calls savePhotos.
	 */
	private List<Bean_CheckPicture> mPhotos = new ArrayList<Bean_CheckPicture>();
	/**
	 * Photos of the re-check form, saved with the re-check row on confirm.
	 */
	private List<Bean_CheckPicture> mRecheckPhotos = new ArrayList<Bean_CheckPicture>();

	/**
	 * Turns a picture path into a new Bean_CheckPicture with a random id, the path, the current
	 * time and project type 1.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 546:
				// 加载照片
				String path = (String) msg.obj;
				Bean_CheckPicture photo = new Bean_CheckPicture();

				photo.setPictureID(UUID.randomUUID().toString());
				photo.setPicturePath(path);
				photo.setTakeTime(TimeUtil.longToDate3(System
						.currentTimeMillis()));
				photo.setProjectType(1);
				// The page showing decides the target list: page 0 the check photos, page 1 the
				// re-check photos.
				if (viewPager.getCurrentItem() == 0) {
					mPhotos.add(photo);
					mCheckCommonAdapter.setData(mPhotos);
				} else if (viewPager.getCurrentItem() == 1) {
					mRecheckPhotos.add(photo);
					mReCheckCommonAdapter.setData(mRecheckPhotos);
				}
				break;
			}
		}
	};


	/**
	 * Grid adapter that inflates a fresh cell on every call, shows a fixed photo icon and opens
	 * PictureActivity for the picture's check id.
	 */
	@SuppressLint("ViewHolder")
	class GridViewAdapter extends BaseAdapter {
		private List<Bean_CheckPicture> pictures;

		public GridViewAdapter(List<Bean_CheckPicture> pictures) {
			this.pictures = pictures;
		}

		@Override
		public int getCount() {
			return this.pictures.size();
		}

		@Override
		public Object getItem(int position) {
			return this.pictures.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.layout_picture_item_aqjc, parent, false);
			ImageView iv_icon = (ImageView) view
					.findViewById(R.id.iconImageView);
			iv_icon.setImageResource(R.drawable.photo_icon);
			iv_icon.setTag(pictures.get(position));

			final Bean_CheckPicture picture = pictures.get(position);
			iv_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					viewPhotos(picture.getCheckID(),0);
				}
			});
			return view;
		}

	}

	/**
	 * Opens PictureActivity with the check id and a flag; the grid adapter passes flag 0.
	 */
	private void viewPhotos(String check_id,int flag) {
		Intent intent = new Intent(this, PictureActivity.class);
		intent.putExtra("check_id", check_id);
		intent.putExtra("flag", flag);
		startActivity(intent);
	}

	/**
	 * Lists re-check rows with their creation time, result, next re-check time when not passed,
	 * description and stored photos in a read-only grid.
	 */
	class CheckAgainAdapter extends BaseAdapter {

		List<AssementDetails> checkAgains;

		public CheckAgainAdapter(List<AssementDetails> checkAgains) {
			this.checkAgains = checkAgains;
		}

		public void setData(List<AssementDetails> checkAgains) {
			this.checkAgains = checkAgains;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return this.checkAgains.size();
		}

		@Override
		public Object getItem(int position) {
			return this.checkAgains.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// Views are inflated once and their children cached in a ViewHolder kept as the row's
			// tag, so recycled rows only rebind data.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_check_again_item_aqjc, parent, false);
				holder.tv_check_time_rcr = (TextView) convertView
						.findViewById(R.id.tv_check_time_rcr);
				holder.tv_check_result = (TextView) convertView
						.findViewById(R.id.tv_check_result);
				holder.ll_rcr_time_container = (LinearLayout) convertView
						.findViewById(R.id.ll_rcr_time_container);
				holder.gv_scene_photo = (GridView) convertView
						.findViewById(R.id.gv_scene_photo);
				holder.tv_recheck_time = (TextView) convertView
						.findViewById(R.id.tv_recheck_time);
				holder.tv_check_des_rcr = (TextView) convertView
						.findViewById(R.id.tv_check_des_rcr);
				holder.iv_audio_play_rcr = (ImageButton) convertView
						.findViewById(R.id.iv_audio_play_rcr);
				holder.iv_audio_play_rcr.setVisibility(View.GONE);
				holder.text_check_result = (TextView) convertView
						.findViewById(R.id.text_check_result);
				holder.text_check_result.setText("复查结论");
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			AssementDetails checkAgain = this.checkAgains.get(position);

			holder.tv_check_time_rcr.setText(checkAgain.getCreate_time());

			String state = checkAgain.getState();
			// State 0 shows the pass text and hides the time row; state 1 shows the fail text and
			// the next re-check time.
			if (state.equals("0")) {
				holder.tv_check_result.setText(R.string.text_eligibility);
				holder.ll_rcr_time_container.setVisibility(View.GONE);
			} else if (state.equals("1")) {
				holder.tv_check_result.setText(R.string.text_not_eligibility);
				holder.ll_rcr_time_container.setVisibility(View.VISIBLE);
				holder.tv_recheck_time.setText(checkAgain.getRecheck_time());
			}
			holder.tv_check_des_rcr.setText(checkAgain.getDescribe());

			// Pictures are queried from the store on every bind of the row.
			final List<Bean_CheckPicture> reCheckRecordsPictures = udb
					.getCheckPictures(checkAgain.getId());
			CommonPictureAdapter gvAdapter = new CommonPictureAdapter(
					reCheckRecordsPictures, mCreateBmpFactory, context, "1");
			holder.gv_scene_photo.setAdapter(gvAdapter);
			holder.gv_scene_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(context,
							CommonPictureViewActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("image_urls",
							(Serializable) reCheckRecordsPictures);
					intent.putExtra("image_index", position);
					intent.putExtra("image_tag", "1");
					// Uses request code 10001, the same one as the check grid, so a returned list
					// goes through that branch of onActivityResult.
					startActivityForResult(intent, 10001);
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView tv_check_time_rcr;
			TextView tv_check_result;
			LinearLayout ll_rcr_time_container;
			TextView text_check_result;

			GridView gv_scene_photo;
			TextView tv_recheck_time;
			TextView tv_check_des_rcr;
			ImageButton iv_audio_play_rcr;
		}
	}

	/**
	 * Rebuilds the rule checklist with one checkbox per rule plus a final "其他" box, resetting the
	 * tick count and description. With anything ticked, flag 1 gives half the full score and flag
	 * 2 gives 0; with nothing ticked both give the full score.
	 */
	private void getDiscribeView(List<B_T_ItemContent_Detail> ItemContentDetails, int flag) {
		ly_result_describe.removeAllViews();
		conTime = 0;
		itemContentDetailsID = "";
		// The loop runs size + 1 times so the last index becomes the "其他" box; an empty rule list
		// yields only that box.
		for (int i = 0; i < ItemContentDetails.size() + 1; i++) {
			final CheckBox checkBox = new CheckBox(mContext);
			if (i == ItemContentDetails.size()) {
				checkBox.setText("其他");
			} else {
				checkBox.setText(ItemContentDetails.get(i).getContentRule());
			}
			checkBox.setPadding(0, 10, 10, 10);
			checkBox.setChecked(false);
			checkBox.setButtonDrawable(getResources().getDrawable(
					R.drawable.selector_checked));
			// Boxes are disabled for an uploaded record or intentFlag 1, matching the read-only
			// check form.
			if (assementDetails != null
					&& (assementDetails.getUpload().equals("1") || intentFlag == 1)) {
				checkBox.setEnabled(false);
				et_qt_result_describe.setEnabled(false);
				bt_qt_check_voice.setEnabled(false);
			}

			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Each tick adds to conTime and each untick subtracts, so the score depends on
					// whether any box is ticked, not which one; unticking "其他" also hides and
					// clears its text box.
					if (isChecked) {
						conTime += 1;
						if ("其他".equals(checkBox.getText())) {
							ly_qt_describe.setVisibility(View.VISIBLE);
						}
					} else {
						conTime -= 1;
						if ("其他".equals(checkBox.getText())) {
							ly_qt_describe.setVisibility(View.GONE);
							et_qt_result_describe.setText("");
						}
					}
					if (flag == 1) {
						if (conTime == 0) {
							actScore = 1.0f * shoultScore + "";
						} else if (conTime > 0) {
							// Half of the full score rounded to three decimals: 10 gives 5.0, 3.3
							// gives 1.65.
							float num = (float) Math.round(shoultScore * 0.5 * 1000) / 1000.0f;
							actScore = num + "";
						}
					} else if (flag == 2) {
						if (conTime > 0) {
							actScore = 0 + "";
						} else {
							actScore = 1.0f * shoultScore + "";
						}
					}
					tv_socre.setText(StrUtil.getScoreStr(actScore) + "分");
					tv_socre.setTextColor(getResources().getColor(R.color.common_blue));
				}
			});

			ly_result_describe.addView(checkBox);
		}
	}

}
