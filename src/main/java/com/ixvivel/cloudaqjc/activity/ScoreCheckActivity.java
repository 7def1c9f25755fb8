/*
 * Edits one check record: a deduction stepped by plus and minus buttons, a description, a check
 * part with drawing points, up to three photos, and an optional recheck with a time and a
 * responsible person. onCreate reads intent extras, binds views and listeners, then initData loads
 * any stored check result, photos and recheck time from the user database, or assigns a fresh
 * result id. The confirm button runs saveCheckResult, which writes the drawing, result, photos and
 * either the assessment score chain or the special-check detail, then notifies observers and
 * finishes. Picture viewer, drawing and check-part screens report back through onActivityResult,
 * and camera or gallery files reach addPhoto through a Handler message.
 */
package com.ixvivel.cloudaqjc.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ixvivel.AqjcApplication;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.adapter.OwnerManAdapter;
import com.ixvivel.cloudaqjc.bean.CheckResult;
import com.ixvivel.cloudzljc.bean.Dwging;
import com.ixvivel.cloudaqjc.bean.OwnerMan;
import com.ixvivel.cloudaqjc.bean.ScoreItemDetailSmall;
import com.ixvivel.cloudaqjc.db.AqjcSystemDBOperation;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.cloudaqjc.util.CalculateScoreUtil;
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
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.CommonPictureViewActivity;
import com.ixvivel.xmxtcommonlib.activity.DwgActivityNew;
import com.ixvivel.xmxtcommonlib.adapter.CommonPictureAdapter;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ScoreCheckActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_is_recheck_container, ll_response_container;
	private LinearLayout ll_recheck_time_container;
	private TextView tv_set_recheck_time, tv_reduce_score;
	/**
	 * Loaded in initData and filled in by saveCheckResult; its uploaded value decides whether back
	 * asks for confirmation and whether confirm may save.
	 */
	private CheckResult mCheckResult;
	/**
	 * Deduction shown in tv_reduce_score; starts as should_score minus the score extra, or as the
	 * stored sub-item's value in assessment mode, and afterwards changes only through changeScore.
	 */
	private float conScore;
	/** 传过来的应得分数 */
	private float mShouldScore;
	private ToggleButton tb_is_recheck;
	private Button btn_ok, btn_cancle;
	private EditText et_check_des;

	/**
	 * Key for loading photos and the check result; in assessment mode it is replaced by the
	 * sub-item's id.
	 */
	private String checkDetailID;

	private String content;
	private String part;
	private String special_check_id;
	private TextView tv_set_check_point;

	private String scoreBigId;
	private String itemContentDetailId;
	private String conNote;
	/**
	 * Step size and lower bound used by changeScore; stays 0 unless the screen is opened from an
	 * assessment.
	 */
	private float minScore;
	/**
	 * Assessment sub-item row, set only when from_assement through getConScore; its old deduction
	 * feeds the parent score update.
	 */
	private ScoreItemDetailSmall small;
	private String scoreItemId;
	private String itemId;
	private boolean from_assement;
	private String scoreCheckId;
	/** 检查记录是否已上传 */
	private boolean isUploaded;

	private MyGridView gv_scene_photo;
	private CommonPictureAdapter gvAdapter;
	private String mDwgId;
	/**
	 * Drawing point list whose entries are separated by "|"; setDwgIcon counts them for the badge.
	 */
	private String mPointXY;
	/**
	 * Last path segment of mFilePath, passed with it to the drawing and check-part screens.
	 */
	private String mFileName;
	private String mFilePath;
	private ImageButton ibtn_add, ibtn_reduction, ibtn_dwg;
	private CreateBmpFactory mCreateBmpFactory;
	// 所有照片
	private List<Bean_CheckPicture> mPhotos = new ArrayList<Bean_CheckPicture>();
	/** 检查结果的ID */
	private String mCheckResultID;
	private int position;// 点击需要删除的图片
	private AqjcUserDBOperation mDB;
	private boolean specialFlag = false;// 专项检查的特殊标志
	private LinearLayout ll_description;
	private String projectId = "";
	private AutoCompleteTextView auto_response;
	// 责任人id
	private String ownerId;
	// 责任人name
	private String ownerName;
	private OwnerManAdapter mOwnerManAdapter;
	private List<OwnerMan> owners = new ArrayList<OwnerMan>();

	/**
	 * 1 when the recheck toggle is on at save time, else 0; copied into the assessment sub-item.
	 */
	private int hasRecheck = 0;// 保存是否复查字段

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ssc_detial_aqjc);
		mDB = AqjcUserDBOperation.getInstance();
		mCreateBmpFactory = new CreateBmpFactory(this);
		// 专项检查的标志
		specialFlag = getIntent().getBooleanExtra("specialFlag", false);
		if (getIntent().hasExtra("projectId")) {
			projectId = getIntent().getStringExtra("projectId");
		}
		conNote = getIntent().getStringExtra("conNote");
		// projectId is read before findView because findView loads the responsible-person list for
		// that project.
		findView();
		setListener();
		initData();
	}

	private void findView() {
		ibtn_dwg = (ImageButton) findViewById(R.id.ibtn_dwg);
		tv_reduce_score = (TextView) findViewById(R.id.tv_reduce_score);
		ibtn_reduction = (ImageButton) findViewById(R.id.ibtn_reduction);
		ibtn_add = (ImageButton) findViewById(R.id.ibtn_add);
		ll_is_recheck_container = (LinearLayout) findViewById(R.id.ll_is_recheck_container);
		ll_response_container = (LinearLayout) findViewById(R.id.ll_response_container);
		ll_recheck_time_container = (LinearLayout) findViewById(R.id.ll_recheck_time_container);
		tv_set_recheck_time = (TextView) findViewById(R.id.tv_set_recheck_time);
		tv_set_check_point = (TextView) findViewById(R.id.tv_set_check_point);
		// 数字字体文件ttf
		FontUtil.yinYongFonts_TextView(context, "fonts/Numbers.TTF", tv_set_check_point, "");
		tb_is_recheck = (ToggleButton) findViewById(R.id.tb_is_recheck);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_cancle = (Button) findViewById(R.id.btn_cancle);
		et_check_des = (EditText) findViewById(R.id.et_check_des);
		auto_response = (AutoCompleteTextView) findViewById(R.id.auto_response);
		// Owner suggestions for the responsible field come from the current project only.
		owners = mDB.getOwnerMans(projectId);

		gv_scene_photo = (MyGridView) findViewById(R.id.gv_scene_photo);
		gvAdapter = new CommonPictureAdapter(mPhotos, mCreateBmpFactory, context, "2");
		gv_scene_photo.setAdapter(gvAdapter);
		gv_scene_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A click at an index equal to the photo count is the cell after the last photo,
				// which acts as the add button.
				if (position == mPhotos.size()) {
					// New photos are refused once three are held; the limit is checked only here.
					if (mPhotos != null && mPhotos.size() >= 3) {
						Toast.makeText(context, "最多可以添加三张图片！", Toast.LENGTH_SHORT).show();
					} else {
						new MyPopBottom(context, "取消", new String[] { "拍照", "从图库中选择" }, true)
								.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {

									@Override
									public void myListItemClick(int position, String str) {
										if (position == 0) {
											// The camera opens only when the permission check
											// returns true; otherwise this click does nothing.
											if (PermissionUtil.isGrantExternalCamera((Activity) context)) {
												mCreateBmpFactory.OpenCamera();
											}
										} else {
											mCreateBmpFactory.OpenGallery();
										}
									}

									@Override
									public void myCancleClick(String str) {

									}
								});

					}
				} else {
					// Other cells open the viewer with the whole list; it returns the remaining
					// photos under request 10001.
					Intent intent = new Intent(context, CommonPictureViewActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("image_urls", (Serializable) mPhotos);
					intent.putExtra("image_index", position);
					intent.putExtra("image_tag", "2");
					startActivityForResult(intent, 10001);
				}
			}
		});

		mOwnerManAdapter = new OwnerManAdapter(owners, this);
		auto_response.setAdapter(mOwnerManAdapter);
		// Threshold 1 lets suggestions filter after a single typed character.
		auto_response.setThreshold(1);
		// Showing the dropdown on focus and on click lets the full list appear without typing.
		auto_response.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
					((AutoCompleteTextView) v).showDropDown();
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
				// The picked row is read from the adapter's own list, so the index matches what
				// the dropdown showed rather than the owners field.
				OwnerMan ownerMan = mOwnerManAdapter.getOwnerMans().get(position);
				ownerId = ownerMan.getId();
				ownerName = ownerMan.getOwnerMan();
				auto_response.setText(ownerName);
				if (!TextUtils.isEmpty(ownerName)) {
					auto_response.setSelection(ownerName.length());
				}
			}
		});
	}

	private void setListener() {
		ibtn_reduction.setOnClickListener(this);
		tv_set_check_point.setOnClickListener(this);
		ibtn_add.setOnClickListener(this);
		tv_set_recheck_time.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		// Only a checked toggle shows the recheck-time and responsible-person rows; unchecking
		// hides both.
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
				Intent intent = new Intent(ScoreCheckActivity.this, DwgActivityNew.class);
				intent.putExtra("point_xy", mPointXY);
				intent.putExtra("file", mFilePath);
				intent.putExtra("filename", mFileName);
				// Request 210 comes back with result 200 and the new points, file and name.
				startActivityForResult(intent, 210);
			}
		});
	}

	/**
	 * 设置点位标注的数目
	 */
	private void setDwgIcon() {
		if (!TextUtils.isEmpty(mFilePath)) {
			if (!TextUtils.isEmpty(mPointXY)) {
				// split takes a regex, so the pipe is escaped; "a|b|c" gives 3 and the icon is
				// badged with 3.
				String[] points = mPointXY.split("\\|");
				int num = points.length;
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dwg);
				bitmap = BitmapUtils.drawNumberToBitmap(bitmap, num + "", 20, 20);
				ibtn_dwg.setImageBitmap(bitmap);
			}
			// A drawing with no points keeps the default icon but is still shown; INVISIBLE keeps
			// the button's layout space.
			ibtn_dwg.setVisibility(View.VISIBLE);
		} else {
			ibtn_dwg.setVisibility(View.INVISIBLE);
		}
	}

	private void initData() {
		Intent intent = getIntent();
		from_assement = intent.getBooleanExtra("from_assement", false);
		mShouldScore = intent.getFloatExtra("should_score", 0.0f);
		// Example: should_score 10 and score 7 give a starting deduction of 3.
		conScore = mShouldScore - intent.getFloatExtra("score", 0.0f);
		content = intent.getStringExtra("content");
		checkDetailID = intent.getStringExtra("id");
		part = intent.getStringExtra("part");
		if (intent.hasExtra("special_check_id")) {
			special_check_id = intent.getStringExtra("special_check_id");
		}
		// Assessment mode hides the description and overrides deduction, detail id and part with
		// the stored or freshly created sub-item, so getConScore must run before small is read.
		if (from_assement) {
			ll_description = (LinearLayout) findViewById(R.id.ll_description);
			ll_description.setVisibility(View.GONE);
			minScore = intent.getFloatExtra("minScore", 0.0f);
			scoreBigId = intent.getStringExtra("bigId");
			itemContentDetailId = intent.getStringExtra("smallId");
			scoreItemId = intent.getStringExtra("scoreItemId");
			itemId = intent.getStringExtra("itemId");
			scoreCheckId = intent.getStringExtra("scoreCheckId");
			getConScore();
			conScore = Float.parseFloat(small.getConScore());
			checkDetailID = small.getId();
			part = small.getCheckPart();
		}
		if (!TextUtils.isEmpty(part)) {
			tv_set_check_point.setText(part);
		}

		// Photos are looked up by checkDetailID, which in assessment mode is already the
		// sub-item's id.
		mPhotos = mDB.getPhotos(checkDetailID);
		gvAdapter.setData(mPhotos);

		mCheckResult = mDB.getCheckResultInfo(checkDetailID);
		isUploaded = mCheckResult.getUploaded() == 1;
		// A non-empty id means a stored result exists and its fields are restored; otherwise a new
		// one is prepared.
		if (!TextUtils.isEmpty(mCheckResult.getId())) {
			String des = mCheckResult.getCheckDescription();
			// The description is restored only outside assessment mode, where its field is
			// visible.
			if (!TextUtils.isEmpty(des) && !from_assement) {
				et_check_des.setText(des);
				et_check_des.setSelection(des.length());
			}
			ownerName = mCheckResult.getOwnerManName();
			ownerId = mCheckResult.getOwnerManId();
			if (!TextUtils.isEmpty(ownerName)) {
				auto_response.setText(ownerName);
				auto_response.setSelection(ownerName.length());
			}
			mCheckResultID = mCheckResult.getId();
			mFilePath = mCheckResult.getDrawingPath();
			mPointXY = mCheckResult.getPointXY();
			mDwgId = mCheckResult.getDrawingId();
			if (!TextUtils.isEmpty(mFilePath)) {
				// Example: "/dir/plan.dwg" yields "plan.dwg"; a path with no slash is used whole
				// since lastIndexOf gives -1.
				mFileName = mFilePath.substring(mFilePath.lastIndexOf("/") + 1, mFilePath.length());
			}
			setDwgIcon();
			// A stored recheck time turns the toggle on, and the toggle listener then shows the
			// time and responsible rows.
			String recheckTime = mDB.getRecheckTime(mCheckResultID);
			if (!TextUtils.isEmpty(recheckTime)) {
				tb_is_recheck.setChecked(true);
				String strTime = DateTimePickDialogUtil_Review.getRecheckTime(recheckTime);
				tv_set_recheck_time.setText(strTime);
			}
		} else {
			// A new id is assigned now so photos added before saving already carry it as their
			// check id.
			mCheckResultID = UUID.randomUUID().toString();
			mCheckResult.setId(mCheckResultID);
			mCheckResult.setCheckDetailId(checkDetailID);
		}
		mEditTitle.setText(content);
		// Runs last: a zero deduction unchecks the toggle again, hiding rows even if a recheck
		// time was restored above.
		resetView();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// mIvBack is the inherited title-bar back button; an unuploaded record asks before
		// leaving, an uploaded one leaves at once.
		if (v == mIvBack) {
			if (mCheckResult.getUploaded() == 0) {
				new SimpleDialog(context, "提示", "检查记录还未保存，是否退出？", "取消", "确定", false)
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
		} else if (id == R.id.tv_set_recheck_time) {
			dialogSetTime();
		} else if (id == R.id.ibtn_reduction) {
			changeScore(false);
		} else if (id == R.id.ibtn_add) {
			changeScore(true);
		} else if (id == R.id.tv_set_check_point) {
			Intent intent = new Intent(this, CheckPartActivity.class);
			intent.putExtra("point_xy", mPointXY);
			intent.putExtra("filepath", mFilePath);
			intent.putExtra("filename", mFileName);
			startActivityForResult(intent, 100);
		} else if (id == R.id.btn_ok) {
			if (mCheckResult.getUploaded() == 0) {
				// With recheck on, an empty time text blocks saving and only shows a toast.
				hasRecheck = tb_is_recheck.isChecked() ? 1 : 0;
				if (hasRecheck == 1 && TextUtils.isEmpty(tv_set_recheck_time.getText().toString().trim())) {
					Toast.makeText(this, "复查时间不能为空！", Toast.LENGTH_SHORT).show();
				} else {
					saveCheckResult();
				}
				// Both observers are notified even when the missing-time toast stopped the save.
				AppObserverUtils.notifyDataChange(AqjcApplication.TO_AQPJ, null, null);
				AppObserverUtils.notifyDataChange(AqjcApplication.TO_NORMAL_CHECK, null, null);
			} else if (mCheckResult.getUploaded() == 1) {
				Toast.makeText(this, "已上传的检查记录不能修改！", Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.btn_cancle) {
			finish();
		}
	}

	/**
	 * 保存检查记录
	 */
	private void saveCheckResult() {
		// Marks the project as having a check before anything about this record is written.
		mDB.updateProjectChecked(projectId);	// 将当前工程设置为已经有检查的状态
		if (!from_assement) {
			String des = et_check_des.getText().toString().trim();
			// An empty description leaves any earlier value on the record instead of clearing it.
			if (!TextUtils.isEmpty(des)) {
				mCheckResult.setCheckDescription(des);
			}
		}
		String part = tv_set_check_point.getText().toString().trim();
		String checkTime = TimeUtil.longToDate5(System.currentTimeMillis());
		mCheckResult.setCheckTime(checkTime);
		mCheckResult.setDrawingPath(mFilePath);
		mCheckResult.setPointXY(mPointXY);
		boolean isChecked = tb_is_recheck.isChecked();
		// Result code 2 marks a record needing recheck; 0 is stored when the toggle is off.
		if (isChecked) {
			mCheckResult.setCheckResult(2);
			String response = auto_response.getText().toString().trim();
			// Text equal to the picked or loaded name with a known id reuses that person; any
			// other non-empty text becomes a new owner row with a new id, and empty text leaves
			// the record's earlier owner fields.
			if (TextUtils.equals(response, ownerName) && !TextUtils.isEmpty(ownerId)) {
				mCheckResult.setOwnerManId(ownerId);
				mCheckResult.setOwnerManName(response);
			} else if (!TextUtils.isEmpty(response)) {
				ownerId = UUID.randomUUID().toString();
				mCheckResult.setOwnerManId(ownerId);
				mCheckResult.setOwnerManName(response);
				OwnerMan ownerMan = new OwnerMan();
				ownerMan.setId(ownerId);
				ownerMan.setOwnerMan(response);
				ownerMan.setProjectId(projectId);
				mDB.insertOwnerMan(ownerMan);
			}

			String recheckTime = tv_set_recheck_time.getText().toString().trim();
			if (!TextUtils.isEmpty(recheckTime)) {
				// The displayed time is parsed and re-formatted into the storage format before the
				// recheck row is written.
				recheckTime = TimeUtil.longToDate5(TimeUtil.dateToLong2(recheckTime));
				mDB.insertReCheckResult(recheckTime, mCheckResultID);
			}
		} else {
			// Turning the toggle off removes any stored recheck row for this result.
			mDB.deleteRecheckResult(mCheckResultID);
			mCheckResult.setCheckResult(0);
		}

		// saveDwging may create mDwgId, so it must run before the id is copied to the result.
		saveDwging();
		mCheckResult.setDrawingId(mDwgId);
		mDB.insertCheckResult(mCheckResult);
		savePhotos();
		if (from_assement) {
			saveAssementResult();
		} else {
			// Stores the score kept, the reverse of initData's derivation: should 10 minus
			// deduction 3 stores 7.
			mDB.updateSpecialCheckDetail(mShouldScore - conScore, part, checkDetailID);
		}
		if (specialFlag) {
			// A saved special check is marked with uploaded value 0 for the current user.
			mDB.updateSpecialCheckUploaded(special_check_id, projectId, Constants.USER_ID, 0);
		}
		AppObserverUtils.notifyDataChange(AqjcApplication.UPDATE_SPECIAL_CHECK, null, null);
		finish();
	}

	private void saveDwging() {
		// Nothing is written without a drawing path; a missing id inserts a new drawing row,
		// otherwise the existing one is updated.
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

	private void saveAssementResult() {
		mDB.getAreaId(projectId);
		// Read before setConScore, so smallScore holds the sub-item's previous deduction.
		float smallScore = Float.parseFloat(small.getConScore());
		small.setCheckPart(tv_set_check_point.getText().toString());
		small.setConScore(conScore + "");
		small.setCheckResultId(mCheckResultID);
		int hasPicture = mPhotos != null && mPhotos.size() > 0 ? 1 : 0;
		small.setHasPicture(hasPicture);
		hasRecheck = tb_is_recheck.isChecked() ? 1 : 0;
		small.setHasRecheck(hasRecheck);
		small.setItemContentDetailId(itemContentDetailId);
		small.setScoreItemDetailBigId(scoreBigId);
		small.setScoreItemId(scoreItemId);
		if (hasRecheck == 1) {
			small.setRecheckTime(tv_set_recheck_time.getText().toString().trim());
		}
		mDB.insertScoreItemDetailSamll(small);
		float oldscore = Float.parseFloat(mDB.getScoreItemDetailBig(scoreBigId).getConScore());
		// Parent deduction moves by the change in this item: old parent 5, old item 2, new item 3
		// gives 5 + (3 - 2) = 6.
		float newScore = (conScore - smallScore) + oldscore;
		mDB.updateScoreItemDetailBigScore(scoreBigId, newScore, "");
		AqjcSystemDBOperation sdb = AqjcSystemDBOperation.getInstance(2);
		// The item total is recomputed from the system and user databases after the parent row
		// changes, then the score check is updated.
		String score = CalculateScoreUtil.calculateTotalScore(itemId, scoreItemId, sdb, mDB);
		mDB.updateScoreItemScore(scoreItemId, score);
		CalculateScoreUtil.updateScoreCheckScore(scoreCheckId, sdb, 1);
	}

	private void getConScore() {
		// When no sub-item is stored for these three ids, a fresh one with a new id is used.
		small = mDB.getScoreItemDetailSamll(scoreItemId, scoreBigId, itemContentDetailId);
		if (small == null) {
			small = new ScoreItemDetailSmall();
			small.setId(UUID.randomUUID().toString());
		}
	}

	/**
	 * 保存检查记录对应的照片信息
	 */
	private void savePhotos() {
		// An empty or null list only logs and returns.
		if (mPhotos == null || mPhotos.size() == 0) {
			Log.e(ScoreCheckActivity.class.getName(), "没有照片...");
			return;
		}
		// Every photo in the list, including ones loaded from the database, is passed to
		// insertPhoto.
		for (Bean_CheckPicture p : mPhotos) {
			mDB.insertPhoto(p);
		}

	}

	/**
	 * 用于对扣分的状态修改和计算
	 * 
	 */
	private void changeScore(boolean isAdd) {
		// When the minimum equals the full score, the deduction only toggles between 0 and full:
		// with both 5, plus from 0 gives 5 and minus from 5 gives 0.
		boolean flag = minScore == mShouldScore ? true : false;
		// 如果最少扣分=应得分数
		if (flag) {
			if (isAdd) { // 增加
				if (conScore == 0.0f)
					conScore = mShouldScore;
			} else { // 减少
				if (conScore == mShouldScore)
					conScore = 0.0f;
			}
		} else { // 每项扣分 或者最少扣分是0，扣分为0或者min~max 缺陷描述，前面有是否带每字
			boolean multiple = false; // 默认为0或者min~max 缺陷描述 对应项
			// A note starting with 每 and holding no ASCII or full-width tilde switches to stepping
			// by minScore.
			if (!TextUtils.isEmpty(conNote) && conNote.startsWith("每") && (!conNote.contains("~") && !conNote.contains("～"))) { // 标示的是扣分是每的情况
																													// 或者最少扣分大于0 从最少扣分开始扣
				multiple = true;
			}
			if (isAdd) {
				if (multiple) { // 每项扣分||最少扣分大于0
					// Stepping example with should 6 and min 2: 0, 2, 4, 6, and a further plus
					// wraps to 0.
					if ((conScore == 0.0f && minScore > 0) || conScore < mShouldScore) {
						conScore += minScore;
					} else if (conScore == mShouldScore) {
						conScore = 0.0f;
					}
				} else { // 不标示为每项扣分 且最少扣分默认为0
					// Without stepping, plus jumps from 0 to minScore when that is positive,
					// otherwise adds 1: should 3, min 0 gives 0, 1, 2, 3, then 0.
					if (conScore == 0.0f && minScore > 0) {
						conScore = minScore;
					} else if (conScore < mShouldScore) {
						conScore++;
					} else if (conScore == mShouldScore) {
						conScore = 0.0f;
					}
				}

			} else {
				if (multiple) { // 每项扣分||最少扣分大于0
					// Stepping minus with should 6 and min 2: 0 wraps to 6, then 4, 2 and back to
					// 0.
					if (conScore > minScore) {
						conScore -= minScore;
					} else if (conScore == minScore) {
						conScore = 0.0f;
					} else if (conScore == 0.0f) {
						conScore = mShouldScore;
					}
				} else {
					// Without stepping, minus counts down by 1; with minScore 0 a deduction of 0
					// meets the equality branch and stays 0, so wrapping to full needs a positive
					// minimum.
					if (conScore > minScore) {
						conScore--;
					} else if (conScore == minScore) {
						conScore = 0.0f;
					} else if (conScore == 0.0f) {
						conScore = mShouldScore;
					} else if (multiple) {
						conScore -= minScore;
					}
				}

			}
		}
		resetView();
	}

	/**
	 * 改变分数后的界面改变
	 */
	private void resetView() {
		tv_reduce_score.setText(conScore + "");
		// A zero deduction unchecks the toggle, whose listener also hides the time and responsible
		// rows.
		if (conScore > 0) {
			ll_is_recheck_container.setVisibility(View.VISIBLE);
		} else {
			tb_is_recheck.setChecked(false);
			ll_is_recheck_container.setVisibility(View.GONE);
		}
	}

	/**
	 * 弹出框选择复检时间
	 */
	private void dialogSetTime() {
		// The picker writes the chosen time straight into tv_set_recheck_time, which the confirm
		// button and save read.
		DateTimePickDialogUtil_Review dateTime = new DateTimePickDialogUtil_Review(this, null);
		dateTime.dateTimePicKDialog(tv_set_recheck_time);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The viewer returns the list it still holds; it then replaces mPhotos and the grid data.
		if (requestCode == 10001) {
			if (null != data) {
				@SuppressWarnings("unchecked")
				List<Bean_CheckPicture> mPictureList = (List<Bean_CheckPicture>) data.getSerializableExtra("image_urls");
				// Only the stored rows of the photos that the viewer no longer holds are deleted.
				for (Bean_CheckPicture old : mPhotos) {
					boolean kept = false;
					for (Bean_CheckPicture picture : mPictureList) {
						kept = kept || TextUtils.equals(picture.getPictureID(), old.getPictureID());
					}
					if (!kept) {
						mDB.deletePhoto(old.getPictureID());
					}
				}
				mPhotos = mPictureList;
				gvAdapter.setData(mPictureList);
			}
		} else if (requestCode == 210 && resultCode == 200) {
			if (null != data) {
				mPointXY = data.getStringExtra("point_xy");
				mFilePath = data.getStringExtra("file");
				mFileName = data.getStringExtra("filename");
				setDwgIcon();
			}
		} else if (requestCode == 100 && resultCode == 211) {
			if (null != data) {
				String part = data.getStringExtra("part");
				tv_set_check_point.setText(part);
				mPointXY = data.getStringExtra("point_xy");
				mFilePath = data.getStringExtra("file");
				mFileName = data.getStringExtra("filename");
				setDwgIcon();
			}
		} else {
			// Any other result goes to the camera or gallery helper; a non-empty file path is
			// passed to mHandler with code 546.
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
	 * Created with the activity, so messages run on its thread and addPhoto can update the grid
	 * adapter.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 546:
				String path = (String) msg.obj;
				addPhoto(path);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Each new photo gets a new id, the current result id and project type 1; it is written to the
	 * database only when savePhotos runs.
	 */
	private void addPhoto(String path) {
		if (mPhotos == null)
			mPhotos = new ArrayList<Bean_CheckPicture>();
		if (!TextUtils.isEmpty(path)) {
			Bean_CheckPicture photo = new Bean_CheckPicture();
			// 1,设置id
			photo.setPictureID(UUID.randomUUID().toString());
			photo.setPicturePath(path);
			photo.setTakeTime(TimeUtil.longToDate3(System.currentTimeMillis()));
			// 2，设置type(检查记录的图片/工程首页的图片)
			photo.setProjectType(1);
			photo.setCheckID(mCheckResultID);
			mPhotos.add(photo);
			gvAdapter.setData(mPhotos);
		}
	}

}
