/*
 * Shows and saves the inspection report for one check record and, when the first result calls for
 * it, a second sampling record linked to it by pid. initData reads the record, its attachment row,
 * use positions, sub-item links, project users and four photo lists off the main thread.
 * initPagerViews then picks which of four inflated pages go into the ViewPager, based on the
 * stored report time and reportProgress, and setLinstener wires the widgets. Photo, use-position
 * and picture-viewer results come back through onActivityResult and the CreateBmpFactory listener,
 * routed by PHOTO_TYPE, request code and current page. The two OK buttons write everything back
 * through UserDBOperation_JZQY, notify observers and close the screen.
 */
package com.ixvivel.mobilejzqy.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.activity.PictureActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.mobilejzqy.JzqyApplication;
import com.ixvivel.mobilejzqy.adapter.MyPagerAdapter;
import com.ixvivel.mobilejzqy.adapter.UsePositionAdapter;
import com.ixvivel.mobilejzqy.adapter.UserAdapter;
import com.ixvivel.mobilejzqy.bean.Checkrecords;
import com.ixvivel.mobilejzqy.bean.Fbfxgl;
import com.ixvivel.mobilejzqy.bean.MaterialStandard;
import com.ixvivel.mobilejzqy.bean.Photo;
import com.ixvivel.mobilejzqy.bean.RecordsAttached;
import com.ixvivel.mobilejzqy.bean.Simplingpoint;
import com.ixvivel.mobilejzqy.bean.Users;
import com.ixvivel.mobilejzqy.db.SystemDBOperation;
import com.ixvivel.mobilejzqy.db.UserDBOperation_JZQY;
import com.ixvivel.mobilejzqy.util.BitmapUtils;
import com.ixvivel.mobilejzqy.util.DateTimePickDialogUtil;
import com.ixvivel.mobilejzqy.util.GLdialog;
import com.ixvivel.mobilejzqy.util.ShowQyPlaceDialog;
import com.ixvivel.mobilejzqy.util.TimeUtil;
import com.ixvivel.mobilejzqy.util.ViewUtils;
import com.ixvivel.molilejzqy.R;
import com.ixvivel.xmxtcommonlib.Constants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Widget fields come in pairs. Names ending in _once belong to the pages for the first record
 * (checkrecords) and names ending in _twice to the pages for the second record
 * (checkrecordsTwice). Fields with an edit_ prefix sit on the input layout and are edited by the
 * user. The unprefixed ones on the check layout are display copies filled from stored data.
 */
public class ReportInputActivity extends BaseActivity {

	private ImageView edit_report_photo_once;
	private ImageView edit_report_add_photo_once;
	private TextView tv_reportentrytime_once;
	private LinearLayout ly_suggestion_once;
	private ListView lv_check_use_position_once;
	private ListView lv_use_position_once;
	private ImageView iv_use_position_add_once;
	private ScrollView scrollview_input_once;
	private TextView tv_qy_place_once;
	private TextView tv_cy_time_once;
	private EditText edit_db_num_once;
	private EditText edit_qy_num_once;
	private EditText edit_material_name_once;
	private EditText edit_material_type_once;
	private ImageView qyphoto_once;
	private ImageView clphoto_once;
	private EditText tv_qy_unit_once;
	private EditText edit_db_unit_once;
	private LinearLayout ly_add_more_once;
	private TextView btn_ok_once;
	private TextView tv_suggestion_once;
	private ImageView edit_suggestion_add_photo_once;
	private ImageView edit_suggestion_photo_once;
	private EditText edit_checkreportcode_once;
	private RadioGroup rg_input_once;
	private RadioButton rb_input_once_hg;
	private RadioButton rb_input_once_bhg;
	private ImageView add_qyphotp_once;
	private ImageView add_clphoto_once;
	private AutoCompleteTextView edit_jz_user_once;
	private AutoCompleteTextView edit_qy_user_once;
	private Button btn_add_more_once;
	private EditText edit_jc_unit_once;
	private TextView tv_db_unit_once_check;
	private TextView tv_jc_unit_once_check;
	private TextView tv_qy_unit_once_check;
	private Button check_btn_add_more_once;
	private LinearLayout check_ly_add_more_once;
	private TextView material_name_once;
	private TextView material_type_once;
	private TextView db_num_once;
	private TextView qy_num_once;
	private TextView cy_time_once;
	private TextView qy_place_once;
	private TextView qy_user_once;
	private TextView jz_user_once;
	private TextView checkreportcode_once;
	private ImageView img_cl_photo_once;
	private ImageView img_qy_photo_once;
	private ImageView img_report_photo_once;
	private TextView reportentrytime_once;
	private RadioButton rb_check_once_hg;
	private RadioButton rb_check_once_bhg;
	private TextView tv_check_suggestion_once;
	private ImageView img_suggestion_photo_once;
	private LinearLayout ly_suggestion_check_once;
	private EditText manufacture_factory_once;
	private EditText factory_number_once;
	private EditText approach_time_once;
	private EditText approach_number_once;
	private EditText specimen_size_once;
	private EditText sample_number_once;
	private EditText submission_time_once;
	private EditText inspection_unit_once;
	private EditText product_standard_once;
	private EditText check_standard_once;
	private EditText design_requirement_once;
	private EditText edit_manufacture_factory_once;
	private EditText edit_factory_number_once;
	private EditText edit_approach_time_once;
	private EditText edit_approach_number_once;
	private EditText edit_specimen_size_once;
	private EditText edit_sample_number_once;
	private EditText edit_submission_time_once;
	private EditText edit_inspection_unit_once;
	private EditText edit_product_standard_once;
	private EditText edit_check_standard_once;
	private EditText edit_design_requirement_once;
	private Button check_btn_add_more_twice;
	private LinearLayout check_ly_add_more_twice;
	private TextView material_name_twice;
	private TextView material_type_twice;
	private TextView db_num_twice;
	private TextView qy_num_twice;
	private TextView cy_time_twice;
	private TextView qy_place_twice;
	private TextView qy_user_twice;
	private TextView jz_user_twice;
	private ImageView img_cl_photo_twice;
	private ImageView img_qy_photo_twice;
	private ImageView img_report_photo_twice;
	private ImageView img_suggestion_photo_twice;
	private TextView checkreportcode_twice;
	private TextView reportentrytime_twice;
	private RadioButton rb_check_twice_hg;
	private RadioButton rb_check_twice_bhg;
	private TextView tv_check_suggestion_twice;
	private LinearLayout ly_suggestion_check_twice;
	private EditText manufacture_factory_twice;
	private EditText factory_number_twice;
	private EditText approach_time_twice;
	private EditText approach_number_twice;
	private EditText specimen_size_twice;
	private EditText sample_number_twice;
	private EditText submission_time_twice;
	private EditText inspection_unit_twice;
	private EditText product_standard_twice;
	private EditText check_standard_twice;
	private EditText design_requirement_twice;
	private EditText edit_manufacture_factory_twice;
	private EditText edit_factory_number_twice;
	private EditText edit_approach_time_twice;
	private EditText edit_approach_number_twice;
	private EditText edit_specimen_size_twice;
	private EditText edit_sample_number_twice;
	private EditText edit_submission_time_twice;
	private EditText edit_inspection_unit_twice;
	private EditText edit_product_standard_twice;
	private EditText edit_check_standard_twice;
	private EditText edit_design_requirement_twice;
	private Button btn_add_more_twice;
	private LinearLayout ly_add_more_twice;
	private ScrollView scrollview_input_twice;
	private EditText edit_material_name_twice;
	private EditText edit_material_type_twice;
	private EditText edit_qy_num_twice;
	private TextView tv_cy_time_twice;
	private TextView tv_qy_place_twice;
	private ImageView iv_use_position_add_twice;
	private ListView lv_use_position_twice;
	private ListView lv_check_use_position_twice;
	private AutoCompleteTextView edit_qy_user_twice;
	private AutoCompleteTextView edit_jz_user_twice;
	private ImageView edit_report_photo_twice;
	private ImageView edit_report_add_photo_twice;
	private EditText edit_checkreportcode_twice;
	private TextView tv_reportentrytime_twice;
	private RadioGroup rg_input_twice;
	private LinearLayout ly_input_twice;
	private TextView tv_suggestion_twice;
	private ImageView edit_suggestion_add_photo_twice;
	private ImageView edit_suggestion_photo_twice;
	private LinearLayout ly_suggestion_twice;
	private Button btn_ok_twice;
	private GLdialog gldialog;
	/**
	 * Stage stored on the first record. It becomes 1 when the first report chose second sampling,
	 * 2 once the second sampling record is saved, and 3 when the work is done. It is read in
	 * doInBackground and, together with reportTime, picks both the pages shown and the save path
	 * taken by btn_ok_twice.
	 */
	private int reportProgress;
	private String projectId = "";
	private String checkrecordId="";
	private String material_id = "";
	/**
	 * Set from the "flag" extra. When true, onPostExecute opens the pager on its second page; when
	 * the extra is missing it stays false and the first page is shown.
	 */
	private boolean initFlag;
	private ImageView qyphoto_twice;
	private ImageView clphoto_twice;
	/**
	 * Replaced in doInBackground by the stored row for checkrecordId. Every later view fill and
	 * save reads this object, including its id, source type and project id.
	 */
	private Checkrecords checkrecords = new Checkrecords();
	/**
	 * Child record found by pid. It is loaded only for progress 2 or 3. At progress 1 it stays
	 * this empty object until btn_ok_twice gives it a fresh id and points its pid at
	 * checkrecordId.
	 */
	private Checkrecords checkrecordsTwice = new Checkrecords();
	private ViewPager viewpager;
	/**
	 * Pager pages. initPagerViews appends to this list and returns it. The order in which pages
	 * are added fixes indexes 0 and 1, which onActivityResult and the photo listener test to
	 * decide which record a photo belongs to.
	 */
	List<View> views = new ArrayList<View>();
	private List<Users> qyusers = new ArrayList<Users>();
	private List<Users> jzusers = new ArrayList<Users>();
	private UserDBOperation_JZQY udb;
	private ImageView add_qyphoto_twice;
	private ImageView add_clphoto_twice;
	/**
	 * Photo paths for the first record, one list per type. zl is type 1, qy type 2, report type 3
	 * and suggestion type 4, the same codes passed to getphotoPath and setPhotoType.
	 */
	private ArrayList<String> zlPhotoPath = new ArrayList<String>();
	private ArrayList<String> qyPhotoPath = new ArrayList<String>();
	private ArrayList<String> reportPhotoPath = new ArrayList<String>();
	private ArrayList<String> suggestionPhotoPath = new ArrayList<String>();
	/**
	 * The same four lists for the second record. A picture-viewer result replaces a whole list,
	 * while a camera result appends one path.
	 */
	private ArrayList<String> zlPhotoPathTwice = new ArrayList<String>();
	private ArrayList<String> qyPhotoPathTwice = new ArrayList<String>();
	private ArrayList<String> reportPhotoPathTwice = new ArrayList<String>();
	private ArrayList<String> suggestionPhotoPathTwice = new ArrayList<String>();
	/**
	 * Extra attachment rows for each record. On save, a non-empty _id is reused so the row keeps
	 * its key; otherwise a new UUID is generated.
	 */
	private RecordsAttached attached = new RecordsAttached();
	private RecordsAttached attachedTwice = new RecordsAttached();
	/**
	 * Units read from materialStandard in onPostExecute. qy_unit is copied into the four qy unit
	 * fields when it is non-empty.
	 */
	private String sj_unit = "";
	private String qy_unit = "";
	/**
	 * Report entry time of the first record. Empty means no report yet and exactly 10 characters
	 * means one entry. Anything longer means btn_ok_twice appended a second entry after a newline:
	 * a 10-character first time plus "\n" plus a 10-character second time gives 21.
	 */
	private String reportTime;
	/**
	 * Parameter text for the qy_type rule in autoQyNum. Rules 2, 3, 8 and 9 expect a single
	 * integer; rules 4, 6 and 7 expect two integers joined by a comma, such as "10,5".
	 */
	private String baseNumber = "";
	/**
	 * Selects the rule in autoQyNum's switch. Values 1 to 10 have cases; any other value leaves
	 * the qy number untouched.
	 */
	private int qy_type;
	/**
	 * Use positions and sub-item links for the first record. Each Fbfxgl refers to a Simplingpoint
	 * through use_position_id, and copyUsePositionInfo relies on that link.
	 */
	private List<Simplingpoint> listPoint1 = new ArrayList<Simplingpoint>();
	private List<Fbfxgl> mfbfxlist1 = new ArrayList<Fbfxgl>();
	/**
	 * Built either in initPagerViews (editable, mode 0) or in setViewCheckOnce (read-only, mode
	 * 1). onActivityResult pushes new data into whichever one was built last.
	 */
	private UsePositionAdapter positionAdapter1;
	private List<Simplingpoint> listPoint2 = new ArrayList<Simplingpoint>();
	private List<Fbfxgl> mfbfxlist2 = new ArrayList<Fbfxgl>();
	private UsePositionAdapter positionAdapter2;
	private SystemDBOperation sdb;
	/**
	 * Message code that shows the tab bar; WHAT + 1 hides it. The handler only tests for these two
	 * codes.
	 */
	private static final int WHAT = 273;
	private LinearLayout nav_layout;
	/**
	 * Toggles nav_layout, the tab bar above the pager. Messages are handled in the order sent.
	 * initPagerViews first sends WHAT whenever a report time exists, then sends WHAT + 1 for the
	 * one-page finished case, so the bar ends up hidden there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == WHAT) {
				nav_layout.setVisibility(View.VISIBLE);
			} else if (msg.what == WHAT + 1) {
				nav_layout.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * Treatment text chosen in showSuggestionDialog. Both the radio listener and the OK button
	 * write this one field, whichever TextView the dialog fills. btn_ok_once reads it: "进行二次取样"
	 * sends the record to progress 1.
	 */
	private String primarytreatment = "";
	
	private String primarytreatmentTwice = "";
	private TextView tv_db_unit_twice_check;
	private TextView tv_jc_unit_twice_check;
	private TextView tv_qy_unit_twice_check;
	private EditText edit_db_num_twice;
	private EditText edit_db_unit_twice;
	private EditText tv_qy_unit_twice;
	private EditText edit_jc_unit_twice;
	private TextView tv_input_record_once;
	private TextView tv_input_record_twice;
	/**
	 * Indicator bars under the two tabs. pageChangeListener keeps exactly one of them visible.
	 */
	private View moveView1;
	private View moveView2;

	/**
	 * Holds 0 or 1, set by rg_input_twice. btn_ok_twice stores it on the second record, and when
	 * it is 0 it also sets the first record's result to 0.
	 */
	private int twiceCheckresult;// 二次处理单中判断结果

	/**
	 * Holds 0 or 1, set by rg_input_once, and saved as the first record's result. It stays 0 if
	 * the user never touches the radio group.
	 */
	private int onecheckresult;// 一次处理单中判断结果

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findView must run before initData, because onPostExecute uses the viewpager and tab
		// TextViews that findView looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_input);
		findView();
		initData();
	}

	private void findView() {
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		nav_layout = (LinearLayout) findViewById(R.id.nav_layout);
		// Hidden until initPagerViews knows how many pages there are. The handler shows it only
		// when a report time exists.
		nav_layout.setVisibility(View.GONE);

		tv_input_record_once = (TextView) findViewById(R.id.tv_input_record_once);
		tv_input_record_twice = (TextView) findViewById(R.id.tv_input_record_twice);
		
		setTitle("检查报告");
		
		moveView1 = findViewById(R.id.move_view1);
		moveView2 = findViewById(R.id.move_view2);
	}

	private void initData() {
		// Created before any take-photo tap. Camera results go through this factory into
		// listener.onFilish.
		mBmpFactory = new CreateBmpFactory(this);
		udb = UserDBOperation_JZQY.getInstance();
		sdb = SystemDBOperation.getInstance();
		Intent intent = getIntent();
		// Every extra is optional, so missing ones keep the empty-string defaults. An empty
		// projectId skips loading users and the first record's photos below.
		if (intent.hasExtra("checkrecordId")) {
			checkrecordId = intent.getStringExtra("checkrecordId");
		}
		if (intent.hasExtra("project_id")) {
			projectId = intent.getStringExtra("project_id");
		}
		if (intent.hasExtra("material_id")) {
			material_id = intent.getStringExtra("material_id");
		}
		if (intent.hasExtra("flag")) {
			initFlag = intent.getBooleanExtra("flag", false);
		}
		// Database reads run in doInBackground. All view work waits for onPostExecute, which runs
		// on the main thread, so the progress indicator shown in onPreExecute covers the whole
		// load.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				showConnectionProgress();
			}

			@Override
			protected Void doInBackground(Void... params) {
				// Every read here is keyed on checkrecordId. The second record is found afterwards
				// by looking up the child whose pid equals this id.
				checkrecords = udb.getCheckrecordsById(checkrecordId);
				
				listPoint1 = udb.getAllSimplingpointByckrId(checkrecordId);
				mfbfxlist1 = udb.getFbfx(checkrecordId);
				attached = udb.getRecordsattachedByRecordId(checkrecordId);
				// Loaded only while the field is still null. onPostExecute reads its units,
				// qy_type and base number, so it must be set by the time the task finishes.
				if (materialStandard == null) {
					materialStandard = sdb
							.getMaterialStandard(material_id);
				}
				// The user lists feed the name dropdowns. Photo types 1 to 4 fill the four
				// first-record lists, and all of this is skipped when no project id was passed.
				if (!TextUtils.isEmpty(projectId)) {
					qyusers = udb.getqyUserListByproId(projectId);
					jzusers = udb.getjzUserListByproId(projectId);
					zlPhotoPath = udb.getphotoPath(checkrecordId, 1);
					qyPhotoPath = udb.getphotoPath(checkrecordId, 2);
					reportPhotoPath = udb.getphotoPath(checkrecordId, 3);
					suggestionPhotoPath = udb.getphotoPath(checkrecordId, 4);
				}
				// These two values decide whether the child exists. It is read only with a report
				// time and progress 2 or 3, because btn_ok_twice creates it in the same step that
				// moves the parent to 2.
				reportTime = checkrecords.getReportentrytime();
				reportProgress = checkrecords.getReportprogress();
				if (!TextUtils.isEmpty(reportTime)) {
					if (reportProgress == 2 || reportProgress == 3) {
						checkrecordsTwice = udb.getCheckrecordsByPid(checkrecordId);
						listPoint2 = udb.getAllSimplingpointByckrId(checkrecordsTwice.getId());
						mfbfxlist2 = udb.getFbfx(checkrecordsTwice.getId());
						attachedTwice = udb.getRecordsattachedByRecordId(checkrecordsTwice.getId());
						zlPhotoPathTwice = udb.getphotoPath(checkrecordsTwice.getId(), 1);
						qyPhotoPathTwice = udb.getphotoPath(checkrecordsTwice.getId(), 2);
						reportPhotoPathTwice = udb.getphotoPath(checkrecordsTwice.getId(), 3);
						suggestionPhotoPathTwice = udb.getphotoPath(checkrecordsTwice.getId(), 4);
					}
				}
				return null;
			}

			protected void onPostExecute(Void result) {
				
				// initPagerViews needs the lists loaded above. It must also run before
				// setLinstener, which registers listeners on the widgets it looks up; in the
				// reverse order those fields would still be null.
				views = initPagerViews();
				
				viewpager.setAdapter(new MyPagerAdapter(views));
				// Registered before the setCurrentItem below, so the tab colours and indicator
				// follow that first jump too.
				viewpager.setOnPageChangeListener(pageChangeListener);
				
				// Jumps to index 1, which holds the second input page or second check page in the
				// two-page branches.
				if (initFlag) {
					viewpager.setCurrentItem(1);
				}
				
				// The tags hold page indexes that exchangeTextviewListener passes to
				// setCurrentItem.
				tv_input_record_once.setTag(0);
				tv_input_record_twice.setTag(1);
				tv_input_record_once.setOnClickListener(exchangeTextviewListener);
				tv_input_record_twice.setOnClickListener(exchangeTextviewListener);
				
				// Read after initPagerViews. baseNumber and qy_type are used only later, when
				// autoQyNum runs after a db-number edit.
				sj_unit = materialStandard.getActual_unit();
				qy_unit = materialStandard.getQy_unit();
				qy_type = materialStandard.getQy_type();
				baseNumber = materialStandard.getBase_number();

				// The qy unit is copied to the two input fields and the two check labels only when
				// present; otherwise the layout defaults stay.
				if (!TextUtils.isEmpty(qy_unit)) {
					tv_qy_unit_once.setText(qy_unit);
					tv_qy_unit_twice.setText(qy_unit);
					tv_qy_unit_once_check.setText(qy_unit);
					tv_qy_unit_twice_check.setText(qy_unit);
				}
				setLinstener();
				closeConnectionProgress();
			}
		}.execute();
	}

	// 复用代码初始化界面
	private List<View> initPagerViews() {
		//一次输入界面
		View onceInputView = LayoutInflater.from(this).inflate(R.layout.layout_edit_report_twice, null, false);
		// Both input pages inflate layout_edit_report_twice and both check pages inflate
		// layout_check_once. Identical ids are therefore looked up in separate trees, and every
		// findViewById here must go through the right inflated view rather than the activity.
		scrollview_input_once = (ScrollView) onceInputView.findViewById(R.id.scrollview_input);
		
		edit_db_unit_once = (EditText) onceInputView.findViewById(R.id.edit_db_unit_twice);
		edit_jc_unit_once = (EditText) onceInputView.findViewById(R.id.edit_jc_unit);
		// Registered before any setText below, so filling edit_db_unit_once from the record also
		// copies the unit into edit_jc_unit_once.
		edit_db_unit_once.addTextChangedListener(unitWatcherOne);
		tv_qy_unit_once = (EditText) onceInputView.findViewById(R.id.tv_qy_unit);
		btn_add_more_once = (Button) onceInputView.findViewById(R.id.btn_add_more);
		ly_add_more_once = (LinearLayout) onceInputView.findViewById(R.id.ly_add_more);
		// The extra-information block starts collapsed; btn_add_more_once toggles it.
		ly_add_more_once.setVisibility(View.GONE);

		edit_material_name_once = (EditText) onceInputView.findViewById(R.id.edit_material_name_twice);
		edit_material_type_once = (EditText) onceInputView.findViewById(R.id.edit_material_type_twice);
		edit_material_type_once.setTypeface(Constants.fontFace);
		edit_db_num_once = (EditText) onceInputView.findViewById(R.id.edit_db_num_twice);
		edit_qy_num_once = (EditText) onceInputView.findViewById(R.id.edit_qy_num_twice);
		tv_cy_time_once = (TextView) onceInputView.findViewById(R.id.tv_cy_time_twice);
		tv_qy_place_once = (TextView) onceInputView.findViewById(R.id.tv_qy_place_twice);
		iv_use_position_add_once = (ImageView) onceInputView.findViewById(R.id.iv_use_position_add);
		lv_use_position_once = (ListView) onceInputView.findViewById(R.id.lv_use_position);
		edit_qy_user_once = (AutoCompleteTextView) onceInputView.findViewById(R.id.auto_qy_user_twice);
		edit_jz_user_once = (AutoCompleteTextView) onceInputView.findViewById(R.id.auto_jz_user_twice);
		clphoto_once = (ImageView) onceInputView.findViewById(R.id.edit_clphoto_twice);
		add_clphoto_once = (ImageView) onceInputView.findViewById(R.id.edit_add_clphoto_twice);
		// The first input page hides its add buttons for material and sampling photos. Matching
		// this, the camera listener sends types 1 and 2 only to the second-record lists.
		add_clphoto_once.setVisibility(View.GONE);
		qyphoto_once = (ImageView) onceInputView.findViewById(R.id.edit_qyphoto_twice);
		add_qyphotp_once = (ImageView) onceInputView.findViewById(R.id.edit_add_qyphoto_twice);
		add_qyphotp_once.setVisibility(View.GONE);
		rg_input_once = (RadioGroup) onceInputView.findViewById(R.id.rg_input_twice);
		ly_suggestion_once = (LinearLayout) onceInputView.findViewById(R.id.ly_suggestion_twice);
		ly_suggestion_once.setVisibility(View.GONE);
		tv_suggestion_once = (TextView) onceInputView.findViewById(R.id.tv_suggestion_twice);
		edit_suggestion_add_photo_once = (ImageView) onceInputView.findViewById(R.id.edit_suggestion_add_photo_twice);
		edit_suggestion_photo_once = (ImageView) onceInputView.findViewById(R.id.edit_suggestion_photo_twice);
		btn_ok_once = (TextView) onceInputView.findViewById(R.id.btn_ok_twice);
		
		edit_checkreportcode_once = (EditText) onceInputView.findViewById(R.id.edit_checkreportcode_twice);
		edit_report_photo_once = (ImageView) onceInputView.findViewById(R.id.edit_report_photo_twice);
		edit_report_add_photo_once = (ImageView) onceInputView.findViewById(R.id.edit_report_add_photo_twice);

		tv_reportentrytime_once = (TextView) onceInputView.findViewById(R.id.tv_reportentrytime_twice);

		edit_manufacture_factory_once = (EditText) onceInputView.findViewById(R.id.edit_manufacture_factory);
		edit_factory_number_once = (EditText) onceInputView.findViewById(R.id.edit_factory_number);
		edit_approach_time_once = (EditText) onceInputView.findViewById(R.id.edit_approach_time);
		// Not focusable, so a tap goes to the click listener that opens the date picker instead of
		// bringing up the keyboard.
		edit_approach_time_once.setFocusable(false);
		edit_approach_number_once = (EditText) onceInputView.findViewById(R.id.edit_approach_number);
		edit_specimen_size_once = (EditText) onceInputView.findViewById(R.id.edit_specimen_size);
		edit_specimen_size_once.setTypeface(Constants.fontFace);
		edit_sample_number_once = (EditText) onceInputView.findViewById(R.id.edit_sample_number);
		edit_submission_time_once = (EditText) onceInputView.findViewById(R.id.edit_submission_time);
		// Defaults to today's date. The no-report branch below then overwrites it with the stored
		// submission time.
		edit_submission_time_once.setText(TimeUtil.getStringDateShort());
		edit_submission_time_once.setFocusable(false);
		edit_inspection_unit_once = (EditText) onceInputView.findViewById(R.id.edit_inspection_unit);
		edit_product_standard_once = (EditText) onceInputView.findViewById(R.id.edit_product_standard);
		edit_check_standard_once = (EditText) onceInputView.findViewById(R.id.edit_check_standard);
		edit_design_requirement_once = (EditText) onceInputView.findViewById(R.id.edit_design_requirement);

		//一次检查界面
		View onceCheckView = LayoutInflater.from(this).inflate(R.layout.layout_check_once, null);
		
		tv_db_unit_once_check = (TextView) onceCheckView.findViewById(R.id.tv_db_unit);
		tv_jc_unit_once_check = (TextView) onceCheckView.findViewById(R.id.tv_jc_unit);
		tv_qy_unit_once_check = (TextView) onceCheckView.findViewById(R.id.tv_qy_unit);
		check_btn_add_more_once = (Button) onceCheckView.findViewById(R.id.btn_add_more);
		check_ly_add_more_once = (LinearLayout) onceCheckView.findViewById(R.id.ly_add_more);
		// The check page's extra-information block also starts collapsed, toggled by
		// check_btn_add_more_once.
		check_ly_add_more_once.setVisibility(View.GONE);

		material_name_once = (TextView) onceCheckView.findViewById(R.id.tv_material_name);
		material_type_once = (TextView) onceCheckView.findViewById(R.id.tv_material_type);
		material_type_once.setTypeface(Constants.fontFace);
		db_num_once = (TextView) onceCheckView.findViewById(R.id.tv_db_num);
		qy_num_once = (TextView) onceCheckView.findViewById(R.id.tv_qy_num);
		cy_time_once = (TextView) onceCheckView.findViewById(R.id.tv_cy_time);
		qy_place_once = (TextView) onceCheckView.findViewById(R.id.tv_qy_place);
		lv_check_use_position_once = (ListView) onceCheckView.findViewById(R.id.lv_use_position);
		qy_user_once = (TextView) onceCheckView.findViewById(R.id.tv_qy_user);
		jz_user_once = (TextView) onceCheckView.findViewById(R.id.tv_jz_user);
		checkreportcode_once = (TextView) onceCheckView.findViewById(R.id.tv_checkreportcode);
		img_cl_photo_once = (ImageView) onceCheckView.findViewById(R.id.img_cl_photo);
		img_qy_photo_once = (ImageView) onceCheckView.findViewById(R.id.img_qy_photo);
		img_report_photo_once = (ImageView) onceCheckView.findViewById(R.id.img_report_photo);
		reportentrytime_once = (TextView) onceCheckView.findViewById(R.id.tv_reportentrytime);
		rb_check_once_hg = (RadioButton) onceCheckView.findViewById(R.id.rb_check_once_hg);
		rb_check_once_bhg = (RadioButton) onceCheckView.findViewById(R.id.rb_check_once_bhg);
		tv_check_suggestion_once = (TextView) onceCheckView.findViewById(R.id.tv_suggestion);
		img_suggestion_photo_once = (ImageView) onceCheckView.findViewById(R.id.img_suggestion_photo);
		ly_suggestion_check_once = (LinearLayout) onceCheckView.findViewById(R.id.ly_suggestion);

		manufacture_factory_once = (EditText) onceCheckView.findViewById(R.id.edit_manufacture_factory);
		factory_number_once = (EditText) onceCheckView.findViewById(R.id.edit_factory_number);
		approach_time_once = (EditText) onceCheckView.findViewById(R.id.edit_approach_time);
		approach_number_once = (EditText) onceCheckView.findViewById(R.id.edit_approach_number);
		specimen_size_once = (EditText) onceCheckView.findViewById(R.id.edit_specimen_size);
		specimen_size_once.setTypeface(Constants.fontFace);
		sample_number_once = (EditText) onceCheckView.findViewById(R.id.edit_sample_number);
		submission_time_once = (EditText) onceCheckView.findViewById(R.id.edit_submission_time);
		inspection_unit_once = (EditText) onceCheckView.findViewById(R.id.edit_inspection_unit);
		product_standard_once = (EditText) onceCheckView.findViewById(R.id.edit_product_standard);
		check_standard_once = (EditText) onceCheckView.findViewById(R.id.edit_check_standard);
		design_requirement_once = (EditText) onceCheckView.findViewById(R.id.edit_design_requirement);

		//二次输入界面
		View twictInputView = LayoutInflater.from(this).inflate(R.layout.layout_edit_report_twice, null, false);
		scrollview_input_twice = (ScrollView) twictInputView.findViewById(R.id.scrollview_input);
		
		edit_db_unit_twice = (EditText) twictInputView.findViewById(R.id.edit_db_unit_twice);
		edit_jc_unit_twice = (EditText) twictInputView.findViewById(R.id.edit_jc_unit);
		edit_db_unit_twice.addTextChangedListener(unitWatcherTwo);
		tv_qy_unit_twice = (EditText) twictInputView.findViewById(R.id.tv_qy_unit);
		btn_add_more_twice = (Button) twictInputView.findViewById(R.id.btn_add_more);
		ly_add_more_twice = (LinearLayout) twictInputView.findViewById(R.id.ly_add_more);
		ly_add_more_twice.setVisibility(View.GONE);

		edit_material_name_twice = (EditText) twictInputView.findViewById(R.id.edit_material_name_twice);
		edit_material_type_twice = (EditText) twictInputView.findViewById(R.id.edit_material_type_twice);
		edit_material_type_twice.setTypeface(Constants.fontFace);
		edit_db_num_twice = (EditText) twictInputView.findViewById(R.id.edit_db_num_twice);
		edit_qy_num_twice = (EditText) twictInputView.findViewById(R.id.edit_qy_num_twice);
		tv_cy_time_twice = (TextView) twictInputView.findViewById(R.id.tv_cy_time_twice);
		tv_qy_place_twice = (TextView) twictInputView.findViewById(R.id.tv_qy_place_twice);
		iv_use_position_add_twice = (ImageView) twictInputView.findViewById(R.id.iv_use_position_add);
		lv_use_position_twice = (ListView) twictInputView.findViewById(R.id.lv_use_position);
		edit_qy_user_twice = (AutoCompleteTextView) twictInputView.findViewById(R.id.auto_qy_user_twice);
		edit_jz_user_twice = (AutoCompleteTextView) twictInputView.findViewById(R.id.auto_jz_user_twice);
		clphoto_twice = (ImageView) twictInputView.findViewById(R.id.edit_clphoto_twice);
		add_clphoto_twice = (ImageView) twictInputView.findViewById(R.id.edit_add_clphoto_twice);
		qyphoto_twice = (ImageView) twictInputView.findViewById(R.id.edit_qyphoto_twice);
		add_qyphoto_twice = (ImageView) twictInputView.findViewById(R.id.edit_add_qyphoto_twice);
		edit_report_photo_twice = (ImageView) twictInputView.findViewById(R.id.edit_report_photo_twice);
		edit_report_add_photo_twice = (ImageView) twictInputView.findViewById(R.id.edit_report_add_photo_twice);
		edit_checkreportcode_twice = (EditText) twictInputView.findViewById(R.id.edit_checkreportcode_twice);
		tv_reportentrytime_twice = (TextView) twictInputView.findViewById(R.id.tv_reportentrytime_twice);
		rg_input_twice = (RadioGroup) twictInputView.findViewById(R.id.rg_input_twice);
		ly_input_twice = (LinearLayout) twictInputView.findViewById(R.id.ly_input_twice);
		tv_suggestion_twice = (TextView) twictInputView.findViewById(R.id.tv_suggestion_twice);
		edit_suggestion_add_photo_twice = (ImageView) twictInputView.findViewById(R.id.edit_suggestion_add_photo_twice);
		edit_suggestion_photo_twice = (ImageView) twictInputView.findViewById(R.id.edit_suggestion_photo_twice);
		ly_suggestion_twice = (LinearLayout) twictInputView.findViewById(R.id.ly_suggestion_twice);
		btn_ok_twice = (Button) twictInputView.findViewById(R.id.btn_ok_twice);

		// The two adapters are built once over qyusers and jzusers. The no-report branch below
		// also sets them on the first page's name fields.
		UserAdapter qyUserAdapter = new UserAdapter(qyusers, this);
		edit_qy_user_twice.setAdapter(qyUserAdapter);
		// A threshold of 1 starts filtering from the first typed character.
		edit_qy_user_twice.setThreshold(1);

		UserAdapter jzUserAdapter = new UserAdapter(jzusers, this);
		edit_jz_user_twice.setAdapter(jzUserAdapter);
		edit_jz_user_twice.setThreshold(1);

		edit_manufacture_factory_twice = (EditText) twictInputView.findViewById(R.id.edit_manufacture_factory);
		edit_factory_number_twice = (EditText) twictInputView.findViewById(R.id.edit_factory_number);
		edit_approach_time_twice = (EditText) twictInputView.findViewById(R.id.edit_approach_time);
		edit_approach_time_twice.setFocusable(false);
		edit_approach_number_twice = (EditText) twictInputView.findViewById(R.id.edit_approach_number);
		edit_specimen_size_twice = (EditText) twictInputView.findViewById(R.id.edit_specimen_size);
		edit_specimen_size_twice.setTypeface(Constants.fontFace);
		edit_sample_number_twice = (EditText) twictInputView.findViewById(R.id.edit_sample_number);
		edit_submission_time_twice = (EditText) twictInputView.findViewById(R.id.edit_submission_time);
		// Defaults to today's date. It is overwritten from the attachment row in the progress 1
		// path (first record's row) and in the progress 2 path (second record's row).
		edit_submission_time_twice.setText(TimeUtil.getStringDateShort());
		edit_submission_time_twice.setFocusable(false);
		edit_inspection_unit_twice = (EditText) twictInputView.findViewById(R.id.edit_inspection_unit);
		edit_product_standard_twice = (EditText) twictInputView.findViewById(R.id.edit_product_standard);
		edit_check_standard_twice = (EditText) twictInputView.findViewById(R.id.edit_check_standard);
		edit_design_requirement_twice = (EditText) twictInputView.findViewById(R.id.edit_design_requirement);

		//二次检查界面
		View twictCheckView = LayoutInflater.from(this).inflate(R.layout.layout_check_once, null);
		
		tv_db_unit_twice_check = (TextView) twictCheckView.findViewById(R.id.tv_db_unit);
		tv_jc_unit_twice_check = (TextView) twictCheckView.findViewById(R.id.tv_jc_unit);
		tv_qy_unit_twice_check = (TextView) twictCheckView.findViewById(R.id.tv_qy_unit);
		check_btn_add_more_twice = (Button) twictCheckView.findViewById(R.id.btn_add_more);
		check_ly_add_more_twice = (LinearLayout) twictCheckView.findViewById(R.id.ly_add_more);
		check_ly_add_more_twice.setVisibility(View.GONE);

		material_name_twice = (TextView) twictCheckView.findViewById(R.id.tv_material_name);
		material_type_twice = (TextView) twictCheckView.findViewById(R.id.tv_material_type);
		material_type_twice.setTypeface(Constants.fontFace);
		db_num_twice = (TextView) twictCheckView.findViewById(R.id.tv_db_num);
		qy_num_twice = (TextView) twictCheckView.findViewById(R.id.tv_qy_num);
		cy_time_twice = (TextView) twictCheckView.findViewById(R.id.tv_cy_time);
		qy_place_twice = (TextView) twictCheckView.findViewById(R.id.tv_qy_place);
		lv_check_use_position_twice = (ListView) twictCheckView.findViewById(R.id.lv_use_position);
		qy_user_twice = (TextView) twictCheckView.findViewById(R.id.tv_qy_user);
		jz_user_twice = (TextView) twictCheckView.findViewById(R.id.tv_jz_user);
		img_cl_photo_twice = (ImageView) twictCheckView.findViewById(R.id.img_cl_photo);
		img_qy_photo_twice = (ImageView) twictCheckView.findViewById(R.id.img_qy_photo);
		img_report_photo_twice = (ImageView) twictCheckView.findViewById(R.id.img_report_photo);
		img_suggestion_photo_twice = (ImageView) twictCheckView.findViewById(R.id.img_suggestion_photo);
		checkreportcode_twice = (TextView) twictCheckView.findViewById(R.id.tv_checkreportcode);
		reportentrytime_twice = (TextView) twictCheckView.findViewById(R.id.tv_reportentrytime);
		img_cl_photo_twice = (ImageView) twictCheckView.findViewById(R.id.img_cl_photo);
		img_qy_photo_twice = (ImageView) twictCheckView.findViewById(R.id.img_qy_photo);
		// The second check page uses the rb_check_once_* ids of the shared layout, so these fields
		// hold that page's copies of the radio buttons.
		rb_check_twice_hg = (RadioButton) twictCheckView.findViewById(R.id.rb_check_once_hg);
		rb_check_twice_bhg = (RadioButton) twictCheckView.findViewById(R.id.rb_check_once_bhg);
		tv_check_suggestion_twice = (TextView) twictCheckView.findViewById(R.id.tv_suggestion);
		ly_suggestion_check_twice = (LinearLayout) twictCheckView.findViewById(R.id.ly_suggestion);

		manufacture_factory_twice = (EditText) twictCheckView.findViewById(R.id.edit_manufacture_factory);
		factory_number_twice = (EditText) twictCheckView.findViewById(R.id.edit_factory_number);
		approach_time_twice = (EditText) twictCheckView.findViewById(R.id.edit_approach_time);
		approach_number_twice = (EditText) twictCheckView.findViewById(R.id.edit_approach_number);
		specimen_size_twice = (EditText) twictCheckView.findViewById(R.id.edit_specimen_size);
		specimen_size_twice.setTypeface(Constants.fontFace);
		sample_number_twice = (EditText) twictCheckView.findViewById(R.id.edit_sample_number);
		submission_time_twice = (EditText) twictCheckView.findViewById(R.id.edit_submission_time);
		inspection_unit_twice = (EditText) twictCheckView.findViewById(R.id.edit_inspection_unit);
		product_standard_twice = (EditText) twictCheckView.findViewById(R.id.edit_product_standard);
		check_standard_twice = (EditText) twictCheckView.findViewById(R.id.edit_check_standard);
		design_requirement_twice = (EditText) twictCheckView.findViewById(R.id.edit_design_requirement);

		// Branches on what has been saved. With no reportTime, only the first input page is shown.
		// A 10-character time with progress 1 or 2 shows the first check page and the second input
		// page. Progress 3 with 10 characters shows only the first check page, and progress 3 with
		// a longer time shows both check pages.
		if (!TextUtils.isEmpty(reportTime)) {
			Message msg = new Message();
			msg.what = WHAT;
			// Most branches below add two pages, so the tab bar is shown here; the one-page branch
			// hides it again afterwards.
			handler.sendMessage(msg);
			// Progress 1: the first report chose second sampling, but no child record exists yet.
			// The second input page is pre-filled from the first record, with the sampling time
			// set to today and the use positions copied under new ids.
			if (reportTime.length() == 10 && reportProgress == 1) {
				//从一次输入界面进入二次输入界面
				
				setViewCheckOnce(checkrecords, attached); // 第一次提交填写过，显示第一页内容
				setPhotoIcon(img_report_photo_once, reportPhotoPath.size(), null);
				setPhotoIcon(img_suggestion_photo_once, suggestionPhotoPath.size(), null);
				checkreportcode_once.setText(checkrecords.getCheckreportcode());// 提交之后显示报告编号，不能更改
				reportentrytime_once.setText(checkrecords.getReportentrytime());
				// On this path the first record is always drawn as not qualified, and both radio
				// buttons are made unclickable so the shown result can't be changed.
				rb_check_once_bhg.setChecked(true);
				rb_check_once_hg.setClickable(false);
				rb_check_once_bhg.setClickable(false);
				tv_check_suggestion_once.setText(checkrecords.getPrimarytreatment());
				views.add(onceCheckView);

				edit_material_name_twice.setText(checkrecords.getSampling_name());
				edit_material_type_twice.setText(checkrecords.getMaterial_type());
				edit_db_num_twice.setText(checkrecords.getDbNum());
				edit_db_unit_twice.setText(checkrecords.getDbUnit());
				edit_qy_num_twice.setText(checkrecords.getQyNum());
				tv_cy_time_twice.setText(TimeUtil.getStringDateShort()); // 时间默认为当天
				tv_qy_place_twice.setText(checkrecords.getSimplingPlace());
				// Must run before positionAdapter2 is built, so the adapter starts with the copied
				// points and sub-items rather than empty lists.
				copyUsePositionInfo();
				positionAdapter2 = new UsePositionAdapter(context,
						listPoint2, mfbfxlist2,
						lv_use_position_twice, 0);
				lv_use_position_twice.setAdapter(positionAdapter2);
				ViewUtils.setListViewHeightBasedOnChildren(lv_use_position_twice);
				edit_qy_user_twice.setText(checkrecords.getQyr());
				edit_jz_user_twice.setText(checkrecords.getJzr());
				// Hides the report part of the second input page. At this stage the progress 1
				// branch of btn_ok_twice saves only the sampling fields and photos, not a report
				// code or entry time.
				ly_input_twice.setVisibility(View.GONE);

				// The second sampling starts from the first record's attachment values. On save
				// they are written as a new row for the child, because attachedTwice has no _id
				// yet.
				edit_manufacture_factory_twice.setText(attached
						.getManufacture_factory());
				edit_factory_number_twice.setText(attached
						.getFactory_number());
				edit_approach_time_twice.setText(attached.getApproach_time());
				edit_approach_number_twice.setText(attached
						.getApproach_number());
				edit_specimen_size_twice.setText(attached.getSpecimen_size());
				edit_sample_number_twice.setText(attached.getSample_number());
				edit_submission_time_twice.setText(attached
						.getSubmission_time());
				edit_inspection_unit_twice.setText(attached
						.getInspection_unit());
				edit_product_standard_twice.setText(attached
						.getProduct_standard());
				edit_check_standard_twice.setText(attached
						.getCheck_standard());
				edit_design_requirement_twice.setText(attached
						.getDesign_requirement());
				views.add(twictInputView); // 添加物证检验抽样界面
			} else if (reportTime.length() == 10 && reportProgress == 2) {
				//从二次输入界面进入二次检查界面;
				
				add_clphoto_twice.setVisibility(View.GONE);
				add_qyphoto_twice.setVisibility(View.GONE);
				// Progress 2: the child record exists. setViewTwice fills the second input page
				// from it, and the report part is shown so the second report can be entered; the
				// treatment part stays hidden until not qualified is picked.
				setViewCheckOnce(checkrecords, attached); // 第一次进入填写过，显示第一页内容
				setPhotoIcon(img_report_photo_once, reportPhotoPath.size(), null);
				setPhotoIcon(img_suggestion_photo_once, suggestionPhotoPath.size(), null);
				checkreportcode_once.setText(checkrecords.getCheckreportcode());// 提交之后显示报告编号，不能更改
				reportentrytime_once.setText(checkrecords.getReportentrytime());
				rb_check_once_bhg.setChecked(true);
				rb_check_once_hg.setClickable(false);
				rb_check_once_bhg.setClickable(false);
				tv_check_suggestion_once.setText(checkrecords.getPrimarytreatment());
				
				views.add(onceCheckView);// 添加物证检验简单展示界面(默认为不合格，看处理意见)
				setViewTwice(checkrecordsTwice, attachedTwice);
				views.add(twictInputView);
				ly_input_twice.setVisibility(View.VISIBLE);
				ly_suggestion_twice.setVisibility(View.GONE);
				
			} else if (reportTime.length() == 10 && reportProgress == 3) {
				// Progress 3 with a single entry time: the first report finished without second
				// sampling. Only the first check page is added. A stored result of 0 checks
				// qualified and hides the treatment; 1 checks not qualified and shows it.
				setViewCheckOnce(checkrecords, attached); // 填写过，显示第一页内容
				if (checkrecords.getOnecheckresult() == 0) {
					rb_check_once_hg.setChecked(true);
					ly_suggestion_check_once.setVisibility(View.GONE);
				} else if (checkrecords.getOnecheckresult() == 1) {
					rb_check_once_bhg.setChecked(true);
					ly_suggestion_check_once.setVisibility(View.VISIBLE);
				}
				rb_check_once_hg.setClickable(false);
				rb_check_once_bhg.setClickable(false);
				tv_check_suggestion_once.setText(checkrecords.getPrimarytreatment());
				// Sent after the earlier WHAT, so the tab bar ends hidden for this one-page case.
				Message msg1 = new Message();
				msg1.what = WHAT + 1;
				handler.sendMessage(msg1);
				views.add(onceCheckView);
			} else if (reportTime.length() > 10 && reportProgress == 3) {
				setViewCheckOnce(checkrecords, attached); // 第一次提交填写过，显示第一页内容
				rb_check_once_bhg.setChecked(true);
				ly_suggestion_once.setVisibility(View.VISIBLE);
				rb_check_once_hg.setClickable(false);
				rb_check_once_bhg.setClickable(false);
				tv_check_suggestion_once.setText(checkrecords.getPrimarytreatment());
				ly_suggestion_check_once.setVisibility(View.VISIBLE);
				views.add(onceCheckView);
				material_name_twice.setText(checkrecordsTwice.getSampling_name());
				material_type_twice.setText(checkrecordsTwice.getMaterial_type());
				db_num_twice.setText(checkrecordsTwice.getDbNum());
				// Both unit labels on the check page show the db unit wrapped in parentheses; a
				// unit "t" shows as "(t)".
				tv_db_unit_twice_check.setText("(" + checkrecordsTwice.getDbUnit() + ")");
				tv_jc_unit_twice_check.setText("(" + checkrecordsTwice.getDbUnit() + ")");
				qy_num_twice.setText(checkrecordsTwice.getQyNum());
				cy_time_twice.setText(checkrecordsTwice.getSreportentrytime());
				qy_place_twice.setText(checkrecordsTwice.getSimplingPlace());
				// Throughout this class, the last argument is 1 for the read-only check lists and
				// 0 for the editable input lists.
				positionAdapter2 = new UsePositionAdapter(context,
						listPoint2, mfbfxlist2,
						lv_check_use_position_twice, 1);
				lv_check_use_position_twice.setAdapter(positionAdapter2);
				ViewUtils.setListViewHeightBasedOnChildren(lv_check_use_position_twice);
				qy_user_twice.setText(checkrecordsTwice.getQyr());
				jz_user_twice.setText(checkrecordsTwice.getJzr());
				setPhotoIcon(img_cl_photo_twice, zlPhotoPathTwice.size(), null);
				setPhotoIcon(img_qy_photo_twice, qyPhotoPathTwice.size(), null);
				setPhotoIcon(img_report_photo_twice, reportPhotoPathTwice.size(), null);
				setPhotoIcon(img_suggestion_photo_twice, suggestionPhotoPathTwice.size(), null);
				checkreportcode_twice.setText(checkrecordsTwice.getCheckreportcode());
				reportentrytime_twice.setText(checkrecordsTwice.getReportentrytime());

				// Same 0/1 mapping as for the first record. Any other stored value leaves both
				// buttons unchecked and the treatment block at its layout default.
				if (checkrecordsTwice.getOnecheckresult() == 0) {
					rb_check_twice_hg.setChecked(true);
					ly_suggestion_check_twice.setVisibility(View.GONE);
				} else if (checkrecordsTwice.getOnecheckresult() == 1) {
					rb_check_twice_bhg.setChecked(true);
					ly_suggestion_check_twice.setVisibility(View.VISIBLE);
				}

				rb_check_twice_hg.setClickable(false);
				rb_check_twice_bhg.setClickable(false);
				tv_check_suggestion_twice.setText(checkrecordsTwice.getPrimarytreatment());

				manufacture_factory_twice.setText(attachedTwice.getManufacture_factory());
				factory_number_twice.setText(attachedTwice.getFactory_number());
				approach_time_twice.setText(attachedTwice.getApproach_time());
				approach_number_twice.setText(attachedTwice.getApproach_number());
				specimen_size_twice.setText(attachedTwice.getSpecimen_size());
				sample_number_twice.setText(attachedTwice.getSample_number());
				submission_time_twice.setText(attachedTwice.getSubmission_time());
				inspection_unit_twice.setText(attachedTwice.getInspection_unit());
				product_standard_twice.setText(attachedTwice.getProduct_standard());
				check_standard_twice.setText(attachedTwice.getCheck_standard());
				design_requirement_twice.setText(attachedTwice.getDesign_requirement());
				views.add(twictCheckView);
			}
		} else {
			//还未填写检查报告之前;默认显示一次输入界面
			Message msg = new Message();
			// No report yet: only the first input page is shown, filled from the record and its
			// attachment, so the tab bar is hidden.
			msg.what = WHAT + 1;
			handler.sendMessage(msg);
			
			edit_material_name_once.setText(checkrecords.getSampling_name());
			edit_material_type_once.setText(checkrecords.getMaterial_type());
			edit_db_num_once.setText(checkrecords.getDbNum());
			edit_db_unit_once.setText(checkrecords.getDbUnit());
			edit_qy_num_once.setText(checkrecords.getQyNum());
			// The sampling time comes from the record's Sreportentrytime here, whereas the
			// progress 1 path sets the second page's sampling time to today.
			tv_cy_time_once.setText(checkrecords.getSreportentrytime());
			tv_qy_place_once.setText(checkrecords.getSimplingPlace());
			positionAdapter1 = new UsePositionAdapter(context,	listPoint1, mfbfxlist1, lv_use_position_once, 0);
			lv_use_position_once.setAdapter(positionAdapter1);
			ViewUtils.setListViewHeightBasedOnChildren(lv_use_position_once);
			edit_qy_user_once.setText(checkrecords.getQyr());
			edit_jz_user_once.setText(checkrecords.getJzr());
			// No add button is passed, so only the count icons change; the add buttons for these
			// two types were hidden above.
			setPhotoIcon(clphoto_once, zlPhotoPath.size(), null);
			setPhotoIcon(qyphoto_once, qyPhotoPath.size(), null);
			new UserAdapter(qyusers, this);
			// Reuses the adapters built for the second page, which wrap the same qyusers and
			// jzusers lists.
			edit_qy_user_once.setAdapter(qyUserAdapter);
			edit_qy_user_once.setThreshold(1);

			new UserAdapter(jzusers, this);
			edit_jz_user_once.setAdapter(jzUserAdapter);
			edit_jz_user_once.setThreshold(1);
			edit_manufacture_factory_once.setText(attached
					.getManufacture_factory());
			edit_factory_number_once.setText(attached.getFactory_number());
			edit_approach_time_once.setText(attached.getApproach_time());
			edit_approach_number_once.setText(attached.getApproach_number());
			edit_specimen_size_once.setText(attached.getSpecimen_size());
			edit_sample_number_once.setText(attached.getSample_number());
			edit_submission_time_once.setText(attached.getSubmission_time());
			edit_inspection_unit_once.setText(attached.getInspection_unit());
			edit_product_standard_once.setText(attached.getProduct_standard());
			edit_check_standard_once.setText(attached.getCheck_standard());
			edit_design_requirement_once.setText(attached.getDesign_requirement());
			views.add(onceInputView);
		}
		// Returns the same list object that the field already refers to, now holding one or two
		// pages.
		return views;
	}

	//监听器
	private void setLinstener() {
		// Every listener here refers to widgets found in initPagerViews, including those on pages
		// that were not added to the pager. Those widgets still exist as detached views, so
		// registering on them does not fail.
		tv_cy_time_once.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each date field gets its own picker bound to that field. The report entry time
				// fields are read back the same way in the OK handlers.
				DateTimePickDialogUtil dDialogUtil = new DateTimePickDialogUtil(ReportInputActivity.this,"");
				dDialogUtil.dateTimePicKDialog(tv_cy_time_once);
			}
		});
		tv_cy_time_twice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil dDialogUtil = new DateTimePickDialogUtil(ReportInputActivity.this, "");
				dDialogUtil.dateTimePicKDialog(tv_cy_time_twice);
			}
		});
		edit_approach_time_twice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil dDialogUtil = new DateTimePickDialogUtil(ReportInputActivity.this,"");
				dDialogUtil.dateTimePicKDialog(edit_approach_time_twice);
			}
		});
		edit_submission_time_twice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil dDialogUtil = new DateTimePickDialogUtil(ReportInputActivity.this,"");
				dDialogUtil.dateTimePicKDialog(edit_submission_time_twice);
			}
		});
		
		edit_approach_time_once.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil dDialogUtil = new DateTimePickDialogUtil(ReportInputActivity.this,"");
				dDialogUtil.dateTimePicKDialog(edit_approach_time_once);
			}
		});
		edit_submission_time_once.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil dDialogUtil = new DateTimePickDialogUtil(ReportInputActivity.this,"");
				dDialogUtil.dateTimePicKDialog(edit_submission_time_once);
			}
		});
		
		// Toggles the extra-information block and keeps the button text and background in step: a
		// visible block collapses, a gone block expands.
		btn_add_more_once.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ly_add_more_once.getVisibility() == View.VISIBLE) {
					ly_add_more_once.setVisibility(View.GONE);
					btn_add_more_once.setText("显示更多信息»»");
					btn_add_more_once.setBackgroundResource(R.drawable.add_more_selector);
				} else if (ly_add_more_once.getVisibility() == View.GONE) {
					ly_add_more_once.setVisibility(View.VISIBLE);
					btn_add_more_once.setText("收起更多信息»»");
					btn_add_more_once.setBackgroundResource(R.drawable.add_more_selector2);
				}
			}
		});
		btn_add_more_twice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ly_add_more_twice.getVisibility() == View.VISIBLE) {
					ly_add_more_twice.setVisibility(View.GONE);
					btn_add_more_twice.setText("显示更多信息»»");
					btn_add_more_twice.setBackgroundResource(R.drawable.add_more_selector);
				} else if (ly_add_more_twice.getVisibility() == View.GONE) {
					ly_add_more_twice.setVisibility(View.VISIBLE);
					btn_add_more_twice.setText("收起更多信息»»");
					btn_add_more_twice.setBackgroundResource(R.drawable.add_more_selector2);
				}
			}
		});
		check_btn_add_more_once.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (check_ly_add_more_once.getVisibility() == View.VISIBLE) {
					check_ly_add_more_once.setVisibility(View.GONE);
					check_btn_add_more_once.setText("显示更多信息»»");
					check_btn_add_more_once.setBackgroundResource(R.drawable.add_more_selector);
				} else if (check_ly_add_more_once.getVisibility() == View.GONE) {
					check_ly_add_more_once.setVisibility(View.VISIBLE);
					check_btn_add_more_once.setText("收起更多信息»»");
					check_btn_add_more_once.setBackgroundResource(R.drawable.add_more_selector2);
				}
			}
		});
		check_btn_add_more_twice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (check_ly_add_more_twice.getVisibility() == View.VISIBLE) {
					check_ly_add_more_twice.setVisibility(View.GONE);
					check_btn_add_more_twice.setText("显示更多信息»»");
					check_btn_add_more_twice.setBackgroundResource(R.drawable.add_more_selector);
				} else if (check_ly_add_more_twice.getVisibility() == View.GONE) {
					check_ly_add_more_twice.setVisibility(View.VISIBLE);
					check_btn_add_more_twice.setText("收起更多信息»»");
					check_btn_add_more_twice.setBackgroundResource(R.drawable.add_more_selector2);
				}
			}
		});
		// Hands the place field to ShowQyPlaceDialog; the listener does nothing else.
		tv_qy_place_once.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new ShowQyPlaceDialog(tv_qy_place_once, ReportInputActivity.this);
			}
		});
		tv_qy_place_twice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new ShowQyPlaceDialog(tv_qy_place_twice, ReportInputActivity.this);
			}
		});
		// Adds a use position for the first record. Request 101 marks first-record results in
		// onActivityResult, and the sub-item list sent here comes back in the result and replaces
		// mfbfxlist1.
		iv_use_position_add_once.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ReportInputActivity.this, CheckPartActivity_new.class);
				intent.putExtra("project_id", projectId);
				intent.putExtra("mfbfxlist", (Serializable) mfbfxlist1);
				intent.putExtra("checkrecordId", checkrecordId);
				startActivityForResult(intent, 101);
			}
		});
		// Same flow for the second record under request 100. Its results are told apart from
		// picture-viewer results by result codes 111 and 112.
		iv_use_position_add_twice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ReportInputActivity.this, CheckPartActivity_new.class);
				intent.putExtra("project_id", projectId);
				intent.putExtra("mfbfxlist", (Serializable) mfbfxlist2);
				intent.putExtra("checkrecordId", checkrecordsTwice.getId());
				startActivityForResult(intent, 100);
			}
		});
		// Tapping a row opens the same screen with that point for editing. Result 112 then updates
		// the point whose id matches.
		lv_use_position_once.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ReportInputActivity.this.context, CheckPartActivity_new.class);
				intent.putExtra("project_id", projectId);
				intent.putExtra("simplingpoint", (Serializable) listPoint1.get(position));
				intent.putExtra("mfbfxlist", (Serializable) mfbfxlist1);
				intent.putExtra("checkrecordId", checkrecordId);
				startActivityForResult(intent, 101);
			}
		});
		lv_use_position_twice.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ReportInputActivity.this.context, CheckPartActivity_new.class);
				intent.putExtra("project_id", projectId);
				intent.putExtra("simplingpoint", (Serializable) listPoint2.get(position));
				intent.putExtra("mfbfxlist", (Serializable) mfbfxlist2);
				intent.putExtra("checkrecordId", checkrecordsTwice.getId());
				startActivityForResult(intent, 100);
			}
		});
		// Viewer taps set PHOTO_TYPE first, because onActivityResult combines it with the current
		// page to pick the list the returned paths replace. Deleting is offered only while the
		// record's uploaded flag is not 1.
		img_suggestion_photo_once.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 4;
				boolean deleteAble;
				if (checkrecords != null && checkrecords.getUploaded() == 1) {
					deleteAble = false;
				} else {
					deleteAble = true;
				}
				checkPictures(suggestionPhotoPath, deleteAble);
			}
		});
		img_suggestion_photo_twice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 4;
				boolean deleteAble;
				if (checkrecordsTwice != null && checkrecordsTwice.getUploaded() == 1) {
					deleteAble = false;
				} else {
					deleteAble = true;
				}
				checkPictures(suggestionPhotoPathTwice, deleteAble);
			}
		});
		edit_suggestion_photo_once.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 4;
				boolean deleteAble;
				if (checkrecords != null && checkrecords.getUploaded() == 1) {
					deleteAble = false;
				} else {
					deleteAble = true;
				}
				checkPictures(suggestionPhotoPath, deleteAble);
			}
		});
		edit_suggestion_photo_twice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 4;
				boolean deleteAble;
				if (checkrecordsTwice != null && checkrecordsTwice.getUploaded() == 1) {
					deleteAble = false;
				} else {
					deleteAble = true;
				}
				checkPictures(suggestionPhotoPathTwice, deleteAble);
			}
		});
		// Take-photo taps only set PHOTO_TYPE and open the CreateBmpFactory popup. The chosen file
		// arrives later in listener.onFilish.
		edit_suggestion_add_photo_once.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 4;
				mBmpFactory.showPopTakePhoto(v, "采取处理意见照片");
			}
		});
		edit_suggestion_add_photo_twice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 4;
				mBmpFactory.showPopTakePhoto(v, "采取处理意见照片");
			}
		});
		// Second-check-page taps use the second record's lists and its uploaded flag, exactly as
		// the first page's taps use the first record's.
		img_cl_photo_twice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 1;
				boolean deleteAble;
				if (checkrecordsTwice != null && checkrecordsTwice.getUploaded() == 1) {
					deleteAble = false;
				} else {
					deleteAble = true;
				}
				checkPictures(zlPhotoPathTwice, deleteAble);
			}
		});
		img_qy_photo_twice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 2;
				boolean deleteAble;
				if (checkrecordsTwice != null && checkrecordsTwice.getUploaded() == 1) {
					deleteAble = false;
				} else {
					deleteAble = true;
				}
				checkPictures(qyPhotoPathTwice, deleteAble);
			}
		});
		img_report_photo_twice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 3;
				boolean deleteAble;
				if (checkrecordsTwice != null
						&& checkrecordsTwice.getUploaded() == 1) {
					deleteAble = false;
				} else {
					deleteAble = true;
				}
				checkPictures(reportPhotoPathTwice, deleteAble);
			}
		});
		img_cl_photo_once.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 1;
				boolean deleteAble;
				if (checkrecords != null && checkrecords.getUploaded() == 1) {
					deleteAble = false;
				} else {
					deleteAble = true;
				}
				checkPictures(zlPhotoPath, deleteAble);
			}
		});
		img_qy_photo_once.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 2;
				boolean deleteAble;
				if (checkrecords != null && checkrecords.getUploaded() == 1) {
					deleteAble = false;
				} else {
					deleteAble = true;
				}
				checkPictures(qyPhotoPath, deleteAble);
			}
		});
		img_report_photo_once.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 3;
				boolean deleteAble;
				if (checkrecords != null && checkrecords.getUploaded() == 1) {
					deleteAble = false;
				} else {
					deleteAble = true;
				}
				checkPictures(reportPhotoPath, deleteAble);
			}
		});
		edit_report_photo_twice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 3;
				boolean deleteAble;
				if (checkrecordsTwice != null
						&& checkrecordsTwice.getUploaded() == 1) {
					deleteAble = false;
				} else {
					deleteAble = true;
				}
				checkPictures(reportPhotoPathTwice, deleteAble);
			}
		});
		edit_report_add_photo_twice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 3;
				mBmpFactory.showPopTakePhoto(v, "采取检测报告照片");
			}
		});
		edit_report_photo_once.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 3;
				boolean deleteAble;
				if (checkrecords != null && checkrecords.getUploaded() == 1) {
					deleteAble = false;
				} else {
					deleteAble = true;
				}
				checkPictures(reportPhotoPath, deleteAble);
			}
		});
		add_clphoto_twice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 1;
				mBmpFactory.showPopTakePhoto(v, "采取材料资料照片");
			}
		});
		add_qyphoto_twice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 2;
				mBmpFactory.showPopTakePhoto(v, "采取材料取样照片");
			}
		});
		edit_report_add_photo_once.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 3;
				mBmpFactory.showPopTakePhoto(v, "采取检测报告照片");
			}
		});
		clphoto_twice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 1;
				boolean deleteAble;
				if (checkrecordsTwice != null && checkrecordsTwice.getUploaded() == 1) {
					deleteAble = false;
				} else {
					deleteAble = true;
				}
				checkPictures(zlPhotoPathTwice, deleteAble);
			}
		});
		qyphoto_twice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 2;
				boolean deleteAble;
				if (checkrecordsTwice != null && checkrecordsTwice.getUploaded() == 1) {
					deleteAble = false;
				} else {
					deleteAble = true;
				}
				checkPictures(qyPhotoPathTwice, deleteAble);
			}
		});
		clphoto_once.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 1;
				boolean deleteAble;
				if (checkrecords != null && checkrecords.getUploaded() == 1) {
					deleteAble = false;
				} else {
					deleteAble = true;
				}
				checkPictures(zlPhotoPath, deleteAble);
			}
		});
		qyphoto_once.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 2;
				boolean deleteAble;
				if (checkrecords != null && checkrecords.getUploaded() == 1) {
					deleteAble = false;
				} else {
					deleteAble = true;
				}
				checkPictures(qyPhotoPath, deleteAble);
			}
		});
		// Opens the suggestion list as soon as the field gains focus, without waiting for typing.
		edit_qy_user_once.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					((AutoCompleteTextView) v).showDropDown();
				}
			}
		});
		// Writes the name of the user at the clicked index of qyusers back into the field.
		edit_qy_user_once.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				edit_qy_user_once.setText(qyusers.get(position).getUserName());
			}
		});
		edit_jz_user_once.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					((AutoCompleteTextView) v).showDropDown();
				}
			}
		});
		edit_jz_user_once.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				edit_jz_user_once.setText(jzusers.get(position).getUserName());
			}
		});
		edit_qy_user_twice.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					((AutoCompleteTextView) v).showDropDown();
				}
			}
		});
		edit_qy_user_twice.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				edit_qy_user_twice.setText(qyusers.get(position).getUserName());
			}
		});
		edit_jz_user_twice.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					((AutoCompleteTextView) v).showDropDown();
				}
			}
		});
		edit_jz_user_twice.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				edit_jz_user_twice.setText(jzusers.get(position).getUserName());
			}
		});
		// Qualified hides the treatment part and records 0. Not qualified records 1, shows the
		// part, scrolls down to it and opens the treatment dialog. Both input pages share the
		// layout, so the rb_input_twice_* ids apply to the first page too.
		rg_input_once.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_input_twice_hg) {
					ly_suggestion_once.setVisibility(View.GONE);
					onecheckresult = 0;
				} else if (checkedId == R.id.rb_input_twice_bhg) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ly_suggestion_once.setVisibility(View.VISIBLE);
							onecheckresult = 1;
							scrollview_input_once.fullScroll(View.FOCUS_DOWN);
							showSuggestionDialog(tv_suggestion_once);
						}
					});
				}
			}
		});
		rg_input_twice.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_input_twice_hg) {
					ly_suggestion_twice.setVisibility(View.GONE);
					twiceCheckresult = 0;
				} else if (checkedId == R.id.rb_input_twice_bhg) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ly_suggestion_twice.setVisibility(View.VISIBLE);
							twiceCheckresult = 1;
							scrollview_input_twice.fullScroll(View.FOCUS_DOWN);
							showSuggestionDialog(tv_suggestion_twice);
						}
					});
				}
			}
		});
		// Reopens the treatment dialog so the choice can be changed. The dialog writes both the
		// shared primarytreatment field and this TextView.
		tv_suggestion_once.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSuggestionDialog(tv_suggestion_once);
			}
		});
		tv_suggestion_twice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSuggestionDialog(tv_suggestion_twice);
			}
		});

		// Saves the first record. The db unit must be non-empty and a report entry time must be
		// picked. Then the record row, attachment row, use positions, sub-item links, report and
		// suggestion photos and two user rows are written in that order, and the screen closes.
		btn_ok_once.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the db unit field is checked here; every other field may be saved empty.
				String unitOnce = edit_db_unit_once.getText().toString().trim();
				if (TextUtils.isEmpty(unitOnce)) {
					showShortToast("代表数量不能为空！");
				} else {
					// This local String hides the TextView field of the same name inside this
					// block.
					String reportentrytime_once = tv_reportentrytime_once
							.getText().toString().trim();// 报告录入时间
					if (!TextUtils.isEmpty(reportentrytime_once)) {
						// A new object carrying checkrecordId, so the written row has the loaded
						// record's id. Fields not set below keep the Checkrecords defaults.
						Checkrecords checkrecord = new Checkrecords();
						checkrecord.setId(checkrecordId);
						checkrecord.setSampling_name(edit_material_name_once.getText().toString().trim());
						checkrecord.setMaterial_type(edit_material_type_once.getText().toString().trim());
						checkrecord.setDbNum(edit_db_num_once.getText().toString().trim());
						checkrecord.setDbUnit(edit_db_unit_once.getText().toString().trim());
						checkrecord.setQyNum(edit_qy_num_once.getText().toString().trim());
						checkrecord.setSreportentrytime(tv_cy_time_once.getText()
								.toString().trim());
						checkrecord.setSimplingPlace(tv_qy_place_once.getText()
								.toString().trim());
						checkrecord.setQybw(getUsePosition(listPoint1));
						checkrecord.setSsfx_name(getStringfbfx(mfbfxlist1)); // 添加分部分项属性
						checkrecord.setQyr(edit_qy_user_once.getText()
								.toString().trim());
						checkrecord.setJzr(edit_jz_user_once.getText()
								.toString().trim());
						checkrecord.setCheckreportcode(edit_checkreportcode_once.getText().toString().trim());
						checkrecord.setReportentrytime(reportentrytime_once);
						// Choosing second sampling moves the record to progress 1, which on
						// reopening shows the second input page. Any other treatment finishes it
						// at 3; for example "退场" gives 3.
						if ("进行二次取样".equals(primarytreatment)) {
							checkrecord.setReportprogress(1);
						} else {
							checkrecord.setReportprogress(3);
						}
						checkrecord.setOnecheckresult(onecheckresult);
						checkrecord.setPrimarytreatment(primarytreatment);
						checkrecord.setUploaded(0);
						// Carried over from the loaded record, since the form has no field for it.
						checkrecord.setSourceType(checkrecords.getSourceType());
						udb.insertCheckRecord(checkrecord);
						RecordsAttached editAttachedOnce = new RecordsAttached();
						// Reusing the loaded _id keeps the attachment row's key across saves; a
						// missing row gets a new UUID.
						if (!TextUtils.isEmpty(attached.get_id())) {
							editAttachedOnce.set_id(attached.get_id());
						} else {
							editAttachedOnce.set_id(UUID.randomUUID().toString());
						}
						editAttachedOnce.setRecord_id(checkrecordId);
						editAttachedOnce.setManufacture_factory(edit_manufacture_factory_once.getText().toString().trim());
						editAttachedOnce.setFactory_number(edit_factory_number_once.getText().toString().trim());
						editAttachedOnce.setApproach_time(edit_approach_time_once.getText().toString().trim());
						editAttachedOnce.setApproach_number(edit_approach_number_once.getText().toString().trim());
						editAttachedOnce.setSpecimen_size(edit_specimen_size_once.getText().toString().trim());
						editAttachedOnce.setSample_number(edit_sample_number_once.getText().toString().trim());
						editAttachedOnce.setSubmission_time(edit_submission_time_once.getText().toString().trim());
						editAttachedOnce.setInspection_unit(edit_inspection_unit_once.getText().toString().trim());
						editAttachedOnce.setProduct_standard(edit_product_standard_once.getText().toString().trim());
						editAttachedOnce.setCheck_standard(edit_check_standard_once.getText().toString().trim());
						editAttachedOnce.setDesign_requirement(edit_design_requirement_once.getText().toString().trim());
						editAttachedOnce.setUploaded(0);
						udb.insertRecordsattached(editAttachedOnce);

						// 使用部位修改
						for (int i = 0; i < listPoint1.size(); i++) {
							// Each point is re-tagged with the first record's id before the list
							// is written under that id, so points added from the picker become
							// linked to this record.
							listPoint1.get(i).setCheckrecords_id(checkrecords.getId());
						}
						udb.insertUserPartList(listPoint1, checkrecords.getId());
						if (mfbfxlist1 != null && mfbfxlist1.size() > 0) {
							for (int i = 0; i < mfbfxlist1.size(); i++) {
								mfbfxlist1.get(i).setCheckrecord_id(checkrecords.getId());// 分部分项
							}
						}
						udb.insertFnfxgl(mfbfxlist1, checkrecords.getId());

						// Only report (3) and suggestion (4) photos are written from this page,
						// each with a fresh UUID. Material and sampling photos can't be added on
						// this page.
						for (int i = 0; i < reportPhotoPath.size(); i++) {
							Photo photo = new Photo();
							photo.setId(UUID.randomUUID().toString().trim());
							photo.setCheckrecordsID(checkrecords.getId());
							photo.setPath(reportPhotoPath.get(i));
							photo.setPhotoType(3);
							udb.insertPhoto(photo);
						}
						for (int i = 0; i < suggestionPhotoPath.size(); i++) {
							Photo photo = new Photo();
							photo.setId(UUID.randomUUID().toString().trim());
							photo.setCheckrecordsID(checkrecords.getId());
							photo.setPath(suggestionPhotoPath.get(i));
							photo.setPhotoType(4);
							udb.insertPhoto(photo);
						}
						// The typed sampler and witness names are saved as project users, type 1
						// for qy and 0 for jz, each with a new UUID.
						Users qyUser = new Users();
						qyUser.setId(UUID.randomUUID().toString().trim());
						qyUser.setProject_id(projectId);
						qyUser.setUserName(edit_qy_user_once.getText()
								.toString().trim());
						qyUser.setUserType(1);
						Users jzUser = new Users();
						jzUser.setId(UUID.randomUUID().toString().trim());
						jzUser.setProject_id(projectId);
						jzUser.setUserName(edit_jz_user_once.getText()
								.toString().trim());
						jzUser.setUserType(0);
						udb.insertUsers(jzUser);
						udb.insertUsers(qyUser);
						// HZ_DETAIL is notified only on a successful save, just before finish.
						AppObserverUtils.notifyDataChange(JzqyApplication.HZ_DETAIL, null, null);
						finish();
					} else {
						Toast.makeText(ReportInputActivity.this, "请输入报告录入时间", Toast.LENGTH_SHORT).show();
					}
					// REMINDER is notified even when the entry time is missing and the screen
					// stays open.
					AppObserverUtils.notifyDataChange(JzqyApplication.REMINDER, null, null);
				}
			}
		});
		// Saves the second record, with the steps depending on the stage at load. Progress 1
		// creates the child with sampling data and photos and moves the parent to 2. Progress 2
		// adds the report to the child and finishes both at 3. The attachment, use positions,
		// sub-items and users are then written for the child in every case.
		btn_ok_twice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String unitTwice = edit_db_unit_twice.getText().toString().trim();
				if (TextUtils.isEmpty(unitTwice)) {
					showShortToast("代表数量不能为空！");
				} else {
					if (reportTime.length() == 10 && reportProgress == 1) {
						// Guards the field, which otherwise holds the empty object from its
						// declaration.
						if (checkrecordsTwice == null) {
							checkrecordsTwice = new Checkrecords();
						}
						// A new UUID each time, with pid pointing back at checkrecordId.
						// getCheckrecordsByPid finds the child this way on the next load.
						checkrecordsTwice.setId(UUID.randomUUID().toString());
						checkrecordsTwice.setPid(checkrecordId);
						checkrecordsTwice.setT_chapterID(material_id);
						checkrecordsTwice.setProjectID(checkrecords.getProjectID());
						checkrecordsTwice.setSampling_name(edit_material_name_twice.getText().toString().trim());
						checkrecordsTwice.setMaterial_type(edit_material_type_twice.getText().toString().trim());
						checkrecordsTwice.setDbNum(edit_db_num_twice.getText().toString().trim());
						checkrecordsTwice.setDbUnit(edit_db_unit_twice.getText().toString().trim());
						checkrecordsTwice.setQyNum(edit_qy_num_twice.getText().toString().trim());
						checkrecordsTwice.setSreportentrytime(tv_cy_time_twice.getText().toString().trim());
						checkrecordsTwice.setSimplingPlace(tv_qy_place_twice.getText().toString().trim());
						checkrecordsTwice.setQybw(getUsePosition(listPoint2));
						checkrecordsTwice.setSsfx_name(getStringfbfx(mfbfxlist2)); // 添加分部分项属性
						checkrecordsTwice.setQyr(edit_qy_user_twice.getText().toString().trim());
						checkrecordsTwice.setJzr(edit_jz_user_twice.getText().toString().trim());
						checkrecordsTwice.setUploaded(0);
						// The parent keeps its loaded fields; only its progress and uploaded flag
						// change here.
						checkrecords.setReportprogress(2);
						checkrecords.setUploaded(0);
						udb.updateCheckRecord(checkrecords);
						udb.insertCheckRecord(checkrecordsTwice);
						// Material (1) and sampling (2) photos are written under the new child id.
						// Report and suggestion photos wait for the progress 2 save.
						for (int i = 0; i < zlPhotoPathTwice.size(); i++) {
							Photo photo = new Photo();
							photo.setId(UUID.randomUUID().toString().trim());
							photo.setCheckrecordsID(checkrecordsTwice.getId());
							photo.setPath(zlPhotoPathTwice.get(i));
							photo.setPhotoType(1);
							udb.insertPhoto(photo);
						}
						for (int i = 0; i < qyPhotoPathTwice.size(); i++) {
							Photo photo = new Photo();
							photo.setId(UUID.randomUUID().toString().trim());
							photo.setCheckrecordsID(checkrecordsTwice.getId());
							photo.setPath(qyPhotoPathTwice.get(i));
							photo.setPhotoType(2);
							udb.insertPhoto(photo);
						}
					} else if (reportTime.length() == 10
							&& reportProgress == 2) {
						String reportentrytime_twice = tv_reportentrytime_twice
								.getText().toString().trim();// 报告录入时间
						// Returns before anything is written, so a missing entry time leaves both
						// records untouched.
						if (TextUtils.isEmpty(reportentrytime_twice)) {
							Toast.makeText(ReportInputActivity.this,
									"请输入报告录入时间", Toast.LENGTH_SHORT).show();
							return;
						}
						checkrecordsTwice.setSampling_name(edit_material_name_twice.getText().toString().trim());
						checkrecordsTwice.setMaterial_type(edit_material_type_twice.getText().toString().trim());
						checkrecordsTwice.setDbNum(edit_db_num_twice.getText().toString().trim());
						checkrecordsTwice.setDbUnit(edit_db_unit_twice.getText().toString().trim());
						checkrecordsTwice.setQyNum(edit_qy_num_twice.getText().toString().trim());
						checkrecordsTwice.setSreportentrytime(tv_cy_time_twice.getText().toString().trim());
						checkrecordsTwice.setSimplingPlace(tv_qy_place_twice.getText().toString().trim());
						checkrecordsTwice.setQybw(getUsePosition(listPoint2));
						checkrecordsTwice.setSsfx_name(getStringfbfx(mfbfxlist2)); // 添加分部分项属性
						checkrecordsTwice.setQyr(edit_qy_user_twice.getText().toString().trim());
						checkrecordsTwice.setJzr(edit_jz_user_twice.getText().toString().trim());
						checkrecordsTwice.setCheckreportcode(edit_checkreportcode_twice.getText().toString().trim());
						checkrecordsTwice.setReportentrytime(reportentrytime_twice);
						checkrecordsTwice.setOnecheckresult(twiceCheckresult); // 判断结果
						checkrecordsTwice.setReportprogress(3);
						checkrecordsTwice.setPrimarytreatment(tv_suggestion_twice.getText().toString().trim());

						checkrecords.setUploaded(0);
						checkrecords.setReportprogress(3);
						// The second entry time is appended after a newline. This makes reportTime
						// longer than 10 on the next load and selects the two-check-page branch.
						checkrecords.setReportentrytime(checkrecords.getReportentrytime()+ "\n"+ tv_reportentrytime_twice.getText().toString().trim());
						// A qualified second result also turns the parent's result to 0. A
						// not-qualified one leaves the parent's stored value.
						if (twiceCheckresult == 0) {
							checkrecords.setOnecheckresult(0);
						}
						udb.updateCheckRecord(checkrecords);
						udb.insertCheckRecord(checkrecordsTwice);
						for (int i = 0; i < reportPhotoPathTwice.size(); i++) {
							Photo photo = new Photo();
							photo.setId(UUID.randomUUID().toString().trim());
							photo.setCheckrecordsID(checkrecordsTwice.getId());
							photo.setPath(reportPhotoPathTwice.get(i));
							photo.setPhotoType(3);
							udb.insertPhoto(photo);
						}
						for (int i = 0; i < suggestionPhotoPathTwice.size(); i++) {
							Photo photo = new Photo();
							photo.setId(UUID.randomUUID().toString().trim());
							photo.setCheckrecordsID(checkrecordsTwice
									.getId());
							photo.setPath(suggestionPhotoPathTwice.get(i));
							photo.setPhotoType(4);
							udb.insertPhoto(photo);
						}
					}
					RecordsAttached editAttached = new RecordsAttached();
					if (!TextUtils.isEmpty(attachedTwice.get_id())) {
						editAttached.set_id(attachedTwice.get_id());
					} else {
						editAttached.set_id(UUID.randomUUID().toString());
					}
					// Uses the child's id, which at progress 1 is the UUID assigned above.
					editAttached.setRecord_id(checkrecordsTwice.getId());
					editAttached.setManufacture_factory(edit_manufacture_factory_twice
							.getText().toString().trim());
					editAttached.setFactory_number(edit_factory_number_twice
							.getText().toString().trim());
					editAttached.setApproach_time(edit_approach_time_twice
							.getText().toString().trim());
					editAttached.setApproach_number(edit_approach_number_twice
							.getText().toString().trim());
					editAttached.setSpecimen_size(edit_specimen_size_twice
							.getText().toString().trim());
					editAttached.setSample_number(edit_sample_number_twice
							.getText().toString().trim());
					editAttached.setSubmission_time(edit_submission_time_twice
							.getText().toString().trim());
					editAttached.setInspection_unit(edit_inspection_unit_twice
							.getText().toString().trim());
					editAttached.setProduct_standard(edit_product_standard_twice
							.getText().toString().trim());
					editAttached.setCheck_standard(edit_check_standard_twice
							.getText().toString().trim());
					editAttached.setDesign_requirement(edit_design_requirement_twice
							.getText().toString().trim());
					editAttached.setUploaded(0);
					udb.insertRecordsattached(editAttached);
					for (int i = 0; i < listPoint2.size(); i++) {
						listPoint2.get(i).setCheckrecords_id(checkrecordsTwice.getId());
					}
					// Points added or edited through the picker are written here under the child's
					// id, as on the first page.
					udb.insertUserPartList(listPoint2, checkrecordsTwice.getId());
					if (mfbfxlist2 != null && mfbfxlist2.size() > 0) {
						for (int i = 0; i < mfbfxlist2.size(); i++) {
							mfbfxlist2.get(i).setCheckrecord_id(checkrecordsTwice.getId());// 分部分项
						}
					}
					udb.insertFnfxgl(mfbfxlist2, checkrecordsTwice.getId());
					Users qyUser = new Users();
					qyUser.setId(UUID.randomUUID().toString().trim());
					qyUser.setProject_id(projectId);
					qyUser.setUserName(edit_qy_user_twice.getText().toString()
							.trim());
					qyUser.setUserType(1);
					Users jzUser = new Users();
					jzUser.setId(UUID.randomUUID().toString().trim());
					jzUser.setProject_id(projectId);
					jzUser.setUserName(edit_jz_user_twice.getText().toString()
							.trim());
					jzUser.setUserType(0);
					udb.insertUsers(jzUser);
					udb.insertUsers(qyUser);
					AppObserverUtils.notifyDataChange(JzqyApplication.HZ_DETAIL, null, null);
					AppObserverUtils.notifyDataChange(JzqyApplication.REMINDER, null, null);
					// Every path that reaches this point notifies both observers before closing.
					finish();
				}
			}
		});
		// The report entry time chosen here is what btn_ok_once requires to be non-empty.
		tv_reportentrytime_once.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil dDialogUtil = new DateTimePickDialogUtil(ReportInputActivity.this, "");
				dDialogUtil.dateTimePicKDialog(tv_reportentrytime_once);
			}
		});
		tv_reportentrytime_twice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil dDialogUtil = new DateTimePickDialogUtil(ReportInputActivity.this, "");
				dDialogUtil.dateTimePicKDialog(tv_reportentrytime_twice);
			}
		});
		// Recomputes the qy number on every db-number edit. It is registered only here, after
		// initPagerViews filled the fields, so loading stored values does not overwrite the stored
		// qy numbers.
		edit_db_num_once.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				autoQyNum(edit_qy_num_once);
			}
		});
		edit_db_num_twice.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				autoQyNum(edit_qy_num_twice);
			}
		});

	}

	// 处理意见选择框
	private void showSuggestionDialog(final TextView tv) {
		// Builds the treatment dialog. The result lands in primarytreatment and in tv when OK is
		// pressed.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = getLayoutInflater().inflate(R.layout.layout_suggestion_dialog, null);
		builder.setView(view);
		final AlertDialog dialog = builder.create();

		final RadioGroup rg_suggestion = (RadioGroup) view.findViewById(R.id.rg_suggestion);
		Button button_ok = (Button) view.findViewById(R.id.btn_ok);
		final EditText edit_suggestion = (EditText) view.findViewById(R.id.edit_suggestion);
		final RadioButton rb_suggestion_3 = (RadioButton) view.findViewById(R.id.rb_suggestion_3);
		// The second-sampling option is shown for the first report, when there is no reportTime
		// yet, and hidden for the second report at progress 2. In other states the layout's
		// default visibility stays.
		if (TextUtils.isEmpty(reportTime)) {
			//一次输入处理意见
			rb_suggestion_3.setVisibility(View.VISIBLE);
		} else {
			if (reportTime.length() == 10 && reportProgress == 2) {
				//二次输入处理意见
				rb_suggestion_3.setVisibility(View.GONE);
			}
		}
		rg_suggestion.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each radio choice overwrites primarytreatment with a fixed text, so the last
				// choice made before OK wins.
				if (checkedId == R.id.rb_suggestion_0) {
					primarytreatment = "退场";
				} else if (checkedId == R.id.rb_suggestion_1) {
					primarytreatment = "材料降级使用";
				} else if (checkedId == R.id.rb_suggestion_2) {
					primarytreatment = "实体检测";
				} else if (checkedId == R.id.rb_suggestion_3) {
					primarytreatment = "进行二次取样";
				}
			}
		});
		button_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Typed text wins over the radio choice. With neither, tv gets whatever
				// primarytreatment held before, which starts out empty.
				if (!TextUtils.isEmpty(edit_suggestion.getText().toString().trim())) {
					primarytreatment = edit_suggestion.getText().toString().trim();
				}
				tv.setText(primarytreatment);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// 设置照片图标
	private void setPhotoIcon(ImageView iv, int num, ImageView takePhoto) {
		// With 1 or 2 photos, the count icon and add button are both shown. With 0, the icon is
		// hidden and the add button shown. With 3 or more the add button is hidden, so adding
		// through it stops at 3 per list. A negative count matches no branch.
		if (num > 0 && num < 3) {
			iv.setVisibility(View.VISIBLE);
			if (takePhoto != null) {
				takePhoto.setVisibility(View.VISIBLE);
			}
			Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.photo_icon_small);
			// The count is drawn onto a freshly decoded photo_icon_small on every call, so the
			// icon always shows the current list size.
			bitmap = BitmapUtils.drawNumberToBitmap(bitmap,
					"" + num, 15, 15);
			iv.setImageBitmap(bitmap);
		} else if (num == 0) {
			if (takePhoto != null) {
				takePhoto.setVisibility(View.VISIBLE);
			}
			iv.setVisibility(View.GONE);
		} else if (num >= 3) {
			if (takePhoto != null) {
				takePhoto.setVisibility(View.GONE);
			}
			iv.setVisibility(View.VISIBLE);
			Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.photo_icon_small);
			bitmap = BitmapUtils.drawNumberToBitmap(bitmap,
					"" + num, 15, 15);
			iv.setImageBitmap(bitmap);
		}
	}

	// 检查照片
	private void checkPictures(ArrayList<String> photoPath, boolean deleteAble) {
		// Sends the list to PictureActivity under request 100. Result code 200 brings back a paths
		// list, which onActivityResult stores in place of the list matching PHOTO_TYPE and the
		// current page.
		Intent intent = new Intent(this, PictureActivity.class);
		intent.putStringArrayListExtra("paths", photoPath);
		intent.putExtra("deleteAble", deleteAble);
		startActivityForResult(intent, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 serves both the picture viewer (result 200) and the second record's use
		// positions (111 add, 112 edit), so the result code tells them apart. Request 101 is for
		// the first record's use positions.
		if (requestCode == 100 && resultCode == 200) {
			// Page 0 maps to the first-record lists and page 1 to the second. Types 1 and 2 have
			// no page-0 case, matching the hidden add buttons on the first input page.
			if (PHOTO_TYPE == 3 && viewpager.getCurrentItem() == 0) {
				reportPhotoPath = data.getStringArrayListExtra("paths");
				setPhotoIcon(edit_report_photo_once, reportPhotoPath.size(), edit_report_add_photo_once);
			} else if (PHOTO_TYPE == 3 && viewpager.getCurrentItem() == 1) {
				reportPhotoPathTwice = data.getStringArrayListExtra("paths");
				setPhotoIcon(edit_report_photo_twice, reportPhotoPathTwice.size(), edit_report_add_photo_twice);
			} else if (PHOTO_TYPE == 1 && viewpager.getCurrentItem() == 1) {
				zlPhotoPathTwice = data.getStringArrayListExtra("paths");
				setPhotoIcon(clphoto_twice, zlPhotoPathTwice.size(), add_clphoto_twice);
			} else if (PHOTO_TYPE == 2 && viewpager.getCurrentItem() == 1) {
				qyPhotoPathTwice = data.getStringArrayListExtra("paths");
				setPhotoIcon(qyphoto_twice, qyPhotoPathTwice.size(), add_qyphoto_twice);
			} else if (PHOTO_TYPE == 4 && viewpager.getCurrentItem() == 0) {
				suggestionPhotoPath = data.getStringArrayListExtra("paths");
				setPhotoIcon(edit_suggestion_photo_once, suggestionPhotoPath.size(), edit_suggestion_add_photo_once);
			} else if (PHOTO_TYPE == 4 && viewpager.getCurrentItem() == 1) {
				suggestionPhotoPathTwice = data.getStringArrayListExtra("paths");
				setPhotoIcon(edit_suggestion_photo_twice, suggestionPhotoPathTwice.size(), edit_suggestion_add_photo_twice);
			}
		} else if (requestCode == 100 && resultCode == 111) {
			Simplingpoint simplingpoint = (Simplingpoint) data.getSerializableExtra("simplingpoint");
			mfbfxlist2 = (List<Fbfxgl>) data.getSerializableExtra("mfbfxlist");
			// Appends the new point and gives the adapter both lists. The returned sub-item list
			// replaces the local one.
			listPoint2.add(simplingpoint);
			positionAdapter2.setData(listPoint2, mfbfxlist2);
		} else if (requestCode == 101 && resultCode == 111) {
			Simplingpoint simplingpoint = (Simplingpoint) data.getSerializableExtra("simplingpoint");
			mfbfxlist1 = (List<Fbfxgl>) data.getSerializableExtra("mfbfxlist");
			listPoint1.add(simplingpoint);
			positionAdapter1.setData(listPoint1, mfbfxlist1);
		} else if (requestCode == 101 && resultCode == 112) {
			Simplingpoint simplingpoint = (Simplingpoint) data.getSerializableExtra("simplingpoint");
			mfbfxlist1 = (List<Fbfxgl>) data.getSerializableExtra("mfbfxlist");
			for (int i = 0; i < listPoint1.size(); i++) {
				// Updates the point with the same id in place; if no id matches, the list is
				// unchanged apart from the replaced sub-item list.
				if (listPoint1.get(i).getId().equals(simplingpoint.getId())) {
					listPoint1.get(i).setCheckpoint(simplingpoint.getCheckpoint());
					listPoint1.get(i).setProjectId(simplingpoint.getProjectId());
					listPoint1.get(i).setCheckpoint(simplingpoint.getCheckpoint());
				}
			}
			positionAdapter1.setData(listPoint1, mfbfxlist1);
		} else if (requestCode == 100 && resultCode == 112) {
			Simplingpoint simplingpoint = (Simplingpoint) data.getSerializableExtra("simplingpoint");
			mfbfxlist2 = (List<Fbfxgl>) data.getSerializableExtra("mfbfxlist");
			for (int i = 0; i < listPoint2.size(); i++) {
				if (listPoint2.get(i).getId().equals(simplingpoint.getId())) {
					listPoint2.get(i).setCheckpoint(simplingpoint.getCheckpoint());
					listPoint2.get(i).setProjectId(simplingpoint.getProjectId());
					listPoint2.get(i).setCheckpoint(simplingpoint.getCheckpoint());
				}
			}
			positionAdapter2.setData(listPoint2, mfbfxlist2);
		} else {
			// Anything else is passed to CreateBmpFactory together with listener, whose onFilish
			// receives the photo file path.
			mBmpFactory.getBitmapFilePath(requestCode, resultCode, data, listener);
		}
	}

	/**
	 * Fills the first check page. Record text comes from the checkrecords field and extra values
	 * from attachedInfo. positionAdapter1 is rebuilt in read-only mode 1 over listPoint1, and
	 * photo counts come from the four first-record lists.
	 */
	private void setViewCheckOnce(Checkrecords records,
			RecordsAttached attachedInfo) {
		material_name_once.setText(checkrecords.getSampling_name());
		material_type_once.setText(checkrecords.getMaterial_type());
		db_num_once.setText(checkrecords.getDbNum());
		tv_db_unit_once_check.setText("(" + checkrecords.getDbUnit() + ")");
		tv_jc_unit_once_check.setText("(" + checkrecords.getDbUnit() + ")");
		qy_num_once.setText(checkrecords.getQyNum());
		cy_time_once.setText(checkrecords.getSreportentrytime());
		qy_place_once.setText(checkrecords.getSimplingPlace());
		positionAdapter1 = new UsePositionAdapter(context,
				listPoint1, mfbfxlist1,
				lv_check_use_position_once, 1);
		lv_check_use_position_once.setAdapter(positionAdapter1);
		ViewUtils.setListViewHeightBasedOnChildren(lv_check_use_position_once);
		qy_user_once.setText(checkrecords.getQyr());
		jz_user_once.setText(checkrecords.getJzr());
		setPhotoIcon(img_cl_photo_once, zlPhotoPath.size(), null);
		setPhotoIcon(img_qy_photo_once, qyPhotoPath.size(), null);
		setPhotoIcon(img_report_photo_once, reportPhotoPath.size(), null);
		setPhotoIcon(img_suggestion_photo_once, suggestionPhotoPath.size(),
				null);
		checkreportcode_once.setText(checkrecords.getCheckreportcode());
		reportentrytime_once.setText(checkrecords.getReportentrytime());

		manufacture_factory_once.setText(attachedInfo.getManufacture_factory());
		factory_number_once.setText(attachedInfo.getFactory_number());
		approach_time_once.setText(attachedInfo.getApproach_time());
		approach_number_once.setText(attachedInfo.getApproach_number());
		specimen_size_once.setText(attachedInfo.getSpecimen_size());
		sample_number_once.setText(attachedInfo.getSample_number());
		submission_time_once.setText(attachedInfo.getSubmission_time());
		inspection_unit_once.setText(attachedInfo.getInspection_unit());
		product_standard_once.setText(attachedInfo.getProduct_standard());
		check_standard_once.setText(attachedInfo.getCheck_standard());
		design_requirement_once.setText(attachedInfo.getDesign_requirement());
	}

	/**
	 * Fills the second input page from records and attachedInfo. The photo icons are set together
	 * with their add buttons, so those buttons follow setPhotoIcon's 0 to 3 rule.
	 */
	private void setViewTwice(Checkrecords records,
								 RecordsAttached attachedInfo) {
		edit_material_name_twice.setText(records.getSampling_name());
		edit_material_type_twice.setText(records.getMaterial_type());
		edit_db_num_twice.setText(records.getDbNum());
		edit_db_unit_twice.setText(records.getDbUnit());
		edit_qy_num_twice.setText(records.getQyNum());
		tv_cy_time_twice.setText(records.getSreportentrytime());
		tv_qy_place_twice.setText(records.getSimplingPlace());
		positionAdapter2 = new UsePositionAdapter(context,listPoint2, mfbfxlist2, lv_use_position_twice, 0);
		lv_use_position_twice.setAdapter(positionAdapter2);
		ViewUtils.setListViewHeightBasedOnChildren(lv_use_position_twice);
		edit_qy_user_twice.setText(records.getQyr());
		edit_jz_user_twice.setText(records.getJzr());
		setPhotoIcon(clphoto_twice, zlPhotoPathTwice.size(), add_clphoto_twice);
		setPhotoIcon(qyphoto_twice, qyPhotoPathTwice.size(), add_qyphoto_twice);

		edit_manufacture_factory_twice.setText(attachedInfo.getManufacture_factory());
		edit_factory_number_twice.setText(attachedInfo.getFactory_number());
		edit_approach_time_twice.setText(attachedInfo.getApproach_time());
		edit_approach_number_twice.setText(attachedInfo.getApproach_number());
		edit_specimen_size_twice.setText(attachedInfo.getSpecimen_size());
		edit_sample_number_twice.setText(attachedInfo.getSample_number());
		edit_submission_time_twice.setText(attachedInfo.getSubmission_time());
		edit_inspection_unit_twice.setText(attachedInfo.getInspection_unit());
		edit_product_standard_twice.setText(attachedInfo.getProduct_standard());
		edit_check_standard_twice.setText(attachedInfo.getCheck_standard());
		edit_design_requirement_twice.setText(attachedInfo.getDesign_requirement());
	}

	/**
	 * Joins each entry as "fb/zfb/fx," in list order. Entries A/B/C and D/E/F give "A/B/C,D/E/F,";
	 * a null or empty list gives "", and a null name part appears as "null".
	 */
	public String getStringfbfx(List<Fbfxgl> mfbfxlist) {
		StringBuffer sbf = new StringBuffer();
		if (mfbfxlist != null && mfbfxlist.size() > 0) {
			for (int i = 0; i < mfbfxlist.size(); i++) {
				String fb = mfbfxlist.get(i).getFb_name();
				String zfb = mfbfxlist.get(i).getZfb_name();
				String fx = mfbfxlist.get(i).getFx_name();
				sbf.append(fb + "/" + zfb + "/" + fx + ",");
			}
		}
		return sbf.toString();
	}

	/**
	 * Appends each checkpoint followed by ";". Points P1 and P2 give "P1;P2;", and an empty list
	 * gives "".
	 */
	private String getUsePosition(List<Simplingpoint> listPoint) {
		StringBuffer sbf = new StringBuffer();
		for (int i = 0; i < listPoint.size(); i++) {
			sbf.append(listPoint.get(i).getCheckpoint() + ";");
		}
		return sbf.toString();
	}

	/**
	 * Fills the given qy-num field from an integer parsed out of the matching db-num field's text, using the
	 * rule selected by qy_type. It is called from the db-num watchers. The qy-num fields have no
	 * watcher of their own, so the setText at the end does not call back into this method.
	 */
	private void autoQyNum(EditText edit_qyNum) {
		int qyNum = 0;
		int sjNum = 0;
		// Pairs each qy field with its db field by identity; any field other than edit_qy_num_once
		// reads the second page's db number.
		EditText edit_dbNum = edit_qyNum == edit_qy_num_once ? edit_db_num_once : edit_db_num_twice;
		// An empty db field leaves sjNum at 0 and still runs the rule, so rule 1 writes 1 and rule
		// 3 writes the base number.
		if (!TextUtils.isEmpty(edit_dbNum.getText().toString().trim())) {
			String numString = edit_dbNum.getText().toString().trim();
			// A decimal is rounded up to the next whole number. "12.5" gives 13, "12." and "12.0"
			// give 12, ".5" gives 1, and "0.0" or "." clears the qy field and returns.
			if (numString.contains(".")) {
				int dotIndex = numString.indexOf(".");
				String integerPart = numString.substring(0, dotIndex);
				if (TextUtils.isEmpty(integerPart)) {
					integerPart = "0";
				}
				String decimalPart = numString.substring(dotIndex + 1);
				if (!TextUtils.isEmpty(decimalPart)
						&& Integer.parseInt(decimalPart) > 0) {
					sjNum = Integer.parseInt(integerPart) + 1;
				} else {
					if (Integer.parseInt(integerPart) == 0) {
						edit_qyNum.setText("");
						return;
					}
					sjNum = Integer.parseInt(integerPart);
				}
			} else {
				// Integer.parseInt throws NumberFormatException for text that is not a plain
				// integer or is above 2147483647.
				sjNum = Integer.parseInt(numString);
			}
		}
		int num1 = 0;
		int num2 = 0;
		switch (qy_type) {
		// Rule 1 is a step table. Up to 100 gives 1; from 101 to 1000, one per started 100; above
		// 1000, one per started 200. So 250 gives 3, 1000 gives 10 and 1500 gives 8.
		case 1:
			if (sjNum <= 100) {
				qyNum = 1;
			} else if (sjNum > 100 && sjNum <= 1000) {
				if (sjNum % 100 > 0) {
					qyNum = sjNum / 100 + 1;
				} else {
					qyNum = sjNum / 100;
				}
			} else if (sjNum > 1000) {
				if (sjNum % 200 > 0) {
					qyNum = sjNum / 200 + 1;
				} else {
					qyNum = sjNum / 200;
				}
			}
			break;
		// Rule 2 is the ceiling of sjNum divided by the base. With "50", 120 gives 3 and 100 gives
		// 2.
		case 2:
			num1 = Integer.parseInt( baseNumber);
			if (sjNum % num1 == 0) {
				qyNum = sjNum / num1;
			} else {
				qyNum = sjNum / num1 + 1;
			}
			break;
		// Rule 3 ignores sjNum and uses the base as a fixed count.
		case 3:
			 num1 = Integer.parseInt( baseNumber);
			 qyNum = num1;
			break;
		// baseNumber holds "a,b" here. The count is the ceiling of sjNum * a / 100, replaced by b
		// when it falls below b. With "10,5", 120 gives 12, and 30 gives 3, which becomes 5. A
		// value without a comma throws ArrayIndexOutOfBoundsException.
		case 4:
			String[] str4 = baseNumber.split(",");
			num1 = Integer.parseInt(str4[0]);
			num2 = Integer.parseInt(str4[1]);
			int qyNum2 = 0;
			if (sjNum * num1 % 100 == 0) {
				qyNum2 = sjNum * num1 / 100;
			} else {
				qyNum2 = sjNum * num1 / 100 + 1;
			}
			if (qyNum2 < num2) {
				qyNum = num2;
			} else {
				qyNum = qyNum2;
			}
			break;
		// The count is the ceiling of (sjNum - 60) / 40, times 2, plus 4, capped at sjNum. Below 60
		// no step is counted, so 100 gives 6, 30 gives 4, and 3 gives 0 steps and so 4, capped to
		// 3. An sjNum of 0 gives 0, which is never written.
		case 5:
			int qyNum3 = 0;
			if (sjNum < 60) {
				qyNum3 = 0;
			} else if ((sjNum - 60) % 40 == 0) {
				qyNum3 = (sjNum - 60) / 40;
			} else {
				qyNum3 = (sjNum - 60) / 40 + 1;
			}
			if (qyNum3 < 0) {
				qyNum = 4;
			} else {
				if (qyNum3 * 2 + 4 <= sjNum) {
					qyNum = qyNum3 * 2 + 4;
				} else {
					qyNum = sjNum;
				}
			}

			break;
		// Rule 6 reads baseNumber as "a,b". It multiplies the ceiling of sjNum / a by b and caps
		// the result at sjNum. With "100,3", 250 gives 3 × 3 = 9, while 2 gives 1 × 3 = 3, which
		// is capped to 2.
		case 6:
			int qyNum6 = 0;
			String[] str = baseNumber.split(",");
			num1 = Integer.parseInt(str[0]);
			num2 = Integer.parseInt(str[1]);
			if (sjNum % num1 == 0) {
				qyNum6 = sjNum / num1;
			} else {
				qyNum6 = sjNum / num1 + 1;
			}
			if (qyNum6 * num2 <= sjNum) {
				qyNum = qyNum6 * num2;
			} else {
				qyNum = sjNum;
			}
			break;
		// Rule 7 reads "a,b". It divides sjNum by a above 500 and by b otherwise, rounds up,
		// doubles the result and caps it at sjNum. With "200,100", 650 gives 4 and so 8, 150 gives
		// 2 and so 4, and 1 gives 2, capped to 1.
		case 7:
			String[] str1 = baseNumber.split(",");
			num1 = Integer.parseInt(str1[0]);
			num2 = Integer.parseInt(str1[1]);
			int qyNum7 = 0;
			if (sjNum > 500) {
				if (sjNum % num1 == 0) {
					qyNum7 = sjNum / num1;
				} else {
					qyNum7 = sjNum / num1 + 1;
				}
			} else if (sjNum <= 500) {
				if (sjNum % num2 == 0) {
					qyNum7 = sjNum / num2;
				} else {
					qyNum7 = sjNum / num2 + 1;
				}
			}
			if (qyNum7 * 2 <= sjNum) {
				qyNum = qyNum7 * 2;
			} else {
				qyNum = sjNum;
			}
			break;
		// Rule 8 computes the same ceiling as rule 2.
		case 8:
			num1 = Integer.parseInt( baseNumber);
			if (sjNum % num1 == 0) {
				qyNum = sjNum / num1;
			} else {
				qyNum = sjNum / num1 + 1;
			}
			break;
		// Rule 9 gives three times the base for sjNum up to 2 and six times above. With "2", 2
		// gives 6 and 3 gives 12.
		case 9:
			num1 = Integer.parseInt(baseNumber);
			if (sjNum <= 2) {
				qyNum = num1 * 3;
			} else if (sjNum > 2) {
				qyNum = num1 * 6;
			}
			break;
		// Rule 10 and unknown types leave qyNum at 0, which the final check turns into no change.
		case 10:
			qyNum = 0;
			break;
		default:
			break;
		}
		// A result of 0 leaves the qy field as it was rather than writing "0".
		if (qyNum != 0) {
			edit_qyNum.setText(qyNum + "");
		}

	}

	/**
	 * Clones every first-record point under a new UUID into listPoint2, copying only its
	 * checkpoint and project id. Each sub-item whose use_position_id equals the old point's id is
	 * cloned too, pointing at the new id. For points p1 and p2 with one sub-item on p1, this gives
	 * p1', p2' and one sub-item on p1'. Nothing is cleared first, so each call appends.
	 */
	private void copyUsePositionInfo() {
		for (int i = 0; i < listPoint1.size(); i++) {
			String newPonitId = UUID.randomUUID().toString().trim();
			Simplingpoint tempPoint = new Simplingpoint();
			tempPoint.setId(newPonitId);
			tempPoint.setCheckpoint(listPoint1.get(i).getCheckpoint());
			tempPoint.setProjectId(listPoint1.get(i).getProjectId());
			listPoint2.add(tempPoint);
			for (int k = 0; k < mfbfxlist1.size(); k++) {
				if (mfbfxlist1.get(k).getUse_position_id().equals(listPoint1.get(i).getId())) {
					Fbfxgl tempFbfx = new Fbfxgl();
					tempFbfx.set_id(UUID.randomUUID().toString().trim());
					tempFbfx.setFb_id(mfbfxlist1.get(k).getFb_id());
					tempFbfx.setFb_name(mfbfxlist1.get(k).getFb_name());
					tempFbfx.setFx_id(mfbfxlist1.get(k).getFx_id());
					tempFbfx.setFx_name(mfbfxlist1.get(k).getFx_name());
					tempFbfx.setUnitProjectId(mfbfxlist1.get(k).getUnitProjectId());
					tempFbfx.setUse_position_id(newPonitId);
					tempFbfx.setZfb_id(mfbfxlist1.get(k).getZfb_id());
					tempFbfx.setZfb_name(mfbfxlist1.get(k).getZfb_name());
					mfbfxlist2.add(tempFbfx);
				}
			}

		}
	}
	
	/**
	 * Mirrors every change of the first page's db unit into its jc unit field. Only the db field
	 * is watched, so editing the jc field does not feed back.
	 */
	private TextWatcher unitWatcherOne = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			edit_jc_unit_once.setText(s);
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	/**
	 * The same mirroring for the second input page's unit fields.
	 */
	private TextWatcher unitWatcherTwo = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			edit_jc_unit_twice.setText(s);
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	/**
	 * Only page selection is handled. Index 0 shows the first indicator and colours the first tab;
	 * index 1 does the same for the second.
	 */
	private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		@Override
		public void onPageSelected(int arg0) {
			if (arg0 == 0) {
				moveView1.setVisibility(View.VISIBLE);
				moveView2.setVisibility(View.INVISIBLE);
				
				tv_input_record_once.setTextColor(getResources().getColor(R.color.light_blue_bg));
				tv_input_record_twice.setTextColor(getResources().getColor(R.color.black));
			} else if (arg0 == 1) {
				moveView1.setVisibility(View.INVISIBLE);
				moveView2.setVisibility(View.VISIBLE);
				
				tv_input_record_once.setTextColor(getResources().getColor(R.color.black));
				tv_input_record_twice.setTextColor(getResources().getColor(R.color.light_blue_bg));
			}
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	
	/**
	 * Loaded once in doInBackground. Its actual unit, qy unit, qy type and base number feed the
	 * unit fields and autoQyNum.
	 */
	private MaterialStandard materialStandard;

	/**
	 * Set in initData before any photo tap. It shows the take-photo popup and turns camera or
	 * gallery results into a file path for listener.
	 */
	private CreateBmpFactory mBmpFactory;

	/**
	 * Type chosen by the last photo tap: 1 material info, 2 sampling, 3 report, 4 suggestion. The
	 * viewer and camera paths both read it, so every tap listener sets it before launching.
	 */
	private int PHOTO_TYPE = 1;

	/**
	 * Appends a new photo path to the list chosen by PHOTO_TYPE and, for types 3 and 4, by the
	 * current page; types 1 and 2 always go to the second-record lists. Empty paths are ignored,
	 * and icon updates are posted through runOnUiThread.
	 */
	private CreateBmpFactory.OnFilishedListener listener = new CreateBmpFactory.OnFilishedListener() {

		@Override
		public void onFilish(String filePath) {
			if (!TextUtils.isEmpty(filePath)) {
				if (PHOTO_TYPE == 1) {
					// 材料资料
					if (zlPhotoPathTwice == null) {
						// Recreated when an earlier viewer result replaced the list with null, so
						// the add below has a list to work on.
						zlPhotoPathTwice = new ArrayList<String>();
					}
					zlPhotoPathTwice.add(filePath);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setPhotoIcon(clphoto_twice, zlPhotoPathTwice.size(), add_clphoto_twice);
						}
					});
				} else if (PHOTO_TYPE == 2) {
					// 材料取样
					if (qyPhotoPathTwice == null) {
						qyPhotoPathTwice = new ArrayList<String>();
					}
					qyPhotoPathTwice.add(filePath);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setPhotoIcon(qyphoto_twice, qyPhotoPathTwice.size(), add_qyphoto_twice);
						}
					});
				} else if (PHOTO_TYPE == 3 && viewpager.getCurrentItem() == 0) {
					// 检测报告
					if (reportPhotoPath == null) {
						reportPhotoPath = new ArrayList<String>();
					}
					reportPhotoPath.add(filePath);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setPhotoIcon(edit_report_photo_once, reportPhotoPath.size(), edit_report_add_photo_once);
						}
					});
				} else if (PHOTO_TYPE == 3 && viewpager.getCurrentItem() == 1) {
					// 检测报告
					if (reportPhotoPathTwice == null) {
						reportPhotoPathTwice = new ArrayList<String>();
					}
					reportPhotoPathTwice.add(filePath);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setPhotoIcon(edit_report_photo_twice, reportPhotoPathTwice.size(), edit_report_add_photo_twice);
						}
					});
				} else if (PHOTO_TYPE == 4 && viewpager.getCurrentItem() == 0) {
					// 采取处理意见照片
					if (suggestionPhotoPath == null) {
						suggestionPhotoPath = new ArrayList<String>();
					}
					suggestionPhotoPath.add(filePath);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setPhotoIcon(edit_suggestion_photo_once, suggestionPhotoPath.size(), edit_suggestion_add_photo_once);
						}
					});
				} else if (PHOTO_TYPE == 4 && viewpager.getCurrentItem() == 1) {
					// 采取处理意见照片
					if (suggestionPhotoPathTwice == null) {
						suggestionPhotoPathTwice = new ArrayList<String>();
					}
					suggestionPhotoPathTwice.add(filePath);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setPhotoIcon(edit_suggestion_photo_twice, suggestionPhotoPathTwice.size(), edit_suggestion_add_photo_twice);
						}
					});
				}
			}
		}
	};
	
	private OnClickListener exchangeTextviewListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Switches to the page index held in the tapped tab's tag, 0 or 1, set in
			// onPostExecute.
			viewpager.setCurrentItem((Integer) v.getTag());
		}
	};
	
}
