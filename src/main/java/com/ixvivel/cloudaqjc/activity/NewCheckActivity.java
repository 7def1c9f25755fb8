/*
 * Records one safety-check entry and stores it in the local user database. The entry holds a
 * description, one of three outcomes, a check part with drawing points, up to three photos, audio,
 * a basis item, a risk level and the people responsible. init reads the intent extras, picks the
 * system database by area id, loads departments and their people, and binds the views. setListener
 * then attaches handlers and, when flag is 2, reloads an existing result through initCheckData.
 * Picker screens report back in onActivityResult by request code, and camera or gallery paths
 * reach the grid through mHandler. save validates the input, then saveData writes NormalCheck,
 * NormalCheckDetail, CheckResult and pictures in that order, and saveCheckAgain adds the recheck
 * record on top of saveData.
 */
package com.ixvivel.cloudaqjc.activity;

import android.app.Activity;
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.AqjcApplication;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.adapter.CommonZgAdapter;
import com.ixvivel.cloudaqjc.adapter.OwnerManAdapter;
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
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.DateTimePickDialogUtil;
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
import com.ixvivel.xmxtcommonlib.bean.DataInit;
import com.ixvivel.xmxtcommonlib.bean.DataValue;
import com.ixvivel.xmxtcommonlib.bean.PushMan;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.VoiceToWord;
import com.ixvivel.xmxtcommonlib.view.PopView;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class NewCheckActivity extends BaseActivity {

    private TextView set_check_part;//检查部位
    private EditText et_check_des;//检查描述
    private RadioGroup rg_result_select;//检查结果选择（合格/不合格-无需复查/不合格-需要复查）
    private LinearLayout ll_recheck_time_container;//复查时间容器
    private LinearLayout ll_recheck_require_container;//复查要求容器
    private LinearLayout ll_resp_person_container;//责任人容器
    private LinearLayout ll_check_position;
    private EditText set_recheck_time;//复查时间
    private EditText et_recheck_require;//复查要求

    private EditText mCheckTimeEdt;

    private ImageButton ibtn_dwg;
    private TextView tv_check_basis;//检查依据
    private ImageButton ib_check_basic;
    private Button bt_confirm;//确定按钮
    private Button bt_cancel;//取消按钮

    private CommonZgAdapter mCommonZgAdapter;
    private ListView mDataLv;
    private AlertDialog alertDialog;

    /**
     * Invoked, when non-null, from the dismiss listener of the common-rectification dialog built
     * in initCommonZgDialog.
     */
    private OnDismiss dismissListener;
    /* 语音 */
    private VoiceToWord mVoiceToWord;
    private ImageButton bt_check_play;//播放音频
    private ImageButton bt_check_voice;//语音转文字
    /* 场景图片 */
    private MyGridView gv_scene_photo;//底部图片gridView
    /**
     * Scene photos bound to the grid adapter. The grid shows one extra trailing cell, so a click
     * at index pictures.size() means "add", and any lower index opens the viewer.
     */
    private List<Bean_CheckPicture> pictures;
    private CommonPictureAdapter gvAdapter;//底部图片适配器
    /* 图片相关 */
    //创建图片管理对象
    private CreateBmpFactory mCreateBmpFactory;

    /**
     * Drawing record id. It stays empty for a new check until saveDwging generates one, and it is
     * loaded from the stored result when editing.
     */
    private String mDwgId;
    private String mFilePath;//文件路径,用于传递给图纸控件
    /**
     * Marked drawing points, with one segment per point separated by '|'. setDwgIcon counts the
     * segments to put a number on the drawing button.
     */
    private String mPointXY;//坐标数据
    private String mFileName;
    //---- 数据库 ----
    private AqjcSystemDBOperation sysdb;
    private AqjcUserDBOperation udb;
    private UserDBOperationXMXTCommom udb_xmxt;
    /**
     * Null for a new check, so saveData creates a detail with a fresh id. When editing,
     * initCheckData fills it and the same id is reused.
     */
    private NormalCheckDetail mCheckDetail;
    /**
     * Set only when editing (flag 2) or after the first saveData. The result listener reads it to
     * restore the saved responsible person when "needs recheck" is chosen.
     */
    private CheckResult mCheckResult;
    /**
     * Starts as an empty object rather than null, so the result listener and setLevel can call its
     * getters before any basis item has been picked.
     */
    private B_T_ItemContent_Detail mItemContentDetail = new B_T_ItemContent_Detail();
    private NormalCheck mNormalCheck;
    //-- 责任人相关数据 --
    private List<PushMan.Department> departmentList;
    private Dialog dialog;
    ExpandableListView elv_department_user;
    /**
     * key是部门id，value是对应的下属人员集合
     */
    private Map<String, List<PushMan>> manMap;
    /**
     * 下属人员集合
     */
    private List<PushMan> exList;
    /**
     * 下属人员Adapter
     */
    private ManAdapter exAdapter;

    private AlertDialog mAlertDialog;
    private Context context;

/* ----------------------------------------------------------- */

    private int flag = 0;//标识跳转本页面的类型，2-加载已有检查结果
    /**
     * Basis item chosen for this check. It becomes CheckAccordingTo on the result and is the key
     * for the force lookup in saveData.
     */
    private String itemContentDetailId = "";//选择的检查基准id
    private String itemContentId = "";
    private String article = "";//检查依据
    private String projectName = "";//工程名称
    private String checkDate = "";//检查日期
    /**
     * Kept in step with the radio group by its listener. save, saveData, selectOwnman and setLevel
     * all branch on it.
     */
    private int checkResult = 0;//检查结果：0-合格，1-不合格/不用复查，2-不合格/需要复查
    private String audioPath = "";//音频路径
    private String checkDes = "";//描述
    private String checkPart = "";//部位
    private long millis = 0;
    private Context content;
    private String recheckRequire = "";
    /**
     * saveData resets it to 0 and sets it to 1 only for result 2, whatever value it held before
     * the save.
     */
    private int isNeedFeedBack = 0;
    private String fbfxName = "";
    private Button btn_select_owmen;
    private TextView et_responsible_person;
    /**
     * Replaced in init by the project's area id. The value "110000" selects system database
     * instance 3 and hides the basis button.
     */
    private String areaId = "0";
    private List<DataValue> mLevelList;
    /**
     * Current risk level. setLevel chooses it from mLevelList, the level popup replaces it through
     * observer 10006, and saveData stores its value as FinalRiskID.
     */
    private DataValue mSelectLevel = new DataValue();
    private View mLevelView, mLevelValueView;
    private TextView mLevelNameTv;

    private List<String> mList;

    /**
     * Filled by getDescribe with the first line of the basis item's description text.
     */
    private String describeRightStr = "";//描述

    /**
     * Filled by getDescribe with the second and later lines of the description. The result
     * listener and getCheckBasis only test whether it is empty.
     */
    private List<String> describeWrongStrList = new ArrayList<>();//描述

    private String mProjectId;//当前工程id
    /**
     * Either comma-joined user ids from setMan or a single department id (from the default
     * department or the unit dialog). It is cleared when the result is "pass" or "fail, no
     * recheck".
     */
    private String ownerManId = "";
    private String ownerManName = "";
    /**
     * Returned by the part picker under request code 210 and sent back to it the next time it
     * opens, together with part.
     */
    private int position = 0;
    private String part = "";
    private List<OwnerMan> ownerMans;
    private OwnerManAdapter ownerManAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_check_aq);
        init();
        setListener();
    }

    /**
     * Reads the extras, opens the databases, preloads the responsible people and owner list, binds
     * every view and sets the screen to its "pass" default. It must run before setListener.
     */
    private void init() {
        setTitle("新建检查");
        context = this;
        //获取传入的参数
        flag = getIntent().getIntExtra("flag", 0);
        itemContentDetailId = getIntent().getStringExtra("itemContentDetailId");
        itemContentId = getIntent().getStringExtra("itemContentId");
        article = getIntent().getStringExtra("article");
        projectName = getIntent().getStringExtra("projectName");
        checkDate = getIntent().getStringExtra("checkDate");//检查日期
        if (getIntent().hasExtra("fbfxName")) {
            fbfxName = getIntent().getStringExtra("fbfxName");
        }

        departmentList = new ArrayList<>();
        manMap = new HashMap<>();
        areaId = AqjcUserDBOperation.getInstance().getAreaId(Constants.PROJECT_ID);
        //数据库
        if (TextUtils.equals("110000", areaId)) {
            sysdb = AqjcSystemDBOperation.getInstance(3);
        } else {
            sysdb = AqjcSystemDBOperation.getInstance(1);
        }
        udb = AqjcUserDBOperation.getInstance();
        udb_xmxt = UserDBOperationXMXTCommom.getInstance();
        //责任人
        departmentList = udb_xmxt.getPushManList(Constants.PROJECT_ID);
        if (departmentList != null && departmentList.size() > 0) {
            manMap = udb_xmxt.getMapManList(departmentList);
        }
        mCreateBmpFactory = new CreateBmpFactory(this);
        mProjectId = Constants.PROJECT_ID;
        // Looks up the project name only when none was passed in and a current project id exists.
        if (TextUtils.isEmpty(projectName)) {//如果工程名称为空，查询工程名称
            if (!TextUtils.isEmpty(mProjectId)) {
                projectName = udb.getProjectName(mProjectId);
            }
        }
        ownerMans = udb.getOwnerMans(mProjectId);
        pictures = new ArrayList<>();

        rg_result_select = (RadioGroup) findViewById(R.id.rg_result_select);
        //复查时间
        ll_recheck_time_container = (LinearLayout) findViewById(R.id.ll_recheck_time_container);
        set_recheck_time = (EditText) findViewById(R.id.set_recheck_time);
        //复查要求
        ll_recheck_require_container = (LinearLayout) findViewById(R.id.ll_recheck_require_container);
        et_recheck_require = (EditText) findViewById(R.id.et_recheck_require);
        //责任人
        ll_resp_person_container = (LinearLayout) findViewById(R.id.ll_resp_person_container);
        et_responsible_person = (TextView) findViewById(R.id.tv_responsible_person_newcheck);

        mLevelView = findViewById(R.id.ll_level);
        mLevelValueView = findViewById(R.id.ll_hidden_level);
        mLevelNameTv = (TextView) findViewById(R.id.tv_level_name);
        mCheckTimeEdt = (EditText) findViewById(R.id.set_check_time);

        //常用整改
        findViewById(R.id.common_use_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initCommonZgDialog();
            }
        });


        gv_scene_photo = (MyGridView) findViewById(R.id.gv_scene_photo);
        // The adapter receives the same list object as pictures. After pictures is reassigned, it
        // gets the new list through setData.
        gvAdapter = new CommonPictureAdapter(pictures, mCreateBmpFactory, context, "2");

        gv_scene_photo.setAdapter(gvAdapter);
        gv_scene_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (position == pictures.size()) {//添加图片
                    // Caps the grid at three photos. At the cap the add cell only shows a toast.
                    if (pictures != null && pictures.size() >= 3) {
                        Toast.makeText(context, "最多可以添加三张图片！", Toast.LENGTH_SHORT).show();
                    } else {
                        MyPopBottom mMyPopTop = new MyPopBottom(context, "取消", new String[]{"拍照", "从图库中选择"}, true);
                        mMyPopTop.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                            @Override
                            public void myListItemClick(int itemPosition, String itemContent) {
                                if (itemPosition == 0) {
                                    // The camera opens only when the permission check passes. If
                                    // it fails, nothing more happens in this handler.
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
                } else {//查看图片
                    Intent intent = new Intent(context, CommonPictureViewActivity.class);
                    intent.putExtra("position", position);
                    // Sends the whole list so the viewer can remove photos. The returned list
                    // comes back to onActivityResult under request code 10001.
                    intent.putExtra("image_urls", (Serializable) pictures);
                    intent.putExtra("image_index", position);
                    intent.putExtra("image_tag", "2");
                    startActivityForResult(intent, 10001);
                }
            }
        });

        et_check_des = (EditText) findViewById(R.id.et_check_des);
        //语音播放
        bt_check_voice = (ImageButton) findViewById(R.id.bt_check_voice);
        bt_check_play = (ImageButton) findViewById(R.id.bt_check_play);

        set_check_part = (TextView) findViewById(R.id.set_check_part);
        FontUtil.yinYongFonts_TextView(context, "fonts/Numbers.TTF", set_check_part, "");
        tv_check_basis = (TextView) findViewById(R.id.tv_check_basis);
        ib_check_basic = (ImageButton) findViewById(R.id.ib_check_basic);

        bt_confirm = (Button) findViewById(R.id.button_comfirm);
        bt_cancel = (Button) findViewById(R.id.button_cancel);

        ibtn_dwg = (ImageButton) findViewById(R.id.ibtn_dwg);

        ll_check_position = (LinearLayout) findViewById(R.id.ll_check_position);
        btn_select_owmen = (Button) findViewById(R.id.btn_select_owmen);


        tv_check_basis.setText(article == null ? "" : article.toString().trim());
        //初始化单选组状态
        rg_result_select.check(R.id.rb_eligibility);//合格
        ll_recheck_time_container.setVisibility(View.GONE);
        ll_recheck_require_container.setVisibility(View.GONE);
        ll_resp_person_container.setVisibility(View.GONE);
        mLevelList = DataInit.initLevelList();
        // A flag of 0 means a basis id arrived with the intent, so it is loaded right away. A flag
        // of 1 hides the risk-level row.
        if (flag == 0) {
            getCheckBasis();
        } else if (flag == 1) {
            mLevelView.setVisibility(View.GONE);
        }

        // The basis button is hidden for area "110000" unless the screen was opened with flag 1.
        if (TextUtils.equals("110000", areaId) && flag != 1) {
            ib_check_basic.setVisibility(View.INVISIBLE);
        } else {
            ib_check_basic.setVisibility(View.VISIBLE);
        }

        mVoiceToWord = new VoiceToWord(this);
        tv_check_basis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(article)) {
                    PopView.showBasisDialog(context, article);
                }
            }
        });
        // Fills the check time with the current time. saveData parses this text back when it
        // stores the result.
        mCheckTimeEdt.setText(TimeUtil.getStringDate1());

    }

    /**
     * Rebuilds the three rectification templates each time the dialog opens, so the deadline in
     * the second template is always two days after the current date. For example, opening it on
     * day D names day D+2 in the yyyy年MM月dd日 pattern.
     */
    private void initData() {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, 2);
        date = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        String dateNowStr = sdf.format(date);
        mList = new ArrayList<>();
        mList.add("立即整改，整改前采取临时防护措施。");
        mList.add("请在" + dateNowStr + "之前整改完成，请在整改前采取相应措施并保证安全可控。");
        mList.add("停工整改，在验收合格后再进行 施工作业。");
    }

    /**
     * Shows the rectification templates in a dialog sized to 99% of screen width and 50% of
     * height. Picking a template copies it into the recheck-requirement field, puts the cursor at
     * its end, and closes the dialog.
     */
    private void initCommonZgDialog() {
        initData();
        View vv = LayoutInflater.from(this).inflate(R.layout.common_zg_layout, null);
        mDataLv = (ListView) vv.findViewById(R.id.data_lv);
        vv.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        mCommonZgAdapter = new CommonZgAdapter(NewCheckActivity.this, mList);
        mDataLv.setAdapter(mCommonZgAdapter);
        AlertDialog.Builder dialog = new AlertDialog.Builder(NewCheckActivity.this);
        alertDialog = dialog.create();
        alertDialog.setView(vv);
        alertDialog.show();

        // The size is applied after show() so the dialog's window exists and its attributes are in
        // use. On a screen 1080 px wide, the width becomes (int)(1080 × 0.99) = 1069.
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        WindowManager m = getWindow().getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        params.width = (int) (d.getWidth() * 0.99); //设置dialog宽为屏幕的0.99
        params.height = (int) (d.getHeight() * 0.5);
        alertDialog.getWindow().setAttributes(params);
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        mDataLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                String str = mList.get(position);
                et_recheck_require.setText(str);
                et_recheck_require.setSelection(str.length());
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Splits the basis item's description on newlines. For "A\nB\nC", describeRightStr becomes "A"
     * and "B" and "C" are appended to describeWrongStrList. An empty description still yields one
     * empty first element.
     */
    private void getDescribe() {
        String[] temps = mItemContentDetail.getDescribe().split("\n");
        describeRightStr = temps[0];
        for (int i = 1; i < temps.length; i++) {
            describeWrongStrList.add(temps[i]);
        }
    }

    /**
     * Attaches every handler, then loads the existing result when flag is 2. It must run after
     * init has bound the views.
     */
    private void setListener() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDialog();
            }
        });

        // Keeps checkResult, the visible sections, the responsible person and the risk level in
        // step with the chosen radio button. It also fires when initCheckData checks a different
        // button, which is why initCheckData sets the owner fields again afterwards.
        rg_result_select.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_eligibility) {//合格
                    ownerManId = "";
                    ownerManName = "";
                    checkResult = 0;
                    ll_recheck_time_container.setVisibility(View.GONE);
                    ll_recheck_require_container.setVisibility(View.GONE);
                    ll_resp_person_container.setVisibility(View.GONE);
                    String des = et_check_des.getText().toString();
                    if (TextUtils.isEmpty(des)) {
                    }
                    // Passes the force value as a string so setLevel can compare it with "1". For
                    // result 0, setLevel only hides the level row.
                    setLevel(mItemContentDetail.getItemType(), sysdb.getForce(mItemContentDetail.getId()) + "");
                } else if (checkedId == R.id.rb_not_need_recheck) {//不合格/不用复查
                    ownerManId = "";
                    ownerManName = "";
                    checkResult = 1;
                    ll_recheck_time_container.setVisibility(View.GONE);
                    ll_recheck_require_container.setVisibility(View.GONE);
                    ll_resp_person_container.setVisibility(View.VISIBLE);
                    if (describeWrongStrList.size() > 0) {
                        String des = et_check_des.getText().toString();
                        if (TextUtils.isEmpty(des)) {
                        }
                    }
                    // Clears the shown responsible person because ownerManId and ownerManName were
                    // just emptied above.
                    et_responsible_person.setText("");
                    setLevel(mItemContentDetail.getItemType(), sysdb.getForce(mItemContentDetail.getId()) + "");
                } else if (checkedId == R.id.rb_need_recheck) {//不合格/需要复查
                    // When editing, this first restores the saved owner. For unit types other than
                    // "1", the loop below can still replace it with a department.
                    if (mCheckResult != null) {
                        ownerManId = mCheckResult.getOwnerManId();
                        ownerManName = mCheckResult.getOwnerManName();
                        et_responsible_person.setText(ownerManName);
                    }
                    checkResult = 2;
                    ll_recheck_time_container.setVisibility(View.VISIBLE);
                    ll_recheck_require_container.setVisibility(View.VISIBLE);
                    ll_resp_person_container.setVisibility(View.VISIBLE);
                    if (describeWrongStrList.size() > 0) {
                        String des = et_check_des.getText().toString();
                        if (TextUtils.isEmpty(des)) {
                        }
                    }
                    if (!TextUtils.equals("1", Constants.UNIT_TYPE)) {
                        if (departmentList != null && departmentList.size() > 0) {
                            //默认选中类型为"1"的部门作为责任人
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
                    setLevel(mItemContentDetail.getItemType(), sysdb.getForce(mItemContentDetail.getId()) + "");
                }
            }
        });
        //复查时间选择
        set_recheck_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recheck time and the check time use different picker utilities. Each one
                // writes its result straight into the EditText it is given.
                DateTimePickDialogUtil_Review dDialogUtil = new DateTimePickDialogUtil_Review(NewCheckActivity.this, "");
                dDialogUtil.dateTimePicKDialog(set_recheck_time);
            }
        });

        mCheckTimeEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTimePickDialogUtil dDialogUtil = new DateTimePickDialogUtil(NewCheckActivity.this, "");
                dDialogUtil.dateTimePicKDialog(mCheckTimeEdt);
            }
        });
        //选择责任人
        et_responsible_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOwnman();
            }
        });
        btn_select_owmen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOwnman();
            }
        });

        //语音转文字
        bt_check_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //语音输入
                mVoiceToWord.setEditView(et_check_des);
            }
        });
        //播放音频
        bt_check_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAudio(audioPath, bt_check_play);
            }
        });
        //选择部位
        set_check_part.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares request code 210 with the drawing button. onActivityResult then reads
                // part, position, points and drawing file from the same extras.
                Intent intent = new Intent(context, CheckPartActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("part", part);
                intent.putExtra("point_xy", mPointXY);
                intent.putExtra("file", mFilePath);
                intent.putExtra("filename", mFileName);
                startActivityForResult(intent, 210);
            }
        });
        //选择检查依据
        ib_check_basic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//跳转到检查基准选择
                // With no item content id, the user first picks an item (flag 1). Otherwise the
                // user picks a basis inside the known item. Both return through request code 111,
                // and only result code 222 is accepted.
                if (TextUtils.isEmpty(itemContentId)) {
                    Intent intent = new Intent(NewCheckActivity.this, SafetyItemSelectActivity.class);
                    intent.putExtra("checkDate", checkDate);
                    intent.putExtra("flag", 1);
                    startActivityForResult(intent, 111);
                } else {
                    Intent intent = new Intent(NewCheckActivity.this, CheckBasisActivity.class);
                    intent.putExtra("itemContentId", itemContentId);
                    startActivityForResult(intent, 111);
                }
            }
        });

        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDialog();
            }
        });
        //flag=2时加载已有的检查结果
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
        // The popup reports the chosen level through observer 10006 rather than a return value.
        mLevelValueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopView.showLevelPop(context, mLevelValueView, mLevelList, mSelectLevel);
            }
        });

        // Each level chosen in the popup replaces mSelectLevel and its label. The registration is
        // removed in onDestroy.
        AppObserverUtils.registerObserver(10006, new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object value) {
                mSelectLevel = (DataValue) value;
                mLevelNameTv.setText(mSelectLevel.getName());
                Log.i("zs", "mSelectLevel is: " + mSelectLevel.getName());
            }
        });
    }

    /**
     * Opens a dialog by unit type. An empty type only shows an error. Type "1" always opens the
     * multi-select dialog. Type "3" opens the single-unit dialog only for result 1. Any other type
     * opens the multi-select dialog for results 1 and 2. Other combinations do nothing.
     */
    private void selectOwnman() {
        if (TextUtils.isEmpty(Constants.UNIT_TYPE)) {
            showShortToast("用户类型错误！");
        } else if (TextUtils.equals("1", Constants.UNIT_TYPE)) {
            if (departmentList != null && departmentList.size() > 0) {
                showTypeOneDialog();
            } else {
                showShortToast("暂无责任人！");
            }
        } else if (TextUtils.equals("3", Constants.UNIT_TYPE)) {
            if (checkResult == 1) {//不合格/不需要复查
                if (departmentList != null && departmentList.size() > 0) {
                    showUnitDialog();
                } else {
                    showShortToast("暂无责任人！");
                }
            }
        } else {//其他
            if (checkResult == 1 || checkResult == 2) {
                if (departmentList != null && departmentList.size() > 0) {
                    showTypeOneDialog();
                } else {
                    showShortToast("暂无责任人！");
                }
            }
        }
    }

    private void save() {
        // An empty description blocks the save. Every result also stays on the screen if its
        // save returns "". Result 2 requires a recheck time, a check part when the basis item
        // has a position, and a responsible person whenever departments exist. After the save,
        // listeners on 10000 are notified, observer 17 is removed, and the data list opens in
        // place of this screen.
        millis = System.currentTimeMillis();
        checkDes = et_check_des.getText().toString().trim();
        checkPart = set_check_part.getText().toString().trim();
        recheckRequire = et_recheck_require.getText().toString().trim();
        // The description is trimmed first, so input made only of spaces counts as empty and
        // blocks the save.
        if (TextUtils.isEmpty(checkDes)) {
            showShortToast("请输入检查描述");
        } else {
            if (checkResult == 0 || checkResult == 1) {//合格 或 不合格/不用复查
                String s = saveData();
                if (TextUtils.isEmpty(s)) {
                    Log.e("检查结果", "检查结果保存失败");
                    return;
                }
                // For results 0 and 1, any recheck record tied to the saved result is deleted, so
                // an edited result that moves away from "needs recheck" no longer keeps a pending
                // recheck.
                String checkAgainId = udb.hasCheckAgain(s);
                if (!TextUtils.isEmpty(checkAgainId)) {
                    udb.deleteCheckAgain(checkAgainId);
                }
            } else if (checkResult == 2) {//需要复查
                /* 检查复查时间 */
                String reCheckTime = set_recheck_time.getText().toString();
                if (TextUtils.isEmpty(reCheckTime)) {
                    showShortToast("请选择复查时间");
                    return;
                }
                // The check part is required only when the basis item has a position. In that case
                // getCheckBasis or initCheckData has also made the part row visible.
                if (mItemContentDetail != null && mItemContentDetail.getHasPosition() != 0) {
                /* 检查检查部位 */
                    String checkPart = set_check_part.getText().toString();
                    if (TextUtils.isEmpty(checkPart)) {
                        showShortToast("请选择检查部位");
                        return;
                    }
                }
                if (departmentList != null && departmentList.size() > 0) {
                    /* 检查检查责任人 */
                    String zrr = et_responsible_person.getText().toString();
                    if (TextUtils.isEmpty(zrr)) {
                        showShortToast("请选择责任人");
                        return;
                    }
                }
                // saveCheckAgain calls saveData itself, so this branch must not call saveData
                // again.
                String s = saveCheckAgain();//保存检查结果及复查记录
                if (TextUtils.isEmpty(s)) {
                    Log.e("复查记录", "复查记录保存失败");
                    return;
                }
            }
            //保存检查之后，通知观察者
            AppObserverUtils.notifyDataChange(AqjcApplication.TO_NORMAL_CHECK, null, null);
            AppObserverUtils.unRegisterObserver(17);
            Intent intent = new Intent(NewCheckActivity.this, AqjcDataListActivity.class);
            intent.putExtra("project_id", Constants.PROJECT_ID);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 选择责任人
     */
    protected void showTypeOneDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_push_deparment_type_one, null);
        ListView lv_unit = (ListView) view.findViewById(R.id.lv_unit);
        elv_department_user = (ExpandableListView) view.findViewById(R.id.elv_department_user);
        Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        //初始化部门信息
        lv_unit.setAdapter(new DepartmentAdapter(departmentList, "1"));
        //初始化部门下的人员列表
        exList = manMap.get(departmentList.get(0).DepID);
        exAdapter = new ManAdapter(exList);
        elv_department_user.setAdapter(exAdapter);
        //让所有的Group展开
        for (int i = 0; i < exAdapter.getGroupCount(); i++) {
            elv_department_user.expandGroup(i);
        }
        //屏蔽Group的点击事件
        elv_department_user.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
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
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // On a 1080 × 1920 screen the dialog becomes 972 px wide and 1152 px tall.
        p.height = (int) (d.getHeight() * 0.6);   //高度设置为屏幕的0.6
        p.width = (int) (d.getWidth() * 0.9);    //宽度设置为屏幕的0.9
        dialog.getWindow().setAttributes(p);     //设置生效
    }

    /**
     * 设置责任人
     */
    public void setMan() {
        String ids = "";
        String names = "";
        for (PushMan.Department department : departmentList) {
            List<PushMan> list = manMap.get(department.DepID);
            if (list != null && list.size() > 0) {
                for (PushMan pushMan : list) {
                    List<PushMan.Man> mans = pushMan.UserList;
                    for (PushMan.Man man : mans) {
                        if (man.isChecked) {
                            ids += man.UserID + ",";
                            names += man.UserName + ",";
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
        //显示下属人员姓名
        et_responsible_person.setText(ownerManName);
        dialog.dismiss();
    }

    /**
     * 选择责任单位
     */
    protected void showUnitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_push_deparment, null);
        ListView lv_department = (ListView) view.findViewById(R.id.lv_department);
        lv_department.setAdapter(new DepartmentAdapter(departmentList, "3"));
        builder.setView(view);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Confirming closes the screen without saving anything. Cancelling leaves the screen and its
     * input as they are.
     */
    private void showAlertDialog() {
        SimpleDialog simpleDialog = new SimpleDialog(context, "温馨提示", "您还未保存检查结果，退出将会丢失检查数据，确定退出吗？", "取消", "确定", false);
        simpleDialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
            @Override
            public void onMySure() {
                NewCheckActivity.this.finish();
            }

            @Override
            public void onMyCancle() {
            }
        });
    }

    /**
     * Both buttons set isNeedFeedBack and then call save. saveData recalculates the flag from
     * checkResult before storing it.
     */
    private void createFeedBackAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("温馨提示");
        builder.setMessage("是否需要反馈信息？");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isNeedFeedBack = 1;
                save();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isNeedFeedBack = 0;
                save();
            }
        });
        mAlertDialog = builder.create();
    }

    /**
     * The dialog is built once and reused, and it is not shown again while it is already visible.
     */
    private void showFeedBackDialog() {
        if (mAlertDialog == null) {
            createFeedBackAlertDialog();
        }
        if (!mAlertDialog.isShowing()) {
            mAlertDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        showAlertDialog();
    }

    /**
     * 播放录音
     *
     * @param audioPath     录音路径
     * @param audioPlayView 点击播放的view
     */
    private void playAudio(String audioPath, ImageButton audioPlayView) {
        PlayerController controller = PlayerController.getController();
        // 设置播放资源
        controller.setAudioRes(audioPath, audioPlayView);
        // 开始播放
        controller.startPlayer();
    }

    /**
     * 设置播放器图片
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
     * 显示确认对话框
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
                //删除以前的录音
                File file = new File(audioPath);
                if (file.exists()) {
                    file.delete();
                    audioPath = "";
                }
                audioPath = SDCardUtil.getVoicePath();
                new RecordDialog(context, audioPath) {
                    @Override
                    public void onStop() {
                        setAudioImage();//录音结束后设置播放图片
                    }
                }.start();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Shows the drawing button only when a drawing file is set. With points "1,2|3,4|5,6", the
     * split gives 3 segments and the icon is redrawn with "3" on it. The pipe is escaped because
     * split takes a regex.
     */
    private void setDwgIcon() {
        if (!TextUtils.isEmpty(mFilePath)) {//设置图标为有点的dwg icon
            if (!TextUtils.isEmpty(mPointXY)) {
                String[] ss = mPointXY.split("\\|");
                int num = ss.length;
                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.dwg);
                bitmap = BitmapUtils.drawNumberToBitmap(bitmap, num + "", 20, 20);
                ibtn_dwg.setImageBitmap(bitmap);
            }
            ibtn_dwg.setVisibility(View.VISIBLE);
        } else {
            ibtn_dwg.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 初始化检查数据(flag=2的时候提取检查数据显示)
     */
    private void initCheckData() {
        String checkResultId = getIntent().getStringExtra("checkResultId");
        String checkDetailId = getIntent().getStringExtra("checkDetailId");

        mCheckDetail = udb.getNormalCheckDetail(checkDetailId);
        mCheckResult = udb.getCheckResultByID(checkResultId);
        audioPath = mCheckResult.getAudioPath();
        setAudioImage();

        pictures = udb.getCheckPictureByCheckId(checkResultId);
        gvAdapter.setData(pictures);

        // Checking the button fires the result listener for results 1 and 2. The owner fields are
        // set after check so that the listener's clearing or defaulting does not win.
        checkResult = mCheckResult.getCheckResult();
        if (checkResult == 0) {//合格
            rg_result_select.check(R.id.rb_eligibility);
        } else if (checkResult == 1) {//不合格/不用复查
            rg_result_select.check(R.id.rb_not_need_recheck);
            ownerManId = mCheckResult.getOwnerManId();
            ownerManName = mCheckResult.getOwnerManName();
            et_responsible_person.setText(ownerManName);
        } else if (checkResult == 2) {//不合格/需要复查
            rg_result_select.check(R.id.rb_need_recheck);
            recheckRequire = mCheckResult.getRecheckRequire();
            ownerManId = mCheckResult.getOwnerManId();
            ownerManName = mCheckResult.getOwnerManName();
            et_recheck_require.setText(recheckRequire);
            et_responsible_person.setText(ownerManName);
            // The stored recheck time is reformatted for display. An empty value leaves the
            // recheck field blank, which save will reject for result 2.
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
        itemContentDetailId = mCheckResult.getCheckAccordingTo();

        set_check_part.setText(checkPart);
        String des = et_check_des.getText().toString();
        // The saved description is written only when the field is still empty, and the cursor is
        // moved to its end.
        if (TextUtils.isEmpty(des)) {
            et_check_des.setText(checkDes);
            et_check_des.setSelection(checkDes.length());
        }

        if (!TextUtils.isEmpty(itemContentDetailId)) {
            itemContentId = sysdb.getItemContentId(itemContentDetailId);
            mItemContentDetail = sysdb.getItemContent_Detail(itemContentDetailId);
            //以GBK编码解析检查依据
            try {
                // The basis text is stored as bytes and decoded as GBK. If decoding fails, article
                // keeps its earlier value.
                article = new String(mItemContentDetail.getArticle(), "GBK");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            tv_check_basis.setText(article == null ? "" : article.toString().trim());
            getDescribe();
            if (mItemContentDetail.getHasPosition() == 0) {
                ll_check_position.setVisibility(View.GONE);
            } else {
                ll_check_position.setVisibility(View.VISIBLE);
            }
        }
        // Only result 2 uses a risk level, restored from FinalRiskID with its name from DataInit.
        // Other results clear the level so saveData stores an empty value.
        if (checkResult == 2) {
            mLevelView.setVisibility(View.VISIBLE);
            mSelectLevel = new DataValue();
            mSelectLevel.setValue(mCheckResult.getFinalRiskID());
            mSelectLevel.setName(DataInit.getLevelName(mSelectLevel.getValue()));
        } else {
            mLevelView.setVisibility(View.GONE);
            mSelectLevel.setValue("");
            mSelectLevel.setName("");
        }
        mLevelNameTv.setText(mSelectLevel.getName());
    }

    /**
     * 保存检查结果
     * 包括：
     * -  创建或者获取NormalCheck->创建或者更新NormalCheckDetail->创建或者更新CheckResult
     */
    private String saveData() {
        //a.获取或构造NormalCheck
        mNormalCheck = udb.getNormalCheck(checkDate, mProjectId);
        if (mNormalCheck == null) {//不存在创建一个
            mNormalCheck = new NormalCheck();
            mNormalCheck.setId(UUID.randomUUID().toString());
            mNormalCheck.setProjectId(mProjectId);
            mNormalCheck.setCheckDate(checkDate);
            mNormalCheck.setUploaded(0);//未上传
            udb.insertNormalCheck(mNormalCheck);
        } else {//存在更新未上传状态
            mNormalCheck.setUploaded(0);//未上传
            udb.updateNormalCheck(mNormalCheck);
        }

        //b.创建或更新NormalCheckDetail
        if (mCheckDetail == null) {//原先不存在
            mCheckDetail = new NormalCheckDetail();
            mCheckDetail.setId(UUID.randomUUID().toString());
            mCheckDetail.setUserId(Constants.USER_ID);
        }
        mCheckDetail.setNormalCheckId(mNormalCheck.getId());
        mCheckDetail.setCheckPart(checkPart);
        mCheckDetail.setItemContentId(itemContentId);
        mCheckDetail.setFbfxName(fbfxName);
        // Editing updates the existing detail row. Any other flag inserts the row, using an id
        // generated above when mCheckDetail was null.
        if (flag == 2) {//编辑已有检查结果，则执行更新操作
            udb.updateNcDetail(mCheckDetail);
        } else {
            udb.insertNcDetail(mCheckDetail);
        }

        //c.构造检查结果
        if (mCheckResult == null) {//原先不存在
            mCheckResult = new CheckResult();
            mCheckResult.setId(UUID.randomUUID().toString());
            mCheckResult.setCheckDetailId(mCheckDetail.getId());
        }
        mCheckResult.setDrawingPath(mFilePath);
        mCheckResult.setPointXY(mPointXY);
        mCheckResult.setCheckDescription(checkDes);
        mCheckResult.setCheckResult(checkResult);
        // The check time is parsed back from the check-time field's text, which defaults to the
        // moment the screen opened.
        mCheckResult.setCheckTime(TimeUtil.getCalendarByInintData(mCheckTimeEdt.getText().toString()));
        mCheckResult.setCheckAccordingTo(itemContentDetailId);
        mCheckResult.setUploaded(0);//未上传
        mCheckResult.setFinalRiskID(mSelectLevel.getValue());
        // Force stays 0 when no basis item is chosen. Otherwise it comes from the system database
        // chosen by area id.
        int force = 0;
        if (!TextUtils.isEmpty(itemContentDetailId)) {
            force = sysdb.getForce(itemContentDetailId);
        }
        mCheckResult.setForced(force + "");
        mCheckResult.setAudioPath(audioPath);//音频
        isNeedFeedBack = 0;//默认为不需要反馈
        // Results 1 and 2 store the responsible person, and only result 2 stores the recheck
        // requirement and asks for feedback. A pass stores an empty owner.
        if (checkResult == 1 || checkResult == 2) {//不合格/不用复查 不合格/需要复查
            mCheckResult.setOwnerManId(ownerManId);
            mCheckResult.setOwnerManName(ownerManName);
            if (checkResult == 2) {
                mCheckResult.setRecheckRequire(recheckRequire);
                isNeedFeedBack = 1;
            }
        } else {//合格
            mCheckResult.setOwnerManId("");
            mCheckResult.setOwnerManName("");
        }
        mCheckResult.setIsNeedFeedBack(isNeedFeedBack);
        mCheckResult.setPushed(0);//默认为未推送
        //保存图纸数据
        saveDwging();
        //c.根据flag是否为2来保存
        boolean isSuccess;
        if (flag == 2) {//flag==2,直接更新数据
            mCheckResult.setDrawingId(mDwgId);
            isSuccess = udb.updateCheckResult(mCheckResult);
        } else {//否则插入
            mCheckResult.setDrawingId(mDwgId);
            isSuccess = udb.insertCheckResult(mCheckResult);
        }
        //d.插入图片
        if (pictures.size() > 0) {
            for (Bean_CheckPicture picture : pictures) {
                picture.setCheckID(mCheckResult.getId());
                boolean result = udb.insertCheckPicture(picture);
                Log.e("lisi", result ? "插入图片成功" : "插入图片失败");
            }
        }

        //e.更新工程表中当前工程已检查
        String resultId = "";
        // Returns the result id only when the insert or update succeeded. The empty string tells
        // save and saveCheckAgain to stop.
        if (isSuccess) {
            udb.updateProjectChecked(mProjectId);//更新已检查
            resultId = mCheckResult.getId();
        }
        return resultId;
    }

    /**
     * 保存图纸信息
     */
    private void saveDwging() {
        if (!TextUtils.isEmpty(mFilePath)) {
            if (TextUtils.isEmpty(mDwgId)) {
                //没有图纸id，构造dwging对象
                mDwgId = UUID.randomUUID().toString();
                Dwging dw = new Dwging();
                dw.setId(mDwgId);
                dw.setDrawingName(mFileName);
                dw.setDrawingPath(mFilePath);
                dw.setUploaded(0);
                dw.setUserId(Constants.USER_ID);
                dw.setProjectId(mProjectId);
                udb.insertDwging(dw);
            } else {//原来如果存在，更新下就OK了

                udb.updateDwging(mDwgId, mFilePath, mFileName);
            }
        }
    }

    /**
     * 构造复查记录对象，需要检查结果id，需要调用保存检查结果中断保存返回的id
     */
    private String saveCheckAgain() {
        String resultId = saveData();
        if (TextUtils.isEmpty(resultId)) {
            return "";
        }
        String checkAgainId = udb.hasCheckAgain(resultId);
        String timePlan = set_recheck_time.getText().toString();
        if (!TextUtils.isEmpty(timePlan)) {
            CheckAgain checkAgain = new CheckAgain();
            checkAgain.setCheckResultId(resultId);
            checkAgain.setCheckTimePlan(TimeUtil.getCalendarByInintData(timePlan));
            // A new recheck starts with result -1 and uploaded 0. Reusing checkAgainId keeps one
            // recheck record per result.
            checkAgain.setCheckResult(-1);
            checkAgain.setUploaded(0);//未上传
            boolean isSuccess;
            if (TextUtils.isEmpty(checkAgainId)) {//不存在复查记录，插入新的复查记录
                checkAgain.setId(UUID.randomUUID().toString());
                isSuccess = udb.insertCheckAgain(checkAgain);
            } else {//存在复查记录，更新之前的复查记录
                checkAgain.setId(checkAgainId);
                isSuccess = udb.updateCheckAgain(checkAgain);
            }
            if (isSuccess) {
                return checkAgain.getId();
            }
        }
        return "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001) {//查看图片
            if (data != null) {
                // The viewer returns the list as it stands after any removals. Stored photos
                // missing from it are deleted from the database before the list is replaced.
                List<Bean_CheckPicture> mPictureList = (List<Bean_CheckPicture>) data.getSerializableExtra("image_urls");
                for (Bean_CheckPicture oldPicture : pictures) {
                    if (!containsPicture(mPictureList, oldPicture.getPictureID())) {
                        udb.deleteCheckPicture(oldPicture.getPictureID());
                    }
                }
                pictures = mPictureList;
                gvAdapter.setData(pictures);
            }
        } else if (requestCode == 210) {//选择部位/图纸
            if (data != null) {
                part = data.getStringExtra("part");
                // The part text is replaced only when a non-empty part came back. The drawing
                // fields are always overwritten by what the picker returned.
                if (!TextUtils.isEmpty(part)) {
                    set_check_part.setText(part);
                }
                position = data.getIntExtra("position", 0);
                mPointXY = data.getStringExtra("point_xy");
                mFilePath = data.getStringExtra("file");
                mFileName = data.getStringExtra("filename");
                setDwgIcon();
            }
        } else if (requestCode == 111 && resultCode == 222) {//选择检查依据
            if (data != null) {
                setCheckBasis(data);
            }
        } else {
            // Any other request code is passed to CreateBmpFactory as a camera or gallery result.
            // A non-empty file path is posted to mHandler as message 546, and the handler adds the
            // photo.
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
     * Linear scan by picture id, used to find photos the viewer removed.
     */
    private boolean containsPicture(List<Bean_CheckPicture> list, String pictureId) {
        for (Bean_CheckPicture picture : list) {
            if (TextUtils.equals(picture.getPictureID(), pictureId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Loads the chosen basis item. It splits its description, decodes its article as GBK, and
     * shows or hides the part row by its position flag. Then it refreshes the risk level, which
     * also runs when no basis id is set, using the empty default item.
     */
    private void getCheckBasis() {
        if (!TextUtils.isEmpty(itemContentDetailId)) {
            mItemContentDetail = sysdb.getItemContent_Detail(itemContentDetailId);
            getDescribe();
            int selectID = rg_result_select.getCheckedRadioButtonId();
            if (selectID == R.id.rb_eligibility) {
                String des = et_check_des.getText().toString();
                if (TextUtils.isEmpty(des)) {
                }
            } else if (selectID == R.id.rb_not_need_recheck) {
                if (describeWrongStrList.size() > 0) {
                    String des = et_check_des.getText().toString();
                    if (TextUtils.isEmpty(des)) {
                    }
                }
            } else if (selectID == R.id.rb_need_recheck) {
                if (describeWrongStrList.size() > 0) {
                    String des = et_check_des.getText().toString();
                    if (TextUtils.isEmpty(des)) {
                    }
                }
            }
            String des = et_check_des.getText().toString();
            // When the description is empty, the cursor is placed at its end, which is position 0.
            if (TextUtils.isEmpty(des)) {
                et_check_des.setSelection(et_check_des.getText().toString().length());
            }

            //以GBK编码解析检查依据
            try {
                article = new String(mItemContentDetail.getArticle(), "GBK");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (mItemContentDetail.getHasPosition() == 0) {
                ll_check_position.setVisibility(View.GONE);
            } else {
                ll_check_position.setVisibility(View.VISIBLE);
            }
        }
        setLevel(mItemContentDetail.getItemType(), sysdb.getForce(mItemContentDetail.getId()) + "");
    }

    /**
     * Sets the risk level, but only for result 2. A forced item gets level 0, an item type of "1"
     * gets level 1, and anything else gets level 2. For example, force "0" with type "1" selects
     * mLevelList.get(1). For other results the row is hidden while the previous level name stays
     * set.
     */
    private void setLevel(String itemType, String foced) {
        if (checkResult == 2) {
            mLevelView.setVisibility(View.VISIBLE);
            if (TextUtils.equals("1", foced)) {
                mSelectLevel = mLevelList.get(0);
            } else if (TextUtils.isEmpty(itemType)) {
                mSelectLevel = mLevelList.get(2);
            } else {
                if (TextUtils.equals("1", itemType)) {
                    mSelectLevel = mLevelList.get(1);
                } else {
                    mSelectLevel = mLevelList.get(2);
                }
            }
        } else {
            mLevelView.setVisibility(View.GONE);
        }
        mLevelNameTv.setText(mSelectLevel.getName());
    }

    /**
     * Takes the picked basis from the picker's extras. The article text shown here comes from the
     * extra, and getCheckBasis then reloads the same item from the system database.
     */
    private void setCheckBasis(Intent data) {
        if (TextUtils.equals("110000", areaId)) {
            ib_check_basic.setVisibility(View.INVISIBLE);
        } else {
            ib_check_basic.setVisibility(View.VISIBLE);
        }
        fbfxName = data.getStringExtra("fbfxName");
        itemContentDetailId = data.getStringExtra("itemContentDetailId");
        itemContentId = data.getStringExtra("itemContentId");
        article = data.getStringExtra("article");
        tv_check_basis.setText(article == null ? "" : article.toString().trim());
        /* 获取检查基准 */
        getCheckBasis();
    }

    /**
     * Created with the looper of the thread that builds the activity, so addPhoto runs on that
     * thread even when the path arrives from a callback.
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
        }
    };

    /**
     * Each photo gets a random id, and its name and take time come from the same millisecond
     * value. It starts as not uploaded and is saved to the database only when saveData runs.
     */
    private void addPhoto(String path) {
        if (!TextUtils.isEmpty(path)) {
            Bean_CheckPicture picture = new Bean_CheckPicture();
            long millis = System.currentTimeMillis();
            picture.setPictureID(UUID.randomUUID().toString());
            picture.setPictureName(TimeUtil.longToDate6(millis));//设置图片名称
            picture.setPicturePath(path);
            picture.setTakeTime(TimeUtil.longToDate5(millis));//设置拍照时间,当前时间
            picture.setUploaded(0);
            pictures.add(picture);
            gvAdapter.setData(pictures);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the level observer so that later level changes no longer reach this screen's
        // fields.
        AppObserverUtils.unRegisterObserver(10006);
    }

    /**
     * Callback type for dismissListener, run when the common rectification dialog closes.
     */
    public interface OnDismiss {
        void onDismiss();
    }

    /**
     * Department list used in two modes. Type "1" lists every department, highlights the tapped
     * row (the first row when none has been tapped) and switches the people list on tap. Type "3"
     * shows one department, which becomes the owner on tap.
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
            // Type "3" always shows exactly one row, whatever the number of departments.
            if (TextUtils.equals("3", type)) {
                return 1;
            } else {
                return list.size();
            }
        }

        @Override
        public Object getItem(int position) {
            // In type "3" the row shows the first department whose Type is "1". Without one, it
            // falls back to position 0, the only position in this mode.
            if (TextUtils.equals("3", type)) {
                for (PushMan.Department department : list) {
                    if (TextUtils.equals("1", department.Type)) {
                        return department;
                    }
                }
                return list.get(position);
            } else {
                return list.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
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
            final PushMan.Department department = (PushMan.Department) getItem(position);
            holder.text.setText(department.DepName);
            // Highlighting applies only to type "1". clickPosition stays -1 until the first tap,
            // so the first row starts highlighted to match the people list that opens on
            // department 0.
            if (TextUtils.equals("1", type)) {
                if (clickPosition == -1 && position == 0) {
                    //设置第一项的背景颜色为灰色
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.gray_bg_color));
                } else if (clickPosition == position) {
                    //设置当前点击item的背景颜色为灰色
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
                        // Switching department swaps the people list, expands the new groups and
                        // redraws the rows so the highlight moves. Ticks made in other departments
                        // stay in manMap.
                        clickPosition = position;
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
     * Expandable list of one department's people. Each PushMan entry is a group headed by the
     * first department in its DepList, and its UserList supplies the children.
     */
    private class ManAdapter extends BaseExpandableListAdapter {

        private List<PushMan> list;

        public ManAdapter(List<PushMan> list) {
            this.list = list;
        }

        public void setData(List<PushMan> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            // Assumes a non-null list. showTypeOneDialog and the department click pass manMap
            // entries directly.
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
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_unit_item, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PushMan.Department department = (PushMan.Department) getGroup(groupPosition);
            holder.text.setText(department.DepName);
            convertView.setBackgroundColor(context.getResources().getColor(R.color.gray_bg_color));

            //类型为"2"的部门隐藏分组标题
            AbsListView.LayoutParams linearParams = (AbsListView.LayoutParams) convertView.getLayoutParams();
            // Group headers for Type "2" departments are collapsed to 1 px and hidden, so their
            // people show without a heading. The groups stay expanded.
            if (TextUtils.equals("2", department.Type)) {
                linearParams.height = 1;
                convertView.setVisibility(View.GONE);
            } else {
                linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                convertView.setVisibility(View.VISIBLE);
            }
            convertView.setLayoutParams(linearParams);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_man_item, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.cb_check = (CheckBox) convertView.findViewById(R.id.cb_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final PushMan.Man man = (PushMan.Man) getChild(groupPosition, childPosition);
            holder.text.setText(man.UserName);
            // Both states are set because rows are recycled, so a reused view must not keep an old
            // tick.
            if (man.isChecked) {
                holder.cb_check.setChecked(true);
            } else {
                holder.cb_check.setChecked(false);
            }

            // Tapping the row toggles the model's flag and redraws the list. The checkbox only
            // mirrors isChecked, and setMan later collects the ticked people.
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
            // Children are not selectable through the list; choices come only from each row's own
            // click listener.
            return false;
        }

        class ViewHolder {
            TextView text;
            CheckBox cb_check;
        }
    }
}
