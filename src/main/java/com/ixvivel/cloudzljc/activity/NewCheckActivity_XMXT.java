/*
 * Drives a single quality check form that is opened in one of several modes chosen by the intent
 * extra "flag". The user picks a result (qualified, rectify, recheck), responsible people, a
 * basis, a check part with drawing points, photos and an audio note, and everything is written to
 * the local user database. onCreate picks a layout, initView loads departments and their people,
 * findView binds views and reads intent extras, and setListener attaches handlers and, in edit
 * mode, loads the stored record through initCheckData. Sub-screens report back through
 * onActivityResult, which updates shared fields such as t_chapterId, cname, part, mFilePath,
 * mPointXY and pictures that saveData later reads. On confirm, saveData inserts or updates the
 * NormalCheck, its detail, the check result, the drawing and the pictures, and saveCheckAgain adds
 * a recheck row on top when the result is 2.
 */
package com.ixvivel.cloudzljc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.bean.Dwging;
import com.ixvivel.cloudzljc.db.SystemDBHelper;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.BeanT_Chapter;
import com.ixvivel.cloudzljc.entity.BeanT_Standard;
import com.ixvivel.cloudzljc.entity.Bean_CheckAgain;
import com.ixvivel.cloudzljc.entity.Bean_CheckResult;
import com.ixvivel.cloudzljc.entity.Bean_DicOwnerMan;
import com.ixvivel.cloudzljc.entity.Bean_NormalCheck;
import com.ixvivel.cloudzljc.entity.Bean_NormalCheckDetail;
import com.ixvivel.cloudzljc.entity.Bean_UnitProject;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.cloudzljc.util.L;
import com.ixvivel.cloudzljc.util.SDCardUtil;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.cloudzljc.view.PlayerController;
import com.ixvivel.cloudzljc.view.RecordDialog;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.DateTimePickDialogUtil_Review;
import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.commonlib.util.PermissionUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.CommonPictureViewActivity;
import com.ixvivel.xmxtcommonlib.activity.DwgActivityNew;
import com.ixvivel.xmxtcommonlib.adapter.CommonPictureAdapter;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.bean.FlowSection;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.bean.PushMan;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;
import com.ixvivel.xmxtcommonlib.utils.VoiceToWord;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 新建检查
 */
public class NewCheckActivity_XMXT extends BaseActivity {

	/**
	 * Entry mode read from the intent; findView, the basis button handler and saveData branch on
	 * it, and only the value 2 makes saveData update existing detail and result rows instead of
	 * inserting new ones.
	 */
	private int flag = 0;

	private LinearLayout ll_recheck_time_container;
	private LinearLayout ll_recheck_require_container;
	private LinearLayout ll_resp_person_container;

	private RadioGroup rg_result_select;
	private RadioButton rb_eligibility;
	private RadioButton rb_not_need_recheck;
	private RadioButton rb_need_recheck;
	private TextView et_responsible_person;
	private EditText et_check_des;
	private TextView set_check_part;
	private EditText set_recheck_time;
	private EditText et_recheck_require;
	private Spinner sp_responsible_person;

	private MyGridView gv_scene_photo;

	private ImageView iv_audio_record;
	private ImageView iv_audio_play;

	private Button bt_confirm;
	private Button bt_cancel;
	private Button bt_check_basis;

	private Dialog dialog;

	private String mProjectId;// 工程（标段）id
	private List<Project> mProjects;
	private VoiceToWord mVoiceToWord;
	private AlertDialog mDialog;
	private Context context;
	private String projectName = "";// 工程（标段）名称
	private String checkDate = "";// 巡查时间
	private String t_chapterId = "";// 标准二级目录id
	private String itemId = "";// 标准细则三级目录id
	private String stadId = "";// 标准名称id
	private String cname = "";// 标准细则三级目录名称
	private String fhString = "检查结果符合规范要求";// 检查结果合格默认描述
	private String fhnotString = "检查结果不符合规范要求";// 检查结果不合格默认描述
	private String fhneedString = "检查结果不符合规范要求，需要整改";// 检查结果需要复查默认描述

	private int projectType = 0;
	/**
	 * Current result choice: 0 qualified, 1 rectify, 2 recheck, set by the radio group listener or
	 * by initCheckData. It decides which containers show, whether a responsible person and a
	 * recheck time are required on confirm, and whether saveCheckAgain runs.
	 */
	private int checkResult = 0;
	/**
	 * Path of the recorded audio note; empty means none, which setAudioImage uses to hide the play
	 * icon. saveData stores it in the result.
	 */
	private String audioPath = "";
	private String checkDes = "";
	private String checkPart = "";
	/**
	 * Set to the click time on confirm and stored as the result's check time by saveData.
	 */
	private long millis = 0L;
	private String recheckRequire = "";
	/**
	 * Last check part text returned by CheckPartActivity; it is sent back to that picker so the
	 * earlier choice can be shown.
	 */
	private String part = "";

	/**
	 * Departments for Constants.PROJECT_ID; the database may return null, so the code that opens
	 * selection dialogs checks it for null and emptiness first.
	 */
	private List<PushMan.Department> departmentList;
	/**
	 * Keyed by department DepID; the PushMan entries in each value hold the UserList whose
	 * Man.isChecked flags record the selection across dialog openings.
	 */
	private Map<String, List<PushMan>> manMap;// 请求到的所有单位下责任人集合

	/**
	 * These three stay null for a new check and are created in saveData; in edit mode
	 * initCheckData loads them, so saveData reuses their IDs.
	 */
	private Bean_NormalCheckDetail detail;
	private Bean_NormalCheck normalCheck;
	private Bean_CheckResult bcr;

	private CreateBmpFactory mCreateBmpFactory;// 图片相关工具类
	/**
	 * Pictures shown in the grid and saved with the result; the grid adapter is handed this list,
	 * and the add handler allows at most three.
	 */
	private List<Bean_CheckPicture> pictures;
	private CommonPictureAdapter gvAdapter;
	private ManAdapter exAdapter;
	private List<PushMan> exList;
	private OwnerManAdapter ownerManAdapter;
	private List<Bean_DicOwnerMan> ownerMans;

	private UserDBHelperZLJC udb;
	private UserDBOperationXMXTCommom udb_xmxt;
	private SystemDBHelper sdb;

	ExpandableListView elv_department_user;

	private FlowSection mFlowSection = new FlowSection();
	private String mPointXY;// 图纸坐标
	private String mFilePath;// 图纸路径
	private String mFileName;// 图纸名称
	private String mDwgId;// 图纸Id
	private String ownerManId = "";
	private String ownerManName = "";
	/**
	 * Second copy of the stored result, loaded by initCheckData only in edit mode; being non-null
	 * marks an edit in the result listener and in saveData's owner clearing.
	 */
	private Bean_CheckResult mCheckResult;
	private String checkResultId = "";// 检查结果ID
	private String checkDetailId = "";// 检查结果明细ID
	private int isNeedFeedBack = 0;// 是否需要反馈的字段（0-不需要(合格和整改) 1-需要（复查）
	private TextView tv_check_basis;

	/**
	 * Index returned by CheckPartActivity and passed back to it on the next open.
	 */
	private int position = 0;
	private ImageButton ibtn_dwg;// 图纸
	
	private String fbfxName="";
	/**
	 * Picture paths arrive from the CreateBmpFactory callback in onActivityResult as messages with
	 * what 546; this handler appends them on the main thread, where the grid adapter is updated.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 546:// 图片路径获取完成
				String path = (String) msg.obj;
				addPathtoList(path);
				break;

			}
		};
	};
	private boolean doubleClick = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Chooses the layout only; with no extra the default 1 picks the random check layout.
		// findView reads the extra again with a different default.
		flag = getIntent().getIntExtra("flag", 1);// 新建检查入口(0-新增检查 1-随手检 2检查修改)
		if (flag == 1) {
			setContentView(R.layout.activity_random_check_xmxt);
		} else {
			setContentView(R.layout.activity_new_check_zljc_xmxt);
		}
		initView();
	}

	/**
	 * Must run after setContentView because findView looks views up. manMap stays an empty map
	 * unless the department list is non-empty, so any lookup in it then returns null.
	 */
	private void initView() {
		mVoiceToWord = new VoiceToWord(this);
		tv_current_project.setVisibility(View.VISIBLE);
		context = this;
		departmentList = new ArrayList<PushMan.Department>();
		manMap = new HashMap<String, List<PushMan>>();

		sdb = SystemDBHelper.getInstance();
		udb = UserDBHelperZLJC.getInstance();
		udb_xmxt = UserDBOperationXMXTCommom.getInstance();

		// Replaces the empty list created above with whatever the database returns, which may be
		// null.
		departmentList = udb_xmxt.getPushManList(Constants.PROJECT_ID);// 获取单位列表
		if (departmentList != null && departmentList.size() > 0) {
			Log.e("zhangsan", "单位：" + departmentList.toString());
			manMap = udb_xmxt.getMapManList(departmentList);// 获取每个单位下的人员列表
			Log.e("zhangsan", "责任人：" + manMap.toString());
		}

		ownerMans = new ArrayList<Bean_DicOwnerMan>();
		pictures = new ArrayList<Bean_CheckPicture>();
		// The factory is bound to this activity; it opens the camera or gallery and later turns
		// the returned intent into a file path in onActivityResult.
		mCreateBmpFactory = new CreateBmpFactory(NewCheckActivity_XMXT.this);

		// findView runs first because the listeners set in setListener need the view references it
		// assigns.
		findView();
		setListener();
	}

	/**
	 * Binds the views, sets up the photo grid, reads the intent extras and applies the default
	 * qualified state; it finishes before any listener on the radio group exists.
	 */
	private void findView() {
		setTitle("新建检查");

		// 结果描述
		rg_result_select = (RadioGroup) findViewById(R.id.rg_result_select);// 整改复查单选框容器
		rb_eligibility = (RadioButton) findViewById(R.id.rb_eligibility);// 合格单选按钮
		rb_not_need_recheck = (RadioButton) findViewById(R.id.rb_not_need_recheck);// 整改单选按钮
		rb_need_recheck = (RadioButton) findViewById(R.id.rb_need_recheck);// 待复查单选按钮
		// 复查时间
		ll_recheck_time_container = (LinearLayout) findViewById(R.id.ll_recheck_time_container);// 复查最后期限容器
		set_recheck_time = (EditText) findViewById(R.id.set_recheck_time);// 复查最后期限，输入时间

		// 复查要求
		ll_recheck_require_container = (LinearLayout) findViewById(R.id.ll_recheck_require_container);// 期限要求容器
		et_recheck_require = (EditText) findViewById(R.id.et_recheck_require);// 复查要求输入

		// 整改责任人
		ll_resp_person_container = (LinearLayout) findViewById(R.id.ll_resp_person_container);// 责任人容器
		et_responsible_person = (TextView) findViewById(R.id.tv_responsible_person_newcheck_zljc);// 责任人显示
		sp_responsible_person = (Spinner) findViewById(R.id.sp_responsible_person);// 责任人下拉列表

		// 现场照片
		gv_scene_photo = (MyGridView) findViewById(R.id.gv_scene_photo);// 照片列表

		// 检查描述
		et_check_des = (EditText) findViewById(R.id.et_check_des);// 描述输入
		iv_audio_record = (ImageView) findViewById(R.id.iv_audio_record);// 音频录制
		iv_audio_play = (ImageView) findViewById(R.id.iv_audio_play);// 音频播放
		iv_audio_play.setVisibility(View.INVISIBLE);// 默认设置不显示

		// 检查部位
		set_check_part = (TextView) findViewById(R.id.set_check_part);// 部位输入
		FontUtil.yinYongFonts_TextView(context, "fonts/Numbers.TTF",set_check_part, "");

		// 检查依据
		tv_check_basis = (TextView) findViewById(R.id.tv_check_basis);// 依据显示
		bt_check_basis = (Button) findViewById(R.id.bt_check_basis);// 选择依据

		bt_confirm = (Button) findViewById(R.id.button_comfirm);// 确认
		bt_cancel = (Button) findViewById(R.id.button_cancel);// 返回

		// 设置默认的检查结果为合格
		rg_result_select.check(R.id.rb_eligibility);

		ibtn_dwg = (ImageButton) findViewById(R.id.ibtn_dwg);
		// This click target is overwritten in setListener by a listener that opens DwgActivityNew.
		ibtn_dwg.setOnClickListener(this);
		gvAdapter = new CommonPictureAdapter(pictures, mCreateBmpFactory, context, "2");
		gv_scene_photo.setAdapter(gvAdapter);
		// A position equal to pictures.size() is the cell after the last picture and starts
		// adding; any lower position opens the viewer. With two pictures, positions 0 and 1 open
		// the viewer and position 2 shows the camera/gallery menu; with three, that cell only
		// shows a toast.
		gv_scene_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == pictures.size()) {
					if (pictures != null && pictures.size() >= 3) {
						Toast.makeText(context, "最多可以添加三张图片！", Toast.LENGTH_SHORT).show();
						return;
					}
					MyPopBottom mPopBottom = new MyPopBottom(context, "取消", new String[] { "拍照", "从图库中选择" }, true);
					mPopBottom.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {

						@Override
						public void myListItemClick(int position, String content) {
							if (position == 0) {
								// The camera only opens when the permission check returns true;
								// the gallery path has no such check.
								if (PermissionUtil.isGrantExternalCamera((Activity) context)) {
									mCreateBmpFactory.OpenCamera();
								}
							} else {
								mCreateBmpFactory.OpenGallery();
							}
						}

						@Override
						public void myCancleClick(String content) {
						}
					});
				} else {
					// The viewer gets the whole list and the tapped index and returns the edited
					// list under request code 10001, which onActivityResult uses to delete removed
					// pictures.
					Intent intent = new Intent(context, CommonPictureViewActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("image_urls", (Serializable) pictures);
					intent.putExtra("image_index", position);
					intent.putExtra("image_tag", "0");
					startActivityForResult(intent, 10001);
				}
			}
		});

		// Read again with default 0, so from here on an intent without the extra is handled like a
		// plain new check, even though onCreate picked the layout with default 1.
		flag = getIntent().getIntExtra("flag", 0);// 新建检查入口(0-新增检查 1-随手检 2检查修改)
		projectName = getIntent().getStringExtra("projectName");// 单位项名称（单位工程名称-部位）
		checkDate = getIntent().getStringExtra("checkDate");// 巡查时间
		
		if(getIntent().hasExtra("fbfxName")){
			fbfxName= getIntent().getStringExtra("fbfxName");
		}
		// Runs on a background thread and only assigns projectName and ownerMans; onPostExecute is
		// empty, so nothing on screen is refreshed when it finishes.
		new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {
				// mProjectId is later used as the project of a newly saved drawing in saveDwging.
				mProjectId = Constants.MONOMER_ID;
				if (TextUtils.isEmpty(projectName)) {
					if (!TextUtils.isEmpty(mProjectId)) {
						projectName = new UserDBOperationXMXTCommom().getInstance().getProjectById(Constants.MONOMER_ID).getProjectName();
					}
				}
				ownerMans = udb.getOwnerMans(Constants.PROJECT_ID);
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
			};
		}.execute();
		// Each basis value keeps its empty default when the extra is absent; saveData writes these
		// values into the check result.
		if (getIntent().hasExtra("t_chapterId")) {
			t_chapterId = getIntent().getStringExtra("t_chapterId");
		}
		if (getIntent().hasExtra("itemId")) {
			itemId = getIntent().getStringExtra("itemId");
		}
		if (getIntent().hasExtra("stadId")) {
			stadId = getIntent().getStringExtra("stadId");
		}
		if (getIntent().hasExtra("cname")) {
			cname = getIntent().getStringExtra("cname");
		}

		// The branches are tested in order, so a flag of 2 with an empty cname lands in the second
		// branch and gets the select label. With flag 0 or 3 the button label and any passed photo
		// are left untouched.
		if (flag == 0 || flag == 3) {// 默认入口不显示和设置
		} else if (flag == 1 || TextUtils.isEmpty(cname)) {// 随手检，则可选择检查依据
			bt_check_basis.setText("选择依据");
			String photoPath = getIntent().getStringExtra("photopath");
			// A photo path passed by the caller becomes the first picture in the grid.
			if (!TextUtils.isEmpty(photoPath)) {
				addPathtoList(photoPath);// 获取图片路径如果有默认添加
			}
		} else if (flag == 2 && !TextUtils.isEmpty(cname)) {// 检查，修改检查依据
			bt_check_basis.setText("修改依据");
			itemId = getIntent().getStringExtra("itemId");
			stadId = getIntent().getStringExtra("stadId");
			cname = getIntent().getStringExtra("cname");// 标准细则三级目录名称

			String unitNamee = getIntent().getStringExtra("projectName");
			tv_current_project.setText(unitNamee);
		}
		
		// cname is empty when no basis was passed, which leaves the text blank.
		tv_check_basis.setText(cname);
		tv_current_project.setText(Constants.MONOMER_NAME);
		// 默认不显示隐藏容器，仅在整改和待复查时可见
		ll_recheck_time_container.setVisibility(View.GONE);
		// These defaults mirror the qualified state by hand because the radio listener is not
		// attached yet, so the check() call above did not run it.
		ll_recheck_require_container.setVisibility(View.GONE);
		ll_resp_person_container.setVisibility(View.GONE);
		// 默认描述设置
		et_check_des.setText(fhString);// 默认描述为合格的描述
		// Moves the cursor to the end of the default text.
		et_check_des.setSelection(fhString.length());
	}

	private synchronized void setShow() {
		doubleClick = true;
	}

	/**
	 * 操作事件相关
	 */
	private void setListener() {
		// Tapping the project title opens the project picker; the choice changes
		// Constants.MONOMER_ID, which saveData uses to find the day's check.
		tv_current_project.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alterCheckProject();
			}
		});
		bt_check_basis.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button label doubles as state: the select label opens ItemSelectActivity
				// under request 100, and once setBackData relabels it, later taps branch on flag
				// instead. Only this first branch re-reads flag, with default 1.
				String st = bt_check_basis.getText().toString().trim();
				if (st.equals("选择依据")) {
					flag = getIntent().getIntExtra("flag", 1);
					// 跳转到依据选择
					Intent init = new Intent(NewCheckActivity_XMXT.this, ItemSelectActivity.class);
					init.putExtra("flag", 100);
					startActivityForResult(init, 100);
				} else if (flag == 1) {
					Intent init = new Intent(NewCheckActivity_XMXT.this, CheckBasisActivity_N.class);
					init.putExtra("flag", 100);
					init.putExtra("t_chapterId", t_chapterId);// 传递二级目录ID
					startActivityForResult(init, 100);
				} else if (flag == 3 || flag == 2) {// 跳转到依据修改,flag =
													// 3为从单位工程指标巡检跳过来的依据修改，flag
													// = 2为检查过来的修改依据
					Intent init = new Intent(NewCheckActivity_XMXT.this, CheckBasisActivity_N.class);
					// Request code and result code 300 are both matched in onActivityResult, which
					// passes the data to setBackData.
					init.putExtra("flag", 300);// 依据修改状态
					init.putExtra("t_chapterId", t_chapterId);// 传递（原）二级目录Id
					startActivityForResult(init, 300);
				}
			}
		});
		// 播放录制好的录音
		iv_audio_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Plays whatever audioPath holds at tap time; after initCheckData that is the
				// stored path.
				playAudio(audioPath, iv_audio_play);
			}
		});
		// 语音输入检查描述
		iv_audio_record.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Speech input writes its text into the description field.
				mVoiceToWord.setEditView(et_check_des);
			}
		});

		set_check_part.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the current part, index, drawing and flow section so the picker can
				// restore them; its result comes back under request 210 with result code 211.
				Intent intent = new Intent(context, CheckPartActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("part", part);
				intent.putExtra("point_xy", mPointXY);// 新增图层坐标
				intent.putExtra("file", mFilePath);// 新增图层路径
				intent.putExtra("filename", mFileName);// 新增图层名称
				intent.putExtra("mFlowSection", mFlowSection);
				startActivityForResult(intent, 210);
			}
		});

		// 检查结果点击事件
		rg_result_select.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Qualified clears the owner fields, hides the three extra containers and replaces
				// any typed description with the default text.
				if (checkedId == R.id.rb_eligibility) {// 合格
					ownerManId = "";
					ownerManName = "";
					checkResult = 0;
					ll_recheck_time_container.setVisibility(View.GONE);
					ll_recheck_require_container.setVisibility(View.GONE);
					ll_resp_person_container.setVisibility(View.GONE);
					// 设置默认的描述
					et_check_des.setText(fhString);
					et_check_des.setSelection(fhString.length());
				} else if (checkedId == R.id.rb_not_need_recheck) {// 需要整改
					// Rectify shows only the responsible person container and keeps the owner
					// fields as they are.
					checkResult = 1;
					ll_recheck_time_container.setVisibility(View.GONE);
					ll_recheck_require_container.setVisibility(View.GONE);
					ll_resp_person_container.setVisibility(View.VISIBLE);
					// 设置默认描述
					et_check_des.setText(fhnotString);
					et_check_des.setSelection(fhnotString.length());

				} else if (checkedId == R.id.rb_need_recheck) {// 需要复查
					// In edit mode this restores the owner stored in the record; mCheckResult is
					// still null while initCheckData checks the button, so initCheckData restores
					// the owner itself in that case.
					if (mCheckResult != null) {
						ownerManId = bcr.getOwnerManID();
						ownerManName = bcr.getOwnerMan();
						et_responsible_person.setText(ownerManName);
					}
					checkResult = 2;
					ll_recheck_time_container.setVisibility(View.VISIBLE);
					ll_recheck_require_container.setVisibility(View.VISIBLE);
					ll_resp_person_container.setVisibility(View.VISIBLE);
					// 设置默认描述
					et_check_des.setText(fhneedString);
					// For any unit type other than "1", the department with Type "1" becomes the
					// default responsible party; if several match, the last one in the list wins.
					if (!TextUtils.equals("1", Constants.UNIT_TYPE)) {// 如果为施工方，则不默认显示责任人信息
						if (departmentList != null && departmentList.size() > 0) {
							for (PushMan.Department department : departmentList) {
								if (TextUtils.equals("1", department.Type)) {
									et_responsible_person.setText(department.DepName);
									ownerManId = department.DepID;
									ownerManName = department.DepName;
								}
							}
						} else {
							showShortToast("暂无责任人");
						}
					}
				}
			}
		});
		// 进行保存
		bt_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Validation runs in order: a non-qualified result with an empty person shows a
				// toast, then a recheck result without a time shows another, and only when both
				// pass does it save. A rectify result with a person but no time passes, since the
				// time is only required for result 2.
				millis = System.currentTimeMillis();
				checkDes = et_check_des.getText().toString().trim();
				checkPart = set_check_part.getText().toString().trim();
				recheckRequire = et_recheck_require.getText().toString().trim();

				String timePlan = set_recheck_time.getText().toString();

				// 跟人员相关的检测以及操作
				if (TextUtils.isEmpty(et_responsible_person.getText().toString().trim()) && checkResult != 0) {
					showShortToast("请输入责任人");
				} else if (checkResult == 2 && TextUtils.isEmpty(timePlan)) {
					showShortToast("请输入复查时间");
				} else {
					// After the save call, both observer URIs are notified and the screen closes;
					// the IDs returned by the save methods are not inspected.
					if (checkResult == 0 || checkResult == 1) {// 合格、整改(只做记录)
						saveData();
					} else if (checkResult == 2) {// 复查（添加至整改延期列表）
						saveCheckAgain();
					}
					AppObserverUtils.notifyDataChange(MobileZljcApplication.observerREFRESHNORMAL_URI, null, null);
					AppObserverUtils.notifyDataChange(MobileZljcApplication.TO_NORMAL_CHECK, null, null);
					finish();
				}
			}
		});

		// 指定复查时间
		set_recheck_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 弹出对话框，指定复查时间
				DateTimePickDialogUtil_Review dDialogUtil = new DateTimePickDialogUtil_Review(NewCheckActivity_XMXT.this, "");
				dDialogUtil.dateTimePicKDialog(set_recheck_time);
			}
		});

		et_responsible_person.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Which dialog opens depends on the unit type and the current result.
				selectOwnman();
			}
		});

		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// initCheckData runs after the radio listener is attached, so its check() calls fire the
		// listener, which sets visibility and default text before initCheckData fills in the
		// stored values.
		if (flag == 2) {// 检查结果修改情况下设置显示内容
			// 获取前面传递过来的值
			initCheckData();
		}
		// Reuses request code 210, so a result with code 211 is handled like one from the part
		// picker.
		ibtn_dwg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, DwgActivityNew.class);
				intent.putExtra("point_xy", mPointXY);// 新增图层坐标
				intent.putExtra("file", mFilePath);// 新增图层路径
				intent.putExtra("filename", mFileName);// 新增图层名称
				startActivityForResult(intent, 210);
			}
		});
	}

	/**
	 * Loads the record named by the intent's IDs, and the order matters: check() fires the radio
	 * listener, which writes the default description and may fill a default owner, and the
	 * explicit assignments after it overwrite that. For a stored result 2 with unit type "2", the
	 * listener first fills the Type "1" department, then the stored owner replaces it.
	 */
	private void initCheckData() {
		checkResultId = getIntent().getStringExtra("checkResultId");// 当flag为2时传过来的检查结果ID
		checkDetailId = getIntent().getStringExtra("checkDetailId");// 检查结果明细

		detail = udb.getNormalCheckDetail(checkDetailId);
		bcr = udb.getCheckResultByID(checkResultId);
		pictures = udb.getCheckPictureByCheckId(checkResultId);
		// The pictures field now points at the loaded list, so later additions and saveData use
		// it.
		gvAdapter.setData(pictures);
		audioPath = bcr.getAudioPath();
		setAudioImage();

		checkResult = bcr.getCheckResult();
		if (checkResult == 0) {
			rg_result_select.check(R.id.rb_eligibility);
		} else if (checkResult == 1) {
			rg_result_select.check(R.id.rb_not_need_recheck);
			ownerManId = bcr.getOwnerManID();
			ownerManName = bcr.getOwnerMan();
			et_responsible_person.setText(ownerManName);
		} else if (checkResult == 2) {
			rg_result_select.check(R.id.rb_need_recheck);
			recheckRequire = bcr.getReckeckrequire();
			ownerManId = bcr.getOwnerManID();
			ownerManName = bcr.getOwnerMan();
			et_recheck_require.setText(recheckRequire);
			et_responsible_person.setText(ownerManName);

			String timeplan = udb.getRecheckTime(checkResultId);
			// A stored recheck time is reformatted with TimeUtil.formatTime1 for display; an empty
			// value leaves the field blank.
			if (!TextUtils.isEmpty(timeplan)) {
				timeplan = TimeUtil.formatTime1(timeplan);
				set_recheck_time.setText(timeplan);
			}

		}
		// Loaded with the same ID as bcr; its drawing fields fill mFilePath, mPointXY and mDwgId,
		// so saveDwging updates the drawing rather than creating one.
		if (mCheckResult == null) {
			mCheckResult = udb.getCheckResultByID(checkResultId);
		}
		// 设置图层
		mFilePath = mCheckResult.getDrawingPath();
		mPointXY = mCheckResult.getPointXy();
		mDwgId = mCheckResult.getDrawingId();
		setDwgIcon();

		// saveData writes t_chapterId into CheckAccordingTo, so reading it back here keeps the
		// round trip; cname is not read from the record and keeps the intent value.
		t_chapterId = bcr.getCheckAccordingTo();
		checkDes = bcr.getResultDescription();
		checkPart = detail.getCheckPart();
		part = detail.getCheckPart();
		mFlowSection.setID(detail.getFlowSectionId());
		mFlowSection.setFlowSectionName(detail.getFlowSectionName());

		set_check_part.setText(checkPart);
		// Set last so it overrides the default description the radio listener wrote.
		et_check_des.setText(checkDes);
		L.e(bcr.getCheckAccordingDescription() + "3");
		tv_check_basis.setText(bcr.getCheckAccordingDescription());
	}

	/**
	 * Shows the drawing button only when a drawing path is set. The points string is split on '|'
	 * and the count is drawn on the icon, so "a|b|c" draws 3; with a path but no points the plain
	 * icon shows. INVISIBLE keeps the button's space in the layout.
	 */
	private void setDwgIcon() {
		// 设置图纸图标及坐标数目
		if (!TextUtils.isEmpty(mFilePath)) {

			// 设置图纸坐标数目
			if (!TextUtils.isEmpty(mPointXY)) {
				int num = mPointXY.split("\\|").length;// 圆点坐标个数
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
	 * Branches on Constants.UNIT_TYPE: empty shows an error toast; "1" opens the people dialog for
	 * any result; "3" opens the single department list only for result 1, so for other results a
	 * tap does nothing; any other value opens the people dialog for results 1 and 2.
	 */
	private void selectOwnman() {
		if (TextUtils.isEmpty(Constants.UNIT_TYPE)) {
			showShortToast("用户类型错误！");
		} else {
			if (TextUtils.equals("1", Constants.UNIT_TYPE)) {// 如果是施工方，则直接显示责任人选择界面
				if (departmentList != null && departmentList.size() > 0) {
					showTypeOneDialog();
				} else {
					showShortToast("暂无责任人！");
				}
			} else if (TextUtils.equals("3", Constants.UNIT_TYPE)) {// 如果是抽查人，则选择整改责任方
				if (checkResult == 1) {// 如果是整改，则选择单位
					if (departmentList != null && departmentList.size() > 0) {
						showUnitDialog();
					} else {
						showShortToast("暂无责任人！");
					}
				}
			} else {// 如果是其他单位，则和施工方的选择一样
				if (checkResult == 1 || checkResult == 2) {
					if (departmentList != null && departmentList.size() > 0) {
						showTypeOneDialog();
					} else {
						showShortToast("暂无责任人！");
					}
				}
			}
		}

	}

	/**
	 * 显示单位列表（只做单选操作）
	 */
	protected void showUnitDialog() {
		// Type "3" makes DepartmentAdapter show a single row, and tapping it sets the owner fields
		// and closes this dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = LayoutInflater.from(context).inflate(R.layout.layout_push_deparment, null);
		ListView lv_department = (ListView) view.findViewById(R.id.lv_department);
		lv_department.setAdapter(new DepartmentAdapter(departmentList, "3"));
		builder.setView(view);
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * 显示单位下人员列表
	 */
	protected void showTypeOneDialog() {
		// The left list shows departments and the right list shows the people of the first
		// department; the callers in the shown code check that departmentList is non-empty before
		// calling.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = LayoutInflater.from(context).inflate(R.layout.layout_push_deparment_type_one, null);
		ListView lv_unit = (ListView) view.findViewById(R.id.lv_unit);
		elv_department_user = (ExpandableListView) view.findViewById(R.id.elv_department_user);
		Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
		Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
		
		lv_unit.setAdapter(new DepartmentAdapter(departmentList, "1"));
		
		exList = manMap.get(departmentList.get(0).DepID);
		exAdapter = new ManAdapter(exList);
		elv_department_user.setAdapter(exAdapter);
		// All groups are expanded and group clicks are consumed, so the user cannot collapse them.
		for (int i = 0; i < exAdapter.getGroupCount(); i++) {
			elv_department_user.expandGroup(i);
		}
		elv_department_user.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});

		btn_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setMan();
			}
		});
		builder.setView(view);
		dialog = builder.create();
		dialog.show();
		// The size is applied after show(); on a 1080×1920 display the dialog becomes 972 wide and
		// 1152 high.
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
	    WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
	    p.height = (int) (d.getHeight() * 0.6);
	    p.width = (int) (d.getWidth() * 0.9);
		dialog.getWindow().setAttributes(p);
	}

	/**
	 * Walks every department in manMap, not only the one on screen, and joins the IDs and names of
	 * all ticked people with commas, dropping the trailing comma. Ticks for u1 and u2 give
	 * "u1,u2"; with no ticks both strings stay empty and the person field is cleared.
	 */
	public void setMan(){
		String ids = "";
		String names = "";
		for (PushMan.Department department : departmentList) {
			List<PushMan> list = manMap.get(department.DepID);
			if (list != null && list.size() > 0) {
				
				for (PushMan pushMan : list) {
					List<PushMan.Man> mans = pushMan.UserList;
					for (PushMan.Man man : mans) {
						if (man.isChecked) {
							ids = ids+man.UserID + ",";
							names = names+man.UserName + ",";
						}
					}
				}
			}
		}
		if (!TextUtils.isEmpty(ids) && !TextUtils.isEmpty(names)) {
			ids = ids.substring(0, ids.length() - 1);
			names = names.substring(0, names.length() - 1);
		}
		
		Log.e("zhangsan", "ids is: " + ids);
		Log.e("zhangsan", "names is: " + names);
		ownerManId = ids;
		ownerManName = names;
		et_responsible_person.setText(ownerManName);
		dialog.dismiss();
	}
	/**
	 * 创建选择工程的对话框
	 */
	private void createDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
		if (mProjects == null) {
			if (MobileZljcApplication.mVerEnum == VerEnum.MobileZLJC) {
				mProjects = new ArrayList<Project>();
				List<Bean_UnitProject> uProject = udb.getUnitProjectsByProId(Constants.PROJECT_ID);
				if (null != uProject && uProject.size() > 0) {
					Project project;
					for (Bean_UnitProject bean : uProject) {
						project = new Project();
						project.setId(bean.getUnitProjectID());
						project.setParentId(bean.getProjectID());
						project.setProjectName(bean.getUnitProjectName());
						mProjects.add(project);
					}
				}
			} else if (MobileZljcApplication.mVerEnum == VerEnum.MobileXMXT) {
				mProjects = new UserDBOperationXMXTCommom().getInstance().getProjectsByPid(Constants.PROJECT_ID);
			}
		}
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_switch_project, null);
		ListView lv_project = (ListView) view.findViewById(R.id.lv_project);
		lv_project.setAdapter(new ProjectAdapter());
		lv_project.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Choosing a project updates the shared static Constants.MONOMER_ID, which
				// saveData uses to find or create the day's check.
				tv_current_project.setText(mProjects.get(arg2).getProjectName());
				mProjectId = mProjects.get(arg2).getId();
				Constants.MONOMER_ID = mProjectId;
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}

		});
		builder.setView(view);
		builder.setNegativeButton("取消", null);
		mDialog = builder.create();

	}

	/**
	 * 弹出对话框选择工程
	 */
	private void alterCheckProject() {
		// The dialog is created once and reused on later taps.
		if (mDialog == null) {
			createDialog();
		}
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	/**
	 * 整改复查数据保存
	 */
	private String saveCheckAgain() {
		// 1、检查结果的保存，2、复查时间的保存

		String resultId = saveData();// 插入或更新检查结果

		String checkAgainId = udb.hasCheckAgain(resultId);// 查询是否已存在

		String timePlan = set_recheck_time.getText().toString();
		if (TextUtils.isEmpty(timePlan)) {
			showShortToast("请输入复查时间");
		} else {
			Bean_CheckAgain checkAgain = new Bean_CheckAgain();
			checkAgain.setCheckResultID(resultId);
			checkAgain.setCheckTimePlan(TimeUtil.getCalendarByInintData(timePlan));
			checkAgain.setCheckResult(-1);
			checkAgain.setUploaded(0);

			boolean isSuccess;
			if (TextUtils.isEmpty(checkAgainId)) {
				checkAgain.setCheckAgainID(UUID.randomUUID().toString());
				isSuccess = udb.insertCheckAgain(checkAgain);
			} else {
				checkAgain.setCheckAgainID(checkAgainId);
				isSuccess = udb.updateCheckAgain(checkAgain);
			}

			if (isSuccess) {
				return checkAgain.getCheckAgainID();
			}
			
		}
		return "";
	}

	/**
	 * 插入或更新检查明细和检查结果
	 */
	private String saveData() {
		normalCheck = udb.getNormalCheck(checkDate, Constants.MONOMER_ID);
		// Both lookups use IDs from the intent or the basis picker; the serial number and name
		// they return feed the standard fields below.
		BeanT_Chapter t_Chapter = sdb.getBeanT_ChapterById(t_chapterId);// 获取标准二级目录对象
		BeanT_Standard t_Standard = sdb.getBeanT_Standard(stadId);// 获取检查标准对象
		boolean isSuccess;
		String checkResultID;
		if (normalCheck == null) {
			normalCheck = new Bean_NormalCheck();
			normalCheck.setNormalCheckID(UUID.randomUUID().toString());
			normalCheck.setUnitProjectID(Constants.MONOMER_ID);
			normalCheck.setCheckDate(checkDate);
			normalCheck.setUploaded(0);
			normalCheck.setUserID(Constants.USER_ID);
			udb.insertNormalCheck(normalCheck);
		} else {
			normalCheck.setUploaded(0);
			udb.updateNormalCheck(normalCheck);
		}
		// In edit mode the loaded detail keeps its ID; only a new check gets a fresh UUID and the
		// current user.
		if (detail == null) {
			detail = new Bean_NormalCheckDetail();
			detail.setNormalCheckDetailID(UUID.randomUUID().toString());
			detail.setUserID(Constants.USER_ID);
		}
		detail.setNormalCheckID(normalCheck.getNormalCheckID());
		detail.setCheckPart(checkPart);
		detail.setFbfxName(fbfxName);
		detail.setFlowSectionId(mFlowSection.getID());
		detail.setFlowSectionName(mFlowSection.getFlowSectionName());
		if(flag==2){
			udb.updateNcDetail(detail);
		}else{
			udb.insertNcDetail(detail);
		}

		// A new result is tied to the detail just written; an edited one keeps both its own ID and
		// its detail link.
		if (bcr == null) {
			// 设置检查结果表数据
			bcr = new Bean_CheckResult();
			bcr.setCheck_detail_id(detail.getNormalCheckDetailID());
			// 主键ID
			bcr.setCheckResultID(UUID.randomUUID().toString());
		}
		// 根据结果的不同进行不同类型的保存
		bcr.setReckeckrequire(recheckRequire);
		bcr.setResultDescription(checkDes);
		bcr.setCheckResult(checkResult);
		bcr.setCheckAccordingTo(t_chapterId);
		// ItemName is only overwritten when a chapter ID is known, so an edit without one keeps
		// the stored name.
		if (!"".equals(t_chapterId)) {
			bcr.setItemName(t_chapterId);
		}
		bcr.setCheckAccordingDescription(cname);
		bcr.setStandID(stadId);
		bcr.setFbfxID(itemId);
		bcr.setAudioPath(audioPath);
		bcr.setStandardItem(t_Chapter.getSerialNumber());// 设置二级目录编号名称

		String smu = "";
		if (!TextUtils.isEmpty(t_Standard.getSerialnumber()) && !TextUtils.isEmpty(t_Standard.getName())) {
			// No separator is added: serial "A1" and name "B" give "《A1B》"; if either is empty the
			// stored name is "".
			smu = "《" + t_Standard.getSerialnumber() + t_Standard.getName() + "》";
		}
		bcr.setStandardName(smu);
		bcr.setCheckTime(TimeUtil.longToDate5(millis));
		isNeedFeedBack = 0;

		// Owner fields are written only for rectify and recheck, and recheck also sets the
		// feedback flag to 1. A qualified result clears stored owners only in edit mode, since a
		// new record never had any.
		if (checkResult == 1 || checkResult == 2) {// 非合格项逻辑
			bcr.setOwnerManID(ownerManId);
			bcr.setOwnerMan(ownerManName);
			if (checkResult == 2) {// 复查填充复查要求
				bcr.setReckeckrequire(recheckRequire);
				isNeedFeedBack = 1;// 复查需要反馈
			}
		} else {// 合格项清空责任人
			if (mCheckResult != null) {
				bcr.setOwnerManID("");
				bcr.setOwnerMan("");
			}
		}
		bcr.setIsNeedFeedBack(isNeedFeedBack);
		bcr.setPushed(0);
		// / 保存图纸信息
		saveDwging();
		bcr.setDrawingId(mDwgId);
		bcr.setPointXy(mPointXY);
		bcr.setDrawingPath(mFilePath);
		// / 保存图纸信息结束

		if (flag == 2) {
			isSuccess = udb.updateCheckResult(bcr);
		} else {
			isSuccess = udb.insertCheckResult(bcr);
		}

		// Picture rows for this result are deleted and reinserted from the list, so the database
		// matches the grid; with an empty list nothing is deleted here.
		if (pictures.size() > 0) {
			udb.deletePhotoByCheckID(bcr.getCheckResultID());
			for (Bean_CheckPicture picture : pictures) {
				picture.setCheckID(bcr.getCheckResultID());
				udb.insertCheckPicture(picture);
			}
		}

		// Only a successful result write marks the project as checked and returns the ID.
		if (isSuccess) {// 如果插入成功，修改检查对象的检查状态
			udb.updateProjectChecked(Constants.PROJECT_ID);
			checkResultID = bcr.getCheckResultID();
		} else {
			checkResultID = "";
		}
		return checkResultID;
	}

	/**
	 * Does nothing without a drawing path. A path with no ID creates a drawing row with a new
	 * UUID, which saveData then stores in the result; otherwise the existing row's path and name
	 * are updated.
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
				dw.setProjectId(mProjectId);
				udb.insertDwging(dw);
			} else {
				udb.updateDwging(mDwgId, mFilePath, mFileName);
			}
		}
	}

	/**
	 * Shows the play icon only when an audio path is set; GONE removes it from the layout, unlike
	 * the INVISIBLE default set in findView.
	 */
	private void setAudioImage() {
		if (!TextUtils.isEmpty(audioPath)) {
			iv_audio_play.setVisibility(View.VISIBLE);
			iv_audio_play.setImageResource(R.drawable.voice_up4);
		} else {
			iv_audio_play.setVisibility(View.GONE);
		}
	}

	/**
	 * 播放录制好的音频文件
	 */
	private void playAudio(String audioPath, ImageView bt_voice) {
		Log.i("TAG", "audioPath ==>  " + audioPath);
		PlayerController controller = PlayerController.getController();
		controller.setAudioRes(audioPath, bt_voice);
		controller.startPlayer();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {

			@Override
			public void onFilish(String path) {
				if (!TextUtils.isEmpty(path)) {
					Message msg = new Message();
					msg.obj = path;
					msg.what = 546;
					handler.sendMessage(msg);
				}
			}
		});
		// 得到检查的部位以及选择的图纸
		if (requestCode == 210 && resultCode == 211) {
			Log.d("123", getClass().getSimpleName() + "---1107---返回数据210");
			part = data.getStringExtra("part");
			if (!TextUtils.isEmpty(part)) {
				set_check_part.setText(part);
			}
			position = data.getIntExtra("position", 0);
			mPointXY = data.getStringExtra("point_xy");
			mFilePath = data.getStringExtra("file");
			mFileName = data.getStringExtra("filename");
			mFlowSection = (FlowSection) data.getSerializableExtra("mFlowSection");// 结构物
			setDwgIcon();
		}
		// 直接检查依据
		if (requestCode == 100 && resultCode == 100) {
			setBackData(data);
		}

		// 修改依据返回后
		if (requestCode == 300 && resultCode == 300) {
			setBackData(data);
		}

		// Pictures missing from the returned list are deleted from the database by ID: old a, b, c
		// with returned a, c deletes b. The returned list then becomes the grid's list.
		if (requestCode == 10001 && data != null) {
			@SuppressWarnings("unchecked")
			List<Bean_CheckPicture> mPictureList = (List<Bean_CheckPicture>) data.getSerializableExtra("image_urls");
			for (Bean_CheckPicture old : pictures) {
				boolean kept = false;
				for (Bean_CheckPicture p : mPictureList) {
					if (TextUtils.equals(old.getPictureID(), p.getPictureID())) {
						kept = true;
					}
				}
				if (!kept) {
					udb.deleteCheckPicture(old.getPictureID());
				}
			}
			pictures = mPictureList;
			gvAdapter.setData(mPictureList);
		}
	}

	/**
	 * Replaces all four basis values with the returned extras and relabels the button, so its next
	 * tap no longer opens ItemSelectActivity.
	 */
	private void setBackData(Intent data) {
		if (data != null) {
			t_chapterId = data.getStringExtra("t_chapterId");
			itemId = data.getStringExtra("itemId");
			stadId = data.getStringExtra("stadId");// 标准ID
			cname = data.getStringExtra("cname");// 标准细则三级目录名称
			bt_check_basis.setText("查看依据");
			L.e(cname + "4back");
			tv_check_basis.setText(cname);
		}
	}

	/**
	 * Builds a not-yet-uploaded picture with a new UUID and a time-based name and take time; it
	 * reaches the database only when saveData runs.
	 */
	private void addPathtoList(String path) {
		Bean_CheckPicture picture = new Bean_CheckPicture();
		long millis = System.currentTimeMillis();
		picture.setPictureID(UUID.randomUUID().toString());
		picture.setPictureName(TimeUtil.longToDate6(millis));
		picture.setPicturePath(path);
		picture.setTakeTime(TimeUtil.longToDate3(millis));
		picture.setUploaded(0);
		pictures.add(picture);

		gvAdapter.setData(pictures);
	}

	/**
	 * Cancel sits on the positive button and re-recording on the neutral one. Re-recording deletes
	 * the old file, takes a fresh path from SDCardUtil and starts RecordDialog, whose onStop
	 * refreshes the play icon.
	 */
	private void showConfirmDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("请您确定是否重新录音,重新录音将删除以前的录音?").setPositiveButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setNeutralButton("重新录音", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				File file = new File(audioPath);
				if (file.exists()) {
					file.delete();
					audioPath = "";
				}
				audioPath = SDCardUtil.getVoicePath();

				new RecordDialog(NewCheckActivity_XMXT.this, audioPath) {

					@Override
					public void onStop() {
						setAudioImage();
					}
				}.start();
			}
		});
		dialog = builder.create();
		dialog.show();
	}

	@Override
	public void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onBackPressed() {
		new SimpleDialog(context, "温馨提示", "即将退出，是否继续检查？", "退出", "继续检查", false).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

			@Override
			public void onMySure() {

			}

			@Override
			public void onMyCancle() {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	/**
	 * Reads mProjects from the activity; a null list gives zero rows.
	 */
	class ProjectAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mProjects == null ? 0 : mProjects.size();
		}

		@Override
		public Object getItem(int position) {
			return mProjects.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_standard, null);
				vh.tvName = (TextView) convertView.findViewById(R.id.standard_name);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.tvName.setText(mProjects.get(position).getProjectName());
			return convertView;
		}

		class ViewHolder {
			TextView tvName;
		}
	}

	/**
	 * Each group is one PushMan whose header is the first entry of its DepList and whose children
	 * are its UserList.
	 */
	private class ManAdapter extends BaseExpandableListAdapter {

		private List<PushMan> list;

		public ManAdapter(List<PushMan> list) {
			this.list = list;
		}

		/**
		 * Called by DepartmentAdapter when another department is tapped.
		 */
		public void setData(List<PushMan> list) {
			this.list = list;
			ManAdapter.this.notifyDataSetChanged();
		}
		@Override
		public int getGroupCount() {
			return list.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return list.get(groupPosition).UserList.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return list.get(groupPosition).DepList.get(0);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return list.get(groupPosition).UserList.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_unit_item, parent, false);
				
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// A department of Type "2" gets a 1-pixel, GONE header, so its people appear without a
			// heading.
			final PushMan.Department department = (PushMan.Department)getGroup(groupPosition);
			
			holder.text.setText(department.DepName);
			convertView.setBackgroundColor(context.getResources().getColor(R.color.gray_bg_color));
			AbsListView.LayoutParams linearParams = (AbsListView.LayoutParams) convertView.getLayoutParams();
			if (TextUtils.equals("2", department.Type)) {
				linearParams.height = 1;
				convertView.setVisibility(View.GONE);
			} else {
				linearParams.height = AbsListView.LayoutParams.WRAP_CONTENT;
				convertView.setVisibility(View.VISIBLE);
			}
			
			convertView.setLayoutParams(linearParams);
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_man_item, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				holder.cb_check = (CheckBox) convertView.findViewById(R.id.cb_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final PushMan.Man man = (PushMan.Man)getChild(groupPosition, childPosition);
			holder.text.setText(man.UserName);
			if (man.isChecked) {
				holder.cb_check.setChecked(true);
			} else {
				holder.cb_check.setChecked(false);
			}
			// Tapping a row toggles isChecked on the shared Man object and redraws; the ticks
			// persist in manMap, and setMan reads them. Rows are not selectable, so this view
			// listener handles the tap.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (man.isChecked) {
						man.isChecked = false;
					} else {
						man.isChecked = true;
					}
					notifyDataSetChanged();
					Log.e("zhangsan", "点击后的责任人：" + manMap.toString());
				}
			});
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
		
		class ViewHolder {
			TextView text;
			CheckBox cb_check;
		}
	}

	/**
	 * 单位列表适配器
	 * 
	 */
	private class DepartmentAdapter extends BaseAdapter {

		public List<PushMan.Department> list;
		public String type;
		public int clickPosition = -1;

		public DepartmentAdapter(List<PushMan.Department> list, String type) {
			this.list = list;
			this.type = type;
		}

		@Override
		public int getCount() {
			return TextUtils.equals("3", type) ? 1 : list.size();
		}

		@Override
		public Object getItem(int position) {
			if (TextUtils.equals("3", type)) {
				for (PushMan.Department department : list) {
					if (TextUtils.equals("1", department.Type)) {
						return department;
					}
				}
			}
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_unit_item, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				if (TextUtils.equals("3", type)) {
					holder.text.setGravity(Gravity.CENTER);
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final PushMan.Department department = (PushMan.Department)getItem(position);
			holder.text.setText(department.DepName);
			if (TextUtils.equals("1", type)) {
				// clickPosition -1 means no tap yet, so row 0 is shaded to match the people list,
				// which starts on the first department.
				if (clickPosition == -1 && position == 0) {
					convertView.setBackgroundColor(context.getResources().getColor(R.color.gray_bg_color));
				} else if (clickPosition == position) {
					convertView.setBackgroundColor(context.getResources().getColor(R.color.gray_bg_color));
				} else {
					convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
				}
			}
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (TextUtils.equals("3", type)) {
						ownerManId = department.DepID;
						ownerManName = department.DepName;
						et_responsible_person.setText(ownerManName);
						dialog.dismiss();
					} else if (TextUtils.equals("1", type)) {
						clickPosition = position;
						// exAdapter and elv_department_user are set by showTypeOneDialog, the
						// method that creates this type "1" adapter.
						exList = manMap.get(department.DepID);
						exAdapter.setData(exList);
						for (int i = 0; i < exAdapter.getGroupCount(); i++) {
							elv_department_user.expandGroup(i);
						}
						notifyDataSetChanged();
					}
					
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView text;
		}
	}

	/**
	 * Filterable owner list. ArrayFilter matches a case-insensitive prefix of the whole name or of
	 * any space-separated word, so "ab" matches "xy abc" but not "xabc".
	 */
	class OwnerManAdapter extends BaseAdapter implements Filterable {
		private List<Bean_DicOwnerMan> mObjects;
		private final Object mLock = new Object();
		private ArrayFilter mFilter;
		private ArrayList<Bean_DicOwnerMan> mOriginalValues;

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
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_ownerman_item, parent, false);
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

		private class ArrayFilter extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				FilterResults results = new FilterResults();

				// The unfiltered list is copied once, on the first filter, and every later filter
				// runs against that copy.
				if (mOriginalValues == null) {
					synchronized (mLock) {
						mOriginalValues = new ArrayList<Bean_DicOwnerMan>(mObjects);
					}
				}
				if (prefix == null || prefix.length() == 0) {
					ArrayList<Bean_DicOwnerMan> list;
					synchronized (mLock) {
						list = new ArrayList<Bean_DicOwnerMan>(mOriginalValues);
					}
					results.values = list;
					results.count = list.size();
				} else {
					String prefixString = prefix.toString().toLowerCase();

					ArrayList<Bean_DicOwnerMan> values;
					synchronized (mLock) {
						values = new ArrayList<Bean_DicOwnerMan>(mOriginalValues);
					}

					int count = values.size();
					ArrayList<Bean_DicOwnerMan> newValues = new ArrayList<Bean_DicOwnerMan>();

					for (int i = 0; i < count; i++) {
						Bean_DicOwnerMan value = values.get(i);
						String valueText = value.getOwnerMan().toLowerCase();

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
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Both this adapter and the activity's ownerMans now point at the result list; an
				// empty result invalidates the view instead of refreshing it.
				mObjects = (List<Bean_DicOwnerMan>) results.values;

				ownerMans.clear();
				ownerMans = mObjects;
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}

		}

		class ViewHolder {
			TextView tv_ownerman;
		}

		public List<Bean_DicOwnerMan> getOwnerMans() {
			return mObjects;
		}
	}

	/**
	 * Reads the activity's ownerMans directly and builds a new padded TextView for every row
	 * without reusing views.
	 */
	class OwnerManAdapter1 extends BaseAdapter {

		@Override
		public int getCount() {
			return ownerMans == null ? 0 : ownerMans.size();
		}

		@Override
		public Object getItem(int position) {
			return ownerMans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textview = new TextView(NewCheckActivity_XMXT.this);
			textview.setPadding(20, 20, 20, 20);
			textview.setText(ownerMans.get(position).getOwnerMan());
			return textview;
		}
	}
}
