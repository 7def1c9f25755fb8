/*
 * Android screen for recording one safety-check result, or editing an existing one: the user picks
 * one of three outcomes, writes or dictates a description, attaches photos, a voice clip, a
 * drawing position and a check basis, then saves. The int extra "flag" picks the start mode: 0
 * fills the description from the chosen basis, 1 opens the camera at once, and 2 loads a stored
 * result through initCheckData, after which saving updates rows instead of inserting them. Child
 * screens report back through onActivityResult by request code: 210 for position and drawing, 111
 * for basis, and any other code goes to CreateBmpFactory for photos. On confirm, saveData writes
 * the check, detail, result, drawing and pictures through AqjcUserDBOperation, and outcome 2 goes
 * through saveCheckAgain, which also stores a recheck date.
 */
package com.ixvivel.cloudaqjc.activity;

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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvivel.AqjcApplication;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.adapter.OwnerManAdapter;
import com.ixvivel.cloudaqjc.adapter.PushManAdapter;
import com.ixvivel.cloudaqjc.bean.B_T_ItemContent_Detail;
import com.ixvivel.cloudaqjc.bean.CheckAgain;
import com.ixvivel.cloudaqjc.bean.CheckResult;
import com.ixvivel.cloudzljc.bean.Dwging;
import com.ixvivel.cloudzljc.bean.NormalCheck;
import com.ixvivel.cloudaqjc.bean.NormalCheckDetail;
import com.ixvivel.cloudaqjc.bean.OwnerMan;
import com.ixvivel.cloudaqjc.db.AqjcSystemDBOperation;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.sound.PlayerController;
import com.ixvivel.cloudzljc.view.RecordDialog;
import com.ixvivel.cloudzljc.util.SDCardUtil;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.listener.NoDoubleClickListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.DateTimePickDialogUtil_Review;
import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SelectableTextView;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.DwgActivityNew;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.utils.VoiceToWord;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class NewCheckActivity_DanJiBan extends BaseActivity {

	/**
	 * Speech input; pressing bt_check_voice points it at et_check_des so recognised text lands in
	 * the description field.
	 */
	private VoiceToWord mVoiceToWord;
	private EditText et_check_des;
	private Context context;
	private String mProjectId;
	private ImageButton bt_check_voice;
	private SelectableTextView tv_check_basis;
	private CreateBmpFactory mCreateBmpFactory;
	private ImageButton bt_check_play;
	/**
	 * mFileName, mPointXY and mFilePath describe the drawing and marked points; they come back
	 * from request 210 or are loaded in edit mode, and setDwgIcon counts the '|'-separated entries
	 * of mPointXY.
	 */
	private String mFileName;
	private String mPointXY;
	private String mFilePath;
	private Button bt_confirm;
	private Dialog dialog;

	private Button bt_cancel;
	private TextView set_check_part;
	/**
	 * Path of the recorded voice clip; setAudioImage sets it to null when the file is missing or
	 * empty, and saveData stores whatever value it holds.
	 */
	private String audioPath = "";

	/**
	 * Photos held in memory for this check; saveData inserts every entry with the result id as its
	 * check id.
	 */
	private List<Bean_CheckPicture> pictures;
	private RadioGroup rg_result_select;

	private LinearLayout ll_recheck_time_container;
	private EditText set_recheck_time;
	private LinearLayout ll_recheck_require_container;
	private EditText et_recheck_require;
	private LinearLayout ll_resp_person_container;
	private AutoCompleteTextView et_responsible_person;
	private LinearLayout mPhotoContainerLL;
	private AqjcUserDBOperation udb;
	private List<Project> mProjects;
	private AlertDialog mDialog;
	/**
	 * Null for a new check and loaded in edit mode; saveData creates it only once, so pressing
	 * confirm again reuses the same id.
	 */
	private CheckResult mCheckResult;
	private String mDwgId;
	/**
	 * Key of the check-basis detail in the system database; it drives the template texts, the
	 * forced value and the position row.
	 */
	private String itemContentDetailId = "";
	private String itemContentId = "";
	private String article = "";
	private B_T_ItemContent_Detail mItemContentDetail;
	private String projectName = "";
	private String checkDate = "";
	private NormalCheck mNormalCheck;
	private NormalCheckDetail mCheckDetail;
	/**
	 * Mirrors the radio selection (rb_eligibility 0, rb_not_need_recheck 1, rb_need_recheck 2) and
	 * picks the save path and which owner and recheck fields are stored.
	 */
	private int checkResult = 0;
	private MyGridView gv_scene_photo;
	private ImageView iv_takephoto;
	/**
	 * Replaced in init by the five entries from getPushMans; showPushManDialog marks entries in it
	 * and setMan reads the marks.
	 */
	private List<OwnerMan> mPushManList = new ArrayList<OwnerMan>();
	private List<OwnerMan> ownerMans;
	private OwnerManAdapter ownerManAdapter;
	/**
	 * Holds either a comma-joined id list built by setMan or the single id that saveData resolves
	 * from the typed name.
	 */
	private String ownerManId = "";
	private String ownerManName = "";
	private String checkDes = "";
	private String checkPart = "";
	private AqjcSystemDBOperation sysdb;
	/**
	 * Taken when confirm is pressed and written by saveData as the check time.
	 */
	private long millis=0l;
	private String recheckRequire = "";
	private String fbfxName="";
	/**
	 * Filled by getDescribe: the first line of the basis text is the template for outcome 0, and
	 * the remaining lines feed outcomes 1 and 2.
	 */
	private String describeRightStr = "";
	private List<String> describeWrongStrList = new ArrayList<String>();
	/**
	 * position and part round-trip through CheckPartActivity and are sent back to it the next time
	 * it opens.
	 */
	private int position = 0;
	private String part = "";
	private LinearLayout ll_check_position;
	private ImageButton ibtn_dwg;

	/**
	 * Photo paths from the CreateBmpFactory callback arrive as message 546 and reach addPhoto on
	 * the looper of the thread that built this activity.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 546:
				String photoPath = (String) msg.obj;
				addPhoto(photoPath);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before init, because init looks up every view, and setListener
		// then attaches to those views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_check_aqjc_old);
		init();
		setListener();
	}

	/**
	 * Start mode from the intent: 0 loads the basis, 1 opens the camera, 2 edits a stored result;
	 * saveData also reads it to choose update or insert.
	 */
	private int flag = 0;
	private ImageButton ib_check_basic;

	/**
	 * Reads the intent extras, picks a system database, loads owners, binds the views, shows the
	 * default qualified state, then acts on flag.
	 */
	private void init() {
		setTitle("新建检查");
		context = this;
		mVoiceToWord = new VoiceToWord(this);
		flag = getIntent().getIntExtra("flag", 0);
		itemContentDetailId = getIntent().getStringExtra("itemContentDetailId");
		itemContentId = getIntent().getStringExtra("itemContentId");
		article = getIntent().getStringExtra("article");
		projectName = getIntent().getStringExtra("projectName");
		checkDate = getIntent().getStringExtra("checkDate");
		if(this.getIntent().hasExtra("fbfxName")){
			fbfxName=this.getIntent().getStringExtra("fbfxName");
		}
		// The area id of the current project selects the system database instance: "110000" uses
		// getInstance(3), and any other value, including null, uses getInstance(1).
		String areaId = AqjcUserDBOperation.getInstance().getAreaId(Constants.PROJECT_ID);
		if (TextUtils.equals("110000", areaId)) {
			sysdb = AqjcSystemDBOperation.getInstance(3);
		} else {
			sysdb = AqjcSystemDBOperation.getInstance(1);
		}

		udb = AqjcUserDBOperation.getInstance();
		mCreateBmpFactory = new CreateBmpFactory(this);
		mProjectId = Constants.PROJECT_ID;

		// When no project name came in the intent, it is read from the user database for the
		// current project id.
		if (TextUtils.isEmpty(projectName) && !TextUtils.isEmpty(mProjectId))
			projectName = udb.getProjectName(mProjectId);

		ownerMans = udb.getOwnerMans(mProjectId);

		pictures = new ArrayList<Bean_CheckPicture>();

		// 获得推送人列表
		mPushManList = getPushMans();
		// 是否需要复查
		rg_result_select = (RadioGroup) findViewById(R.id.rg_result_select);
		// 复查时间
		ll_recheck_time_container = (LinearLayout) findViewById(R.id.ll_recheck_time_container);
		mPhotoContainerLL = (LinearLayout) findViewById(R.id.ll_photo_container);

		set_recheck_time = (EditText) findViewById(R.id.set_recheck_time);
		// 复查要求
		ll_recheck_require_container = (LinearLayout) findViewById(R.id.ll_recheck_require_container);
		et_recheck_require = (EditText) findViewById(R.id.et_recheck_require);
		// 责任人
		ll_resp_person_container = (LinearLayout) findViewById(R.id.ll_resp_person_container);
		et_responsible_person = (AutoCompleteTextView) findViewById(R.id.et_responsible_person);
		// 图片集合
		gv_scene_photo = (MyGridView) findViewById(R.id.gv_scene_photo);

		iv_takephoto = (ImageView) findViewById(R.id.iv_takephoto);
		// 检查记录
		et_check_des = (EditText) findViewById(R.id.et_check_des);
		bt_check_voice = (ImageButton) findViewById(R.id.bt_check_voice);
		bt_check_play = (ImageButton) findViewById(R.id.bt_check_play);
		set_check_part = (TextView) findViewById(R.id.set_check_part);
		FontUtil.yinYongFonts_TextView(context, "fonts/Numbers.TTF", set_check_part, "");
		tv_check_basis = (SelectableTextView) findViewById(R.id.tv_check_basis);
		ib_check_basic = (ImageButton) findViewById(R.id.ib_check_basic);
		bt_confirm = (Button) findViewById(R.id.button_comfirm);
		bt_cancel = (Button) findViewById(R.id.button_cancel);
		ibtn_dwg = (ImageButton) findViewById(R.id.ibtn_dwg);

		ll_check_position = (LinearLayout) findViewById(R.id.ll_check_position);
		/**
		 * 初始化要显示的数据
		 */
		tv_check_basis.setText(article == null ? "" : article.toString().trim());
		// 初始化界面

		rg_result_select.check(R.id.rb_eligibility);
		// The radio listener is not attached yet, so checking rb_eligibility does not run it; the
		// outcome-specific containers are therefore hidden here by hand.
		ll_recheck_time_container.setVisibility(View.GONE);
		ll_recheck_require_container.setVisibility(View.GONE);
		ll_resp_person_container.setVisibility(View.GONE);

		ownerManAdapter = new OwnerManAdapter(ownerMans, context);
		et_responsible_person.setAdapter(ownerManAdapter);
		// A threshold of 1 shows suggestions after the first typed character; the focus and click
		// listeners open the list with no text at all.
		et_responsible_person.setThreshold(1);

		// 获取检查依据，检查段落，检查标准
		if (flag == 0) {
			// Only flag 0 fills the description from the basis; flag 2 is loaded at the end of
			// setListener, once every listener is in place.
			getCheckBasis();
		} else if (flag == 1) {
			// 打开摄像头
			mCreateBmpFactory.OpenCamera();
		}
	}

	/**
	 * Builds five OwnerMan entries with ids "0" to "4", names formed by appending the index, and
	 * the current user id; nothing is read from the database.
	 */
	private List<OwnerMan> getPushMans() {
		mPushManList = new ArrayList<OwnerMan>();
		for (int i = 0; i < 5; i++) {
			OwnerMan d = new OwnerMan();
			d.setId(i + "");
			d.setOwnerMan("张三的歌" + i);
			d.setUserId(Constants.USER_ID);
			mPushManList.add(d);
		}
		return mPushManList;
	}

	/**
	 * Lists mProjects for the project chooser; each row view keeps its name TextView in its tag,
	 * so recycled rows skip findViewById.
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
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_standard_aqjc, null);
				TextView project = (TextView) convertView.findViewById(R.id.standard_name);
				convertView.setTag(project);
			}
			TextView project = (TextView) convertView.getTag();
			project.setText(mProjects.get(position).getProjectName());
			return convertView;
		}
	}

	/**
	 * Loads the project list once, then builds the chooser dialog; picking a row changes both
	 * mProjectId and the global Constants.PROJECT_ID before the dialog closes.
	 */
	private void createDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
		if (mProjects == null)
			mProjects = udb.getProjects();
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_switch_project_aqjc, null);
		ListView lv_project = (ListView) view.findViewById(R.id.lv_project);
		lv_project.setAdapter(new ProjectAdapter());
		lv_project.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mProjectId = mProjects.get(position).getId();
				Constants.PROJECT_ID = mProjectId;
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
	 * Creates the project dialog on first use and shows it again later without rebuilding it.
	 */
	private void alterCheckProject() {
		if (mDialog == null) {
			createDialog();
		}
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	private void setListener() {
		// The title-bar back button, the cancel button and the system back key all open the same
		// leave-without-saving prompt.
		mIvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAlertDialog();

			}
		});

		// Each outcome change overwrites the description with that outcome's template text.
		// Example: with basis text "A\nB\nC", outcome 0 shows A, outcome 1 shows B, outcome 2
		// shows C; with "A\nB", outcomes 1 and 2 both show B. If there are no wrong lines, the
		// text already typed is kept for outcomes 1 and 2.
		rg_result_select.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_eligibility) {

					checkResult = 0;
					ll_recheck_time_container.setVisibility(View.GONE);
					ll_recheck_require_container.setVisibility(View.GONE);
					ll_resp_person_container.setVisibility(View.GONE);
					et_check_des.setText(describeRightStr);
					et_check_des.setSelection(describeRightStr.length());
				} else if (checkedId == R.id.rb_not_need_recheck) {

					checkResult = 1;
					ll_recheck_time_container.setVisibility(View.GONE);
					ll_recheck_require_container.setVisibility(View.GONE);
					ll_resp_person_container.setVisibility(View.VISIBLE);
					if (describeWrongStrList.size() > 0) {
						et_check_des.setText(describeWrongStrList.get(0));
						et_check_des.setSelection(describeWrongStrList.get(0).length());
					}

				} else if (checkedId == R.id.rb_need_recheck) {

					checkResult = 2;
					ll_recheck_time_container.setVisibility(View.VISIBLE);
					ll_recheck_require_container.setVisibility(View.VISIBLE);
					ll_resp_person_container.setVisibility(View.VISIBLE);
					if (describeWrongStrList.size() > 0) {
						et_check_des.setText(describeWrongStrList.get(describeWrongStrList.size() > 1 ? 1 : 0));
						et_check_des.setSelection(
								describeWrongStrList.get(describeWrongStrList.size() > 1 ? 1 : 0).length());
					}
				}
			}
		});
		// The picker writes into set_recheck_time, and confirm rejects outcome 2 while that field
		// is empty.
		set_recheck_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil_Review dDialogUtil = new DateTimePickDialogUtil_Review(
						NewCheckActivity_DanJiBan.this, "");
				dDialogUtil.dateTimePicKDialog(set_recheck_time);
			}
		});

		et_responsible_person.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					((AutoCompleteTextView) v).showDropDown();
				}
			}
		});
		et_responsible_person.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((AutoCompleteTextView) v).showDropDown();
			}
		});
		// The owner is taken by the clicked position from the adapter's own list, and the field is
		// filled only when that owner has a non-empty name.
		et_responsible_person.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OwnerMan ownerMan = NewCheckActivity_DanJiBan.this.ownerManAdapter.getOwnerMans().get(position);
				String name = ownerMan.getOwnerMan();
				if (!TextUtils.isEmpty(name)) {
					et_responsible_person.setText(name);
					et_responsible_person.setSelection(name.length());
				}
			}
		});
		// Item 0 opens the camera and any other item opens the gallery; the picked image comes
		// back through the default branch of onActivityResult.
		iv_takephoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new MyPopBottom(context, "取消", new String[] { "拍照", "从图库中选择" }, true)
				.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {

					@Override
					public void myListItemClick(int itemPosition, String itemContent) {
						if(itemPosition==0){
							mCreateBmpFactory.OpenCamera();
						}else{
							mCreateBmpFactory.OpenGallery();
						}
						
					}

					@Override
					public void myCancleClick(String cancleContent) {

				}
				});
			}
		});
		bt_check_voice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mVoiceToWord.setEditView(et_check_des);
			}
		});
		bt_check_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playAudio(audioPath, bt_check_play);
			}
		});
		// Shares request code 210 with the drawing button, so the result of either screen is
		// handled by the same branch.
		set_check_part.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, CheckPartActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("part", part);
				intent.putExtra("point_xy", mPointXY);
				intent.putExtra("file", mFilePath);
				intent.putExtra("filename", mFileName);
				startActivityForResult(intent, 210);
			}
		});

		// Without an itemContentId the user first picks a safety item (sent with flag 1);
		// otherwise the basis list for that item opens. Both use code 111, and only result code
		// 222 is applied.
		ib_check_basic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (TextUtils.isEmpty(itemContentId)) {
					Intent intent = new Intent(NewCheckActivity_DanJiBan.this, SafetyItemSelectActivity.class);
					intent.putExtra("checkDate", checkDate);
					intent.putExtra("flag",1);
					startActivityForResult(intent, 111);
				} else {
					Intent intent = new Intent(NewCheckActivity_DanJiBan.this, CheckBasisActivity.class);
					intent.putExtra("itemContentId", itemContentId);
					startActivityForResult(intent, 111);
				}
			}
		});

		// Snapshots the fields, saves by outcome, and leaves the screen for MainActivity only
		// after a successful save.
		bt_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				millis=System.currentTimeMillis();
				checkDes = et_check_des.getText().toString().trim();
				checkPart = set_check_part.getText().toString().trim();
				recheckRequire = et_recheck_require.getText().toString().trim();
				// Outcomes 0 and 1 drop any recheck row tied to the result. Example: editing a
				// result from outcome 2 to 0 deletes its old CheckAgain.
				if (checkResult == 0 || checkResult == 1) {
					String resultId = saveData();
					if (TextUtils.isEmpty(resultId)) {
						Log.e("检查结果", "检查结果保存失败");
						return;
					}
					String checkAgainId = udb.hasCheckAgain(resultId);
					if (!TextUtils.isEmpty(checkAgainId)) {
						udb.deleteCheckAgain(checkAgainId);
					}
				} else if (checkResult == 2) {
					String recheckDate = set_recheck_time.getText().toString().trim();
					if (TextUtils.isEmpty(recheckDate)) {
						showShortToast("请填写复查时间！");
						return;
					}
					String again = saveCheckAgain();
					if (TextUtils.isEmpty(again)) {
						// A failed recheck save is logged and shown, and the screen stays open.
						Log.e("复查记录", "复查记录保存失败");
						showShortToast("复查记录保存失败！");
						return;
					}
				}
				// Observers registered for TO_NORMAL_CHECK are told that the data changed.
				AppObserverUtils.notifyDataChange(AqjcApplication.TO_NORMAL_CHECK, null, null);
				Intent intent = new Intent(NewCheckActivity_DanJiBan.this, MainActivity.class);
				startActivity(intent);
				finish();

			}
		});
		bt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAlertDialog();
			}
		});
		// Edit data loads after the radio listener exists, so restoring the outcome also shows the
		// matching containers; initCheckData sets the stored description afterwards, so the stored
		// text replaces the template text.
		if (flag == 2) {
			initCheckData();
		}
		ibtn_dwg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DwgActivityNew.class);
				intent.putExtra("point_xy", mPointXY);
				intent.putExtra("file", mFilePath);
				intent.putExtra("filename", mFileName);
				startActivityForResult(intent, 210);
			}
		});
	}

	/**
	 * Marks each push entry whose id appears in the comma list ownerManId, then shows the list;
	 * closing the dialog runs setMan. Marks are only ever set here, never cleared. Example: "1,3"
	 * marks the entries with ids 1 and 3.
	 */
	protected void showPushManDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = LayoutInflater.from(context).inflate(R.layout.layout_push_deparment, null);
		ListView pushManLv = (ListView) view.findViewById(R.id.lv_department);
		if (ownerManId != null && !TextUtils.isEmpty(ownerManId)) {
			String ids[] = ownerManId.split("\\,");
			if (ids != null && ids.length > 0) {
				for (String s : ids) {
					for (OwnerMan manList : mPushManList) {
						if (TextUtils.equals(manList.getId(), s)) {
							manList.setSelect(true);
						}
					}
				}
			}
		}

		PushManAdapter manAdapter = new PushManAdapter(context, mPushManList);
		pushManLv.setAdapter(manAdapter);
		builder.setView(view);
		dialog = builder.create();
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				setMan();
			}
		});
	}

	/**
	 * Joins the ids and the names of all marked entries with commas and strips the trailing comma.
	 * Example: marks on ids 0 and 2 give "0,2"; no marks give empty strings.
	 */
	public void setMan() {

		String id = "";
		String name = "";
		for (OwnerMan manList : mPushManList) {
			if (manList.isSelect()) {
				id += manList.getId() + ",";
				name += manList.getOwnerMan() + ",";
			}
		}
		if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
			id = id.substring(0, id.length() - 1);
			name = name.substring(0, name.length() - 1);
		}
		ownerManId = id;
		ownerManName = name;

	}

	// 是否离开该页面的对话框
	private void showAlertDialog() {
		new SimpleDialog(context, "温馨提示", "您还未保存检查结果，退出将会丢失检查数据，确定退出吗？", "取消", "确定", false).
				SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
			
			@Override
			public void onMySure() {
				finish();
			}
			
			@Override
			public void onMyCancle() {
		}
		});
	}

	@Override
	public void onBackPressed() {
		showAlertDialog();
	}

	// 播放音频
	private void playAudio(String path, ImageButton bt_play) {
		PlayerController controlloer = PlayerController.getController();
		controlloer.setAudioRes(path, bt_play);
		controlloer.startPlayer();
	}

	/**
	 * The play button is shown only for an existing, non-empty clip file; otherwise it is hidden,
	 * and a missing or empty file also clears audioPath.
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
	 * Here the positive button only dismisses; the neutral button deletes the old file, gets a new
	 * path from SDCardUtil and starts recording, and when recording stops the play button is
	 * refreshed.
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
				RecordDialog recordDialog = new RecordDialog(context, audioPath) {

					@Override
					public void onStop() {
						setAudioImage();
					}
				};
				recordDialog.start();
			}
		});
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * The badge number is the count of '|'-separated points. Example: "10,20|30,40" gives 2, and a
	 * string without '|' gives 1. The button stays visible whenever a drawing path exists, even
	 * with no points.
	 */
	private void setDwgIcon() {
		if (!TextUtils.isEmpty(mFilePath)) {
			if (!TextUtils.isEmpty(mPointXY)) {
				String[] split = mPointXY.split("\\|");
				int length = split.length;
				Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.dwg);
				b = BitmapUtils.drawNumberToBitmap(b, length + "", 20, 20);
				ibtn_dwg.setImageBitmap(b);
			}
			ibtn_dwg.setVisibility(View.VISIBLE);
		} else {
			ibtn_dwg.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Restores a stored check from the checkResultId and checkDetailId extras: clip, photos,
	 * outcome, owner, recheck data, drawing, description and basis.
	 */
	private void initCheckData() {
		String checkResultId = getIntent().getStringExtra("checkResultId");
		String checkDetailId = getIntent().getStringExtra("checkDetailId");
		mCheckDetail = udb.getNormalCheckDetail(checkDetailId);
		mCheckResult = udb.getCheckResultByID(checkResultId);
		audioPath = mCheckResult.getAudioPath();
		setAudioImage();
		
		// Stored photos become the in-memory list, and each gets an icon with its own delete
		// action.
		pictures = udb.getCheckPictureByCheckId(checkResultId);
		if (pictures != null && pictures.size() > 0) {
			for (Bean_CheckPicture photo : pictures) {
				addPhotoIcon(photo);
			}
		}

		// Checking a radio button here also runs the outcome listener.
		checkResult = mCheckResult.getCheckResult();
		if (checkResult == 0) {
			rg_result_select.check(R.id.rb_eligibility);
		} else if (checkResult == 1) {
			rg_result_select.check(R.id.rb_not_need_recheck);
			ownerManId = mCheckResult.getOwnerManId();
			ownerManName = mCheckResult.getOwnerManName();
			et_responsible_person.setText(ownerManName);
		} else if (checkResult == 2) {
			rg_result_select.check(R.id.rb_need_recheck);
			recheckRequire = mCheckResult.getRecheckRequire();
			ownerManId = mCheckResult.getOwnerManId();
			ownerManName = mCheckResult.getOwnerManName();
			et_recheck_require.setText(recheckRequire);
			et_responsible_person.setText(ownerManName);
			// The recheck date is read from the recheck table, not from the result, and
			// reformatted by TimeUtil.formatTime1 before it is shown.
			String timeplan = udb.getRecheckTime(checkResultId);
			if (!TextUtils.isEmpty(timeplan)) {
				timeplan = TimeUtil.formatTime1(timeplan);
				set_recheck_time.setText(timeplan);
			}
		}
		mFilePath = mCheckResult.getDrawingPath();
		mPointXY = mCheckResult.getPointXY();
		mDwgId = mCheckResult.getDrawingId();
		setDwgIcon();
		checkDes = mCheckResult.getCheckDescription();
		checkPart = mCheckDetail.getCheckPart();
		// The result stores the basis detail id in its checkAccordingTo field, so the basis is
		// rebuilt from that id below.
		itemContentDetailId = mCheckResult.getCheckAccordingTo();
		set_check_part.setText(checkPart);
		et_check_des.setText(checkDes);
		et_check_des.setSelection(checkDes.length());

		if (!TextUtils.isEmpty(itemContentDetailId)) {

			itemContentId = sysdb.getItemContentId(itemContentDetailId);
			mItemContentDetail = sysdb.getItemContent_Detail(itemContentDetailId);

			try {
				// The article bytes are decoded as GBK; if decoding fails, the previous article
				// text is kept.
				article = new String(mItemContentDetail.getArticle(), "GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			tv_check_basis.setText(article == null ? "" : article.toString().trim());
			getDescribe();
			// A detail with hasPosition 0 hides the check-position row.
			if (mItemContentDetail.getHasPosition() == 0) {
				ll_check_position.setVisibility(View.GONE);
			} else {
				ll_check_position.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Writes, in this order, the daily check, the detail, the result fields, the drawing, the
	 * result row, the pictures, and finally the project's checked status. It returns the result
	 * id, or "" when the result insert or update fails.
	 */
	private String saveData() {
		// One NormalCheck row serves each check date and project: it is reused when present, and
		// created with a random UUID otherwise.
		mNormalCheck = udb.getNormalCheck(checkDate, mProjectId);
		if (mNormalCheck == null) {
			mNormalCheck = new NormalCheck();
			mNormalCheck.setId(UUID.randomUUID().toString());
			mNormalCheck.setProjectId(mProjectId);
			mNormalCheck.setCheckDate(checkDate);
			mNormalCheck.setUploaded(0);
			udb.insertNormalCheck(mNormalCheck);
		}else{
			mNormalCheck.setUploaded(0);//重置为待上传
			udb.updateNormalCheck(mNormalCheck);
		}
		// The detail object is kept between confirms, so a second save reuses its id.
		if (mCheckDetail == null) {
			mCheckDetail = new NormalCheckDetail();
			mCheckDetail.setId(UUID.randomUUID().toString());
			mCheckDetail.setUserId(Constants.USER_ID);
		}
		mCheckDetail.setNormalCheckId(mNormalCheck.getId());
		mCheckDetail.setCheckPart(checkPart);
		mCheckDetail.setItemContentId(itemContentId);
		mCheckDetail.setFbfxName(fbfxName);
		// Edit mode updates the existing detail; the other modes insert it.
		if(flag==2){
			udb.updateNcDetail(mCheckDetail);
		}else{
			udb.insertNcDetail(mCheckDetail);
		}
		
		if (mCheckResult == null) {
			mCheckResult = new CheckResult();
			mCheckResult.setId(UUID.randomUUID().toString());
			mCheckResult.setCheckDetailId(mCheckDetail.getId());
		}
		mCheckResult.setDrawingPath(mFilePath);
		mCheckResult.setPointXY(mPointXY);
		mCheckResult.setCheckDescription(checkDes);
		mCheckResult.setCheckResult(checkResult);
		mCheckResult.setCheckTime(TimeUtil.longToDate5(millis));
		mCheckResult.setCheckAccordingTo(itemContentDetailId);
		mCheckResult.setUploaded(0);
		int forced = 0;
		// The forced value comes from the system database only when a basis is set, is 0
		// otherwise, and is stored as a string.
		if (!TextUtils.isEmpty(itemContentDetailId)) {
			forced = sysdb.getForce(itemContentDetailId);
		}
		mCheckResult.setForced(forced + "");
		mCheckResult.setAudioPath(audioPath);
		// For outcomes 1 and 2 the owner is resolved by typed name; an unknown name becomes a new
		// OwnerMan with a random id under the current project. An empty name leaves the result's
		// owner fields as they were.
		if (checkResult == 1 || checkResult == 2) {
			ownerManName = et_responsible_person.getText().toString().trim();
			if (!TextUtils.isEmpty(ownerManName)) {
				ownerManId = udb.getOwnerManId(ownerManName);
				if (TextUtils.isEmpty(ownerManId)) {
					// 责任人不存在
					ownerManId = UUID.randomUUID().toString();
					OwnerMan ownerMan = new OwnerMan();
					ownerMan.setId(ownerManId);
					ownerMan.setOwnerMan(ownerManName);
					ownerMan.setProjectId(mProjectId);
					udb.insertOwnerMan(ownerMan);
				}
				mCheckResult.setOwnerManId(ownerManId);
				mCheckResult.setOwnerManName(ownerManName);
			}
			if (checkResult == 2) {
				mCheckResult.setRecheckRequire(recheckRequire);
			}
		}
		mCheckResult.setPushed(0);
		// The drawing is saved first so that a newly created mDwgId is ready for setDrawingId on
		// both the insert and the update path.
		saveDwging();
		mCheckResult.setDrawingId(mDwgId);
		boolean isSuccess;
		if (flag == 2) {
			isSuccess = udb.updateCheckResult(mCheckResult);
		} else {
			isSuccess = udb.insertCheckResult(mCheckResult);
		}

		// 设置图片外键

		if (pictures.size() > 0) {
			for (Bean_CheckPicture picture : pictures) {
				picture.setCheckID(mCheckResult.getId());
				boolean isInserP = udb.insertCheckPicture(picture);
				Log.e("devuser", isInserP ? "插入图片成功" : "插入图片失败");
			}
		}
		// The project is marked as checked only when the result row was written.
		if (isSuccess) {
			// 更新项目状态为已检
			udb.updateProjectChecked(mProjectId);
			return mCheckResult.getId();
		} else
			return "";
	}

	/**
	 * Does nothing without a drawing path. Otherwise it inserts a new drawing row with a random id
	 * the first time and updates the row with that id later.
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
	 * Saves the check through saveData first, then inserts or updates the single recheck row for
	 * that result. It returns the recheck id, or "" if the check save, the date or the write
	 * fails; the check rows already written stay written.
	 */
	private String saveCheckAgain() {
		String checkResultId = saveData();
		if (TextUtils.isEmpty(checkResultId)) {
			return "";
		}
		String checkAgainId = udb.hasCheckAgain(checkResultId);
		String timePlan = set_recheck_time.getText().toString();
		if (!TextUtils.isEmpty(timePlan)) {
			CheckAgain checkAgainDataBean = new CheckAgain();
			checkAgainDataBean.setCheckResultId(checkResultId);
			// The shown recheck text is turned back into a stored time by
			// TimeUtil.getCalendarByInintData.
			checkAgainDataBean.setCheckTimePlan(TimeUtil.getCalendarByInintData(timePlan));
			checkAgainDataBean.setCheckResult(-1);
			checkAgainDataBean.setUploaded(0);
			if (TextUtils.isEmpty(checkAgainId)) {
				checkAgainDataBean.setId(UUID.randomUUID().toString());
				boolean isSuccess = udb.insertCheckAgain(checkAgainDataBean);
				if (isSuccess)
					return checkAgainDataBean.getId();
			} else {
				checkAgainDataBean.setId(checkAgainId);
				boolean isSuccess = udb.updateCheckAgain(checkAgainDataBean);
				if (isSuccess)
					return checkAgainDataBean.getId();
			}
		}
		return "";

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 210 ignores the result code and, whenever data is present, replaces the point, file
		// and name fields, even with null extras; position defaults to 0.
		if (requestCode == 210) {
			if (data != null) {

				part = data.getStringExtra("part");
				// An empty part leaves the label unchanged, although the part field itself is
				// overwritten.
				if (!TextUtils.isEmpty(part)) {
					set_check_part.setText(part);
				}
				position = data.getIntExtra("position", 0);

				// 获取坐标
				mPointXY = data.getStringExtra("point_xy");
				mFilePath = data.getStringExtra("file");
				mFileName = data.getStringExtra("filename");
				setDwgIcon();
			}
		} else if(requestCode==111&&resultCode==222){
			if(data!=null){
				setCheckBasis(data);
			}
		}else{
			// Every other code is handed to CreateBmpFactory; a non-empty photo path is posted as
			// message 546 and added through addPhoto.
			mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {

				@Override
				public void onFilish(String photoPath) {
					if (!TextUtils.isEmpty(photoPath)) {
						Message msg = new Message();
						msg.obj = photoPath;
						msg.what = 546;
						mHandler.sendMessage(msg);
					}
				}
			});
		}
	}

	/**
	 * Runs only when a basis detail id is set: it loads the detail, splits its text into
	 * templates, fills the description for the current outcome and moves the cursor to the end.
	 * The GBK-decoded article updates the field only; callers set the basis label.
	 */
	private void getCheckBasis() {
		if (!TextUtils.isEmpty(itemContentDetailId)) {

			mItemContentDetail = sysdb.getItemContent_Detail(itemContentDetailId);
			getDescribe();
			if (rg_result_select.getCheckedRadioButtonId() == R.id.rb_eligibility) {

				et_check_des.setText(describeRightStr);
			} else if (rg_result_select.getCheckedRadioButtonId() == R.id.rb_not_need_recheck) {

				if (describeWrongStrList.size() > 0) {
					et_check_des.setText(describeWrongStrList.get(0));
					et_check_des.setSelection(describeWrongStrList.get(0).length());
				}
			} else if (rg_result_select.getCheckedRadioButtonId() == R.id.rb_need_recheck) {

				if (describeWrongStrList.size() > 0) {
					et_check_des.setText(describeWrongStrList.get(describeWrongStrList.size() > 1 ? 1 : 0));
					et_check_des.setSelection(describeWrongStrList.get(describeWrongStrList.size() > 1 ? 1 : 0).length());
				}
			}
			et_check_des.setSelection(et_check_des.getText().toString().length());
			try {
				article = new String(mItemContentDetail.getArticle(), "GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Position input is shown only for details whose hasPosition is not 0.
			if (mItemContentDetail.getHasPosition() == 0) {
				ll_check_position.setVisibility(View.GONE);
			} else {
				ll_check_position.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Applies a basis chosen on another screen: it replaces the section name, both ids and the
	 * article label, then reloads the templates through getCheckBasis.
	 */
	private void setCheckBasis(Intent data){
		fbfxName = data.getStringExtra("fbfxName");
		itemContentDetailId = data.getStringExtra("itemContentDetailId");
		itemContentId = data.getStringExtra("itemContentId");
		article = data.getStringExtra("article");
		tv_check_basis.setText(article==null?"":article.toString().trim());
		getCheckBasis();
	}

	/**
	 * 添加图片到视图
	 * 
	 * @param photoPath
	 */
	private void addPhoto(String photoPath) {
		// The picture gets a random id, and both its name and its take time come from the same
		// timestamp; it starts as not uploaded and is appended to pictures before its icon is
		// added.
		if (!TextUtils.isEmpty(photoPath)) {
			Bean_CheckPicture picture = new Bean_CheckPicture();
			long millis = System.currentTimeMillis();
			picture.setPictureID(UUID.randomUUID().toString());
			picture.setPictureName(TimeUtil.longToDate6(millis));
			picture.setPicturePath(photoPath);
			picture.setTakeTime(TimeUtil.longToDate5(millis));
			picture.setUploaded(0);
			pictures.add(picture);
			addPhotoIcon(picture);
		}
	}

	/**
	 * Inserts the icon just before the container's last child. When the container had 3 children
	 * before the insert, the add-photo button is hidden. Tapping an icon shows the full image, and
	 * deleting it removes the view, the list entry and the database row, then shows the add button
	 * again.
	 */
	private void addPhotoIcon(final Bean_CheckPicture picture) {
		final ImageView iv = new ImageView(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = (int) getResources().getDimension(R.dimen.margin_15);
		iv.setLayoutParams(lp);
		iv.setImageResource(R.drawable.photo_icon);
		int childcount = mPhotoContainerLL.getChildCount();
		mPhotoContainerLL.addView(iv, childcount - 1);
		if (childcount == 3) {
			iv_takephoto.setVisibility(View.GONE);
		}
		iv.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("查看大图");
				View view = LayoutInflater.from(context).inflate(R.layout.layout_img_dialog, null);
				ImageView bigPhoto = (ImageView) view.findViewById(R.id.bigPic);
				bigPhoto.setImageBitmap(BitmapFactory.decodeFile(picture.getPicturePath()));
				builder.setView(view).setPositiveButton("删除", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mPhotoContainerLL.removeView(iv);
						pictures.remove(picture);
						udb.deleteCheckPicture(picture.getPictureID());
						// 如果当前照片墙隐藏则显示
						if (iv_takephoto.getVisibility() != View.VISIBLE) {
							iv_takephoto.setVisibility(View.VISIBLE);
						}
					}
				}).setNegativeButton("返回", null).create().show();

			}
		});
	}
	
	/**
	 * Splits the basis text on newlines: line one becomes the outcome-0 template and the list is
	 * rebuilt from the rest. Example: "A\nB\nC" gives "A" and [B, C]. String.split drops trailing
	 * empty strings, so a final newline adds no empty entry.
	 */
	private void getDescribe(){
		String [] temps = mItemContentDetail.getDescribe().split("\n");
		describeRightStr = temps[0];
		describeWrongStrList.clear();
		for(int i=1 ; i<temps.length ; i++){
			describeWrongStrList.add(temps[i]);
		}
	}
}
