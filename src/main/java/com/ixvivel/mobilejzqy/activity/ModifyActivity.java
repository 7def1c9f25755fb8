/*
 * Edits an existing check record and, depending on its stored report time and report progress, a
 * second record whose pid is the first record's id, on one or two ViewPager pages inflated from
 * the same layout. initData reads the ids from the launching Intent and loads records,
 * attachments, points, fbfx rows, users and photo paths on an AsyncTask. On the main thread it
 * then builds the pages with initPagerViews and only afterwards attaches listeners with
 * setLinstener. Picture and check-part screens return through onActivityResult, and camera results
 * through the CreateBmpFactory listener, which route by PHOTO_TYPE, addFlag and the current page
 * into shared path lists and adapters. Each page's OK button writes that page back through
 * UserDBOperation_JZQY, notifies HZ_DETAIL observers and finishes.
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * @Description: 修改检查报告
 */
public class ModifyActivity extends BaseActivity{

	/**
	 * Message code that makes the handler show nav_layout; the literal 274 used elsewhere hides it
	 * again.
	 */
	private static final int WHAT = 273;
	/**
	 * Filled from the launching Intent in initData and left empty when the extra is missing; every
	 * load and save of the first page is keyed by this id.
	 */
	private String checkrecordId="";
	private String projectId="";
	private String material_id="";//材料
	/**
	 * Id the second page saves under, set only inside btn_ok_twice: a fresh UUID when a new child
	 * record is created, otherwise the loaded child's own id.
	 */
	private String checkrecordsTwiceID;
	/**
	 * Replaced by the loaded record in doInBackground, so this empty instance is only seen before
	 * the load finishes.
	 */
	private Checkrecords checkrecords = new Checkrecords();
	/**
	 * Found by getCheckrecordsByPid(checkrecordId), and loaded only when reportTime is non-empty
	 * and reportProgress is 2 or 3; in every other case it stays this empty instance.
	 */
	private Checkrecords checkrecordsTwice = new Checkrecords();
	/**
	 * Points and fbfx rows of the first page; onActivityResult appends to or edits them, and
	 * btn_ok_once saves them against the first record's id.
	 */
	private List<Simplingpoint> listPoint1 = new ArrayList<Simplingpoint>();
	private List<Fbfxgl> mfbfxlist1 = new ArrayList<Fbfxgl>();
	
	/**
	 * Same pair for the second page; for progress 1 they stay empty because the child record is
	 * not loaded.
	 */
	private List<Simplingpoint> listPoint2 = new ArrayList<Simplingpoint>();
	private List<Fbfxgl> mfbfxlist2 = new ArrayList<Fbfxgl>();
	
	
	/**
	 * Built in setViewOnce and setViewTwice over the point lists; onActivityResult pushes changed
	 * lists into them with setData.
	 */
	private UsePositionAdapter positionAdapter1;
	private UsePositionAdapter positionAdapter2;
	
	private SystemDBOperation sdb;
	/**
	 * Starts null and is loaded once by material_id; its qy_type and base number drive autoQyNum,
	 * and its qy unit is shown on both pages.
	 */
	private MaterialStandard materialStandard;
	/**
	 * Pages handed to MyPagerAdapter: index 0 always holds the first record and index 1, when
	 * present, the second. The tab tags 0 and 1 and every getCurrentItem check depend on this
	 * order.
	 */
	List<View> views = new ArrayList<View>(); 
	private ViewPager viewpager;
		// 质量
		private ImageView edit_report_photo_once;
		private ImageView edit_report_photo_twice;
		private ImageView edit_report_add_photo_once;
		private ImageView edit_report_add_photo_twice;
		
		/**
		 * First-page fields, looked up in initPagerViews from that page's own inflated root.
		 */
		private EditText edit_material_name_once;
		private EditText edit_material_type_once;
		private EditText edit_db_num_once;
		private EditText edit_db_unit_once;
		private EditText edit_qy_num_once;
		private TextView tv_cy_time_once;
		private TextView tv_qy_place_once;
		private ListView lv_use_position_once;
		private AutoCompleteTextView edit_qy_user_once;
		private AutoCompleteTextView edit_jz_user_once;
		private ImageView clphoto_once;
		private ImageView qyphoto_once;

		/**
		 * Second-page fields, looked up from the second inflated root with the same ids as the
		 * first page.
		 */
		private EditText edit_material_name_twice;
		private EditText edit_material_type_twice;
		private EditText edit_db_num_twice;
		private EditText edit_db_unit_twice;
		private EditText edit_qy_num_twice;
		private TextView tv_cy_time_twice;
		private TextView tv_qy_place_twice;
		private ListView lv_use_position_twice;
		private AutoCompleteTextView edit_qy_user_twice;
		private AutoCompleteTextView edit_jz_user_twice;
		private ImageView clphoto_twice;
		private ImageView qyphoto_twice;
		
		private ImageView iv_use_position_add_once;
		private ImageView iv_use_position_add_twice;
		//材料技术质量限定和试验结果
		private TextView tv_suggestion_once;
		private TextView tv_suggestion_twice;
		private EditText edit_specimen_size_once;
		private EditText edit_specimen_size_twice;
		private EditText edit_check_standard_once;
		private EditText edit_check_standard_twice;
		private EditText edit_sample_number_once;
		private EditText edit_sample_number_twice;
		private EditText edit_product_standard_once;
		private EditText edit_product_standard_twice;
		private EditText edit_design_requirement_once;
		private EditText edit_design_requirement_twice;
		private ImageView add_clphoto_once;
		private ImageView add_qyphoto_once;
		private ImageView add_clphoto_twice;
		private ImageView add_qyphoto_twice;
		
		private UserDBOperation_JZQY  udb;
		/**
		 * Shared by both pages; both must exist before initPagerViews calls setAdapter on the four
		 * user fields.
		 */
		private UserAdapter qyUserAdapter;
		private UserAdapter jzUserAdapter;
		/**
		 * Users of projectId, loaded only when projectId is non-empty; the user item-click
		 * handlers take names from these lists by position.
		 */
		private List<Users> qyusers = new ArrayList<Users>();
		private List<Users> jzusers = new ArrayList<Users>();
		/**
		 * Photo paths of the first record, one list per photo type: zlPhotoPath is type 1,
		 * qyPhotoPath 2, report 3 and suggestion 4. These match both the type argument of
		 * getphotoPath and the PHOTO_TYPE values the click handlers set.
		 */
		private ArrayList<String> zlPhotoPath = new ArrayList<String>();
		private ArrayList<String> qyPhotoPath = new ArrayList<String>();
		private ArrayList<String> reportPhotoPath = new ArrayList<String>();
		private ArrayList<String> suggestionPhotoPath = new ArrayList<String>();
		
		/**
		 * The same four photo types for the second record, loaded with the child's id for progress
		 * 2 or 3 and otherwise starting empty.
		 */
		private ArrayList<String> zlPhotoPathTwice = new ArrayList<String>();
		private ArrayList<String> qyPhotoPathTwice = new ArrayList<String>();
		private ArrayList<String> reportPhotoPathTwice = new ArrayList<String>();
		private ArrayList<String> suggestionPhotoPathTwice = new ArrayList<String>();
		
		/**
		 * One pass or fail group per page; both are declared with the rb_input_twice_* ids because
		 * the pages share a layout.
		 */
		private RadioGroup rg_input_once;
		private RadioGroup rg_input_twice;
		private LinearLayout ly_add_more_once;
		private LinearLayout ly_add_more_twice;

		private Button btn_add_more_once;
		private Button btn_add_more_twice;
		private RadioButton rb_input_once_hg;
		private RadioButton rb_input_once_bhg;
		private RadioButton rb_input_twice_hg;
		private RadioButton rb_input_twice_bhg;
		private GLdialog gldialog;
		
		private LinearLayout ly_suggestion_once,ly_suggestion_twice;
		private TextView btn_ok_once;
		private Button btn_ok_twice;
		private EditText edit_checkreportcode_once;
		private EditText edit_checkreportcode_twice;
		private TextView tv_reportentrytime_once;
		private TextView tv_reportentrytime_twice;
		private LinearLayout ly_input_once,ly_input_twice;
	
		/**
		 * Attachment rows of the two records; when saving, a stored _id is carried over to the new
		 * attachment object, otherwise a random UUID is used.
		 */
		private RecordsAttached attached = new RecordsAttached();
		private RecordsAttached attachedTwice = new RecordsAttached();
		//检测单位信息
		private EditText edit_factory_number_once;
		private EditText edit_approach_time_once;
		private EditText edit_approach_number_once;
		private EditText edit_submission_time_once;
		private EditText edit_inspection_unit_once;
		private EditText edit_manufacture_factory_once;

		private EditText edit_factory_number_twice;
		private EditText edit_approach_time_twice;
		private EditText edit_approach_number_twice;
		private EditText edit_submission_time_twice;
		private EditText edit_inspection_unit_twice;
		private EditText edit_manufacture_factory_twice;
		
		private EditText tv_qy_unit_once, tv_qy_unit_twice;
		private Button btn_huoqu_once;
		private Button btn_huoqu_twice;
	/**
	 * Page that a new type-1 or type-2 photo belongs to. The add buttons set 1 for the first page
	 * and 2 for the second, and the CreateBmpFactory listener reads it; types 3 and 4 go by the
	 * visible page instead.
	 */
	private int addFlag=0;
	/**
	 * Copied from materialStandard in onPostExecute; when qy_unit is non-empty it is also shown in
	 * both pages' unit fields.
	 */
	private String sj_unit="";
	private String qy_unit="";
	private String baseNumber="";
	/**
	 * Selects the rule in autoQyNum; value 10, or any value outside 1 to 10, leaves the proposed
	 * quantity untouched.
	 */
	private int qy_type;
	private RadioGroup rg;
	private LinearLayout nav_layout;
	private TextView tv_input_record_once;
	private TextView tv_input_record_twice;
	private View moveView1;
	private View moveView2;
	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled
	 * there after the current call returns. initPagerViews can send WHAT and then 274; they are
	 * handled in order, so the last one decides whether nav_layout shows.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what == WHAT){
				nav_layout.setVisibility(View.VISIBLE);
			}else if(msg.what == 274){
				nav_layout.setVisibility(View.GONE);
			}
		};
	};
	/**
	 * Treatment text shared by the suggestion dialog and the first page's pass/fail handler. The
	 * dialog copies it into a TextView, and btn_ok_once reads that TextView back rather than
	 * trusting this field.
	 */
	private String primarytreatment = "";
	private String unitprojectId = "";
	/**
	 * Progress of the first record. Together with reportTime it picks which pages initPagerViews
	 * builds (values 1, 2 and 3), and btn_ok_twice branches on it too.
	 */
	private int reportProgress;
	private String reportTime;
	/**
	 * 0 or 1 taken from each page's pass/fail group and saved as the onecheckresult of that page's
	 * record.
	 */
	private int twiceCheckresult;
	private int onecheckresult;
	/**
	 * From the boolean extra flag; true opens the pager on index 1.
	 */
	private boolean initFlag;
	private CreateBmpFactory mBmpFactory;
	/**
	 * The content view must be set before findView, and findView must run before initData, because
	 * onPostExecute uses the pager and tab views found there.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_input);
		findView();
		initData();
	}

	
	
	
	
	
	/**
	 * Finds only the pager, the tab texts and their underline views; the page fields are looked up
	 * later in initPagerViews. nav_layout starts hidden until the handler is told to show it.
	 */
	private void findView() {
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		nav_layout = (LinearLayout)findViewById(R.id.nav_layout);
		nav_layout.setVisibility(View.GONE);
		tv_input_record_once = (TextView) findViewById(R.id.tv_input_record_once);
		tv_input_record_twice = (TextView) findViewById(R.id.tv_input_record_twice);
		moveView1 = findViewById(R.id.move_view1);
		moveView2 = findViewById(R.id.move_view2);
		
		setTitle("修改检查报告");
	}


	

	/**
	 * Reads the Intent extras, then loads everything off the main thread and builds the pager when
	 * the load completes. The extras must be read before execute() because doInBackground uses
	 * checkrecordId, projectId and material_id.
	 */
	private void initData() {
		mBmpFactory = new CreateBmpFactory(this);
		udb	= UserDBOperation_JZQY.getInstance();
		sdb = SystemDBOperation.getInstance();
		Intent intent = getIntent();
		// Each extra is optional; a missing one leaves the field at its empty or false default.
		if(intent.hasExtra("checkrecordId")){
			checkrecordId = intent.getStringExtra("checkrecordId");
			
		}
		if(intent.hasExtra("project_id")){
			projectId = intent.getStringExtra("project_id");
			
		}
		if(intent.hasExtra("material_id")){
			material_id = intent.getStringExtra("material_id");
			
		}
		if(intent.hasExtra("flag")){
			initFlag = intent.getBooleanExtra("flag", false);
		}
		
		// The database reads run in doInBackground, off the main thread. onPreExecute and
		// onPostExecute run on the main thread and wrap the load in the progress dialog.
		new AsyncTask<Void, Void, Void>() {
			protected void onPreExecute() {
				showConnectionProgress();
			}
			@Override
			protected Void doInBackground(Void... params) {
				checkrecords = udb.getCheckrecordsById(checkrecordId);
				attached = udb.getRecordsattachedByRecordId(checkrecordId);
				listPoint1 = udb.getAllSimplingpointByckrId(checkrecordId);
				mfbfxlist1 = udb.getFbfx(checkrecordId);
				// materialStandard starts null, so this load always happens on the first and only
				// run.
				if(materialStandard==null){
					materialStandard = sdb.getMaterialStandard(material_id);
				}
				// With an empty projectId the user and photo lists stay the empty lists they were
				// created with, so no page shows a photo count icon.
				if(!TextUtils.isEmpty(projectId)){
					qyusers = udb.getqyUserListByproId(projectId);
					jzusers = udb.getjzUserListByproId(projectId);
					zlPhotoPath = udb.getphotoPath(checkrecordId,1);
					qyPhotoPath = udb.getphotoPath(checkrecordId,2);
					reportPhotoPath = udb.getphotoPath(checkrecordId,3);
					suggestionPhotoPath = udb.getphotoPath(checkrecordId,4);
				}
				// initPagerViews reads these two values later. Only the progress 2 or 3 case with
				// a non-empty time loads the second record, and that record is found by its pid,
				// not by its own id.
				reportTime = checkrecords.getReportentrytime();
				reportProgress = checkrecords.getReportprogress();
				//若为二次取样
				if(!TextUtils.isEmpty(reportTime)&&(reportProgress==2||reportProgress==3)){
					checkrecordsTwice = udb.getCheckrecordsByPid(checkrecordId);
					attachedTwice = udb.getRecordsattachedByRecordId(checkrecordsTwice.getId());
					listPoint2 = udb.getAllSimplingpointByckrId(checkrecordsTwice.getId());
					mfbfxlist2 = udb.getFbfx(checkrecordsTwice.getId());
					zlPhotoPathTwice = udb.getphotoPath(checkrecordsTwice.getId(),1);
					qyPhotoPathTwice = udb.getphotoPath(checkrecordsTwice.getId(),2);
					
					reportPhotoPathTwice = udb.getphotoPath(checkrecordsTwice.getId(),3);
					suggestionPhotoPathTwice = udb.getphotoPath(checkrecordsTwice.getId(),4);
				}
				return null;
			}
			protected void onPostExecute(Void result) {
				// The adapters are created first because initPagerViews binds them to the user
				// fields.
				qyUserAdapter = new UserAdapter(qyusers, ModifyActivity.this);
				jzUserAdapter = new UserAdapter(jzusers, ModifyActivity.this);
				
				// initPagerViews fills every field from the loaded data before any listener
				// exists. Loading values therefore neither fires autoQyNum through the text
				// watchers nor the radio-group handlers.
				views = initPagerViews();
				viewpager.setAdapter(new MyPagerAdapter(views));
				viewpager.setOnPageChangeListener(pageChangeListener);
				// setCurrentItem is clamped to the last page, so with a single page this stays on
				// page 0.
				if(initFlag){
					viewpager.setCurrentItem(1);
				}
				// The tags are page indexes that exchangeTextviewListener passes straight to
				// setCurrentItem.
				tv_input_record_once.setTag(0);
				tv_input_record_twice.setTag(1);
				tv_input_record_once.setOnClickListener(exchangeTextviewListener);
				tv_input_record_twice.setOnClickListener(exchangeTextviewListener);
				sj_unit = materialStandard.getActual_unit();
				qy_unit = materialStandard.getQy_unit();
				qy_type = materialStandard.getQy_type();
				baseNumber = materialStandard.getBase_number();
				if(!TextUtils.isEmpty(qy_unit)){
					tv_qy_unit_once.setText(qy_unit);
					tv_qy_unit_twice.setText(qy_unit);
				}
				// Listeners go on last, after qy_type and baseNumber are set, because the text
				// watchers call autoQyNum and it reads both.
				setLinstener();
				closeConnectionProgress();
			}

		}.execute();
	}
	
	
	/**
	 * Inflates layout_edit_report_twice once per record and fills each page according to
	 * reportTime and reportProgress. The first page is looked up with ids ending in _twice as
	 * well, but each lookup is scoped to its own inflated root, so the two pages never return each
	 * other's views. Returns the views list with the pages appended in order.
	 */
	private List<View> initPagerViews() {
		View onceInputView = LayoutInflater.from(this).inflate(
				R.layout.layout_edit_report_twice, null, false);

		tv_qy_unit_once = (EditText) onceInputView.findViewById(R.id.tv_qy_unit);
		btn_huoqu_once = (Button) onceInputView.findViewById(R.id.btn_huoqu_twice);
		
		ly_input_once = (LinearLayout) onceInputView.findViewById(R.id.ly_input_twice);
		btn_add_more_once = (Button) onceInputView.findViewById(R.id.btn_add_more);
		ly_add_more_once = (LinearLayout) onceInputView.findViewById(R.id.ly_add_more);
		// The extra-information block starts collapsed; btn_add_more_once toggles it later.
		ly_add_more_once.setVisibility(View.GONE);
		
		edit_material_name_once = (EditText) onceInputView.findViewById(R.id.edit_material_name_twice);
		edit_material_type_once = (EditText) onceInputView.findViewById(R.id.edit_material_type_twice);
		edit_db_num_once = (EditText) onceInputView.findViewById(R.id.edit_db_num_twice);
		edit_db_unit_once = (EditText) onceInputView.findViewById(R.id.edit_db_unit_twice);
		edit_qy_num_once = (EditText) onceInputView.findViewById(R.id.edit_qy_num_twice);
		tv_cy_time_once = (TextView) onceInputView.findViewById(R.id.tv_cy_time_twice);
		tv_qy_place_once = (TextView) onceInputView.findViewById(R.id.tv_qy_place_twice);
		iv_use_position_add_once = (ImageView) onceInputView.findViewById(R.id.iv_use_position_add);
		lv_use_position_once = (ListView) onceInputView.findViewById(R.id.lv_use_position);
		edit_qy_user_once = (AutoCompleteTextView) onceInputView.findViewById(R.id.auto_qy_user_twice);
		edit_jz_user_once = (AutoCompleteTextView) onceInputView.findViewById(R.id.auto_jz_user_twice);
		clphoto_once = (ImageView) onceInputView.findViewById(R.id.edit_clphoto_twice);
		

		add_clphoto_once = (ImageView) onceInputView.findViewById(R.id.edit_add_clphoto_twice);
		qyphoto_once = (ImageView) onceInputView.findViewById(R.id.edit_qyphoto_twice);
		
		add_qyphoto_once = (ImageView) onceInputView.findViewById(R.id.edit_add_qyphoto_twice);
		rg_input_once = (RadioGroup)onceInputView.findViewById(R.id.rg_input_twice);
		rb_input_once_hg = (RadioButton) onceInputView.findViewById(R.id.rb_input_twice_hg);
		rb_input_once_bhg = (RadioButton) onceInputView.findViewById(R.id.rb_input_twice_bhg);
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
		
		// A threshold of 1 starts filtering after one typed character; the focus listener opens
		// the full list even before that.
		edit_qy_user_once.setAdapter(qyUserAdapter);
		edit_qy_user_once.setThreshold(1);
		edit_jz_user_once.setAdapter(jzUserAdapter);
		edit_jz_user_once.setThreshold(1);
		
		edit_manufacture_factory_once = (EditText) onceInputView.findViewById(R.id.edit_manufacture_factory);
		edit_factory_number_once = (EditText) onceInputView.findViewById(R.id.edit_factory_number);
		edit_approach_time_once = (EditText) onceInputView.findViewById(R.id.edit_approach_time);
		// Not focusable, so a tap reaches the click listener that opens the date picker instead of
		// bringing up the keyboard.
		edit_approach_time_once.setFocusable(false);
		edit_approach_number_once = (EditText) onceInputView.findViewById(R.id.edit_approach_number);
		
		edit_specimen_size_once = (EditText) onceInputView.findViewById(R.id.edit_specimen_size);
		edit_sample_number_once = (EditText) onceInputView.findViewById(R.id.edit_sample_number);
		edit_submission_time_once = (EditText) onceInputView.findViewById(R.id.edit_submission_time);
		edit_submission_time_once.setFocusable(false);
		edit_inspection_unit_once = (EditText) onceInputView.findViewById(R.id.edit_inspection_unit);
		edit_product_standard_once = (EditText) onceInputView.findViewById(R.id.edit_product_standard);
		edit_check_standard_once = (EditText) onceInputView.findViewById(R.id.edit_check_standard);
		edit_design_requirement_once = (EditText) onceInputView.findViewById(R.id.edit_design_requirement);
		
		View twictInputView = LayoutInflater.from(this).inflate(
				R.layout.layout_edit_report_twice, null, false);
		
		tv_qy_unit_twice = (EditText) twictInputView.findViewById(R.id.tv_qy_unit);
		btn_huoqu_twice = (Button) twictInputView.findViewById(R.id.btn_huoqu_twice);
		btn_add_more_twice = (Button) twictInputView.findViewById(R.id.btn_add_more);
		ly_add_more_twice = (LinearLayout) twictInputView.findViewById(R.id.ly_add_more);
		ly_add_more_twice.setVisibility(View.GONE);
		
		edit_material_name_twice = (EditText) twictInputView.findViewById(R.id.edit_material_name_twice);
		edit_material_type_twice = (EditText) twictInputView.findViewById(R.id.edit_material_type_twice);
		edit_db_num_twice = (EditText) twictInputView.findViewById(R.id.edit_db_num_twice);
		edit_db_unit_twice = (EditText) twictInputView.findViewById(R.id.edit_db_unit_twice);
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
		rg_input_twice = (RadioGroup)twictInputView.findViewById(R.id.rg_input_twice);
		rb_input_twice_hg = (RadioButton) twictInputView.findViewById(R.id.rb_input_twice_hg);
		rb_input_twice_bhg = (RadioButton) twictInputView.findViewById(R.id.rb_input_twice_bhg);
		ly_input_twice = (LinearLayout) twictInputView.findViewById(R.id.ly_input_twice);
		tv_suggestion_twice = (TextView) twictInputView.findViewById(R.id.tv_suggestion_twice);
		edit_suggestion_add_photo_twice = (ImageView) twictInputView.findViewById(R.id.edit_suggestion_add_photo_twice);
		edit_suggestion_photo_twice = (ImageView) twictInputView.findViewById(R.id.edit_suggestion_photo_twice);
		ly_suggestion_twice = (LinearLayout) twictInputView.findViewById(R.id.ly_suggestion_twice);
		
		edit_manufacture_factory_twice = (EditText) twictInputView.findViewById(R.id.edit_manufacture_factory);
		edit_factory_number_twice = (EditText) twictInputView.findViewById(R.id.edit_factory_number);
		edit_approach_time_twice = (EditText) twictInputView.findViewById(R.id.edit_approach_time);
		edit_approach_time_twice.setFocusable(false);
		edit_approach_number_twice = (EditText) twictInputView.findViewById(R.id.edit_approach_number);
		edit_specimen_size_twice = (EditText) twictInputView.findViewById(R.id.edit_specimen_size);
		edit_sample_number_twice = (EditText) twictInputView.findViewById(R.id.edit_sample_number);
		edit_submission_time_twice = (EditText) twictInputView.findViewById(R.id.edit_submission_time);
		edit_submission_time_twice.setFocusable(false);
		edit_inspection_unit_twice = (EditText) twictInputView.findViewById(R.id.edit_inspection_unit);
		edit_product_standard_twice = (EditText) twictInputView.findViewById(R.id.edit_product_standard);
		edit_check_standard_twice = (EditText) twictInputView.findViewById(R.id.edit_check_standard);
		edit_design_requirement_twice = (EditText) twictInputView.findViewById(R.id.edit_design_requirement);
		btn_ok_twice = (Button) twictInputView.findViewById(R.id.btn_ok_twice);

		edit_qy_user_twice.setAdapter(qyUserAdapter);
		edit_qy_user_twice.setThreshold(1);
		edit_jz_user_twice.setAdapter(jzUserAdapter);
		edit_jz_user_twice.setThreshold(1);
		
		// With a non-empty report time nav_layout is asked to show so both tabs can be used. The
		// progress 3, 10-character branch below sends 274 afterwards, and that later message hides
		// it again.
		if(!TextUtils.isEmpty(reportTime)){
			Message msg = new Message();
			msg.what = WHAT;
			handler.sendMessage(msg);
			//无二次取样
			if(reportTime.length()==10 && reportProgress==1){
				setViewOnce(checkrecords,attached);
				setPhotoIcon(edit_report_photo_once, reportPhotoPath.size());
				setPhotoIcon(edit_suggestion_photo_once, suggestionPhotoPath.size());
				edit_checkreportcode_once.setText(checkrecords.getCheckreportcode());
				tv_reportentrytime_once.setText(checkrecords.getReportentrytime());
				// Checked before listeners exist, so onecheckresult is set by hand rather than by
				// the radio-group handler.
				rb_input_once_bhg.setChecked(true);
				onecheckresult =1;
				ly_suggestion_once.setVisibility(View.VISIBLE);
				tv_suggestion_once.setText(checkrecords.getPrimarytreatment());
				ly_suggestion_once.setVisibility(View.VISIBLE);
				views.add(onceInputView);
				
				//第二页
				
				edit_material_name_twice.setText(checkrecords.getSampling_name());
				edit_material_type_twice.setText(checkrecords.getMaterial_type());
				edit_db_num_twice.setText(checkrecords.getDbNum());
				edit_db_unit_twice.setText(checkrecords.getDbUnit());
				edit_qy_num_twice.setText(checkrecords.getQyNum());
				tv_cy_time_twice.setText(TimeUtil.getStringDateShort());
				tv_qy_place_twice.setText(checkrecords.getSimplingPlace());
				// listPoint2 and mfbfxlist2 are still empty here because the child record is not
				// loaded for progress 1.
				positionAdapter2 = new UsePositionAdapter(context, listPoint2, mfbfxlist2, lv_use_position_twice, 0);
				lv_use_position_twice.setAdapter(positionAdapter2);
				ViewUtils.setListViewHeightBasedOnChildren(lv_use_position_twice);
				edit_qy_user_twice.setText(checkrecords.getQyr());
				edit_jz_user_twice.setText(checkrecords.getJzr());
				ly_input_twice.setVisibility(View.GONE);
				edit_manufacture_factory_twice.setText(attached.getManufacture_factory());
				edit_factory_number_twice.setText(attached.getFactory_number());
				edit_approach_time_twice.setText(attached.getApproach_time());
				edit_approach_number_twice.setText(attached.getApproach_number());
				edit_specimen_size_twice.setText(attached.getSpecimen_size());
				edit_sample_number_twice.setText(attached.getSample_number());
				edit_submission_time_twice.setText(attached.getSubmission_time());
				edit_inspection_unit_twice.setText(attached.getInspection_unit());
				edit_product_standard_twice.setText(attached.getProduct_standard());
				edit_check_standard_twice.setText(attached.getCheck_standard());
				edit_design_requirement_twice.setText(attached.getDesign_requirement());
				views.add(twictInputView);
			}
			//显示一次取样的检查报告，显示进行二次取样，添加二次取样
			else if(reportTime.length()==10 && reportProgress==2){
				setViewOnce(checkrecords,attached);
				setPhotoIcon(edit_report_photo_once, reportPhotoPath.size());
				setPhotoIcon(edit_suggestion_photo_once, suggestionPhotoPath.size());
				edit_checkreportcode_once.setText(checkrecords.getCheckreportcode());
				tv_reportentrytime_once.setText(checkrecords.getReportentrytime());
				rb_input_once_bhg.setChecked(true);
				onecheckresult =1;
				tv_suggestion_once.setText(checkrecords.getPrimarytreatment());
				ly_suggestion_once.setVisibility(View.VISIBLE);
				views.add(onceInputView);
				
				//添加二次取样输入页面显示二次取样信息
				setViewTwice(checkrecordsTwice,attachedTwice);
				views.add(twictInputView);
				ly_input_twice.setVisibility(View.GONE);
				ly_suggestion_twice.setVisibility(View.GONE);
			}
			
			
			//修改二次取样跳转的检查报告
			else if(reportTime.length()==10 && reportProgress==3){
				
				// Progress 3 with a 10-character time adds only the first page and hides the tabs.
				// Here the pass/fail choice comes from the stored onecheckresult: 0 checks the hg
				// button and hides the suggestion block, 1 checks bhg and shows it.
				setViewOnce(checkrecords,attached);
				setPhotoIcon(edit_report_photo_once, reportPhotoPath.size());
				setPhotoIcon(edit_suggestion_photo_once, suggestionPhotoPath.size());
				edit_checkreportcode_once.setText(checkrecords.getCheckreportcode());
				tv_reportentrytime_once.setText(checkrecords.getReportentrytime());
				tv_suggestion_once.setText(checkrecords.getPrimarytreatment());
				if(checkrecords.getOnecheckresult() == 0){
					rb_input_once_hg.setChecked(true);
					onecheckresult =0;
					ly_suggestion_once.setVisibility(View.GONE);
				}else if(checkrecords.getOnecheckresult() == 1){
					rb_input_once_bhg.setChecked(true);
					onecheckresult =1;
					ly_suggestion_once.setVisibility(View.VISIBLE);
				}
				tv_suggestion_once.setText(checkrecords.getPrimarytreatment());
				views.add(onceInputView);
				Message msg1 = new Message();
				msg1.what = 274;
				handler.sendMessage(msg1);
				
			}else if(reportTime.length()>10 && reportProgress==3){
				// Progress 3 with a longer time shows both records with their reports. The first
				// page is forced to fail, and the second page's choice and suggestion visibility
				// come from the child's onecheckresult.
				setViewOnce(checkrecords,attached);
				setPhotoIcon(edit_report_photo_once, reportPhotoPath.size());
				setPhotoIcon(edit_suggestion_photo_once, suggestionPhotoPath.size());
				edit_checkreportcode_once.setText(checkrecords.getCheckreportcode());
				tv_reportentrytime_once.setText(checkrecords.getReportentrytime());
				rb_input_once_bhg.setChecked(true);
				onecheckresult =1;
				tv_suggestion_once.setText(checkrecords.getPrimarytreatment());
				ly_suggestion_once.setVisibility(View.VISIBLE);
				views.add(onceInputView);
				
				
				setViewTwice(checkrecordsTwice,attachedTwice);
				setPhotoIcon(edit_report_photo_twice, reportPhotoPathTwice.size());
				setPhotoIcon(edit_suggestion_photo_twice, suggestionPhotoPathTwice.size());
				edit_checkreportcode_twice.setText(checkrecordsTwice.getCheckreportcode());
				tv_reportentrytime_twice.setText(checkrecordsTwice.getReportentrytime());
				
				tv_suggestion_twice.setText(checkrecordsTwice.getPrimarytreatment());
				if(checkrecordsTwice.getOnecheckresult() == 0){
					rb_input_twice_hg.setChecked(true);
					twiceCheckresult =0;
					ly_suggestion_twice.setVisibility(View.GONE);
				}else if(checkrecordsTwice.getOnecheckresult() == 1){
					rb_input_twice_bhg.setChecked(true);
					twiceCheckresult =1;
					ly_suggestion_twice.setVisibility(View.VISIBLE);
				}
				tv_suggestion_twice.setText(checkrecordsTwice.getPrimarytreatment());
				views.add(twictInputView);
			}
		}else{
			// Without a report time only the first page is built, with its report input section
			// hidden; 274 keeps the tabs hidden.
			Message msg = new Message();
			msg.what = 274;
			handler.sendMessage(msg);
			setViewOnce(checkrecords,attached);
			ly_input_once.setVisibility(View.GONE);
			views.add(onceInputView);
		}
		return views;
	}
	
	/**
	 * Attaches every click, focus, item, radio and text listener of both pages. It must run after
	 * initPagerViews has found the views; otherwise each lookup field is still null here.
	 */
	private void setLinstener(){
		// Each date field builds a fresh DateTimePickDialogUtil on every tap, bound to the view
		// the picked date is written into.
		tv_cy_time_once.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil dDialogUtil = new DateTimePickDialogUtil(ModifyActivity.this, "");
				dDialogUtil.dateTimePicKDialog(tv_cy_time_once);
			}
		});
tv_cy_time_twice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil dDialogUtil = new DateTimePickDialogUtil(ModifyActivity.this, "");
				dDialogUtil.dateTimePicKDialog(tv_cy_time_twice);
			}
		});
		edit_approach_time_twice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil dDialogUtil = new DateTimePickDialogUtil(ModifyActivity.this, "");
				dDialogUtil.dateTimePicKDialog(edit_approach_time_twice);
			}
		});
		edit_submission_time_twice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil dDialogUtil = new DateTimePickDialogUtil(ModifyActivity.this, "");
				dDialogUtil.dateTimePicKDialog(edit_submission_time_twice);
			}
		});
		edit_approach_time_once.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil dDialogUtil = new DateTimePickDialogUtil(ModifyActivity.this, "");
				dDialogUtil.dateTimePicKDialog(edit_approach_time_once);
			}
		});
		edit_submission_time_once.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil dDialogUtil = new DateTimePickDialogUtil(ModifyActivity.this, "");
				dDialogUtil.dateTimePicKDialog(edit_submission_time_once);
			}
		});
		// Toggles the extra-information block by its current visibility and switches the button
		// label and background to match.
		btn_add_more_once.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(ly_add_more_once.getVisibility()==View.VISIBLE){
					ly_add_more_once.setVisibility(View.GONE);
					btn_add_more_once.setText("显示更多信息»»");
					btn_add_more_once.setBackgroundResource(R.drawable.add_more_selector);
				}else if(ly_add_more_once.getVisibility()==View.GONE){
					ly_add_more_once.setVisibility(View.VISIBLE);
					btn_add_more_once.setText("收起更多信息»»");
					btn_add_more_once.setBackgroundResource(R.drawable.add_more_selector2);
				}
				
			}
		});
		btn_add_more_twice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(ly_add_more_twice.getVisibility()==View.VISIBLE){
					ly_add_more_twice.setVisibility(View.GONE);
					btn_add_more_twice.setText("显示更多信息»»");
					btn_add_more_twice.setBackgroundResource(R.drawable.add_more_selector);
				}else if(ly_add_more_twice.getVisibility()==View.GONE){
					ly_add_more_twice.setVisibility(View.VISIBLE);
					btn_add_more_twice.setText("收起更多信息»»");
					btn_add_more_twice.setBackgroundResource(R.drawable.add_more_selector2);
				}
				
			}
		});
		tv_qy_place_once.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ShowQyPlaceDialog is given the TextView it writes the chosen place into.
				new ShowQyPlaceDialog(tv_qy_place_once,ModifyActivity.this);
			}
		});
		tv_qy_place_twice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new ShowQyPlaceDialog(tv_qy_place_twice,ModifyActivity.this);
			}
		});
		iv_use_position_add_once.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Adds a point for the first record. requestCode 101 marks the result as belonging
				// to the first page in onActivityResult, while the second page uses 100.
				Intent intent = new Intent(ModifyActivity.this,CheckPartActivity_new.class);
				intent.putExtra("project_id", projectId);
				intent.putExtra("mfbfxlist", (Serializable)mfbfxlist1);
				intent.putExtra("checkrecordId", checkrecordId);
				startActivityForResult(intent, 101);
			}
		});
		iv_use_position_add_twice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the child record's id and requestCode 100. onActivityResult tells this
				// apart from picture-viewer results by the result codes 111 and 112.
				Intent intent = new Intent(ModifyActivity.this,CheckPartActivity_new.class);
				intent.putExtra("project_id", projectId);
				intent.putExtra("mfbfxlist", (Serializable)mfbfxlist2);
				intent.putExtra("checkrecordId", checkrecordsTwice.getId());
				startActivityForResult(intent, 100);
			}
		});
		lv_use_position_once.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a listed point reopens CheckPartActivity_new with that point so it can
				// be edited; position indexes listPoint1, the list the adapter was built from.
				Intent intent = new Intent(context,CheckPartActivity_new.class);
				intent.putExtra("project_id", projectId);
				intent.putExtra("simplingpoint", (Serializable)listPoint1.get(position));
				intent.putExtra("mfbfxlist", (Serializable)mfbfxlist1);
				intent.putExtra("checkrecordId", checkrecordId);
				startActivityForResult(intent, 101);
			}
		});
		lv_use_position_twice.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,CheckPartActivity_new.class);
				intent.putExtra("project_id", projectId);
				intent.putExtra("simplingpoint", (Serializable)listPoint2.get(position));
				intent.putExtra("mfbfxlist", (Serializable)mfbfxlist2);
				intent.putExtra("checkrecordId", checkrecordsTwice.getId());
				startActivityForResult(intent, 100);
			}
		});
		edit_suggestion_photo_once.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// PHOTO_TYPE is set before the viewer opens because onActivityResult uses it,
				// together with the visible page, to choose which list the returned paths replace.
				PHOTO_TYPE = 4;
				checkPictures(suggestionPhotoPath);
			}
		});
		edit_suggestion_photo_twice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 4;
				checkPictures(suggestionPhotoPathTwice);
			}
		});
		edit_suggestion_add_photo_once.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only PHOTO_TYPE is set; the CreateBmpFactory listener then picks the list by the
				// visible page, unlike types 1 and 2, which go by addFlag.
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
		clphoto_twice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 1;
				checkPictures(zlPhotoPathTwice);
			}
		});
		qyphoto_twice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 2;
				checkPictures(qyPhotoPathTwice);
			}
		});
		edit_report_photo_twice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 3;
				checkPictures(reportPhotoPathTwice);
			}
		});
		clphoto_once.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 1;
				checkPictures(zlPhotoPath);
			}
		});
		qyphoto_once.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 2;
				checkPictures(qyPhotoPath);
			}
		});
		edit_report_photo_once.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 3;
				checkPictures(reportPhotoPath);
			}
		});
		edit_report_photo_twice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 3;
				checkPictures(reportPhotoPathTwice);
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
				checkPictures(reportPhotoPath);
			}
		});
		add_clphoto_once.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// addFlag 1 sends the captured type-1 path to zlPhotoPath in the CreateBmpFactory
				// listener, whichever page is visible when it arrives.
				addFlag = 1;
				PHOTO_TYPE = 1;
				mBmpFactory.showPopTakePhoto(v, "采取材料资料照片");
			}
		});
		add_qyphoto_once.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addFlag = 1;
				PHOTO_TYPE = 2;
				mBmpFactory.showPopTakePhoto(v, "采取材料取样照片");
			}
		});
		add_clphoto_twice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// addFlag 2 routes the captured material photo to the second page's
				// zlPhotoPathTwice.
				addFlag = 2;
				PHOTO_TYPE = 1;
				mBmpFactory.showPopTakePhoto(v, "采取材料资料照片");
			}
		});
		add_qyphoto_twice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addFlag = 2;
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
				checkPictures(zlPhotoPathTwice);
			}
		});
		qyphoto_twice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 2;
				checkPictures(qyPhotoPathTwice);
			}
		});
		clphoto_once.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 1;
				checkPictures(zlPhotoPath);
			}
		});
		qyphoto_once.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 2;
				checkPictures(qyPhotoPath);
			}
		});
		edit_qy_user_once.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Opens the whole suggestion list as soon as the field gains focus, without
				// waiting for typed text.
				if(hasFocus){
					((AutoCompleteTextView)v).showDropDown();
				}
			}
		});
		edit_qy_user_once.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The name is taken from qyusers by the clicked position; qyusers is the list the
				// adapter was created with.
				edit_qy_user_once.setText(qyusers.get(position).getUserName());
			}
		});
		edit_jz_user_once.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					((AutoCompleteTextView)v).showDropDown();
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
				if(hasFocus){
					((AutoCompleteTextView)v).showDropDown();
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
				if(hasFocus){
					((AutoCompleteTextView)v).showDropDown();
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
		rg_input_once.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Both groups compare against the rb_input_twice_* ids because the pages share one
				// layout. Pass hides the suggestion block and clears both the shown treatment and
				// primarytreatment; fail shows the block and leaves the text to
				// showSuggestionDialog.
				if(checkedId==R.id.rb_input_twice_hg){
					ly_suggestion_once.setVisibility(View.GONE);
					onecheckresult = 0;
					tv_suggestion_once.setText("");
					primarytreatment ="";
				}else if(checkedId==R.id.rb_input_twice_bhg){
					ly_suggestion_once.setVisibility(View.VISIBLE);
					onecheckresult = 1;
				}
			}
		});
		rg_input_twice.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Switching to pass hides the block but keeps tv_suggestion_twice's text, and
				// btn_ok_twice saves that text in either state.
				if(checkedId==R.id.rb_input_twice_hg){
					ly_suggestion_twice.setVisibility(View.GONE);
					twiceCheckresult = 0;
				}else if(checkedId==R.id.rb_input_twice_bhg){
					ly_suggestion_twice.setVisibility(View.VISIBLE);
					twiceCheckresult = 1;
				}
			}
		});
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
		btn_ok_once.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Saves the first page: the record is rebuilt from the fields under checkrecordId,
				// then the attachment, points, fbfx rows, every listed photo and the two typed
				// users are written. Afterwards it notifies HZ_DETAIL observers and closes. Every
				// write runs on the main thread, except the cleanup thread below.
				String time = tv_reportentrytime_once.getText().toString().trim();
				//质量
				primarytreatment = tv_suggestion_once.getText().toString().trim();
				Checkrecords editCheckrecord = new Checkrecords();
				editCheckrecord.setId(checkrecordId);
				editCheckrecord.setSampling_name(edit_material_name_once.getText().toString().trim());
				editCheckrecord.setMaterial_type(edit_material_type_once.getText().toString().trim());
				editCheckrecord.setDbNum(edit_db_num_once.getText().toString().trim());
				editCheckrecord.setDbUnit(edit_db_unit_once.getText().toString().trim());
				editCheckrecord.setQyNum(edit_qy_num_once.getText().toString().trim());
				editCheckrecord.setSreportentrytime(tv_cy_time_once.getText().toString().trim());
				editCheckrecord.setSimplingPlace(tv_qy_place_once.getText().toString().trim());
				editCheckrecord.setQybw(getUsePosition(listPoint1));
				editCheckrecord.setSsfx_name(getStringfbfx(mfbfxlist1));
				editCheckrecord.setQyr(edit_qy_user_once.getText().toString().trim());
				editCheckrecord.setJzr(edit_jz_user_once.getText().toString().trim());
				editCheckrecord.setCheckreportcode(edit_checkreportcode_once.getText().toString().trim());
				editCheckrecord.setReportentrytime(time);
				editCheckrecord.setOnecheckresult(onecheckresult);
				editCheckrecord.setPrimarytreatment(primarytreatment);
				// With an empty report time no progress is set, and the new record keeps whatever
				// default the bean gives it.
				if(!TextUtils.isEmpty(time)){
					// Compares the stored treatment with the new one. Dropping 进行二次取样 sets
					// progress 3 and deletes the child record and its rows in the background,
					// while newly choosing it sets progress 1; otherwise the stored progress is
					// kept. Example: stored 退场 with new 进行二次取样 gives 1.
					if("进行二次取样".equals(checkrecords.getPrimarytreatment())&&!"进行二次取样".equals(primarytreatment)){
						editCheckrecord.setReportprogress(3);
						new Thread(new Runnable() {
							@Override
							public void run() {
								udb.deleteRecordsTwice(checkrecordsTwice.getPid());
								udb.deleteRecordAttached(checkrecordsTwice.getId());
								udb.deleteFbfxgl(checkrecordsTwice.getId());
								udb.deletePhoto(checkrecordsTwice.getId());
								udb.deletePhoto(checkrecordId,4);
								udb.deleteSimplingPoint(checkrecordsTwice.getId());
								// The deletes run while this click handler carries on. Once they
								// finish, observers are notified a second time, back on the main
								// thread through handler.
								handler.post(new Runnable() {
									public void run() {
										AppObserverUtils.notifyDataChange(JzqyApplication.HZ_DETAIL,null,null);
									}
								});
							};
						}).start();
					}else if(!"进行二次取样".equals(checkrecords.getPrimarytreatment())&&"进行二次取样".equals(primarytreatment)){
						editCheckrecord.setReportprogress(1);
					}else{
						editCheckrecord.setReportprogress(checkrecords.getReportprogress());
					}
				}
				editCheckrecord.setUploaded(0);
				// The source type is not editable on this page, so it is copied from the loaded
				// record.
				editCheckrecord.setSourceType(checkrecords.getSourceType());
				udb.insertCheckRecord(editCheckrecord);
				//单位信息
				RecordsAttached editAttachedOnce = new RecordsAttached();
				// A stored attachment _id is carried over; without one a random UUID is used.
				if(!TextUtils.isEmpty(attached.get_id())){
					editAttachedOnce.set_id(attached.get_id());
				}else{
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
				
				// Points and fbfx rows are pointed at the loaded record's id before saving,
				// including ones just added through CheckPartActivity_new.
				for(int i=0;i<listPoint1.size();i++){
					listPoint1.get(i).setCheckrecords_id(checkrecords.getId());
				}
				udb.insertUserPartList(listPoint1, checkrecords.getId());
				if(mfbfxlist1!=null&&mfbfxlist1.size()>0){
					for(int i=0;i<mfbfxlist1.size();i++){
						mfbfxlist1.get(i).setCheckrecord_id(checkrecords.getId());
					}
				}
				udb.insertFnfxgl(mfbfxlist1, checkrecords.getId());
				// Every path in each list is inserted with a new UUID and its photo type, whether
				// or not it was stored before. Paths the viewer removed were already handed to
				// deletePhotoPath.
				for (int i=0;i<zlPhotoPath.size();i++) {
					Photo photo = new Photo();
					photo.setId(UUID.randomUUID().toString().trim());
					photo.setCheckrecordsID(checkrecordId);
					photo.setPath(zlPhotoPath.get(i));
					photo.setPhotoType(1);
					udb.insertPhoto(photo);
				}
				for (int i=0;i<qyPhotoPath.size();i++) {
					Photo photo = new Photo();
					photo.setId(UUID.randomUUID().toString().trim());
					photo.setCheckrecordsID(checkrecordId);
					photo.setPath(qyPhotoPath.get(i));
					photo.setPhotoType(2);
					udb.insertPhoto(photo);
				}
				for (int i=0;i<reportPhotoPath.size();i++) {
					Photo photo = new Photo();
					photo.setId(UUID.randomUUID().toString().trim());
					photo.setCheckrecordsID(editCheckrecord.getId());
					photo.setPath(reportPhotoPath.get(i));
					photo.setPhotoType(3);
					udb.insertPhoto(photo);
				}
				for (int i=0;i<suggestionPhotoPath.size();i++) {
					Photo photo = new Photo();
					photo.setId(UUID.randomUUID().toString().trim());
					photo.setCheckrecordsID(editCheckrecord.getId());
					photo.setPath(suggestionPhotoPath.get(i));
					photo.setPhotoType(4);
					udb.insertPhoto(photo);
				}
				// Both typed names are saved as project users under new UUIDs, type 1 for the qy
				// user and 0 for the jz user.
				Users qyUser = new Users();
				qyUser.setId(UUID.randomUUID().toString().trim());
				qyUser.setProject_id(projectId);
				qyUser.setUserName(edit_qy_user_once.getText().toString().trim());
				qyUser.setUserType(1);
				

				Users jzUser = new Users();
				jzUser.setId(UUID.randomUUID().toString().trim());
				jzUser.setProject_id(projectId);
				jzUser.setUserName(edit_jz_user_once.getText().toString().trim());
				jzUser.setUserType(0);
				udb.insertUsers(jzUser);
				udb.insertUsers(qyUser);
				
				AppObserverUtils.notifyDataChange(JzqyApplication.HZ_DETAIL,null,null);
				finish();
			}
		});
		btn_ok_twice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The second page only exists when reportTime is non-empty, so length() is read on
				// a real string. For progress 1 there is no child yet: a new record with a fresh
				// UUID and pid checkrecordId is inserted, and the first record is marked progress
				// 2. Reopening this screen then takes the progress 2 branch and loads that child
				// by pid.
				if(reportTime.length()==10 && reportProgress==1){
					checkrecordsTwiceID = UUID.randomUUID().toString();
					Checkrecords editCheckrecordsTwice = new Checkrecords();
					editCheckrecordsTwice.setId(checkrecordsTwiceID);
					editCheckrecordsTwice.setPid(checkrecordId);
					editCheckrecordsTwice.setT_chapterID(material_id);
					editCheckrecordsTwice.setProjectID(checkrecords.getProjectID());
					editCheckrecordsTwice.setSampling_name(edit_material_name_twice.getText().toString().trim());
					editCheckrecordsTwice.setMaterial_type(edit_material_type_twice.getText().toString().trim());
					editCheckrecordsTwice.setDbNum(edit_db_num_twice.getText().toString().trim());
					editCheckrecordsTwice.setDbUnit(edit_db_unit_twice.getText().toString().trim());
					editCheckrecordsTwice.setQyNum(edit_qy_num_twice.getText().toString().trim());
					editCheckrecordsTwice.setSreportentrytime(tv_cy_time_twice.getText().toString().trim());
					editCheckrecordsTwice.setSimplingPlace(tv_qy_place_twice.getText().toString().trim());
					editCheckrecordsTwice.setQybw(getUsePosition(listPoint2));
					editCheckrecordsTwice.setSsfx_name(getStringfbfx(mfbfxlist2));
					editCheckrecordsTwice.setQyr(edit_qy_user_twice.getText().toString().trim());
					editCheckrecordsTwice.setJzr(edit_jz_user_twice.getText().toString().trim());
					editCheckrecordsTwice.setUploaded(0);
					
					checkrecords.setReportprogress(2);
					udb.updateCheckRecord(checkrecords);
					udb.insertCheckRecord(editCheckrecordsTwice);
					
				}else{
					// Otherwise the loaded child is updated in place with its report code, time,
					// radio result and treatment, and set to progress 3. Its report and suggestion
					// photos are written too, and the first record is saved again without changes.
					checkrecordsTwiceID = checkrecordsTwice.getId();
					String reportentrytime_twice = tv_reportentrytime_twice.getText().toString().trim();
					
					checkrecordsTwice.setId(checkrecordsTwiceID);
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
					checkrecordsTwice.setSsfx_name(getStringfbfx(mfbfxlist2));
					checkrecordsTwice.setQyr(edit_qy_user_twice.getText().toString().trim());
					checkrecordsTwice.setJzr(edit_jz_user_twice.getText().toString().trim());
					checkrecordsTwice.setCheckreportcode(edit_checkreportcode_twice.getText().toString().trim());
					checkrecordsTwice.setReportentrytime(reportentrytime_twice);
					checkrecordsTwice.setOnecheckresult(twiceCheckresult);
					checkrecordsTwice.setReportprogress(3);
					checkrecordsTwice.setPrimarytreatment(tv_suggestion_twice.getText().toString().trim());
					udb.updateCheckRecord(checkrecords);
					udb.insertCheckRecord(checkrecordsTwice);
					for (int i=0;i<reportPhotoPathTwice.size();i++) {
						Photo photo = new Photo();
						photo.setId(UUID.randomUUID().toString().trim());
						photo.setCheckrecordsID(checkrecordsTwiceID);
						photo.setPath(reportPhotoPathTwice.get(i));
						photo.setPhotoType(3);
						udb.insertPhoto(photo);
					}
					
					for (int i=0;i<suggestionPhotoPathTwice.size();i++) {
						Photo photo = new Photo();
						photo.setId(UUID.randomUUID().toString().trim());
						photo.setCheckrecordsID(checkrecordsTwiceID);
						photo.setPath(suggestionPhotoPathTwice.get(i));
						photo.setPhotoType(4);
						udb.insertPhoto(photo);
					}
				}
				// Keyed by checkrecordsTwiceID, which both branches above set. For progress 1
				// attachedTwice was never loaded.
				RecordsAttached editAttached = new RecordsAttached();
				if(!TextUtils.isEmpty(attachedTwice.get_id())){
					editAttached.set_id(attachedTwice.get_id());
				}else{
					editAttached.set_id(UUID.randomUUID().toString());
				}
				editAttached.setRecord_id(checkrecordsTwiceID);
				editAttached.setManufacture_factory(edit_manufacture_factory_twice.getText().toString().trim());
				editAttached.setFactory_number(edit_factory_number_twice.getText().toString().trim());
				editAttached.setApproach_time(edit_approach_time_twice.getText().toString().trim());
				editAttached.setApproach_number(edit_approach_number_twice.getText().toString().trim());
				editAttached.setSpecimen_size(edit_specimen_size_twice.getText().toString().trim());
				editAttached.setSample_number(edit_sample_number_twice.getText().toString().trim());
				editAttached.setSubmission_time(edit_submission_time_twice.getText().toString().trim());
				editAttached.setInspection_unit(edit_inspection_unit_twice.getText().toString().trim());
				editAttached.setProduct_standard(edit_product_standard_twice.getText().toString().trim());
				editAttached.setCheck_standard(edit_check_standard_twice.getText().toString().trim());
				editAttached.setDesign_requirement(edit_design_requirement_twice.getText().toString().trim());
				editAttached.setUploaded(0);
				udb.insertRecordsattached(editAttached);
				for (int i=0;i<zlPhotoPathTwice.size();i++) {
					Photo photo = new Photo();
					photo.setId(UUID.randomUUID().toString().trim());
					photo.setCheckrecordsID(checkrecordsTwiceID);
					photo.setPath(zlPhotoPathTwice.get(i));
					photo.setPhotoType(1);
					udb.insertPhoto(photo);
				}
				for (int i=0;i<qyPhotoPathTwice.size();i++) {
					Photo photo = new Photo();
					photo.setId(UUID.randomUUID().toString().trim());
					photo.setCheckrecordsID(checkrecordsTwiceID);
					photo.setPath(qyPhotoPathTwice.get(i));
					photo.setPhotoType(2);
					udb.insertPhoto(photo);
				}
				// Every point and fbfx row on this page is re-pointed at the second record before
				// saving, so rows added for a brand-new child end up under its new id.
				for(int i=0;i<listPoint2.size();i++){
					listPoint2.get(i).setCheckrecords_id(checkrecordsTwiceID);
				}
				udb.insertUserPartList(listPoint2, checkrecordsTwiceID);
				if(mfbfxlist2!=null&&mfbfxlist2.size()>0){
					for(int i=0;i<mfbfxlist2.size();i++){
						mfbfxlist2.get(i).setCheckrecord_id(checkrecordsTwiceID);
					}
				}
				udb.insertFnfxgl(mfbfxlist2, checkrecordsTwiceID);
				Users qyUser = new Users();
				qyUser.setId(UUID.randomUUID().toString().trim());
				qyUser.setProject_id(projectId);
				qyUser.setUserName(edit_qy_user_twice.getText().toString().trim());
				qyUser.setUserType(1);
				
				Users jzUser = new Users();
				jzUser.setId(UUID.randomUUID().toString().trim());
				jzUser.setProject_id(projectId);
				jzUser.setUserName(edit_jz_user_twice.getText().toString().trim());
				jzUser.setUserType(0);
				
				// Both names typed on the second page are saved as project users, just as on the
				// first page.
				udb.insertUsers(jzUser);
				udb.insertUsers(qyUser);
				
				AppObserverUtils.notifyDataChange(JzqyApplication.HZ_DETAIL,null,null);
				finish();
			}
		});
		tv_reportentrytime_once.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Report times are picked through the same dialog as the other date fields and
				// written straight into the TextView that the OK buttons read.
				DateTimePickDialogUtil dDialogUtil = new DateTimePickDialogUtil(ModifyActivity.this, "");
				dDialogUtil.dateTimePicKDialog(tv_reportentrytime_once);
			}
		});
		tv_reportentrytime_twice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil dDialogUtil = new DateTimePickDialogUtil(ModifyActivity.this, "");
				dDialogUtil.dateTimePicKDialog(tv_reportentrytime_twice);
			}
		});
		btn_huoqu_twice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both fetch buttons only show a short Toast and change no data.
				Toast.makeText(ModifyActivity.this, "该功能正在开发维护当中，不急请耐心等待...", Toast.LENGTH_SHORT).show();
			}
		});
		btn_huoqu_once.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(ModifyActivity.this, "该功能正在开发维护当中，不急请耐心等待...", Toast.LENGTH_SHORT).show();
			}
		});
		edit_db_num_once.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Recomputes the proposed quantity on every edit of the delivered number;
				// autoQyNum works out the source field from the target it is given.
				autoQyNum(edit_qy_num_once);
			}
		});
		edit_db_num_twice.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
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
	
	
	
	/**
	 * Shows a dialog of fixed treatments plus a free-text field and writes the result into
	 * textView on OK. A radio choice writes primarytreatment at once, and non-empty free text
	 * replaces it on OK. With no pick and no text, OK writes whatever primarytreatment already
	 * holds, which may be an earlier choice from either page.
	 */
	private void showSuggestionDialog(final TextView textView){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = getLayoutInflater().inflate(R.layout.layout_suggestion_dialog, null);
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		final RadioGroup rg_suggestion = (RadioGroup)view.findViewById(R.id.rg_suggestion);
		Button button_ok = (Button)view.findViewById(R.id.btn_ok);
		final EditText edit_suggestion = (EditText)view.findViewById(R.id.edit_suggestion);
		final RadioButton rb_suggestion_3 = (RadioButton)view.findViewById(R.id.rb_suggestion_3);
		// The 进行二次取样 option is shown when there is no report time and hidden for a 10-character
		// time with progress 2; every other case keeps the layout's own visibility.
		if(TextUtils.isEmpty(reportTime)){
			rb_suggestion_3.setVisibility(View.VISIBLE);
		}else if(reportTime.length()==10&&reportProgress==2){
			rb_suggestion_3.setVisibility(View.GONE);
		}
		rg_suggestion.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==R.id.rb_suggestion_0){
					primarytreatment ="退场";
				}else if(checkedId==R.id.rb_suggestion_1){
					primarytreatment ="材料降级使用";
				}else if(checkedId==R.id.rb_suggestion_2){
					primarytreatment ="实体检测";
				}else if(checkedId==R.id.rb_suggestion_3){
					primarytreatment ="进行二次取样";
				}
			}
		});
		button_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Free text wins over the radio choice, but only when it is non-empty after
				// trimming.
				if(!TextUtils.isEmpty(edit_suggestion.getText().toString().trim())){
					primarytreatment = edit_suggestion.getText().toString().trim();
				}
				textView.setText(primarytreatment);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	
	private ImageView edit_suggestion_photo_once;
	private ImageView edit_suggestion_photo_twice;
	private ImageView edit_suggestion_add_photo_twice;
	private ImageView edit_suggestion_add_photo_once;
	/**
	 * Shows iv with the photo count drawn on it, or hides it when the list is empty. Every path
	 * list uses this to reflect its current size.
	 */
	private void setPhotoIcon(ImageView iv,int num){
		if(num>0){
			iv.setVisibility(View.VISIBLE);
			// A fresh bitmap is decoded on each call and the count is drawn at 15, 15; three
			// paths, for example, give the small photo icon marked 3.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.photo_icon_small);
			bitmap = BitmapUtils.drawNumberToBitmap(bitmap, num+"", 15, 15);
			iv.setImageBitmap(bitmap);
		}else{
			iv.setVisibility(View.GONE);
		}
	}
	/**
	 * Kind of photo being viewed or added: 1, 2, 3 or 4, matching the photo type stored with each
	 * path. Click handlers set it before a screen opens, and the result handlers read it when the
	 * screen returns.
	 */
	private int PHOTO_TYPE = 1;
	/**
	 * Opens PictureActivity with deleting enabled. The edited list comes back with requestCode 100
	 * and result code 200.
	 */
	private void checkPictures(ArrayList<String> photoPath){
		Intent intent = new Intent(this,PictureActivity.class);
		intent.putExtra("deleteAble", true);
		intent.putStringArrayListExtra("paths", photoPath);
		startActivityForResult(intent, 100);
	}
	/**
	 * Deletes the stored rows of paths the viewer removed. oldPath is changed in place, but the
	 * caller replaces its field with newPath, so afterwards only the background thread uses the
	 * reduced list.
	 */
	private void deletePhotoPath(final List<String> oldPath,final List<String> newPath,final String checkrecordId,final int type){
		// Leaves only removed paths: old a, b, c and new a, c leave b, which the thread then
		// deletes for this record and type.
		oldPath.removeAll(newPath);
		new Thread(new Runnable() {
			@Override
			public void run() {
				for(int i=0;i<oldPath.size();i++){
					udb.deletePhoto(oldPath.get(i), checkrecordId, type);
				}
			}
		}).start();
	}
	/**
	 * 处理返回结果data
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Routes results by request and result code. 100 with 200 is an edited photo list, and 100
		// or 101 with 111 or 112 is a new or changed point for the second or first page. Anything
		// else goes to CreateBmpFactory as a camera or gallery result.
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 100 && resultCode == 200){
			// The photo type set by the click handler and the visible page together pick the list,
			// the record id and the icon.
			if(PHOTO_TYPE==3&& viewpager.getCurrentItem()==0){
				List<String> newPath = new ArrayList<String>();
				newPath = data.getStringArrayListExtra("paths");
				deletePhotoPath(reportPhotoPath,newPath,checkrecordId,3);
				// The returned list replaces the field, so a later save writes exactly the paths
				// the viewer kept.
				reportPhotoPath = (ArrayList<String>) newPath;
				setPhotoIcon(edit_report_photo_once, reportPhotoPath.size());
			}else if(PHOTO_TYPE==1&& viewpager.getCurrentItem()==0){
				List<String> newPath = new ArrayList<String>();
				newPath = data.getStringArrayListExtra("paths");
				deletePhotoPath(zlPhotoPath,newPath,checkrecordId,1);
				zlPhotoPath = (ArrayList<String>) newPath;
				setPhotoIcon(clphoto_once, zlPhotoPath.size());	
			}else if(PHOTO_TYPE==2&& viewpager.getCurrentItem()==0){
				List<String> newPath = new ArrayList<String>();
				newPath = data.getStringArrayListExtra("paths");
				deletePhotoPath(qyPhotoPath,newPath,checkrecordId,2);
				qyPhotoPath = (ArrayList<String>) newPath;
				setPhotoIcon(qyphoto_once, qyPhotoPath.size());
			}else if(PHOTO_TYPE==3&& viewpager.getCurrentItem()==1){
				List<String> newPath = new ArrayList<String>();
				newPath = data.getStringArrayListExtra("paths");
				// On page 1 the child's id is used, the same id btn_ok_twice stores these photos
				// under.
				deletePhotoPath(reportPhotoPathTwice,newPath,checkrecordsTwice.getId(),3);
				reportPhotoPathTwice = (ArrayList<String>) newPath;
				setPhotoIcon(edit_report_photo_twice, reportPhotoPathTwice.size());
			}else if(PHOTO_TYPE==1&& viewpager.getCurrentItem()==1){
				List<String> newPath = new ArrayList<String>();
				newPath = data.getStringArrayListExtra("paths");
				deletePhotoPath(zlPhotoPathTwice,newPath,checkrecordsTwice.getId(),1);
				zlPhotoPathTwice = (ArrayList<String>) newPath;
				setPhotoIcon(clphoto_twice, zlPhotoPathTwice.size());
			}else if(PHOTO_TYPE==2&& viewpager.getCurrentItem()==1){
				List<String> newPath = new ArrayList<String>();
				newPath = data.getStringArrayListExtra("paths");
				deletePhotoPath(qyPhotoPathTwice,newPath,checkrecordsTwice.getId(),2);
				qyPhotoPathTwice = (ArrayList<String>) newPath;
				setPhotoIcon(qyphoto_twice, qyPhotoPathTwice.size());
			}else if(PHOTO_TYPE==4&& viewpager.getCurrentItem()==0){
				List<String> newPath = new ArrayList<String>();
				newPath = data.getStringArrayListExtra("paths");
				deletePhotoPath(suggestionPhotoPath,newPath,checkrecordId,4);
				suggestionPhotoPath = (ArrayList<String>) newPath;
				setPhotoIcon(edit_suggestion_photo_once, suggestionPhotoPath.size());
			}else if(PHOTO_TYPE==4&& viewpager.getCurrentItem()==1){
				List<String> newPath = new ArrayList<String>();
				newPath = data.getStringArrayListExtra("paths");
				deletePhotoPath(suggestionPhotoPathTwice,newPath,checkrecordsTwice.getId(),4);
				suggestionPhotoPathTwice = (ArrayList<String>) newPath;
				setPhotoIcon(edit_suggestion_photo_twice, suggestionPhotoPathTwice.size());
			}
		}else if(requestCode == 100 && resultCode == 111){
			// A new point is appended, and the whole fbfx list is replaced by the one the point
			// screen returns.
			Simplingpoint simplingpoint = (Simplingpoint) data.getSerializableExtra("simplingpoint");
			mfbfxlist2 = (List<Fbfxgl>) data.getSerializableExtra("mfbfxlist");
			listPoint2.add(simplingpoint);
			positionAdapter2.setData(listPoint2, mfbfxlist2);
		}else if(requestCode == 101 && resultCode == 111){
			Simplingpoint simplingpoint = (Simplingpoint) data.getSerializableExtra("simplingpoint");
			mfbfxlist1 = (List<Fbfxgl>) data.getSerializableExtra("mfbfxlist");
			listPoint1.add(simplingpoint);
			positionAdapter1.setData(listPoint1, mfbfxlist1);
		}else if(requestCode == 101 && resultCode == 112){//修改取样点
			// An edited point is matched by id, and its checkpoint and projectId are copied into
			// the existing entry so it keeps its place in the list.
			Simplingpoint simplingpoint = (Simplingpoint) data.getSerializableExtra("simplingpoint");
			mfbfxlist1 = (List<Fbfxgl>) data.getSerializableExtra("mfbfxlist");
			for(int i=0;i<listPoint1.size();i++){
				if(listPoint1.get(i).getId().equals(simplingpoint.getId())){
					listPoint1.get(i).setCheckpoint(simplingpoint.getCheckpoint());
					listPoint1.get(i).setProjectId(simplingpoint.getProjectId());
					listPoint1.get(i).setCheckpoint(simplingpoint.getCheckpoint());
				}
			}
			positionAdapter1.setData(listPoint1, mfbfxlist1);
		}else if(requestCode == 100 && resultCode == 112){
			Simplingpoint simplingpoint = (Simplingpoint) data.getSerializableExtra("simplingpoint");
			mfbfxlist2 = (List<Fbfxgl>) data.getSerializableExtra("mfbfxlist");
			for(int i=0;i<listPoint2.size();i++){
				if(listPoint2.get(i).getId().equals(simplingpoint.getId())){
					listPoint2.get(i).setCheckpoint(simplingpoint.getCheckpoint());
					listPoint2.get(i).setProjectId(simplingpoint.getProjectId());
					listPoint2.get(i).setCheckpoint(simplingpoint.getCheckpoint());
				}
			}
			positionAdapter2.setData(listPoint2, mfbfxlist2);
		}else{
			// Camera or gallery results are resolved to a file path, and the path is handed to
			// listener.
			mBmpFactory.getBitmapFilePath(requestCode, resultCode, data,listener);
		}
	}
	
	/**
	 * Receives the path of a newly taken or chosen photo and appends it to the list picked by
	 * PHOTO_TYPE, with addFlag deciding the page for types 1 and 2 and the visible page deciding
	 * it for types 3 and 4.
	 */
	private CreateBmpFactory.OnFilishedListener listener = new CreateBmpFactory.OnFilishedListener() {
		
		@Override
		public void onFilish(String path) {
			// An empty path is ignored, so no list or icon changes.
			if(!TextUtils.isEmpty(path)){
				if(PHOTO_TYPE==1&&addFlag ==1){
					// Recreates the list if a viewer result has left it null.
					if (zlPhotoPath == null) {
						zlPhotoPath = new ArrayList<String>();
					}
					zlPhotoPath.add(path);
					// runOnUiThread runs the icon update at once when already on the main thread
					// and otherwise posts it there.
					runOnUiThread(new Runnable() {
						public void run() {
							setPhotoIcon(clphoto_once, zlPhotoPath.size());
						}
					});
				}else if(PHOTO_TYPE==2&&addFlag ==1){
					if (qyPhotoPath == null) {
						qyPhotoPath = new ArrayList<String>();
					}
					qyPhotoPath.add(path);
					runOnUiThread(new Runnable() {
						public void run() {
							setPhotoIcon(qyphoto_once, qyPhotoPath.size());
						}
					});
				}else if(PHOTO_TYPE==1&&addFlag ==2){
					if (zlPhotoPathTwice == null) {
						zlPhotoPathTwice = new ArrayList<String>();
					}
					zlPhotoPathTwice.add(path);
					runOnUiThread(new Runnable() {
						public void run() {
							setPhotoIcon(clphoto_twice, zlPhotoPathTwice.size());
						}
					});
				}else if(PHOTO_TYPE==2&&addFlag ==2){
					if (qyPhotoPathTwice == null) {
						qyPhotoPathTwice = new ArrayList<String>();
					}
					qyPhotoPathTwice.add(path);
					runOnUiThread(new Runnable() {
						public void run() {
							setPhotoIcon(qyphoto_twice, qyPhotoPathTwice.size());
						}
					});
				}else if(PHOTO_TYPE==3&&viewpager.getCurrentItem()==0){
					if (reportPhotoPath == null) {
						reportPhotoPath = new ArrayList<String>();
					}
					reportPhotoPath.add(path);
					runOnUiThread(new Runnable() {
						public void run() {
							setPhotoIcon(edit_report_photo_once, reportPhotoPath.size());
						}
					});
				}else if(PHOTO_TYPE==3&&viewpager.getCurrentItem()==1){
					if (reportPhotoPathTwice == null) {
						reportPhotoPathTwice = new ArrayList<String>();
					}
					reportPhotoPathTwice.add(path);
					runOnUiThread(new Runnable() {
						public void run() {
							setPhotoIcon(edit_report_photo_twice, reportPhotoPathTwice.size());
						}
					});
				}else if(PHOTO_TYPE==4&&viewpager.getCurrentItem()==0){
					if (suggestionPhotoPath == null) {
						suggestionPhotoPath = new ArrayList<String>();
					}
					suggestionPhotoPath.add(path);
					runOnUiThread(new Runnable() {
						public void run() {
							setPhotoIcon(edit_suggestion_photo_once, suggestionPhotoPath.size());
						}
					});
				}else if(PHOTO_TYPE==4&&viewpager.getCurrentItem()==1){
					if (suggestionPhotoPathTwice == null) {
						suggestionPhotoPathTwice = new ArrayList<String>();
					}
					suggestionPhotoPathTwice.add(path);
					runOnUiThread(new Runnable() {
						public void run() {
							setPhotoIcon(edit_suggestion_photo_twice, suggestionPhotoPathTwice.size());
						}
					});
				}
			}
		}
	};
	/**
	 * Fills the first page from a record and its attachment and builds positionAdapter1 over
	 * listPoint1 and mfbfxlist1. The photo icons use the current sizes of zlPhotoPath and
	 * qyPhotoPath, so those lists must already be loaded.
	 */
	private void setViewOnce(Checkrecords checkrecords,RecordsAttached attached){
		edit_material_name_once.setText(checkrecords.getSampling_name());
		edit_material_type_once.setText(checkrecords.getMaterial_type());
		edit_db_num_once.setText(checkrecords.getDbNum());
		edit_db_unit_once.setText(checkrecords.getDbUnit());
		edit_qy_num_once.setText(checkrecords.getQyNum());
		tv_cy_time_once.setText(checkrecords.getSreportentrytime());
		tv_qy_place_once.setText(checkrecords.getSimplingPlace());

		positionAdapter1 = new UsePositionAdapter(context, listPoint1, mfbfxlist1, lv_use_position_once, 0);
		lv_use_position_once.setAdapter(positionAdapter1);
		// Runs after the adapter is set so the rows exist when ViewUtils sizes the list to its
		// children.
		ViewUtils.setListViewHeightBasedOnChildren(lv_use_position_once);
		
		edit_qy_user_once.setText(checkrecords.getQyr());
		edit_jz_user_once.setText(checkrecords.getJzr());
		setPhotoIcon(clphoto_once, zlPhotoPath.size());
		setPhotoIcon(qyphoto_once, qyPhotoPath.size());
		edit_manufacture_factory_once.setText(attached.getManufacture_factory());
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
	}
	
	/**
	 * Fills the second page from the child record and its attachment and builds positionAdapter2
	 * over listPoint2 and mfbfxlist2, reading the loaded sizes of the child's photo lists.
	 */
	private void setViewTwice(Checkrecords checkrecordsTwice,RecordsAttached attachedTwice){
		
		edit_material_name_twice.setText(checkrecordsTwice.getSampling_name());
		edit_material_type_twice.setText(checkrecordsTwice.getMaterial_type());
		edit_db_num_twice.setText(checkrecordsTwice.getDbNum());
		edit_db_unit_twice.setText(checkrecordsTwice.getDbUnit());
		edit_qy_num_twice.setText(checkrecordsTwice.getQyNum());
		tv_cy_time_twice.setText(checkrecordsTwice.getSreportentrytime());
		tv_qy_place_twice.setText(checkrecordsTwice.getSimplingPlace());
		positionAdapter2 = new UsePositionAdapter(context, listPoint2, mfbfxlist2, lv_use_position_twice, 0);
		lv_use_position_twice.setAdapter(positionAdapter2);
		ViewUtils.setListViewHeightBasedOnChildren(lv_use_position_twice);
		edit_qy_user_twice.setText(checkrecordsTwice.getQyr());
		edit_jz_user_twice.setText(checkrecordsTwice.getJzr());
		setPhotoIcon(clphoto_twice, zlPhotoPathTwice.size());
		setPhotoIcon(qyphoto_twice, qyPhotoPathTwice.size());
		edit_manufacture_factory_twice.setText(attachedTwice.getManufacture_factory());
		edit_factory_number_twice.setText(attachedTwice.getFactory_number());
		edit_approach_time_twice.setText(attachedTwice.getApproach_time());
		edit_approach_number_twice.setText(attachedTwice.getApproach_number());
		edit_specimen_size_twice.setText(attachedTwice.getSpecimen_size());
		edit_sample_number_twice.setText(attachedTwice.getSample_number());
		edit_submission_time_twice.setText(attachedTwice.getSubmission_time());
		edit_inspection_unit_twice.setText(attachedTwice.getInspection_unit());
		edit_product_standard_twice.setText(attachedTwice.getProduct_standard());
		edit_check_standard_twice.setText(attachedTwice.getCheck_standard());
		edit_design_requirement_twice.setText(attachedTwice.getDesign_requirement());
	
	}
	
	/**
	 * Proposes a quantity for edit_qyNum from the delivered number on the same page and the material's
	 * qy_type and baseNumber. Empty text counts as 0. The text must be digits with at most one
	 * dot, because Integer.parseInt throws on anything else.
	 */
	private void autoQyNum(EditText edit_qyNum){
		
		// sjNum stays 0 when the source field is empty, and 0 then flows into the rules below;
		// qy_type 1, for example, still proposes 1.
		int sjNum = 0;
		int qyNum = 0;
		// The target decides the source: edit_qy_num_once reads edit_db_num_once, and any other
		// target reads edit_db_num_twice.
		EditText edit_sjNum = edit_qyNum==edit_qy_num_once?edit_db_num_once:edit_db_num_twice;
		if(!TextUtils.isEmpty(edit_sjNum.getText().toString().trim())){
			String numString = edit_sjNum.getText().toString().trim();
			// Any fraction above zero rounds up to the next whole number. For example 12.5 gives
			// 13, 12.0 and 12. give 12, and .5 gives 1, while 0.0 or .0 clear the target and stop.
			if(numString.contains(".")){
				int rrindex = numString.indexOf(".");
				String s1 = numString.substring(0, rrindex);
				if(TextUtils.isEmpty(s1)){
					s1 = "0";
				}
				String ss = numString.substring(rrindex+1);
				if(!TextUtils.isEmpty(ss)&&Integer.parseInt(ss)>0){
					sjNum = Integer.parseInt(s1)+1;
				}else{
					if(Integer.parseInt(s1)==0){
						edit_qyNum.setText("");
						return;
					}
					sjNum = Integer.parseInt(s1);
				}
			}else{
				sjNum = Integer.parseInt(numString);
			}
			
		}
		int num1,num2;
		switch (qy_type) {
		// Up to 100 gives 1, up to 1000 counts started hundreds, above that started two-hundreds:
		// 250 gives 3, 1000 gives 10, 1001 gives 6.
		case 1:
			if(sjNum<=100){
				qyNum = 1;
			}else if(sjNum<=1000){
				if(sjNum%100>0){
					qyNum = sjNum/100+1;
				}else{
					qyNum = sjNum/100;
				}
			}else if(sjNum>1000){
				if(sjNum%200>0){
					qyNum = sjNum/200+1;
				}else{
					qyNum = sjNum/200;
				}
			}
			break;
		case 2:
			// Counts started blocks of the base: base 50 and 120 give 3. The base must be one
			// non-zero integer, or parseInt or the division throws.
			int a2 = Integer.parseInt(baseNumber);
			if(sjNum%a2 ==0){
				qyNum = sjNum/a2;
			}else{
				qyNum = sjNum/a2+1;
			}
			break;
		case 3:
			// The base itself is the result, whatever the delivered number, even when it is empty.
			int a3;
			a3 = Integer.parseInt(baseNumber);
			qyNum = a3;
			break;
		case 4:
			// The base holds two integers, a percent and a minimum: the started percentage of the
			// number, raised to the minimum. With 5,3: 120 gives 6, and 20 or 0 give 3.
			String[] nums = baseNumber.split(",");
			num1 = Integer.parseInt(nums[0]);
			num2 = Integer.parseInt(nums[1]);
			int a4;
			if((sjNum*num1)%100 ==0){
				a4 = (sjNum*num1)/100;
			}else{
				a4 = (sjNum*num1)/100+1;
			}
			if(a4<num2){
				qyNum = num2;
			}else{
				qyNum = a4;
			}
			break;
		// Below 60 no step of 40 is counted. For example, n of 100 gives 6, n of 101 gives 8, and
		// n of 30 or 20 gives a5 of 0 and so 4. n of 3 is capped at 3, and n of 0 gives 0,
		// which leaves the field unchanged.
		case 5:
			int a5;
			if(sjNum<60){
				a5 = 0;
			}else if((sjNum-60)%40 ==0){
				a5 = (sjNum-60)/40;
			}else{
				a5 = (sjNum-60)/40+1;
			}
			
			if(a5>=0){
				if(a5*2+4<=sjNum){
					qyNum = a5*2+4;
				}else{
					qyNum = sjNum;
				}
			}else{
				qyNum = 4;
			}
			break;
		case 6:
			
			// Two integers, a block size and a count per block: started blocks times the count,
			// capped at the number itself. With 10,2, 25 gives 6; with 10,5, 4 gives 4; 0 gives 0.
			String[] nums1 = baseNumber.split(",");
			num1 = Integer.parseInt(nums1[0]);
			num2 = Integer.parseInt(nums1[1]);
			int a6;
			if(sjNum%num1 ==0){
				a6 = sjNum/num1;
			}else{
				a6 = sjNum/num1+1;
			}
			if((a6*num2)<=sjNum){
				 qyNum = a6*num2;
			 }else{
				 qyNum = sjNum;
			 }
			
			break;
		case 7:
			 // Two block sizes, the first used above 500 and the second at or below. The started
			 // blocks are doubled and capped at the number: with 100,50, 620 gives 14, 120 gives 6
			 // and 1 gives 1.
			 String[] nums2 = baseNumber.split(",");
			 num1 = Integer.parseInt(nums2[0]);
			 num2 = Integer.parseInt(nums2[1]);
			 int a7 = 0;
			 if(sjNum>500){
				 if( sjNum%num1 ==0){
					 a7 = sjNum/num1;
				 }else{
					 a7 = sjNum/num1+1;
				 }
			 }else if(sjNum<=500){
				 if( sjNum%num2 ==0){
					 a7 = sjNum/num2;
				 }else{
					 a7 = sjNum/num2+1;
				 }
			 }
			 if((a7*2)<=sjNum){
				qyNum = a7*2;
			 }else{
				qyNum = sjNum;
			 }
			
			break;
		case 8:
			
			// Same rule as case 2: base 20 and 45 give 3.
			int a8 = Integer.parseInt(baseNumber);
			if(sjNum%a8 ==0){
				qyNum = sjNum/a8;
			}else{
				qyNum = sjNum/a8+1;
			}
			break;
		case 9:
			
			// Three times the base for up to 2, six times above: base 2 gives 6 for an empty field
			// or 2, and 12 for 5.
			int a9= Integer.parseInt(baseNumber);
			if(sjNum<=2){
				qyNum = a9*3;
			}else if(sjNum>2){
				qyNum = a9*6;
			}
			
			break;
		case 10:
			// Always 0, so the typed quantity is never changed for this type.
			qyNum = 0;
			break;

		default:
			
			break;
		}
		// A result of 0 leaves the target's current text as it is instead of writing 0.
		if(qyNum !=0){
			edit_qyNum.setText(qyNum+"");
		}
	}
	
	
	
	/**
	 * Appends each point's checkpoint followed by a semicolon: points A and B give A;B; and an
	 * empty list gives an empty string. The OK buttons save it with the record.
	 */
	private String getUsePosition(List<Simplingpoint> simplingpoints) {
		StringBuffer sbf = new StringBuffer();
		for (int i = 0; i < simplingpoints.size(); i++) {
			sbf.append(simplingpoints.get(i).getCheckpoint()+";");
		}
		return sbf.toString();
	}
	/**
	 * Appends fb/zfb/fx plus a comma per row: one row a, b, c gives a/b/c, and a null or empty
	 * list gives an empty string.
	 */
	public String getStringfbfx(List<Fbfxgl> mfbfxlist) {
		StringBuffer sbf = new StringBuffer();
		if(mfbfxlist!=null&&mfbfxlist.size()>0){
			for(int i=0;i<mfbfxlist.size();i++){
				String fb = mfbfxlist.get(i).getFb_name();
				String zfb = mfbfxlist.get(i).getZfb_name();
				String fx = mfbfxlist.get(i).getFx_name();
				sbf.append(fb+"/"+zfb+"/"+fx+",");
			}
		}
		return sbf.toString();
	}
	/**
	 * Marks the tab of the selected page by swapping underline visibility and text colour; only
	 * indexes 0 and 1 are handled.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageSelected(int arg0) {
			if(arg0==0){
				moveView1.setVisibility(View.VISIBLE);
				moveView2.setVisibility(View.INVISIBLE);
				tv_input_record_once.setTextColor(getResources().getColor(R.color.light_blue_bg));
				tv_input_record_twice.setTextColor(getResources().getColor(R.color.black));
			}else if(arg0==1){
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
	 * Each tab carries its page index as a tag, set in onPostExecute, and a click jumps the pager
	 * there.
	 */
	private OnClickListener exchangeTextviewListener = new OnClickListener() {		
		@Override
		public void onClick(View v) {
			viewpager.setCurrentItem((Integer)v.getTag());
		}
	};
}
