/*
 * Edits a stored witness-sampling check record, found by the intent extra "jzqyRecordId", and
 * saves it back to the local database with its dependent rows. initData reads the record, its
 * attached details, the project user lists and the material standard on a worker thread, then
 * posts to the main-thread handler to fill the form. The standard's qy_type and baseNumber then
 * drive the sample-count rules in the edit_db_num watcher. Use positions, division links and photo
 * paths come back through onActivityResult from child screens and are held in listPoint, mfbfxlist
 * and the two photo lists. The confirm button checks the unit and the use positions, then writes
 * the record, attached details, photos, positions, links and two user rows, notifies observers and
 * finishes.
 */
package com.ixvivel.mobilejzqy.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.activity.PictureActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.mobilejzqy.JzqyApplication;
import com.ixvivel.mobilejzqy.adapter.UsePositionAdapter;
import com.ixvivel.mobilejzqy.adapter.UserAdapter;
import com.ixvivel.mobilejzqy.bean.Checkrecords;
import com.ixvivel.mobilejzqy.bean.Fbfxgl;
import com.ixvivel.mobilejzqy.bean.MaterialStandard;
import com.ixvivel.mobilejzqy.bean.Photo;
import com.ixvivel.mobilejzqy.bean.RecordsAttached;
import com.ixvivel.mobilejzqy.bean.Simplingpoint;
import com.ixvivel.mobilejzqy.bean.SubItem;
import com.ixvivel.mobilejzqy.bean.Users;
import com.ixvivel.mobilejzqy.db.SystemDBOperation;
import com.ixvivel.mobilejzqy.db.UserDBOperation_JZQY;
import com.ixvivel.mobilejzqy.util.BitmapUtils;
import com.ixvivel.mobilejzqy.util.CIKuDialog;
import com.ixvivel.mobilejzqy.util.DateTimePickDialogUtil;
import com.ixvivel.mobilejzqy.util.MaterialDialog;
import com.ixvivel.mobilejzqy.util.PopStandard;
import com.ixvivel.mobilejzqy.util.ShowQyPlaceDialog;
import com.ixvivel.mobilejzqy.util.ViewUtils;
import com.ixvivel.molilejzqy.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.utils.SpecialWordsDialog;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 新建见证取样 推送后
 */
public class NewCheckActivityWzPush extends BaseActivity implements View.OnClickListener {

	private EditText ed_material_name;
	private EditText tv_material_type;
	private EditText edit_db_num;
	private EditText edit_qy_num;
	private EditText cy_time;
	/**
	 * btn_tszf and btn_tszfs open the special-character dialog for tv_material_type and
	 * edit_specimen_size; btn_ci_type and btn_ci_request open the shared ciKuDialog.
	 */
	private Button btn_ci_type, btn_tszf;
	private Button btn_ci_request, btn_tszfs;
	/**
	 * One dialog serves two fields; ciku_flag, set in onClick just before the dialog is shown,
	 * tells its completion listener which field gets the chosen word.
	 */
	private CIKuDialog ciKuDialog;
	private LinearLayout ly_add_more;
	
	private AutoCompleteTextView edit_qy_user, edit_jz_user;
    private TextView tv_qy_place;
	private Button btn_ok;
	private ImageView iv_use_position_add;
	
	/*
	 * 更多信息
	 */
	private EditText edit_manufacture_factory;//生产厂家
	private EditText edit_factory_number;//出厂编号
	private EditText edit_approach_time;//进场日期
	private EditText edit_approach_number;//进场数量
	private EditText edit_specimen_size;//规格
	private EditText edit_sample_number;//样品数量
	private EditText edit_submission_time;//报告送出日期
	private EditText edit_inspection_unit;//检测单位
	private EditText edit_product_standard;//生产标准
	private EditText edit_check_standard;//验收标准
	private EditText edit_design_requirement;//设计要求值
	private EditText mJcUnitEt;

	private EditText edit_db_unit;
    private EditText tv_qy_unit;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted from the
	 * loader thread in initData run where views may be touched.
	 */
	private Handler handler = new Handler();
	
	private UserDBOperation_JZQY udb;
	private SystemDBOperation sdb;
	
	/**
	 * Filled by initData from the stored record; the save writes materialName back as the sampling
	 * name, not the text of ed_material_name.
	 */
	private String materialName = "";
	private String projectId = "";
	private String test_period = "";
    private String sj_unit = "";
    private String qy_unit = "";
    /**
     * Holds one integer or two comma-separated integers, depending on qy_type; the watcher parses
     * it with Integer.parseInt, which throws NumberFormatException on other text.
     */
    private String baseNumber = "";
    /**
     * Selects the rule in the edit_db_num watcher; stays 0, which writes nothing, until the
     * loader's posted runnable copies it from materialStandard.
     */
    private int qy_type;

	private Button btn_add_more;

	/**
	 * Replaced by the loader thread; the auto-complete item listeners read names from these lists
	 * by clicked position.
	 */
	private List<Users> qyusers = new ArrayList<Users>();
	private List<Users> jzusers = new ArrayList<Users>();
	

	private String material_id;

	private MaterialStandard materialStandard;

	/**
	 * Loaded on the worker thread, updated in place on save and inserted again; the save does not
	 * assign it a new id, so photos, positions and links use the loaded id.
	 */
	private Checkrecords checkrecords;
	private RecordsAttached attached;

	private ListView lv_use_position;
	private UsePositionAdapter positionAdapter;
	/**
	 * Use positions shown in lv_use_position; result 111 adds to it, result 112 edits it, and the
	 * save refuses to run while it is empty.
	 */
	private List<Simplingpoint> listPoint = new ArrayList<Simplingpoint>();

	/**
	 * onActivityResult replaces this reference with the list returned by CheckPartActivity_new, so
	 * positionAdapter.setData is called afterwards to hand the adapter the new list.
	 */
	private List<Fbfxgl> mfbfxlist = new ArrayList<Fbfxgl>();

	/**
	 * 0 routes ciKuDialog results to tv_material_type, 1 to edit_design_requirement.
	 */
	private int ciku_flag = 0;

	private ImageView iv_photos;
	private ImageView iv_takephoto, iv_qy_photos, iv_qy_takephoto;

	/**
	 * Record id from the launching intent; used to load the record and passed to
	 * CheckPartActivity_new as checkrecordId.
	 */
	private String _id = "";
	boolean isGlFbfx = false;
	private PopupWindow popupWindow;
	private LinearLayout ll_expend;
	private ImageView standard;
	private ImageView expend;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: findView creates the views and the adapter that initData's posted
		// runnable fills, and setLinstener needs ciKuDialog, which initData creates.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkrecords_wz_push);
		findView();
		initData();
		 setLinstener();
	}

	/**
	 * Besides binding views, this sends four buttons and expend to onClick, attaches unitWatcher
	 * before any text is loaded and subscribes to SELECT_GL_DEP.
	 */
	private void findView() {
		udb = UserDBOperation_JZQY.getInstance();
		sdb = SystemDBOperation.getInstance();
        tv_qy_unit = (EditText) findViewById(R.id.tv_qy_unit);
		
		btn_add_more = (Button) findViewById(R.id.btn_add_more);
		ly_add_more = (LinearLayout) findViewById(R.id.ly_add_more);
		// The extra-details section starts collapsed; btn_add_more toggles it.
		ly_add_more.setVisibility(View.GONE);

		ed_material_name = (EditText) findViewById(R.id.ed_material_name);
		tv_material_type = (EditText) findViewById(R.id.edit_material_type);
		tv_material_type.setTypeface(Constants.fontFace);
		edit_db_num = (EditText) findViewById(R.id.edit_db_num);
		edit_qy_num = (EditText) findViewById(R.id.edit_qy_num_twice);
		// 规范标准按钮
		standard = (ImageView) findViewById(R.id.iv_refresh_pro);
		standard.setImageResource(R.drawable.standard);
		standard.setVisibility(View.VISIBLE);
		btn_tszf = (Button) findViewById(R.id.btn_tszf);
		btn_tszfs = (Button) findViewById(R.id.btn_tszfs);
		btn_ci_type = (Button) findViewById(R.id.btn_ci_type);
		btn_ci_request = (Button) findViewById(R.id.btn_ci_request);
		edit_db_unit = (EditText) findViewById(R.id.edit_db_unit);
        mJcUnitEt = (EditText) findViewById(R.id.edit_jc_unit);
        // Registered before initData fills the unit, so the loaded unit is mirrored into mJcUnitEt
        // as well.
        edit_db_unit.addTextChangedListener(unitWatcher);
        tv_qy_place = (TextView) findViewById(R.id.tv_qy_place);
        
		iv_use_position_add = (ImageView) findViewById(R.id.iv_use_position_add);
		lv_use_position = (ListView) findViewById(R.id.lv_use_position);

		// The adapter is given the same listPoint instance that onActivityResult adds to.
		positionAdapter = new UsePositionAdapter(context, listPoint, mfbfxlist, lv_use_position, 0);
		lv_use_position.setAdapter(positionAdapter);

		// Sets the list height from its rows; at this point listPoint is still empty.
		ViewUtils.setListViewHeightBasedOnChildren(lv_use_position);

		edit_qy_user = (AutoCompleteTextView) findViewById(R.id.edit_qy_user);
		edit_jz_user = (AutoCompleteTextView) findViewById(R.id.edit_jz_user);
		cy_time = (EditText) findViewById(R.id.cy_time);
		btn_ok = (Button) findViewById(R.id.btn_ok);

		iv_photos = (ImageView) findViewById(R.id.iv_photos);
		iv_takephoto = (ImageView) findViewById(R.id.iv_takephoto);

		iv_qy_photos = (ImageView) findViewById(R.id.iv_qy_photos);
		iv_qy_takephoto = (ImageView) findViewById(R.id.iv_qy_takephoto);
		
		/*
		 * 更多信息
		 */
		edit_manufacture_factory = (EditText) findViewById(R.id.edit_manufacture_factory);
		edit_factory_number = (EditText) findViewById(R.id.edit_factory_number);
		edit_approach_time = (EditText) findViewById(R.id.edit_approach_time);
		// With focus off, a tap reaches the click listener and opens the date-time picker rather
		// than the keyboard.
		edit_approach_time.setFocusable(false);
		edit_approach_number = (EditText) findViewById(R.id.edit_approach_number);
		edit_specimen_size = (EditText) findViewById(R.id.edit_specimen_size);
		edit_specimen_size.setTypeface(Constants.fontFace);
		edit_sample_number = (EditText) findViewById(R.id.edit_sample_number);
		edit_submission_time = (EditText) findViewById(R.id.edit_submission_time);
		edit_submission_time.setFocusable(false);
		edit_inspection_unit = (EditText) findViewById(R.id.edit_inspection_unit);
		// Default inspection unit; setInitDate replaces it only when the stored value is
		// non-empty.
		edit_inspection_unit.setText(Constants.DETEC_UNIT);
		edit_product_standard = (EditText) findViewById(R.id.edit_product_standard);
		edit_check_standard = (EditText) findViewById(R.id.edit_check_standard);
		edit_design_requirement = (EditText) findViewById(R.id.edit_design_requirement);
		
        expend = (ImageView) findViewById(R.id.expend);
        ll_expend = (LinearLayout) findViewById(R.id.ll_expend);
		
		// setLinstener later replaces this listener, so taps on expend open the unit popup instead
		// of reaching onClick.
		expend.setOnClickListener(this);
		btn_ci_type.setOnClickListener(this);
		btn_tszf.setOnClickListener(this);
		btn_ci_request.setOnClickListener(this);
		btn_tszfs.setOnClickListener(this);
		setTitle("新建见证取样");
		
		// A SELECT_GL_DEP notification refreshes the adapter from the current listPoint and
		// mfbfxlist.
		AppObserverUtils.registerObserver(JzqyApplication.SELECT_GL_DEP, new ObserverListener() {
			
			@Override
			public void notifyChange(Bundle bundle, Object object) {
				positionAdapter.setData(listPoint, mfbfxlist);
			}
		});
	}

	/**
	 * Until the posted runnable runs, qy_type is 0, the user lists are empty and materialStandard
	 * may still be null.
	 */
	private void initData() {
		ciKuDialog = new CIKuDialog(this);
		// Photos taken through mBmpFactory come back via the final else of onActivityResult into
		// listener.
		mBmpFactory = new CreateBmpFactory(this);
		_id = getIntent().getStringExtra("jzqyRecordId");
		new Thread(new Runnable() {

			@Override
			public void run() {
				checkrecords = udb.getCheckrecordsById(_id);
				// The attached row is looked up by the id of the loaded record, not by _id
				// directly.
				attached = udb.getRecordsattachedByRecordId(checkrecords.getId());

				materialName = checkrecords.getSampling_name();
				projectId = checkrecords.getProjectID();
				qyusers = udb.getqyUserListByproId(projectId);
				jzusers = udb.getjzUserListByproId(projectId);
				test_period = checkrecords.getTest_period();
				material_id = checkrecords.getT_chapterID();
				// Loaded at most once; showStandard applies the same null check before using it.
				if (materialStandard == null) {
					materialStandard = sdb.getMaterialStandard(material_id);
				}
				
				handler.post(new Runnable() {

					@Override
					public void run() {

						// setInitDate runs before qy_type is assigned below, so when it sets
						// edit_db_num the watcher still sees qy_type 0, computes nothing, and the
						// stored sampling quantity set next survives.
						setInitDate(checkrecords, attached);
						ed_material_name.setText(materialName);

						UserAdapter qyUserAdapter = new UserAdapter(qyusers, NewCheckActivityWzPush.this);
						edit_qy_user.setAdapter(qyUserAdapter);
						// A threshold of 1 starts suggestions after one typed character.
						edit_qy_user.setThreshold(1);

						UserAdapter jzUserAdapter = new UserAdapter(jzusers, NewCheckActivityWzPush.this);
						edit_jz_user.setAdapter(jzUserAdapter);
						edit_jz_user.setThreshold(1);

						edit_product_standard.setText(materialStandard.getTest_standard_name());
						edit_check_standard.setText(materialStandard.getStandard_name());
						sj_unit = checkrecords.getDbUnit();
						// The record's own unit wins; the standard's actual unit is used only when
						// the record has none.
						if (TextUtils.isEmpty(sj_unit)) {
						    sj_unit = materialStandard.getActual_unit();
						}
                        qy_unit = materialStandard.getQy_unit();
                        qy_type = materialStandard.getQy_type();
                        baseNumber = materialStandard.getBase_number();
                        if (!TextUtils.isEmpty(sj_unit)) {
                            // Setting this text fires unitWatcher, which copies it into mJcUnitEt.
                            edit_db_unit.setText(sj_unit);
                        }
                        if (!TextUtils.isEmpty(qy_unit)) {
                            tv_qy_unit.setText(qy_unit);
                        }
					}
				});
			}
		}).start();

	}

	/**
	 * Copies stored values into the form. Extra details are applied only when the attached row
	 * exists with a non-empty id; otherwise those fields keep their defaults, such as
	 * Constants.DETEC_UNIT.
	 */
	private void setInitDate(Checkrecords historyCheckrecords, RecordsAttached historyShowMore) {

		tv_material_type.setText(historyCheckrecords.getMaterial_type());

		edit_db_num.setText(historyCheckrecords.getDbNum());
		edit_qy_num.setText(historyCheckrecords.getQyNum());
        tv_qy_place.setText(historyCheckrecords.getSimplingPlace());
		cy_time.setText(historyCheckrecords.getSreportentrytime());

		edit_qy_user.setText(historyCheckrecords.getQyr());
		edit_jz_user.setText(historyCheckrecords.getJzr());
		// An empty witness falls back to the logged-in user name.
		if (TextUtils.isEmpty(edit_jz_user.getText().toString().trim())) {
		    edit_jz_user.setText(Constants.USER_NAME);
		}
		

		if (historyShowMore != null && !TextUtils.isEmpty(historyShowMore.get_id())) {

			edit_approach_number.setText(historyShowMore.getApproach_number());
			edit_manufacture_factory.setText(historyShowMore.getManufacture_factory());
			edit_factory_number.setText(historyShowMore.getFactory_number());
			edit_specimen_size.setText(historyShowMore.getSpecimen_size());
			edit_sample_number.setText(historyShowMore.getSample_number());
			edit_approach_time.setText(historyShowMore.getApproach_time());
			edit_submission_time.setText(historyShowMore.getSubmission_time());
			edit_factory_number.setText(historyShowMore.getFactory_number());
			if (!TextUtils.isEmpty(historyShowMore.getInspection_unit())) {
				edit_inspection_unit.setText(historyShowMore.getInspection_unit());
			}
			edit_design_requirement.setText(historyShowMore.getDesign_requirement());
		}

	}

	/**
	 * Wires the remaining listeners; it must run after initData has created ciKuDialog.
	 */
	private void setLinstener() {
	
		
		expend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopuWindow();
			}
		});

		ciKuDialog.setOnCompleteListener(new CIKuDialog.OnCompleteListener() {

			@Override
			public void onComplete(String result) {
				// Appends the chosen word with a comma unless the field already contains it as a
				// substring. Example: an empty field and result "A" give ",A", stripped to "A";
				// "B" then gives "A,B"; a repeated "A" leaves it unchanged.
				if (ciku_flag == 0) {
					String type = tv_material_type.getText().toString();
					if (!type.contains(result)) {
						type = type + "," + result;
					}
					tv_material_type.setText(type.startsWith(",") ? type.substring(1).trim() : type.trim());
				} else if (ciku_flag == 1) {
					String requirement = edit_design_requirement.getText().toString();
					if (!requirement.contains(result)) {
						requirement = requirement + "," + result;
					}
					edit_design_requirement.setText(requirement.startsWith(",") ? requirement.substring(1).trim() : requirement.trim());
				}
			}
		});
		cy_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil dDialogUtil = new DateTimePickDialogUtil(NewCheckActivityWzPush.this, "");
				dDialogUtil.dateTimePicKDialog(cy_time);
			}
		});
		// Recomputes the sampling quantity in edit_qy_num after every change to the represented
		// quantity, using qy_type and baseNumber from the material standard.
		edit_db_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
                // Empty text leaves sj_num at 0, which still goes through the switch; rule 1, for
                // instance, then writes 1.
                int sj_num = 0;
				if (!TextUtils.isEmpty(edit_db_num.getText().toString().trim())) {

					String num = edit_db_num.getText().toString().trim();
					// Decimals are rounded up to an integer: "12.5" gives 13, ".5" gives 1 and
					// "3." gives 3. A zero whole part with an empty or zero fraction, such as
					// "0.0", clears edit_qy_num and returns.
					if (num.contains(".")) {
						int index = num.indexOf(".");
						String f = num.substring(0, index);
                        if (TextUtils.isEmpty(f)) {
                            f = "0";
                        }
						String f2 = num.substring(index + 1);
						// Only the integer value of the fraction is tested, so "12.05" also rounds
						// up to 13, while "12.00" keeps 12.
						if (!TextUtils.isEmpty(f2) && Integer.parseInt(f2) > 0) {
						    sj_num = (Integer.parseInt(f) + 1);
						} else {
						    if (!TextUtils.isEmpty(f) && Integer.parseInt(f) == 0) {
						        edit_qy_num.setText("");
						        return;
						    } else {
						        sj_num = Integer.parseInt(f);
						    }
						}
					} else {
					    sj_num = Integer.parseInt(num);
					}
				}
                int qy_num = 0;
                // A result of 0 means no write: the check after the switch leaves the previous
                // text in place.
                switch (qy_type) {
                // Rule 1 in fixed steps: up to 100 gives 1; 101 to 1000 gives one per started 100,
                // e.g. 250 gives 3; above 1000 gives one per started 200, e.g. 1500 gives 8 and
                // 2000 gives 10.
                case 1:
                    // 见证取样数量计算规则（a）
                    if (sj_num <= 100) {
                        qy_num = 1;
                    } else if (sj_num <= 1000) {
                        if (sj_num % 100 > 0) {
                            qy_num = sj_num / 100 + 1;
                        } else {
                            qy_num = sj_num / 100;
                        }
                    } else if (sj_num > 1000) {
                        if (sj_num % 200 > 0) {
                            qy_num = sj_num / 200 + 1;
                        } else {
                            qy_num = sj_num / 200;
                        }
                    }
                    break;
                case 2:
                    // 见证取样数量计算规则
                    int A2_number = Integer.parseInt(baseNumber);
                    // Ceiling division by baseNumber: with base 50, 120 gives 3 and 100 gives 2; a
                    // base of 0 throws ArithmeticException.
                    if (sj_num % A2_number == 0) {
                        qy_num = sj_num / A2_number;
                    } else {
                        qy_num = sj_num / A2_number + 1;
                    }
                    break;
                case 3:
                    // 每次见证取样数量计算规则
                    int A3_number = Integer.parseInt(baseNumber);
                    // A fixed count taken from baseNumber, whatever sj_num is.
                    qy_num = A3_number;
                    break;
                case 4:
                    // 若当次按材料批次取样数量（a）
                    String[] s_a = baseNumber.split(",");
                    // baseNumber holds two values: sj_num times the first, divided by 100 and
                    // rounded up, but never below the second. With "5,3", 40 gives 2, raised to 3;
                    // 100 gives 5.
                    int a_a = Integer.parseInt(s_a[0]);
                    int b_a = Integer.parseInt(s_a[1]);
                    int c_a = 0;
                    if (sj_num * a_a % 100 == 0) {
                        c_a = sj_num * a_a / 100;
                    } else {
                        c_a = sj_num * a_a / 100 + 1;
                    }
                    if (c_a < b_a) {
                        qy_num = b_a;
                    } else {
                        qy_num = c_a;
                    }
                    break;
                case 5:
                    // 超出60的部分每40一档加2，至少取4，不超过代表数量
                    int a_b = 0;
                    // a_b counts started 40-unit bands above 60; the result is 4 plus 2 per band,
                    // capped at sj_num. 61 and 100 give 6, 140 gives 8. 21 to 59 truncate to band
                    // 0 and give 4; 20 gives band -1 and the fixed 4; 3 is capped to 3; 0 gives 0
                    // and writes nothing.
                    if ((sj_num - 60) % 40 == 0 || (sj_num > 20 && sj_num < 60)) {
                        a_b = (sj_num - 60) / 40;
                    } else {
                        a_b = (sj_num - 60) / 40 + 1;
                    }
                    if (a_b >= 0) {
                        if (a_b * 2 + 4 <= sj_num) {
                            qy_num = a_b * 2 + 4;
                        } else {
                            qy_num = sj_num;
                        }
                    } else {
                        qy_num = 4;
                    }
                    break;
                case 6:
                    // 若当次按材料进场批次取样数量（b）
                    String[] s_b = baseNumber.split(",");
                    // baseNumber holds batch size and count per batch: started batches times the
                    // count, capped at sj_num. With "100,3", 250 gives 3 batches and 9; 2 gives 1
                    // batch, and 3 is capped to 2.
                    int a_c = Integer.parseInt(s_b[0]);
                    int b_b = Integer.parseInt(s_b[1]);
                    int c_b = 0;
                    if (sj_num % a_c == 0) {
                        c_b = sj_num / a_c;
                    } else {
                        c_b = sj_num / a_c + 1;
                    }
                    if (c_b * b_b <= sj_num) {
                        qy_num = c_b * b_b;
                    } else {
                        qy_num = sj_num;
                    }
                    break;
                case 7:
                    // 超过500按第一个基数分批，否则按第二个基数，每批取2，不超过代表数量
                    String[] s_j = baseNumber.split(",");
                    // Above 500 the first value is the batch size, otherwise the second; each
                    // started batch adds 2, capped at sj_num. With "200,100", 700 gives 4 batches
                    // and 8, 150 gives 2 and 4, and 1 is capped to 1.
                    int a_j = Integer.parseInt(s_j[0]);
                    int b_j = Integer.parseInt(s_j[1]);
                    int c_j = 0;
                    if (sj_num > 500) {
                        if (sj_num % a_j == 0) {
                            c_j = sj_num / a_j;
                        } else {
                            c_j = sj_num / a_j + 1;
                        }
                    } else if (sj_num <= 500) {
                        if (sj_num % b_j == 0) {
                            c_j = sj_num / b_j;
                        } else {
                            c_j = sj_num / b_j + 1;
                        }
                    }
                    if (c_j * 2 <= sj_num) {
                        qy_num = c_j * 2;
                    } else {
                        qy_num = sj_num;
                    }
                    break;
                case 8:
                    // 每次见证取样数量(c)
                    int c_c = Integer.parseInt(baseNumber);
                    // The same ceiling division as rule 2; a base of 0 throws here too.
                    if (sj_num % c_c == 0) {
                        qy_num = sj_num / c_c;
                    } else {
                        qy_num = sj_num / c_c + 1;
                    }
                    break;
                case 9:
                    // 每次见证取样代表数量
                    int c_k = Integer.parseInt(baseNumber);
                    // Two tiers scaled by baseNumber: up to 2 gives three times the base, more
                    // gives six times. Empty input counts as 0 and so also gives three times the
                    // base.
                    if (sj_num <= 2) {
                        qy_num = c_k * 3;
                    } else if (sj_num > 2) {
                        qy_num = c_k * 6;
                    }
                    break;
                // Rule 10 and unknown types, including the initial 0, give 0 and therefore write
                // nothing.
                case 10:
                    // 不需要计算
                    qy_num = 0;
                    break;
                default:
                    break;
                }
                // Writing only non-zero results keeps the earlier quantity rather than showing
                // "0".
                if (qy_num != 0) {
                    edit_qy_num.setText(qy_num + "");
                }
			}
		});
		
		// The same picker helper serves cy_time, the approach date and the submission date, each
		// writing into its own field.
		edit_approach_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil dDialogUtil = new DateTimePickDialogUtil(NewCheckActivityWzPush.this, "");
				dDialogUtil.dateTimePicKDialog(edit_approach_time);
			}
		});
		
		edit_submission_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil dDialogUtil = new DateTimePickDialogUtil(NewCheckActivityWzPush.this, "");
				dDialogUtil.dateTimePicKDialog(edit_submission_time);
			}
		});
		
		// Editing a position: sends the clicked Simplingpoint with the links and record id;
		// onActivityResult handles result 112 by updating the entry with the same id.
		lv_use_position.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, CheckPartActivity_new.class);
				intent.putExtra("project_id", projectId);
				intent.putExtra("simplingpoint", (Serializable) listPoint.get(position));
				intent.putExtra("mfbfxlist", (Serializable) mfbfxlist);
				intent.putExtra("checkrecordId", _id);
				startActivityForResult(intent, 100);
			}
		});
		
		// Adding a position sends no simplingpoint extra; onActivityResult appends the point it
		// gets back with result 111.
		iv_use_position_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewCheckActivityWzPush.this, CheckPartActivity_new.class);
				intent.putExtra("project_id", projectId);
				intent.putExtra("mfbfxlist", (Serializable) mfbfxlist);
				intent.putExtra("checkrecordId", _id);
				startActivityForResult(intent, 100);
			}
		});

		/*
		 * 取样人与见证人点击事件
		 */
		edit_qy_user.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			// Focus alone opens the whole suggestion list, without waiting for the one-character
			// threshold.
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					((AutoCompleteTextView) v).showDropDown();
				}
			}
		});
		edit_qy_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The name is read from qyusers at the clicked position.
				edit_qy_user.setText(qyusers.get(position).getUserName());
			}
		});

		edit_jz_user.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					((AutoCompleteTextView) v).showDropDown();
				}
			}
		});
		edit_jz_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				edit_jz_user.setText(jzusers.get(position).getUserName());
			}
		});

		// Toggles the extra-details section and swaps the button label and background to match.
		btn_add_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ly_add_more.getVisibility() == View.VISIBLE) {
					ly_add_more.setVisibility(View.GONE);
					btn_add_more.setText("添加更多信息" + "»»");
					btn_add_more.setBackgroundResource(R.drawable.add_more_selector);

				} else if (ly_add_more.getVisibility() == View.GONE) {
					ly_add_more.setVisibility(View.VISIBLE);
					btn_add_more.setText("收起更多信息" + "»»");
					btn_add_more.setBackgroundResource(R.drawable.add_more_selector2);
				}
			}
		});

		// The save needs a non-empty unit and at least one use position; otherwise a toast is
		// shown and nothing is written.
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断是否有代表数量单位
		        if (TextUtils.isEmpty(edit_db_unit.getText().toString().trim())) {
                    ToastUtil.showToast(context, "代表数量单位不能为空！");
                } else if (listPoint.size() == 0) {
                    ToastUtil.showToast(context, "使用部位不能为空！");
                } else {
					// Each use position is followed by a semicolon, e.g. "A;B;".
					StringBuffer sbf = new StringBuffer();
					for (int i = 0; i < listPoint.size(); i++) {
                        sbf.append(listPoint.get(i).getCheckpoint() + ";");
					}
                    checkrecords.setProjectID(projectId);
                    checkrecords.setT_chapterID(material_id);
                    checkrecords.setSampling_name(materialName);
                    checkrecords.setMaterial_type(tv_material_type.getText().toString().trim());
                    checkrecords.setDbNum(edit_db_num.getText().toString().trim());
                    checkrecords.setDbUnit(edit_db_unit.getText().toString().trim());
                    checkrecords.setQyNum(edit_qy_num.getText().toString().trim());
                    checkrecords.setSreportentrytime(cy_time.getText().toString().trim());
                    checkrecords.setSimplingPlace(tv_qy_place.getText().toString().trim());
                    checkrecords.setQybw(sbf.toString());
                    checkrecords.setQyr(edit_qy_user.getText().toString().trim());
                    checkrecords.setJzr(edit_jz_user.getText().toString().trim());
					String ssfx = getStringfbfx();
                    checkrecords.setSsfx_name(ssfx);
                    checkrecords.setTest_period(test_period);
                    // Every save resets the report progress and uploaded flags to 0.
                    checkrecords.setReportprogress(0);
                    checkrecords.setUploaded(0);
					// Every dependent row below refers to checkrecords.getId(), the id of the
					// loaded record.
					udb.insertCheckRecord(checkrecords);

                    // Links the attached details to the record before inserting them.
                    attached.setRecord_id(checkrecords.getId());
                    attached.setManufacture_factory(edit_manufacture_factory.getText().toString().trim());
                    attached.setFactory_number(edit_factory_number.getText().toString().trim());
                    attached.setApproach_time(edit_approach_time.getText().toString().trim());
                    attached.setApproach_number(edit_approach_number.getText().toString().trim());
                    attached.setSpecimen_size(edit_specimen_size.getText().toString().trim());
                    attached.setSample_number(edit_sample_number.getText().toString().trim());
                    attached.setSubmission_time(edit_submission_time.getText().toString().trim());
                    attached.setInspection_unit(edit_inspection_unit.getText().toString().trim());
                    attached.setProduct_standard(edit_product_standard.getText().toString().trim());
                    attached.setCheck_standard(edit_check_standard.getText().toString().trim());
                    attached.setDesign_requirement(edit_design_requirement.getText().toString().trim());
                    attached.setUploaded(0);
                    udb.insertRecordsattached(attached);

					// Material photos are stored with type 1 and sampling photos with type 2,
					// matching PHOTO_TYPE; each row gets a fresh random UUID.
					for (int i = 0; i < photoPathList.size(); i++) {
						Photo photo = new Photo();
                        photo.setId(java.util.UUID.randomUUID().toString().trim());
                        photo.setCheckrecordsID(checkrecords.getId());
                        photo.setPath(photoPathList.get(i));
                        photo.setPhotoType(1);
						udb.insertPhoto(photo);
					}
					for (int i = 0; i < qyPhotoPathList.size(); i++) {
						Photo photo = new Photo();
                        photo.setId(java.util.UUID.randomUUID().toString().trim());
                        photo.setCheckrecordsID(checkrecords.getId());
                        photo.setPath(qyPhotoPathList.get(i));
                        photo.setPhotoType(2);
						udb.insertPhoto(photo);
					}
					for (int i = 0; i < listPoint.size(); i++) {
                        listPoint.get(i).setCheckrecords_id(checkrecords.getId());
						udb.insertUsePart(listPoint.get(i));
					}
					// The division links are saved against the same record id.
					udb.insertFnfxgl(mfbfxlist, checkrecords.getId());
					// 保存取样人与见证人信息
					Users qyUser = new Users();
					// The sampler is stored with user type 1 and the witness with type 0, each
					// with a new UUID and the project id.
					qyUser.setId(java.util.UUID.randomUUID().toString().trim());
					qyUser.setProject_id(projectId);
					qyUser.setUserName(edit_qy_user.getText().toString().trim());
					qyUser.setUserType(1);
					
					Users jzUser = new Users();
					jzUser.setId(java.util.UUID.randomUUID().toString().trim());
					jzUser.setProject_id(projectId);
					jzUser.setUserName(edit_jz_user.getText().toString().trim());
					jzUser.setUserType(0);
					
					udb.insertUsers(jzUser);
					udb.insertUsers(qyUser);
					// Observers of these three keys are told to refresh before the activity
					// closes.
					AppObserverUtils.notifyDataChange(JzqyApplication.HZ_DETAIL, null, null);
					AppObserverUtils.notifyDataChange(JzqyApplication.REMINDER, null, null);
					AppObserverUtils.notifyDataChange(JzqyApplication.UPDATE_MESSAGE_NUMBER_READ, null, null);
					finish();
                }
			}
		});

		iv_photos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// PHOTO_TYPE decides which path list PictureActivity shows and which list its
				// result replaces.
				PHOTO_TYPE = 1;
				checkPictures();
			}
		});

		iv_qy_photos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 2;
				checkPictures();
			}
		});

		iv_takephoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 1;
				// The photo comes back through the final else of onActivityResult to listener,
				// which reads PHOTO_TYPE to choose the list.
				mBmpFactory.showPopTakePhoto(v, "采取材料资料照片");
			}
		});
		
		iv_qy_takephoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 2;
				mBmpFactory.showPopTakePhoto(v, "采取材料取样照片");
			}
		});
		
		tv_qy_place.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                new ShowQyPlaceDialog(tv_qy_place, NewCheckActivityWzPush.this);
			}
		});
		
		standard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showStandard(v);
			}
		});
	}
	
	/**
	 * Loads the standard on demand if initData has not yet, then shows it in a popup anchored to
	 * the tapped view.
	 */
	public void showStandard(View v) {
		if (materialStandard == null) {
			materialStandard = sdb.getMaterialStandard(material_id);
		}
		PopStandard pop = new PopStandard(materialStandard, this);
		pop.show(v);
	}

	private List<SubItem> items;
	private Set<Integer> selected;

	/**
	 * Loads the material items once and reopens the dialog with the previous selection; confirming
	 * replaces selected.
	 */
	private void showPzDialog() {
		if (items == null) {
			items = sdb.getMaterialPz(null);
		}
		MaterialDialog dialog = new MaterialDialog(this, items);
		dialog.show(selected);
		dialog.setOnconfirmListener(new MaterialDialog.OnConfirmListener() {

			@Override
			public void onConfirm(Set<Integer> chosen) {
				selected = chosen;
			}
		});
	}

    /**
     * Mirrors every change of edit_db_unit into mJcUnitEt from onTextChanged.
     */
    private TextWatcher unitWatcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mJcUnitEt.setText(s);
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            
        }
    };

//##############以下为照片的处理##############################
	/**
	 * 照片处理：1 为资料照片，2 为取样照片
	 */
	private int PHOTO_TYPE = 1;

	/**
	 * deleteAble lets PictureActivity remove photos; its result, code 200 under request 100,
	 * replaces the current list.
	 */
	private void checkPictures() {
		Intent intent = new Intent(NewCheckActivityWzPush.this, PictureActivity.class);
		intent.putExtra("deleteAble", true);
		if (PHOTO_TYPE == 1) {
			intent.putStringArrayListExtra("paths", photoPathList);
		} else
			intent.putStringArrayListExtra("paths", qyPhotoPathList);
		startActivityForResult(intent, 100);
	}

	/**
	 * Paths of material (type 1) and sampling (type 2) photos; the save writes one Photo row per
	 * path.
	 */
	private ArrayList<String> photoPathList = new ArrayList<String>();
	private ArrayList<String> qyPhotoPathList = new ArrayList<String>();

	private CreateBmpFactory mBmpFactory;

	/**
	 * 设置拍照图片 Icon图标
	 * 
	 * @param iv
	 *            ImageView图片列表布局View
	 * @param num
	 *            拍照照片的数量
	 * @param takePhoto
	 *            拍照按钮
	 */
	private void setPhotoIcon(ImageView iv, int num, ImageView takePhoto) {
		// Zero hides the thumbnail and keeps the camera button; one or two show the count drawn on
		// photo_icon; three or more use photo_icon_small and hide the camera button. A negative
		// count matches no branch.
		if (num > 0 && num < 3) {
			iv.setVisibility(View.VISIBLE);
			if (takePhoto != null)
				takePhoto.setVisibility(View.VISIBLE);
			Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.photo_icon);
			b = BitmapUtils.drawNumberToBitmap(b, num + "", 15, 15);
			iv.setImageBitmap(b);
		} else if (num == 0) {
			if (takePhoto != null)
				takePhoto.setVisibility(View.VISIBLE);
			iv.setVisibility(View.GONE);
		} else if (num >= 3) {
			if (takePhoto != null)
				takePhoto.setVisibility(View.GONE);
			iv.setVisibility(View.VISIBLE);
			Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.photo_icon_small);
			b = BitmapUtils.drawNumberToBitmap(b, num + "", 15, 15);
			iv.setImageBitmap(b);
		}
	}

	/**
	 * Receives the path of a new photo; empty paths are ignored. The path is added to the list
	 * chosen by PHOTO_TYPE, and the icon is refreshed on the UI thread.
	 */
	private CreateBmpFactory.OnFilishedListener listener = new CreateBmpFactory.OnFilishedListener() {

		@Override
		public void onFilish(String path) {
			if (!TextUtils.isEmpty(path)) {
				if (PHOTO_TYPE == 1) {
					if (photoPathList == null)
						photoPathList = new ArrayList<String>();
					photoPathList.add(path);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							setPhotoIcon(iv_photos, photoPathList.size(), iv_takephoto);
						}
					});
				} else if (PHOTO_TYPE == 2) {
					if (qyPhotoPathList == null)
						qyPhotoPathList = new ArrayList<String>();
					qyPhotoPathList.add(path);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							setPhotoIcon(iv_qy_photos, qyPhotoPathList.size(), iv_qy_takephoto);
						}
					});
				}
			}
		}
	};

	/**
	 * Request 100 serves both PictureActivity and CheckPartActivity_new; the result code tells
	 * them apart: 200 photos, 111 new position, 112 edited position. Other results go to
	 * mBmpFactory.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request 2448 with result 2449 fills supplier details and resets the witness to the
		// current user. This if stands apart from the chain below, so such a result also reaches
		// mBmpFactory in the final else.
		if (requestCode == 2448&&resultCode==2449) {
		  
			
			String produce_factory = data.getStringExtra("produce_factory");
			String number = data.getStringExtra("number");
			String date = data.getStringExtra("date");
			String specifications = data.getStringExtra("specifications");
			String numberUnit = data.getStringExtra("numberUnit");
			String qyMan = data.getStringExtra("qyMan");
			 edit_specimen_size.setText(specifications);
			edit_manufacture_factory.setText(produce_factory);
			edit_approach_time.setText(date);
			edit_approach_number.setText(number);
			if (!TextUtils.isEmpty(numberUnit)) {
			    edit_db_unit.setText(numberUnit);
            }
			
			// Under MobileXMXT, qyMan is an id looked up to a user; under MobileJZQY it is already
			// the name.
			if (Constants.mVerEnum == VerEnum.MobileXMXT) {
				Users user = udb.getQyMansById(qyMan);
				edit_qy_user.setText(user.getUserName());
			}else if (Constants.mVerEnum == VerEnum.MobileJZQY) {
				edit_qy_user.setText(qyMan);
			}
			edit_jz_user.setText(Constants.USER_NAME);
		}
		if (requestCode == 100 && resultCode == 200) {
			// The list replaced depends on PHOTO_TYPE as last set by a click, not on anything in
			// the result.
			if (PHOTO_TYPE == 1) {
				photoPathList = data.getStringArrayListExtra("paths");
				setPhotoIcon(iv_photos, photoPathList.size(), iv_takephoto);
			} else {
				qyPhotoPathList = data.getStringArrayListExtra("paths");
				setPhotoIcon(iv_qy_photos, qyPhotoPathList.size(), iv_qy_takephoto);
			}

		} 
		
		else if (requestCode == 100 && resultCode == 111) {

			Simplingpoint simplingpoint = (Simplingpoint) data.getSerializableExtra("simplingpoint");
			// The returned links replace mfbfxlist, and the adapter is refreshed with them.
			mfbfxlist = (List<Fbfxgl>) data.getSerializableExtra("mfbfxlist");

			listPoint.add(simplingpoint);
			positionAdapter.setData(listPoint, mfbfxlist);

		}  else if (requestCode == 100 && resultCode == 112) {
			Simplingpoint simplingpoint = (Simplingpoint) data.getSerializableExtra("simplingpoint");
			mfbfxlist = (List<Fbfxgl>) data.getSerializableExtra("mfbfxlist");
			// Matches by id and copies checkpoint and project id onto the entry already held in
			// listPoint.
			for (int i = 0; i < listPoint.size(); i++) {
				if (listPoint.get(i).getId().equals(simplingpoint.getId())) {
					listPoint.get(i).setCheckpoint(simplingpoint.getCheckpoint());
					listPoint.get(i).setProjectId(simplingpoint.getProjectId());
					listPoint.get(i).setCheckpoint(simplingpoint.getCheckpoint());
				}
			}
			positionAdapter.setData(listPoint, mfbfxlist);
		} else
			mBmpFactory.getBitmapFilePath(requestCode, resultCode, data, listener);
	}

	/**
	 * Each link becomes "fb/zfb/fx," with a trailing comma; a null or empty list gives an empty
	 * string.
	 */
	private String getStringfbfx() {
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
	 * The two fixed choices offered by the expend popup.
	 */
	final String[] Retest = new String[] { "直接滚轧直螺纹套筒", "剥肋滚轧直螺纹套筒" };
	
	/**
	 * The popup is as wide as ll_expend's measured width and drops just below it; focus and
	 * outside touch let it be dismissed by tapping elsewhere.
	 */
	private void showPopuWindow(){

        View contentView=LayoutInflater.from(NewCheckActivityWzPush.this).inflate(R.layout.layout_unitpop, null);
          ed_material_name.getWidth();
          int width1 = ll_expend.getMeasuredWidth();
          popupWindow =new PopupWindow(contentView,width1,ViewGroup.LayoutParams.WRAP_CONTENT);
          ListView lv_units = (ListView) contentView.findViewById(R.id.lv_units);

          lv_units.setAdapter(new TypeSelectAdapterNew(NewCheckActivityWzPush.this, Retest));
          //设置popupwindow 焦点（ListView必须加上这个popupwindow才会响应其up和down事件）
          popupWindow.setFocusable(true);
          //设置popupwindow外部是否能够点击，默认是不能点击的，
          //在popupwindow中点击确定,或者点击外部的空间都需要关闭popupwindow
          popupWindow.setOutsideTouchable(true);
          //刷新状态
          popupWindow.update();
          //设置popupwindow背景
          popupWindow.setBackgroundDrawable(new BitmapDrawable());
          //显示popupwindow
          popupWindow.showAsDropDown(ll_expend, 0, 0);
      

	}
	
	/**
	 * Handles the four buttons registered in findView; ciku_flag is set before showCiKuDialog so
	 * the completion listener fills the right field.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.btn_ci_type) {
			ciku_flag = 0;
			ciKuDialog.showCiKuDialog();
		} else if (id == R.id.btn_ci_request) {
			ciku_flag = 1;
			ciKuDialog.showCiKuDialog();
		} else if (id == R.id.btn_tszf) {
			new SpecialWordsDialog(context, tv_material_type);
		} else if (id == R.id.btn_tszfs) {
			new SpecialWordsDialog(context, edit_specimen_size);
		}

	}
	
	/**
	 * List adapter over the outer Retest array.
	 */
	class TypeSelectAdapterNew extends BaseAdapter {

		private String text;

		/**
		 * Neither argument is stored; getView, getCount and getItem read Retest from the activity.
		 */
		public TypeSelectAdapterNew(
				NewCheckActivityWzPush buildingLightingRunActivity, String[] retest) {

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Views are recycled through a ViewHolder kept as the tag, so the TextView lookup runs
			// only once per row view.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_unit_item, parent, false);

				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText((Retest[position]).toString());
			convertView.setBackgroundResource(R.drawable.selector_commonjyp_item_bg);

			// The listener is set again on every bind so it uses the current position; it writes
			// the choice into ed_material_name and closes the popup.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ed_material_name.setText(Retest[position].toString());
					popupWindow.dismiss();

				}
			});
			return convertView;

		}

		@Override
		public int getCount() {
			return Retest.length;
		}

		@Override
		public Object getItem(int position) {
			return Retest[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView text;
		}

	}

}
