/*
 * Builds and saves a new witness-sampling check record for one material in one project. onCreate
 * runs findView, initData and setLinstener in that order. initData loads users, the material
 * standard and a stored record for the same material on a worker thread, then posts back to fill
 * the form. Typing the represented quantity recomputes the sample count from the standard's
 * qy_type and baseNumber. Use positions, photos and material data come back from child screens
 * through onActivityResult. The OK button checks the form, writes the record and its linked rows
 * under the single id _id, notifies observers and opens HzDetailActivity.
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
import com.ixvivel.mobilejzqy.util.GLdialog;
import com.ixvivel.mobilejzqy.util.MaterialDialog;
import com.ixvivel.mobilejzqy.util.PopStandard;
import com.ixvivel.mobilejzqy.util.ShowQyPlaceDialog;
import com.ixvivel.mobilejzqy.util.TimeUtil;
import com.ixvivel.mobilejzqy.util.ViewUtils;
import com.ixvivel.molilejzqy.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.utils.SpecialWordsDialog;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * 新建检测记录
 */
public class NewCheckActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stays "" when the intent has no "materialName" extra, so the equals checks in initData never
     * see null; saved as the record's sampling name.
     */
    private String materialName = "";
    /**
     * Stays "" without a "project_id" extra; used for the user queries, passed to
     * CheckPartActivity_new and saved on the record and on both users.
     */
    private String projectId = "";
    /**
     * Read without a hasExtra check, so it may be null; the history lookup is skipped when it is
     * empty, and it is saved as the record's chapter id.
     */
    private String material_id;
    private EditText ed_material_name, tv_material_type, edit_db_num, edit_db_unit, mJcUnitEt, edit_qy_num;
    private EditText tv_qy_unit;
    /**
     * Hidden in findView, but its click still opens MaterialRecordActivity with request code 2448.
     */
    private TextView material_info;
    // 试验周期
    private String test_period = "";
    // 实际单位
    private String sj_unit = "";
    // 取样单位
    private String qy_unit = "";
    // 取样数量的计算方式
    private int qy_type;
    // 基础数量
    private String baseNumber = "";
    /**
     * tv_qy_place is filled from the history record or by ShowQyPlaceDialog and saved as the
     * sampling place.
     */
    private TextView tv_qy_place, tv_use_part;

    // 取样人和见证人列表
    private List<Users> qyusers = new ArrayList<Users>();
    /**
     * Both lists are replaced on the worker thread in initData; the adapters built in the posted
     * runnable and the item-click handlers index into these same lists by position.
     */
    private List<Users> jzusers = new ArrayList<Users>();

    /**
     * Shows the take-photo popup and turns camera or gallery results into a file path handed to
     * listener.
     */
    private CreateBmpFactory mBmpFactory;

    private AutoCompleteTextView edit_qy_user, edit_jz_user;
    private EditText cy_time;
    private Button btn_ok;
    private ImageView iv_photos, iv_qy_photos;
    private ImageView iv_takephoto, iv_qy_takephoto;

    /**
     * Created on the main thread with the activity, so runnables posted from the initData worker
     * run on the main thread.
     */
    private Handler handler = new Handler();

    private UserDBOperation_JZQY udb;
    private SystemDBOperation sdb;

    /**
     * Use positions returned by CheckPartActivity_new; the same instance is handed to
     * positionAdapter, and saving requires at least one entry.
     */
    private List<Simplingpoint> listPoint = new ArrayList<Simplingpoint>();
    /**
     * Replaced whole by the list each CheckPartActivity_new result returns, so positionAdapter
     * must be given it again through setData.
     */
    private List<Fbfxgl> mfbfxlist = new ArrayList<Fbfxgl>();


    /**
     * Extra fields under "add more"; on save they all go into a RecordsAttached row linked to the
     * record.
     */
    private EditText edit_manufacture_factory, edit_factory_number, edit_approach_time, edit_approach_number,
            edit_specimen_size, edit_sample_number, edit_submission_time, edit_inspection_unit, edit_product_standard,
            edit_check_standard, edit_design_requirement;

    /**
     * Word-bank and special-character buttons, routed through the activity's onClick switch.
     */
    private Button btn_tszf, btn_tszfs, btn_ci_type, btn_ci_request;
    private CIKuDialog ciKuDialog;
    private UsePositionAdapter positionAdapter;

    // 词库结果填入的位置：0 材料类型，1 设计要求
    private int ciku_flag = 0;

    // 同材料的历史记录及其附加信息
    private Checkrecords historyCheckrecords;
    private RecordsAttached historyShowMore;

    // 更多按钮
    private LinearLayout ly_add_more;
    private Button btn_add_more;

    /**
     * Loaded lazily, either on the worker thread or on the first standard-icon click; supplies the
     * units, qy_type and baseNumber the quantity rule uses.
     */
    private MaterialStandard materialStandard;

    // 编号
    private String _id = "";

    boolean isGlFbfx = false;

    /**
     * expend is shown only for the two sleeve-joint materials; its click opens the sleeve-type
     * popup anchored under ll_expend.
     */
    private ImageView expend;

    private LinearLayout ll_expend;

    private ImageView standard;
    private ListView lv_use_position; // 部位列表
    private ImageView iv_use_position_add; // 部位添加按钮
    /**
     * Indices chosen in MaterialDialog; they are passed back into dialog.show so an earlier choice
     * is preselected.
     */
    private Set<Integer> selected;
    private GLdialog gldialog;
    /**
     * Cached after the first sdb.getMaterialPz(null) call.
     */
    private List<SubItem> items;

    /**
     * Keeps the detection-unit field a copy of the represented-quantity unit.
     */
    private TextWatcher unitWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Replacing the whole text on every change keeps both fields equal, including after
            // programmatic setText calls such as the standard's sj_unit or a returned numberUnit.
            mJcUnitEt.setText(s);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Order matters: findView creates the views initData writes into, and initData creates
     * ciKuDialog, which setLinstener needs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkrecords);
        findView();
        initData();
        setLinstener();
    }

    private void findView() {
        udb = UserDBOperation_JZQY.getInstance();
        sdb = SystemDBOperation.getInstance();

        // One id per screen instance; history sub-project links, CheckPartActivity_new extras and
        // every saved row use it as the record id.
        _id = UUID.randomUUID().toString();

        tv_qy_unit = (EditText) findViewById(R.id.tv_qy_unit);
        btn_add_more = (Button) findViewById(R.id.btn_add_more);
        ly_add_more = (LinearLayout) findViewById(R.id.ly_add_more);
        // The extra-info block starts collapsed; btn_add_more toggles it.
        ly_add_more.setVisibility(View.GONE);
        ed_material_name = (EditText) findViewById(R.id.ed_material_name);
        material_info = (TextView) findViewById(R.id.material_info);

        tv_material_type = (EditText) findViewById(R.id.edit_material_type);
        tv_material_type.setTypeface(Constants.fontFace);
        edit_db_num = (EditText) findViewById(R.id.edit_db_num);
        edit_qy_num = (EditText) findViewById(R.id.edit_qy_num);
        standard = (ImageView) findViewById(R.id.iv_refresh_pro);
        standard.setImageResource(R.drawable.standard);
        standard.setVisibility(View.VISIBLE);
        btn_tszf = (Button) findViewById(R.id.btn_tszf);
        btn_tszfs = (Button) findViewById(R.id.btn_tszfs);
        btn_ci_type = (Button) findViewById(R.id.btn_ci_type);
        btn_ci_request = (Button) findViewById(R.id.btn_ci_request);

        edit_db_unit = (EditText) findViewById(R.id.edit_db_unit);
        // 检测单位和代表数量单位同步
        mJcUnitEt = (EditText) findViewById(R.id.edit_jc_unit);
        // Attached after mJcUnitEt is found, so the first callback already has a target.
        edit_db_unit.addTextChangedListener(unitWatcher);

        tv_qy_place = (TextView) findViewById(R.id.tv_qy_place);
        tv_use_part = (TextView) findViewById(R.id.tv_use_part);
        iv_use_position_add = (ImageView) findViewById(R.id.iv_use_position_add);
        lv_use_position = (ListView) findViewById(R.id.lv_use_position);

        // The adapter gets the same list instances the activity holds, so edits to listPoint show
        // after setData.
        positionAdapter = new UsePositionAdapter(context, listPoint, mfbfxlist, lv_use_position, 0);
        lv_use_position.setAdapter(positionAdapter);

        ViewUtils.setListViewHeightBasedOnChildren(lv_use_position);

        edit_qy_user = (AutoCompleteTextView) findViewById(R.id.edit_qy_user);
        edit_jz_user = (AutoCompleteTextView) findViewById(R.id.edit_jz_user);
        cy_time = (EditText) findViewById(R.id.cy_time);
        btn_ok = (Button) findViewById(R.id.btn_ok);

        iv_photos = (ImageView) findViewById(R.id.iv_photos);

        iv_takephoto = (ImageView) findViewById(R.id.iv_takephoto);

        iv_qy_photos = (ImageView) findViewById(R.id.iv_qy_photos);
        iv_qy_takephoto = (ImageView) findViewById(R.id.iv_qy_takephoto);

        edit_manufacture_factory = (EditText) findViewById(R.id.edit_manufacture_factory);
        edit_factory_number = (EditText) findViewById(R.id.edit_factory_number);
        edit_approach_time = (EditText) findViewById(R.id.edit_approach_time);
        // Not focusable, so tapping opens the date picker from setLinstener rather than a
        // keyboard; the same holds for edit_submission_time.
        edit_approach_time.setFocusable(false);
        edit_approach_number = (EditText) findViewById(R.id.edit_approach_number);
        edit_specimen_size = (EditText) findViewById(R.id.edit_specimen_size);
        edit_specimen_size.setTypeface(Constants.fontFace);
        edit_sample_number = (EditText) findViewById(R.id.edit_sample_number);
        edit_submission_time = (EditText) findViewById(R.id.edit_submission_time);
        edit_submission_time.setFocusable(false);
        edit_inspection_unit = (EditText) findViewById(R.id.edit_inspection_unit);
        // Default inspection unit; setInitDate replaces it only with a non-empty history value.
        edit_inspection_unit.setText(Constants.DETEC_UNIT);
        edit_product_standard = (EditText) findViewById(R.id.edit_product_standard);
        edit_check_standard = (EditText) findViewById(R.id.edit_check_standard);
        edit_design_requirement = (EditText) findViewById(R.id.edit_design_requirement);

        expend = (ImageView) findViewById(R.id.expend);
        ll_expend = (LinearLayout) findViewById(R.id.ll_expend);

        material_info.setVisibility(View.GONE);

        // setLinstener later replaces this listener with one that opens the sleeve-type popup, and
        // setOnClickListener keeps only the last listener.
        expend.setOnClickListener(this);
        btn_ci_type.setOnClickListener(this);
        btn_tszf.setOnClickListener(this);
        btn_ci_request.setOnClickListener(this);
        btn_tszfs.setOnClickListener(this);
        material_info.setOnClickListener(this);
        setTitle("新建见证取样");
        // When SELECT_GL_DEP is notified, the adapter is refreshed with whatever listPoint and
        // mfbfxlist hold at that moment.
        AppObserverUtils.registerObserver(JzqyApplication.SELECT_GL_DEP, new ObserverListener() {

            @Override
            public void notifyChange(Bundle bundle, Object object) {
                positionAdapter.setData(listPoint, mfbfxlist);
            }
        });
    }

    /**
     * Reads the intent, defaults the sampling date, then loads data off the main thread and fills
     * the form on it.
     */
    private void initData() {
        ciKuDialog = new CIKuDialog(this);
        mBmpFactory = new CreateBmpFactory(this);

        Intent intent = getIntent();

        if (intent.hasExtra("materialName")) {
            materialName = intent.getStringExtra("materialName");
            ed_material_name.setText(materialName);
            // Only these two material names show the sleeve-type selector.
            if (materialName.equals("套筒挤压接头-工艺检测") || materialName.equals("套筒挤压接头-现场检测")) {
                expend.setVisibility(View.VISIBLE);
            }

        }
        if (intent.hasExtra("project_id")) {
            projectId = intent.getStringExtra("project_id");
        }

        test_period = intent.getStringExtra("test_period");
        material_id = intent.getStringExtra("material_id");

        // The sampling date defaults to today and can be changed through the picker on cy_time.
        cy_time.setText(TimeUtil.getStringDateShort());

        // Database reads run on a plain thread; the fields it writes are read only in the runnable
        // it posts afterwards, so the post orders the writes before the reads.
        new Thread(new Runnable() {
            @Override
            public void run() {
                qyusers = udb.getqyUserListByproId(projectId);
                jzusers = udb.getjzUserListByproId(projectId);

                // Skips the lookup if showStandard already loaded the standard.
                if (materialStandard == null)
                    materialStandard = sdb.getMaterialStandard(material_id);

                // Without a material id there is no history, so the form keeps its defaults.
                if (!TextUtils.isEmpty(material_id)) {
                    historyCheckrecords = udb.getCheckrecordsByMaterialId(material_id);
                    if (historyCheckrecords != null && !TextUtils.isEmpty(historyCheckrecords.getId())) {
                        historyShowMore = udb.getRecordsattachedByRecordId(historyCheckrecords.getId());

                        // The history record's sub-project links are copied to the new record:
                        // each copy gets a fresh id and _id as its record id and is inserted right
                        // away, before the user saves. The copies are not added to mfbfxlist.
                        List<Fbfxgl> history_mfbfxlist = new ArrayList<Fbfxgl>();

                        history_mfbfxlist = udb.getFbfx(historyCheckrecords.getId());
                        if (history_mfbfxlist != null && history_mfbfxlist.size() > 0) {
                            for (int i = 0; i < history_mfbfxlist.size(); i++) {
                                history_mfbfxlist.get(i).set_id(UUID.randomUUID().toString());
                                history_mfbfxlist.get(i).setCheckrecord_id(_id);
                            }

                            udb.insertFnfxgl(history_mfbfxlist, _id);
                        }
                    }
                }
                // Back on the main thread, views and adapters are filled from the loaded data.
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Runs before the adapters are set, so history names go into the user
                        // fields first.
                        setInitDate(historyCheckrecords, historyShowMore);

                        UserAdapter qyUserAdapter = new UserAdapter(qyusers, NewCheckActivity.this);
                        edit_qy_user.setAdapter(qyUserAdapter);
                        // A threshold of 1 shows suggestions after the first typed character.
                        edit_qy_user.setThreshold(1);

                        UserAdapter jzUserAdapter = new UserAdapter(jzusers, NewCheckActivity.this);
                        edit_jz_user.setAdapter(jzUserAdapter);
                        edit_jz_user.setThreshold(1);

                        // Units are copied only when non-empty, so an empty standard value leaves
                        // the layout's text.
                        edit_product_standard.setText(materialStandard.getTest_standard_name());
                        edit_check_standard.setText(materialStandard.getStandard_name());
                        sj_unit = materialStandard.getActual_unit();
                        qy_unit = materialStandard.getQy_unit();
                        // Until this runs qy_type is 0, which hits the default branch of the
                        // quantity watcher and leaves the sample count unchanged.
                        qy_type = materialStandard.getQy_type();
                        baseNumber = materialStandard.getBase_number();
                        if (!TextUtils.isEmpty(sj_unit))
                            edit_db_unit.setText(sj_unit);
                        if (!TextUtils.isEmpty(qy_unit))
                            tv_qy_unit.setText(qy_unit);
                    }
                });
            }
        }).start();

    }

    /**
     * Copies the history record and its attached info into the form; a null record leaves the
     * fields untouched.
     */
    private void setInitDate(Checkrecords historyCheckrecords, RecordsAttached historyShowMore) {
        if (historyCheckrecords != null) {
            tv_material_type.setText(historyCheckrecords.getMaterial_type());
            edit_db_num.setText(historyCheckrecords.getDbNum());
            edit_qy_num.setText(historyCheckrecords.getQyNum());
            tv_qy_place.setText(historyCheckrecords.getSimplingPlace());

            edit_qy_user.setText(historyCheckrecords.getQyr());
            edit_jz_user.setText(historyCheckrecords.getJzr());
        }

        // Runs after the history copy, so a stored witness wins and the current user is only a
        // fallback.
        if (TextUtils.isEmpty(edit_jz_user.getText().toString().trim()))
            edit_jz_user.setText(Constants.USER_NAME);

        if (historyShowMore != null) {
            // Attached info is used only when it has an id; the inspection unit is copied only
            // when non-empty so the default stays.
            if (!TextUtils.isEmpty(historyShowMore.get_id())) {
                edit_manufacture_factory.setText(historyShowMore.getManufacture_factory());
                edit_factory_number.setText(historyShowMore.getFactory_number());
                edit_specimen_size.setText(historyShowMore.getSpecimen_size());
                edit_sample_number.setText(historyShowMore.getSample_number());
                if (!TextUtils.isEmpty(historyShowMore.getInspection_unit()))
                    edit_inspection_unit.setText(historyShowMore.getInspection_unit());

                edit_design_requirement.setText(historyShowMore.getDesign_requirement());
            }}
    }

    /**
     * Wires every listener; ciKuDialog must already exist.
     */
    private void setLinstener() {
        expend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPopuWindow();
            }
        });
        // Word-bank results go to the field that ciku_flag names, and onClick sets ciku_flag just
        // before it opens the dialog.
        ciKuDialog.setOnCompleteListener(new CIKuDialog.OnCompleteListener() {

            @Override
            public void onComplete(String result) {
                if (ciku_flag == 0) {
                    String type = tv_material_type.getText().toString();
                    // A result already contained in the text is not appended. This is a substring
                    // test, so "AB" blocks "A". An empty field gives ",X", and the leading comma
                    // is stripped to "X"; "X" plus "Y" gives "X,Y".
                    if (!type.contains(result))
                        type += ("," + result);
                    tv_material_type.setText(((type.startsWith(",")) ? type.substring(1).trim() : type.trim()));
                } else if (ciku_flag == 1) {
                    String requirement = edit_design_requirement.getText().toString();
                    if (!requirement.contains(result))
                        requirement += ("," + result);

                    edit_design_requirement
                            .setText((requirement.startsWith(",")) ? requirement.substring(1).trim() : requirement
                                    .trim());
                }
            }
        });
        // The picker writes the chosen date straight into cy_time.
        cy_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DateTimePickDialogUtil dDialogUtil = new DateTimePickDialogUtil(
                        NewCheckActivity.this, "");
                dDialogUtil.dateTimePicKDialog(cy_time);
            }
        });
        // Recomputes the sample count each time the represented quantity changes.
        edit_db_num.addTextChangedListener(new TextWatcher() {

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
                // qyNum stays 0 unless a rule sets it, and 0 is never written back.
                int qyNum = 0, sjNum = 0, num1, num2;
                String[] nums;
                // An empty field leaves sjNum at 0, which rules 1 and 9 still turn into a count.
                if (!TextUtils.isEmpty(edit_db_num.getText().toString().trim())) {
                    String numString = edit_db_num.getText().toString().trim();
                    // 如果是整数则直接转换为整数，如果是小数则需要向上加1
                    if (numString.contains(".")) {
                        int rrindex = numString.indexOf(".");
                        String s1 = numString.substring(0, rrindex);
                        if (TextUtils.isEmpty(s1))
                            s1 = "0";
                        String ss = numString.substring((rrindex + 1));
                        if (!TextUtils.isEmpty(ss) && Integer.parseInt(ss) > 0) {
                            sjNum = Integer.parseInt(s1) + 1;
                        } else {
                            if (TextUtils.isEmpty(s1) || Integer.parseInt(s1) != 0) {
                                sjNum = Integer.parseInt(s1);
                            } else {
                                edit_qy_num.setText("");
                                return;
                            }
                        }
                    } else {
                        sjNum = Integer.parseInt(numString);
                    }
                }
                // qy_type and baseNumber come from the material standard; rules that split
                // baseNumber need two comma-separated integers.
                switch (qy_type) {
                    // Up to 100 gives 1, from 101 to 1000 one per started 100, above 1000 one per
                    // started 200. So 250 gives 3, 1000 gives 10 and 1001 gives 6. An empty field
                    // counts as 0 and gives 1.
                    case 1:
                        if (sjNum <= 100) {
                            qyNum = 1;
                        } else if (sjNum <= 1000) {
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
                    // One sample per started batch of baseNumber: with "60", 130 gives 3 and 120
                    // gives 2. baseNumber must be a positive integer string, or the division
                    // throws.
                    case 2:
                        num1 = Integer.parseInt(baseNumber);
                        if (sjNum % num1 == 0) {
                            qyNum = sjNum / num1;
                        } else {
                            qyNum = sjNum / num1 + 1;
                        }
                        break;
                    // A fixed count equal to baseNumber, whatever the quantity.
                    case 3:
                        num1 = Integer.parseInt(baseNumber);
                        qyNum = num1;
                        break;
                    // baseNumber holds two numbers, "percent,minimum". a4 is that percentage of
                    // sjNum, rounded up; when it falls below the minimum, the result is the
                    // minimum. With "5,3", 30 gives a4 = 2 and so 3, and 130 gives 6.5, rounded up to 7.
                    case 4:
                        // Both parts are required; a baseNumber without a comma throws on nums[1].
                        nums = baseNumber.split(",");
                        num1 = Integer.parseInt(nums[0]);
                        num2 = Integer.parseInt(nums[1]);
                        int a4;
                        if (sjNum * num1 % 100 == 0) {
                            a4 = sjNum * num1 / 100;
                        } else {
                            a4 = sjNum * num1 / 100 + 1;
                        }
                        if (a4 < num2) {
                            qyNum = num2;
                        } else {
                            qyNum = a4;
                        }
                        break;
                    // Four samples for the first 60, plus two for each started 40 beyond it, never
                    // more than sjNum. 140 gives 8 and 150 gives 10. Below 60 no extra batch is
                    // counted, so 4 to 60 give 4, 1 to 3 give sjNum itself, and 0 gives 0, which
                    // leaves the field untouched.
                    case 5:
                        int a5;
                        if (sjNum < 60) {
                            a5 = 0;
                        } else if ((sjNum - 60) % 40 == 0) {
                            a5 = (sjNum - 60) / 40;
                        } else {
                            a5 = (sjNum - 60) / 40 + 1;
                        }
                        if (a5 >= 0) {
                            if (a5 * 2 + 4 <= sjNum) {
                                qyNum = a5 * 2 + 4;
                            } else {
                                qyNum = sjNum;
                            }
                        } else {
                            qyNum = 4;
                        }
                        break;
                    // baseNumber is "batch,perBatch": the started-batch count times perBatch,
                    // capped at sjNum. With "100,3", 250 gives 3 batches and 9 samples, and 2
                    // gives 1 batch, capped to 2.
                    case 6:
                        nums = baseNumber.split(",");
                        num1 = Integer.parseInt(nums[0]);
                        num2 = Integer.parseInt(nums[1]);
                        int a6;
                        if (sjNum % num1 == 0) {
                            a6 = sjNum / num1;
                        } else {
                            a6 = sjNum / num1 + 1;
                        }
                        if (a6 * num2 <= sjNum) {
                            qyNum = a6 * num2;
                        } else {
                            qyNum = sjNum;
                        }
                        break;
                    // Above 500 the first part is the batch size, up to 500 the second. Two
                    // samples per started batch, capped at sjNum. With "1000,200", 800 gives 2,
                    // 450 gives 6, and 1 gives 1.
                    case 7:
                        nums = baseNumber.split(",");
                        num1 = Integer.parseInt(nums[0]);
                        num2 = Integer.parseInt(nums[1]);
                        int a7 = 0;
                        if (sjNum > 500) {
                            if (sjNum % num1 == 0) {
                                a7 = sjNum / num1;
                            } else {
                                a7 = sjNum / num1 + 1;
                            }
                        } else if (sjNum <= 500) {
                            if (sjNum % num2 == 0) {
                                a7 = sjNum / num2;
                            } else {
                                a7 = sjNum / num2 + 1;
                            }
                        }
                        if (a7 * 2 <= sjNum) {
                            qyNum = a7 * 2;
                        } else {
                            qyNum = sjNum;
                        }
                        break;
                    // Same started-batch rounding as rule 2: with "50", 101 gives 3.
                    case 8:
                        num1 = Integer.parseInt(baseNumber);
                        if (sjNum % num1 == 0) {
                            qyNum = sjNum / num1;
                        } else {
                            qyNum = sjNum / num1 + 1;
                        }
                        break;
                    // Up to 2 gives three times baseNumber, above 2 six times; with "2", 2 gives 6
                    // and 3 gives 12. An empty field counts as 0 and also gives 6.
                    case 9:
                        num1 = Integer.parseInt(baseNumber);
                        if (sjNum <= 2) {
                            qyNum = 3 * num1;
                        } else if (sjNum > 2) {
                            qyNum = 6 * num1;
                        }
                        break;
                    // Never fills the count, so the user enters it by hand.
                    case 10:
                        qyNum = 0;
                        break;
                    default:
                        break;
                }
                // A 0 result leaves whatever the field held, including a value typed by hand.
                if (qyNum != 0)
                    edit_qy_num.setText(qyNum + "");
            }
        });
        edit_approach_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DateTimePickDialogUtil dDialogUtil = new DateTimePickDialogUtil(
                        NewCheckActivity.this, "");
                dDialogUtil.dateTimePicKDialog(edit_approach_time);
            }
        });
        edit_submission_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DateTimePickDialogUtil dDialogUtil = new DateTimePickDialogUtil(
                        NewCheckActivity.this, "");
                dDialogUtil.dateTimePicKDialog(edit_submission_time);
            }
        });
        // Edits an existing position: the chosen point, the current sub-project list and the
        // record id go along, and result code 112 brings the update back.
        lv_use_position.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(context, CheckPartActivity_new.class);
                intent.putExtra("project_id", projectId);
                intent.putExtra("simplingpoint", (Serializable) listPoint.get(position));
                intent.putExtra("mfbfxlist", (Serializable) mfbfxlist);
                intent.putExtra("checkrecordId", _id);

                startActivityForResult(intent, 100);
            }
        });
        // Adds a position; with no "simplingpoint" extra, the result comes back with code 111 and
        // is appended.
        iv_use_position_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(NewCheckActivity.this, CheckPartActivity_new.class);
                intent.putExtra("project_id", projectId);
                intent.putExtra("mfbfxlist", (Serializable) mfbfxlist);
                intent.putExtra("checkrecordId", _id);
                startActivityForResult(intent, 100);
            }
        });

        // The dropdown opens as soon as the field gets focus, before anything is typed.
        edit_qy_user.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((AutoCompleteTextView) v).showDropDown();
                }
            }
        });
        edit_qy_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Writes the chosen user's name from qyusers at the clicked position.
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
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                edit_jz_user.setText(jzusers.get(position).getUserName());
            }
        });

        // Toggles the extra-info block and switches the button label and background to match.
        btn_add_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ly_add_more.getVisibility() == View.VISIBLE) {
                    ly_add_more.setVisibility(View.GONE);
                    btn_add_more.setText("添加更多信息»»");
                    btn_add_more.setBackgroundResource(R.drawable.add_more_selector);
                } else if (ly_add_more.getVisibility() == View.GONE) {
                    ly_add_more.setVisibility(View.VISIBLE);
                    btn_add_more.setText("收起更多信息»»");
                    btn_add_more.setBackgroundResource(R.drawable.add_more_selector2);
                }
            }
        });

        // Validates, then writes the record and every linked row under _id before leaving the
        // screen.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The unit is checked before the positions, so only the first missing item is
                // reported.
                if (TextUtils.isEmpty(edit_db_unit.getText().toString().trim())) {
                    ToastUtil.showToast(context, "代表数量单位不能为空！");
                    return;
                } else if (listPoint.size() == 0) {
                    ToastUtil.showToast(context, "使用部位不能为空！");
                    return;
                }
                // 拼接使用部位
                StringBuffer sbf = new StringBuffer();
                // Each checkpoint is followed by ";", so points A and B give "A;B;".
                for (int i = 0; i < listPoint.size(); i++) {
                    sbf.append(listPoint.get(i).getCheckpoint() + ";");
                }

                Checkrecords checkrecords = new Checkrecords();
                checkrecords.setId(_id);
                checkrecords.setProjectID(projectId);
                checkrecords.setT_chapterID(material_id);
                checkrecords.setSampling_name(materialName);
                checkrecords.setMaterial_type(tv_material_type.getText().toString().trim());
                checkrecords.setDbNum(edit_db_num.getText().toString().trim());
                checkrecords.setDbUnit(edit_db_unit.getText().toString().trim());

                checkrecords.setQyNum(edit_qy_num.getText().toString().trim());

                checkrecords.setSreportentrytime(cy_time.getText().toString()
                        .trim());
                checkrecords.setSimplingPlace(tv_qy_place.getText().toString()
                        .trim());
                checkrecords.setQybw(sbf.toString());
                checkrecords.setQyr(edit_qy_user.getText().toString().trim());
                checkrecords.setJzr(edit_jz_user.getText().toString().trim());

                String ssfx = getStringfbfx();

                checkrecords.setSsfx_name(ssfx);
                checkrecords.setTest_period(test_period);
                // A new record starts with report progress 0 and is marked not uploaded.
                checkrecords.setReportprogress(0);
                checkrecords.setUploaded(0);

                // The record goes in first; every later row points to it through
                // checkrecords.getId(), which equals _id.
                udb.insertCheckRecord(checkrecords);

                RecordsAttached attached = new RecordsAttached();
                attached.set_id(UUID.randomUUID().toString());
                attached.setRecord_id(checkrecords.getId());
                attached.setManufacture_factory(edit_manufacture_factory
                        .getText().toString().trim());
                attached.setFactory_number(edit_factory_number.getText()
                        .toString().trim());
                attached.setApproach_time(edit_approach_time.getText()
                        .toString().trim());
                attached.setApproach_number(edit_approach_number.getText()
                        .toString().trim());
                attached.setSpecimen_size(edit_specimen_size.getText()
                        .toString().trim());
                attached.setSample_number(edit_sample_number.getText()
                        .toString().trim());
                attached.setSubmission_time(edit_submission_time.getText()
                        .toString().trim());

                attached.setInspection_unit(edit_inspection_unit.getText()
                        .toString().trim());
                attached.setProduct_standard(edit_product_standard.getText()
                        .toString().trim());
                attached.setCheck_standard(edit_check_standard.getText()
                        .toString().trim());
                attached.setDesign_requirement(edit_design_requirement
                        .getText().toString().trim());
                attached.setUploaded(0);

                udb.insertRecordsattached(attached);

                // Photo type 1 marks material-data photos and type 2 sampling photos, matching
                // PHOTO_TYPE.
                for (int i = 0; i < photoPaths.size(); i++) {
                    Photo photo = new Photo();
                    photo.setId(UUID.randomUUID().toString().trim());
                    photo.setCheckrecordsID(checkrecords.getId());
                    photo.setPath(photoPaths.get(i));
                    photo.setPhotoType(1);

                    udb.insertPhoto(photo);
                }

                for (int i = 0; i < qyPhotoPaths.size(); i++) {
                    Photo photo = new Photo();
                    photo.setId(UUID.randomUUID().toString().trim());
                    photo.setCheckrecordsID(checkrecords.getId());
                    photo.setPath(qyPhotoPaths.get(i));
                    photo.setPhotoType(2);

                    udb.insertPhoto(photo);
                }

                // Each position is given the record id before it is inserted.
                for (int i = 0; i < listPoint.size(); i++) {
                    listPoint.get(i).setCheckrecords_id(checkrecords.getId());

                    udb.insertUsePart(listPoint.get(i));
                }

                // These links are inserted on top of any history copies initData already inserted
                // under the same id.
                udb.insertFnfxgl(mfbfxlist, checkrecords.getId());

                // The typed names are saved as users of the project, sampler as type 1 and witness
                // as type 0, each with a fresh id on every save.
                Users qyUser = new Users();
                qyUser.setId(UUID.randomUUID().toString().trim());
                qyUser.setProject_id(projectId);
                qyUser.setUserName(edit_qy_user.getText().toString().trim());
                qyUser.setUserType(1);

                Users jzUser = new Users();
                jzUser.setId(UUID.randomUUID().toString().trim());
                jzUser.setProject_id(projectId);
                jzUser.setUserName(edit_jz_user.getText().toString().trim());
                jzUser.setUserType(0);

                udb.insertUsers(jzUser);
                udb.insertUsers(qyUser);

                // Screens listening on HZ_DETAIL and REMINDER refresh before the detail screen
                // opens and this one finishes.
                AppObserverUtils.notifyDataChange(JzqyApplication.HZ_DETAIL, null, null);
                AppObserverUtils.notifyDataChange(JzqyApplication.REMINDER, null, null);

                Intent intent = new Intent(NewCheckActivity.this,
                        HzDetailActivity.class);
                intent.putExtra("project_id", projectId);
                startActivity(intent);
                finish();
            }
        });

        iv_photos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PHOTO_TYPE is set before launching so onActivityResult and listener route the
                // result to the right list.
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
                new ShowQyPlaceDialog(tv_qy_place,NewCheckActivity.this);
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
     * Loads the standard on the calling thread if the worker has not stored one yet, then shows it
     * in a PopStandard anchored to v.
     */
    public void showStandard(View v) {
        if (materialStandard == null)
            materialStandard = sdb.getMaterialStandard(material_id);
        PopStandard p = new PopStandard(materialStandard, this);
        p.show(v);
    }

    /**
     * Loads the item list once, opens the dialog with the earlier selection, and stores the chosen
     * set on confirm.
     */
    private void showPzDialog() {
        if (items == null)
            items = sdb.getMaterialPz(null);
        final MaterialDialog dialog = new MaterialDialog(NewCheckActivity.this, items);
        dialog.show(selected);
        dialog.setOnconfirmListener(new MaterialDialog.OnConfirmListener() {
            @Override
            public void onConfirm(Set<Integer> chosen) {
                selected = chosen;
            }
        });
    }

    /**
     * Receives the file path from mBmpFactory; an empty path is ignored, and otherwise it goes to
     * the list PHOTO_TYPE names. runOnUiThread keeps the icon update on the main thread whichever
     * thread delivers the callback.
     */
    private CreateBmpFactory.OnFilishedListener listener = new CreateBmpFactory.OnFilishedListener() {
        @Override
        public void onFilish(String path) {
            if (!TextUtils.isEmpty(path)) {
                if (PHOTO_TYPE == 1) {
                    if (photoPaths == null)
                        photoPaths = new ArrayList<String>();

                    photoPaths.add(path);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setPhotoIcon(iv_photos, photoPaths.size(), iv_takephoto);
                        }
                    });
                } else if (PHOTO_TYPE == 2) {
                    if (qyPhotoPaths == null) {
                        qyPhotoPaths = new ArrayList<String>();
                    }

                    qyPhotoPaths.add(path);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setPhotoIcon(iv_qy_photos, qyPhotoPaths.size(), iv_qy_takephoto);
                        }
                    });
                }
            }
        }
    };
    // 1 材料资料照片，2 取样照片
    private int PHOTO_TYPE = 1;
    /**
     * Paths of taken photos, saved as Photo rows on OK and replaced by the list PictureActivity
     * returns.
     */
    private ArrayList<String> photoPaths = new ArrayList<String>();
    private ArrayList<String> qyPhotoPaths = new ArrayList<String>();

    /**
     * 查看照片
     */
    private void checkPictures() {
        // Opens the viewer in delete mode for the list PHOTO_TYPE names; the edited list comes
        // back with request 100 and result 200.
        Intent intent = new Intent(NewCheckActivity.this, PictureActivity.class);
        intent.putExtra("deleteAble", true);
        if (PHOTO_TYPE == 1) {
            intent.putStringArrayListExtra("paths", photoPaths);
        } else {
            intent.putStringArrayListExtra("paths", qyPhotoPaths);
        }
        startActivityForResult(intent, 100);
    }

    /**
     * 0 photos hides the thumbnail and shows the camera button. 1 or 2 show the numbered icon with
     * the camera still visible. From 3 on the small icon shows and the camera button is hidden, so
     * it takes no more photos. A negative count changes nothing.
     */
    private void setPhotoIcon(ImageView iv, int num, ImageView takePhoto) {
        if (num > 0 && num < 3) {
            iv.setVisibility(View.VISIBLE);
            if (takePhoto != null)
                takePhoto.setVisibility(View.VISIBLE);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.photo_icon);
            bitmap = BitmapUtils.drawNumberToBitmap(bitmap, num + "", 15, 15);
            iv.setImageBitmap(bitmap);
        } else if (num == 0) {
            if (takePhoto != null)
                takePhoto.setVisibility(View.VISIBLE);
            iv.setVisibility(View.GONE);
        } else if (num >= 3) {
            if (takePhoto != null)
                takePhoto.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.photo_icon_small);
            bitmap = BitmapUtils.drawNumberToBitmap(bitmap, num + "", 15, 15);
            iv.setImageBitmap(bitmap);
        }
    }

    /**
     * Dispatches on request and result code. Positions, photo viewer and camera share request code
     * 100 and differ only in result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Material data from MaterialRecordActivity fills the supplier fields. The unit changes
        // only when one is returned. The sampler is looked up by id in the MobileXMXT build and
        // used as text in MobileJZQY. The witness is reset to the current user.
        if (requestCode == 2448 && resultCode == 2449) {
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
            if (!TextUtils.isEmpty(numberUnit))
                edit_db_unit.setText(numberUnit);

            if (Constants.mVerEnum == VerEnum.MobileXMXT) {
                Users user = udb.getQyMansById(qyMan);
                edit_qy_user.setText(user.getUserName());
            } else if (Constants.mVerEnum == VerEnum.MobileJZQY) {
                edit_qy_user.setText(qyMan);
            }
            edit_jz_user.setText(Constants.USER_NAME);
        }
        // Which list is replaced depends on PHOTO_TYPE, so it must still hold the value set when
        // the viewer was opened.
        if (requestCode == 100 && resultCode == 200) {
            if (PHOTO_TYPE == 1) {
                photoPaths = data.getStringArrayListExtra("paths");
                setPhotoIcon(iv_photos, photoPaths.size(), iv_takephoto);
            } else {
                qyPhotoPaths = data.getStringArrayListExtra("paths");
                setPhotoIcon(iv_qy_photos, qyPhotoPaths.size(), iv_qy_takephoto);
            }
        }
        else if(requestCode == 100 && resultCode == 111){
            // A new position is appended, and the sub-project list is replaced by the child's
            // copy.
            Simplingpoint simplingpoint = (Simplingpoint) data.getSerializableExtra("simplingpoint");
            mfbfxlist = (List<Fbfxgl>) data.getSerializableExtra("mfbfxlist");
            listPoint.add(simplingpoint);
            positionAdapter.setData(listPoint, mfbfxlist);
        }
        else if(requestCode == 100 && resultCode == 112){
            // The edited position is matched by id and its fields are copied into the existing
            // object, so the adapter's reference stays valid.
            Simplingpoint simplingpoint = (Simplingpoint) data.getSerializableExtra("simplingpoint");
            mfbfxlist = (List<Fbfxgl>) data.getSerializableExtra("mfbfxlist");
            for(int i = 0; i < listPoint.size() ; i++){
                if(listPoint.get(i).getId().equals(simplingpoint.getId())){
                    listPoint.get(i).setCheckpoint(simplingpoint.getCheckpoint());
                    listPoint.get(i).setProjectId(simplingpoint.getProjectId());
                    listPoint.get(i).setCheckpoint(simplingpoint.getCheckpoint());
                }
            }
            positionAdapter.setData(listPoint, mfbfxlist);
        }
        else {
            // Every other result, including camera and gallery returns, goes to mBmpFactory, which
            // reports through listener.
            mBmpFactory.getBitmapFilePath(requestCode, resultCode, data, listener);
        }
    }

    /**
     * Joins the sub-project links as "fb/zfb/fx," each, for example "A/B/C,D/E/F,"; a null or
     * empty list gives "".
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

    // 套筒类型选择弹窗
    private PopupWindow popupWindow;

    private void showPopuWindow() {
        // 用于PopupWindow的View
        View contentView = LayoutInflater.from(NewCheckActivity.this).inflate(R.layout.layout_unitpop, null);
        // 创建PopupWindow对象，
        ed_material_name.getWidth();
        // The popup is as wide as ll_expend's measured width and opens directly below it.
        int width1 = ll_expend.getMeasuredWidth();
        popupWindow = new PopupWindow(contentView, width1, ViewGroup.LayoutParams.WRAP_CONTENT);

        ListView lv_units = (ListView) contentView.findViewById(R.id.lv_units);
        lv_units.setAdapter(new TypeSelectAdapterNew(this, Retest));
        // 获得焦点，否则列表无法点击
        popupWindow.setFocusable(true);
        // 设置点击窗口外边窗口消失
        popupWindow.setOutsideTouchable(true);
        // Focusable so the list takes clicks; the background drawable lets an outside touch close
        // the popup.
        popupWindow.update();
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(ll_expend, 0, 0);
    }

    /**
     * Lists the entries of Retest; a click writes that entry into the material-name field and
     * closes the popup.
     */
    class TypeSelectAdapterNew extends BaseAdapter {
        private String text;

        public TypeSelectAdapterNew(NewCheckActivity newCheckActivity, String[] retest) {
        }

        class ViewHolder {
            TextView text;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled through a ViewHolder tag, so each view is inflated only once.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_unit_item,
                        parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text.setText(Retest[position].toString());
            // 设置每一个Item的背景
            convertView.setBackgroundResource(R.drawable.selector_commonjyp_item_bg);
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
    }

    /**
     * The two sleeve types the popup offers; the adapter reads this array directly.
     */
    final String[] Retest = {"直接滚轧直螺纹套筒", "剥肋滚轧直螺纹套筒"};


    @Override
    public void onClick(View v) {
        // ciku_flag is set before the word-bank dialog opens so onComplete writes into the right
        // field; the special-character dialogs are bound straight to their target fields.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_ci_type:
                ciku_flag = 0;
                ciKuDialog.showCiKuDialog();
                break;
            case R.id.btn_ci_request:
                ciku_flag = 1;
                ciKuDialog.showCiKuDialog();
                break;
            case R.id.btn_tszf:
                new SpecialWordsDialog(context, tv_material_type);
                break;
            case R.id.btn_tszfs:
                new SpecialWordsDialog(context, edit_specimen_size);
                break;
            // The result comes back as request 2448 with result 2449 and fills the supplier
            // fields.
            case R.id.material_info:
                // 材料资料
                Intent intent = new Intent(context, MaterialRecordActivity.class);
                startActivityForResult(intent, 2448);
                break;
        }
    }
}
