/*
 * Records a deduction against one safety-check item and saves it to the local user database, with
 * photos, a check part or drawing points, a responsible person and a recheck time. onCreate reads
 * the launch extras, findView and setListener wire the views, and initData either loads the saved
 * check result for the detail id or gives it a fresh UUID. The plus and minus buttons change
 * conScore through changeScore, and resetView shows the recheck and responsible-person rows only
 * while it is above zero. Camera, gallery, photo viewer, drawing and part screens report back
 * through onActivityResult. Saving writes every related table and then either the score-item
 * tables or the special-check detail row.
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
import com.ixvivel.xmxtcommonlib.utils.VoiceToWord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 打分评价界面
 */
public class ScoreCalculateActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout ll_response_container, ll_recheck_time_container,
			ll_is_recheck_container;
	private ImageButton ibtn_reduction, ibtn_add;
	private TextView tv_reduce_score;
	private TextView tv_set_recheck_time;
	private ToggleButton tb_is_recheck;
	/**
	 * Deduction being recorded. It starts as should_score minus score, so 5 and 3 give 2, unless
	 * the score-item path replaces it. Any value above 0 means a recheck is needed.
	 */
	private float conScore;
	private EditText et_check_des;
	private AutoCompleteTextView auto_response;
	private Button btn_ok,btn_cancle;
	private List<OwnerMan> owners = new ArrayList<OwnerMan>();
	private String ownerId, ownerName;

	//从评分项界面传进来的数据
	private AqjcUserDBOperation mDB;
	/**
	 * Step sizes for changeScore. minScore is read only on the score-item path, so on other paths
	 * it stays 0.
	 */
	private float mShouldScore,minScore;
	private int hasRecheck = 0;
	private boolean specialFlag = false;
	/**
	 * checkDetailID keys the photo and check-result lookups. On the score-item path initData
	 * replaces it with the small item's id before those lookups run.
	 */
	private String checkDetailID, part, content;

	//评分项才有的数据
	private boolean from_assement;
	private LinearLayout ll_description;
	/**
	 * conNote is the scoring note from the launching screen. When it starts with "每" and has no
	 * tilde, changeScore steps by minScore instead of by 1.
	 */
	private String conNote, scoreBigId, itemContentDetailId, scoreItemId;
	private String itemId, scoreCheckId;
	/**
	 * Small score-item row, loaded or created by getConScore and written back by
	 * saveAssementResult.
	 */
	private ScoreItemDetailSmall small;
	private ImageButton ibtn_dwg;

	private CreateBmpFactory mCreateBmpFactory;
	/**
	 * Drawing path, its file name (the text after the last "/"), the "|"-separated point list and
	 * the drawing record id.
	 */
	private String mFilePath, mFileName, mPointXY,mDwgId;
	/**
	 * Either the id of the saved check result or a new UUID. Photos carry it as their check id and
	 * recheck rows are keyed by it.
	 */
	private String mCheckResultID;
	private TextView tv_set_check_point;
	private OwnerManAdapter mOwnerManAdapter;

	/**
	 * getUploaded() == 1 makes the record read-only: saving is refused and back closes the screen
	 * at once.
	 */
	private CheckResult mCheckResult;

	private MyGridView gv_scene_photo;
	private CommonPictureAdapter gvAdapter;
	/**
	 * Receives photo paths that onActivityResult posts with the matching what code and adds them
	 * on the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 546) {
				String path = (String) msg.obj;
				addPhoto(path);
			}
		}
	};
	private String projectId = "";
	private ImageButton mVoiceIbtn;
	private VoiceToWord mVoiceToWord;
	private String special_check_id;
	private boolean isUploaded;
	/**
	 * This list is replaced outright in initData and onActivityResult, so each replacement has to
	 * be passed to gvAdapter.setData or the grid keeps the old list.
	 */
	private List<Bean_CheckPicture> mPhotos = new ArrayList<Bean_CheckPicture>();

	private int position=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// projectId and conNote are read before findView because findView loads the owners for
		// projectId; initData runs last because it fills views that findView has bound.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ssc_detial_aqjc_new);
		mDB = AqjcUserDBOperation.getInstance();
		mCreateBmpFactory = new CreateBmpFactory(this);
		specialFlag = getIntent().getBooleanExtra("specialFlag", false);
		if (getIntent().hasExtra("projectId"))
			projectId = getIntent().getStringExtra("projectId");
		conNote = getIntent().getStringExtra("conNote");
		findView();
		setListener();
		initData();
	}

	private void findView() {
		mVoiceToWord = new VoiceToWord(this);
		ibtn_dwg = (ImageButton) findViewById(R.id.ibtn_dwg);
		tv_reduce_score = (TextView) findViewById(R.id.tv_reduce_score);
		ibtn_reduction = (ImageButton) findViewById(R.id.ibtn_reduction);
		ibtn_add = (ImageButton) findViewById(R.id.ibtn_add);
		ll_is_recheck_container = (LinearLayout) findViewById(R.id.ll_is_recheck_container);
		ll_response_container = (LinearLayout) findViewById(R.id.ll_response_container);
		ll_recheck_time_container = (LinearLayout) findViewById(R.id.ll_recheck_time_container);
		tv_set_recheck_time = (TextView) findViewById(R.id.tv_set_recheck_time);
		tv_set_check_point = (TextView) findViewById(R.id.tv_set_check_point);
		//字体
		FontUtil.yinYongFonts_TextView(context,"fonts/Numbers.TTF",tv_set_check_point,"");
		tb_is_recheck = (ToggleButton) findViewById(R.id.tb_is_recheck);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_cancle = (Button) findViewById(R.id.btn_cancle);
		et_check_des = (EditText) findViewById(R.id.et_check_des);
		auto_response = (AutoCompleteTextView) findViewById(R.id.auto_response);
		mVoiceIbtn = (ImageButton) findViewById(R.id.bt_check_voice);
		// Suggestions for the responsible-person field come from the people stored for this
		// project.
		owners = mDB.getOwnerMans(projectId);
		//处理照片逻辑
		gv_scene_photo= (MyGridView) findViewById(R.id.gv_scene_photo);
		gvAdapter=new CommonPictureAdapter(mPhotos,mCreateBmpFactory,context,"2");
		gv_scene_photo.setAdapter(gvAdapter);
		gv_scene_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A position equal to the photo count is past the last photo, so it is treated as
				// the add tile. Any other position opens the viewer.
				if(position==mPhotos.size()) {
					// At most three photos; a fourth add shows a toast instead of the picker.
					if(mPhotos!=null&&mPhotos.size()>=3)
						Toast.makeText(context,"最多可以添加三张图片！",Toast.LENGTH_SHORT).show();
					else
						new MyPopBottom(context, "取消",
								new String[]{"拍照", "从图库中选择"},
								true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
							@Override
							public void myListItemClick(int position, String content) {
								if(position==0){// 拍照
									// The camera opens only once the external storage and camera
									// permission check passes. The gallery has no such check.
									if (PermissionUtil.isGrantExternalCamera((Activity)context)){
										mCreateBmpFactory.OpenCamera();
									}
								}else{// 从图库选择
									mCreateBmpFactory.OpenGallery();
								}
							}
							@Override
							public void myCancleClick(String content) {
							}
						});
				}else
				{
					// The viewer gets the whole list. What comes back under request 10001 replaces
					// mPhotos in onActivityResult.
					Intent intent = new Intent(context, CommonPictureViewActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("image_urls", (Serializable)mPhotos);
					intent.putExtra("image_index", position);
					intent.putExtra("image_tag", "2");
					startActivityForResult(intent, 10001);
				}
			}
		});

		mOwnerManAdapter = new OwnerManAdapter(owners, ScoreCalculateActivity.this);
		auto_response.setAdapter(mOwnerManAdapter);
		// Together with the focus and click listeners below, this shows the drop-down without the
		// user typing first.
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
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The position indexes the adapter's current list, not the owners field.
				OwnerMan ownerMan = mOwnerManAdapter.getOwnerMans().get(
						position);
				// The chosen id and name are kept so saveCheckResult can tell whether the text
				// still names this person.
				ownerId = ownerMan.getId();
				ownerName = ownerMan.getOwnerMan();
				auto_response.setText(ownerName);
				if (!TextUtils.isEmpty(ownerName)){
					auto_response.setSelection(ownerName.length());
				}
			}
		});
		mVoiceIbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Points the voice helper at the description field.
				mVoiceToWord.setEditView(et_check_des);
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
		// Shows or hides the same rows that resetView controls; resetView sets them again from
		// conScore on each score change.
		tb_is_recheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					ll_recheck_time_container.setVisibility(View.VISIBLE);
					ll_response_container.setVisibility(View.VISIBLE);
				} else {
					ll_recheck_time_container.setVisibility(View.GONE);
					ll_response_container.setVisibility(View.GONE);
				}
			}
		});
		// Request 210 comes back with result code 200 carrying new points, file and file name.
		ibtn_dwg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ScoreCalculateActivity.this,
						DwgActivityNew.class);
				intent.putExtra("point_xy", mPointXY);
				intent.putExtra("file", mFilePath);
				intent.putExtra("filename", mFileName);
				startActivityForResult(intent, 210);
			}
		});

	}

	private void setDwgIcon() {
		if (!TextUtils.isEmpty(mFilePath)) {
			if (!TextUtils.isEmpty(mPointXY)) {
				// The badge is the number of "|"-separated points, so "a|b|c" draws 3 on the
				// drawing icon.
				int num = mPointXY.split("\\|").length;
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.dwg);
				bitmap = BitmapUtils.drawNumberToBitmap(bitmap, num + "", 20, 20);
				ibtn_dwg.setImageBitmap(bitmap);
			}
			ibtn_dwg.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE, so the button keeps its space in the layout.
			ibtn_dwg.setVisibility(View.INVISIBLE);
		}
	}

	private void initData() {
		Intent intent = getIntent();
		from_assement = intent.getBooleanExtra("from_assement", false);
		mShouldScore = intent.getFloatExtra("should_score", 0);
		// The launcher passes should_score and score; the deduction is their difference.
		conScore = mShouldScore-intent.getFloatExtra("score", 0);
		content = intent.getStringExtra("content");
		checkDetailID = intent.getStringExtra("id");
		part = intent.getStringExtra("part");
		if (intent.hasExtra("special_check_id")) {
			special_check_id = intent.getStringExtra("special_check_id");
		}
		if (from_assement) {
			ll_description = (LinearLayout) findViewById(R.id.ll_description);
			minScore=intent.getFloatExtra("minScore",0);
			scoreBigId = intent.getStringExtra("bigId");
			itemContentDetailId = intent.getStringExtra("smallId");
			scoreItemId = intent.getStringExtra("scoreItemId");
			itemId = intent.getStringExtra("itemId");
			scoreCheckId = intent.getStringExtra("scoreCheckId");
			// getConScore must run first so that small exists before its score, id and part are
			// read.
			getConScore();
			conScore=Float.parseFloat(small.getConScore());
			checkDetailID = small.getId();
			part=small.getCheckPart();
		}

		if(!TextUtils.isEmpty(part))
			tv_set_check_point.setText(part);
		// Has to come after the score-item branch, because checkDetailID may have been replaced
		// there.
		mPhotos=mDB.getPhotos(checkDetailID);
		gvAdapter.setData(mPhotos);
		mCheckResult = mDB.getCheckResultInfo(checkDetailID);
		// An empty id from getCheckResultInfo means nothing is saved yet, which selects the else
		// branch below.
		isUploaded = mCheckResult.getUploaded() == 1 ? true : false;
		if (!TextUtils
				.isEmpty(mCheckResult.getId())) {
			String des = mCheckResult.getCheckDescription();
			// On the score-item path the description field keeps what the layout shows and is not
			// overwritten.
			if (!TextUtils.isEmpty(des) && !from_assement) {
				//来自评审的描述显示评分项里的描述，不变
				et_check_des.setText(des);
				et_check_des.setSelection(des.length());
			}
			ownerName = mCheckResult.getOwnerManName();
			ownerId = mCheckResult.getOwnerManId();
			if (!TextUtils.isEmpty(ownerName)){
				auto_response.setText(ownerName);
				auto_response.setSelection(ownerName.length());
			}
			mCheckResultID = mCheckResult.getId();
			mFilePath = mCheckResult.getDrawingPath();
			mPointXY = mCheckResult.getPointXY();
			mDwgId=mCheckResult.getDrawingId();
			if (!TextUtils.isEmpty(mFilePath)) {
				// The text after the last "/": "/a/b/plan.dwg" gives "plan.dwg". A path without
				// "/" gives the whole string, because -1 + 1 is 0.
				mFileName = mFilePath.substring(
						mFilePath.lastIndexOf("/") + 1, mFilePath.length());
			}
			setDwgIcon();
			String recheckTime = mDB
					.getRecheckTime(mCheckResultID);
			// A stored recheck time turns the toggle on and is shown in the picker's display
			// format.
			if (!TextUtils.isEmpty(recheckTime)) {
				tb_is_recheck.setChecked(true);
				String strTime = DateTimePickDialogUtil_Review
						.getRecheckTime(recheckTime);
				tv_set_recheck_time.setText(strTime);
			}
			String description = mCheckResult
					.getCheckDescription();
			if (!TextUtils.isEmpty(description) && !from_assement) {
				et_check_des.setText(description);
				et_check_des.setSelection(description.length());
			}

		} else {
			// A new record gets its id now so that photos added before saving can point at it.
			mCheckResultID = UUID.randomUUID().toString();
			mCheckResult.setId(mCheckResultID);
			mCheckResult.setCheckDetailId(checkDetailID);
		}
		mEditTitle.setText(content);
		resetView();
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		// An unsaved record asks for confirmation before closing. An uploaded one closes at once,
		// and any other uploaded value leaves the screen open.
		if (v == mIvBack){
			if(mCheckResult.getUploaded()==0){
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
			}else{
				if(mCheckResult.getUploaded()==1)
					finish();
			}
		} else if (i == R.id.tv_set_recheck_time) {
			this.dialogSetTime();
		} else if (i == R.id.ibtn_reduction) {
			changeScore(false);
		} else if (i == R.id.ibtn_add) {
			changeScore(true);
		} else if (i == R.id.tv_set_check_point) {
			Intent intent = new Intent(this, CheckPartActivity.class);
			intent.putExtra("point_xy", mPointXY);
			intent.putExtra("filepath", mFilePath);
			intent.putExtra("filename", mFileName);
			startActivityForResult(intent, 100);
		} else if (i == R.id.btn_ok) {
			if(mCheckResult.getUploaded()==0){
				// A deduction above 0 needs a recheck, so saving is blocked until a recheck time
				// is set.
				hasRecheck = conScore > 0 ? 1 : 0;
				if (hasRecheck == 1) {
					// 需要复查-复查时间不能为空
					if (TextUtils.isEmpty(tv_set_recheck_time.getText()
							.toString().trim())) {
						Toast.makeText(ScoreCalculateActivity.this, "复查时间不能为空！",
								Toast.LENGTH_SHORT).show();
					} else {
						saveCheckResult();
					}
				} else {
					saveCheckResult();
				}
				// This notification is sent for every unsaved record, including when the
				// missing-time toast stopped the save.
				AppObserverUtils.notifyDataChange(AqjcApplication.TO_SAFE_ACCEPTANCE,null,null);
			}else if(mCheckResult.getUploaded()==1)
				Toast.makeText(ScoreCalculateActivity.this, "已上传的检查记录不能修改！",
						Toast.LENGTH_SHORT).show();
		} else if (i == R.id.btn_cancle) {
			finish();
		}
	}

	/**
	 * 保存检查详情的检查结果（添加记录）
	 */
	private void saveCheckResult() {
		// 写入项目的检查状态

		mDB.updateProjectChecked(projectId);
		// 检查描述
		String des = et_check_des.getText().toString().trim();
		// An empty description keeps the text already stored on the record.
		if (!TextUtils.isEmpty(des))
			mCheckResult.setCheckDescription(des);
		// 检查部位
		String part = tv_set_check_point.getText().toString().trim();
		// 检查时间
		String checkTime = TimeUtil.longToDate5(System.currentTimeMillis());
		mCheckResult
				.setCheckTime(checkTime);
		mCheckResult.setDrawingPath(mFilePath);
		mCheckResult.setPointXY(mPointXY);
		// Result 2 marks a deduction that needs a recheck and result 0 marks none. The recheck row
		// is inserted or deleted to match.
		boolean isChecked = conScore>0?true:false;
		if (isChecked) {// 有无复查
			mCheckResult
					.setCheckResult(2);
			// 责任人
			String response = auto_response.getText().toString().trim();
			// If the text still equals the picked name, the existing person id is reused. New text
			// creates a person with a fresh UUID for this project. Empty text leaves whatever
			// owner the record already had.
			if (TextUtils.equals(response, ownerName)
					&& !TextUtils.isEmpty(ownerId)) { // 原名
				mCheckResult
						.setOwnerManId(ownerId);
				mCheckResult
						.setOwnerManName(response);
			} else if (!TextUtils.isEmpty(response)) {
				ownerId = UUID.randomUUID().toString();
				mCheckResult
						.setOwnerManId(ownerId);
				mCheckResult
						.setOwnerManName(response);
				OwnerMan om = new OwnerMan();
				om.setId(ownerId);
				om.setOwnerMan(response);
				om.setProjectId(projectId);
				mDB.insertOwnerMan(om);
			}
			// 复查时间
			String recheckTime = tv_set_recheck_time.getText()
					.toString()
					.trim();
			if (!TextUtils.isEmpty(recheckTime)) {
				// The picker's display text is parsed and formatted again into the storage format
				// before it is saved under mCheckResultID.
				recheckTime = TimeUtil.longToDate5(TimeUtil
						.dateToLong2(recheckTime));
				mDB.insertReCheckResult(recheckTime,
						mCheckResultID);
			}
		} else {
			mDB.deleteRecheckResult(mCheckResultID);
			mCheckResult
					.setCheckResult(0);
		}
		// Runs before setDrawingId because saveDwging may create mDwgId.
		saveDwging();
		mCheckResult.setDrawingId(mDwgId);
		mDB.insertCheckResult(mCheckResult);
		// 添加图片
		savePhotos();

		if (from_assement) {
			saveAssementResult();

		}else {
			// Stores the earned score, not the deduction: should 5 with deduction 2 stores 3.
			mDB.updateSpecialCheckDetail(mShouldScore-conScore,part,checkDetailID);
		}
		// A special check is marked not uploaded for the current user, so the changed record
		// counts as pending.
		if(specialFlag)
			mDB.updateSpecialCheckUploaded(special_check_id, projectId,
					Constants.USER_ID, 0);
		AppObserverUtils.notifyDataChange(
				AqjcApplication.FRUSH_SCORE_CHECK_LIST, null,
				null);
		finish();
	}

	/**
	 * Only runs when a drawing is attached. A first save inserts a not-uploaded drawing row under
	 * a new UUID; later saves update its path and name.
	 */
	private void saveDwging() {
		if (!TextUtils.isEmpty(mFilePath)) {
			// 有底图
			if (TextUtils.isEmpty(mDwgId)) {// 尚无底图记录
				mDwgId=UUID.randomUUID().toString();
				Dwging dw= new Dwging();
				dw.setId(mDwgId);
				dw.setDrawingName(mFileName);
				dw.setDrawingPath(mFilePath);
				dw.setUploaded(0);
				dw.setUserId(Constants.USER_ID);
				dw.setProjectId(projectId);
				mDB.insertDwging(dw);
			} else {
				mDB.updateDwging(mDwgId, mFilePath,mFileName);
			}

		}
	}

	/**
	 * Writes the small item back, then applies the change in its deduction to the big item. Big 4
	 * with the small item going from 1 to 3 gives 3 - 1 + 4 = 6. Finally it recomputes the
	 * score-item total and the score-check total through the system database.
	 */
	private void saveAssementResult() {
		//同时更新评分项的扣分
		mDB.getAreaId(projectId);
		// The small item's old deduction is read before setConScore overwrites it, because the
		// big-item update needs the difference.
		float smallScore = Float.parseFloat(small.getConScore());
		// 回写评分项小项数据
		small.setCheckPart(tv_set_check_point.getText().toString());
		small.setConScore(conScore+"");
		small.setCheckResultId(mCheckResultID);
		int i =(mPhotos!=null&&mPhotos.size()>0)?1:0;
		small.setHasPicture(i);
		hasRecheck = conScore > 0 ? 1 : 0;
		small.setHasRecheck(hasRecheck);
		small.setItemContentDetailId(itemContentDetailId);
		small.setScoreItemDetailBigId(scoreBigId);
		small.setScoreItemId(scoreItemId);
		// The recheck time is copied only when there is a deduction; otherwise the small item
		// keeps its previous value.
		if (hasRecheck == 1) {
			small.setRecheckTime(tv_set_recheck_time.getText().toString().trim());
		}

		mDB.insertScoreItemDetailSamll(small);
		float oldscore=Float.parseFloat(mDB.getScoreItemDetailBig(scoreBigId).getConScore());
		float newScore=conScore-smallScore+oldscore;
		mDB.updateScoreItemDetailBigScore(
				scoreBigId,newScore, "");

		AqjcSystemDBOperation sdb= AqjcSystemDBOperation.getInstance(1);
		String score=CalculateScoreUtil.calculateTotalScore_old(itemId,scoreItemId,sdb);
		mDB.updateScoreItemScore(scoreItemId,score);
		CalculateScoreUtil.updateScoreCheckScore(scoreCheckId,sdb,2);
	}

	/**
	 * 读取评分项小项记录，没有则新建
	 */
	private void getConScore() {
		// Looks the row up by score item, big item and content detail. If none exists, it makes a
		// row with a new UUID that is stored at the first save.
		small = mDB.getScoreItemDetailSamll(scoreItemId,
				scoreBigId, itemContentDetailId);
		if (small == null) {
			small = new ScoreItemDetailSmall();
			small.setId(UUID.randomUUID().toString());
		}
	}

	/**
	 * 保存回调函数返回的检查图片路径
	 */
	private void savePhotos() {
		if(mPhotos==null||mPhotos.size()==0){
			Log.e(ScoreCalculateActivity.class.getName(),"没有照片...");
		}else{
			// Each photo in the list is inserted, including ones loaded from the database in
			// initData.
			for(Bean_CheckPicture bc:mPhotos){
				mDB.insertPhoto(bc);
			}
		}
	}

	/**
	 * 增减扣分
	 * @param isAdd 是否增加
	 */
	private void changeScore(boolean isAdd) {
		// When the minimum equals the full score, the deduction only toggles between 0 and full.
		// For example, with should 2: 0 → 2 on add and 2 → 0 on reduce.
		boolean flag = minScore==mShouldScore?true:false;
		if (flag) {// 最低分与应得分相同
			if (isAdd) {
				if (conScore == 0)
					conScore = mShouldScore;
			} else {
				if (conScore == mShouldScore)
					conScore = 0;
			}
		} else {// 分梯度
			boolean multiple=false;
			// "Multiple" mode steps by minScore. With should 6 and min 2, add goes 0 → 2 → 4 → 6 →
			// 0 and reduce goes 0 → 6 → 4 → 2 → 0.
			if(!TextUtils.isEmpty(conNote)&&conNote.startsWith("每")&&!conNote.contains("~")&&!conNote.contains("～"))
				//每的一次加最小分
				multiple=true;
			if (isAdd) {// 向上加分
				if(multiple){
					if((conScore==0&&minScore>0)||(conScore<mShouldScore))
						conScore += minScore;
					else if(conScore==mShouldScore)
						conScore=0;
				}else{
					// Otherwise it steps by 1 above the minimum. With should 5 and min 2, add goes
					// 0 → 2 → 3 → 4 → 5 → 0, and reduce goes 0 → 5 → 4 → 3 → 2 → 0.
					if (conScore == 0&&minScore>0)
						conScore = minScore;
					else if (conScore < mShouldScore) {
						conScore += 1;
					} else if (conScore == mShouldScore) {
						conScore = 0;
					}
				}
			} else {
				if(multiple){
					if(conScore>minScore)
						conScore -= minScore;
					else if (conScore == minScore)
						conScore = 0;
					else if (conScore == 0)
						conScore=mShouldScore;
				}else{
					if (conScore > minScore) {
						conScore -= 1;
					} else if(conScore == minScore) {
						conScore = 0;
					} else if (conScore == 0) {
						conScore = mShouldScore;
					}else if(multiple)
						conScore-=minScore;
				}

			}
		}
		resetView();
	}

	private void resetView() {
		// The rows stay visible for any deduction above 0, whatever the toggle shows.
		tv_reduce_score.setText(conScore+"");
		if (conScore > 0) {
			ll_recheck_time_container.setVisibility(View.VISIBLE);
			ll_response_container.setVisibility(View.VISIBLE);
		} else {
			ll_recheck_time_container.setVisibility(View.GONE);
			ll_response_container.setVisibility(View.GONE);
		}
	}

	private void dialogSetTime() {
		DateTimePickDialogUtil_Review dateTime = new DateTimePickDialogUtil_Review(
				this, null);
		// The picker writes the chosen time straight into the text view, and btn_ok reads it back
		// from there.
		dateTime.dateTimePicKDialog(tv_set_recheck_time);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Pictures missing from the viewer's returned list are deleted from the database by
		// picture id before the list is replaced. This check ignores the result code and needs
		// only data.
		if(requestCode==10001){
			if (data != null) {
				List<Bean_CheckPicture> mPictureList = (List<Bean_CheckPicture>) data.getSerializableExtra("image_urls");
				// 先从manage list删除记录，再进行以下操作...（修改照片时要先做这一步）
				for (Bean_CheckPicture old : mPhotos) {
					boolean kept = false;
					for (Bean_CheckPicture picture : mPictureList) {
						kept = kept || TextUtils.equals(picture.getPictureID(), old.getPictureID());
					}
					if (!kept) {
						mDB.deleteCheckPicture(old.getPictureID());
					}
				}
				// 删除完成 就添加图片(modify)...
				// The viewer's returned list replaces the current photos.
				mPhotos = mPictureList;
				gvAdapter.setData(mPhotos);
			}
		}else if (requestCode == 210 && resultCode == 200) {//查看平面图
			if (data != null) {
				mPointXY = data.getStringExtra("point_xy");
				mFilePath = data.getStringExtra("file");
				mFileName = data.getStringExtra("filename");
				setDwgIcon();
			}
		} else if (requestCode == 100 && resultCode == 211) {// 选择部位
			if (data != null) {
				String part = data.getStringExtra("part");
				tv_set_check_point.setText(part);
				mPointXY = data.getStringExtra("point_xy");
				mFilePath = data.getStringExtra("file");
				mFileName = data.getStringExtra("filename");
				setDwgIcon();
			}
		}else{
			// Any other request or result code goes to the camera or gallery helper. A non-empty
			// path is posted to mHandler, which calls addPhoto.
			mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data,new CreateBmpFactory.OnFilishedListener() {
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
	 * Photos are only kept in memory here and are written to the database by savePhotos when the
	 * record is saved.
	 */
	private void addPhoto(String path) {
		if(mPhotos==null)
			mPhotos=new ArrayList<Bean_CheckPicture>();
		if (!TextUtils.isEmpty(path)) {
			Bean_CheckPicture mBean_CheckPicture=new Bean_CheckPicture();
			mBean_CheckPicture.setPictureID(UUID.randomUUID().toString());
			mBean_CheckPicture.setPicturePath(path);
			mBean_CheckPicture.setTakeTime(TimeUtil.longToDate3(System.currentTimeMillis()));
			// check result是用了checkdetailID确定唯一性的，所以注意~
			mBean_CheckPicture.setProjectType(1);
			// Links the photo to the check result id that initData set, not to the detail id.
			mBean_CheckPicture.setCheckID(mCheckResultID);
			mPhotos.add(mBean_CheckPicture);
			gvAdapter.setData(mPhotos);
		}
	}
}
