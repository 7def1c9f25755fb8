/*
 * Edits the result of one inspection item in an acceptance record. A background load fetches the
 * record and any saved item result, and fills in the design requirement, the report text and a
 * pass/fail radio choice. saveResult then writes them back through UserDBOperation as an insert or
 * an update. A witness-sampling dialog, rebuilt by createJZDialog, lists check records tied to the
 * record's hierarchy ids and lets the user tick them; on confirm it rewrites the Samplingdetial
 * rows that fill the table under the form. Fields such as jypRecord, checkPass, ckList and
 * jzjlxqId carry state between the loader, the listeners and the adapters. The confirm and dialog
 * paths read jypRecord, which is set only once the background load in initView has returned.
 */
package com.ixvivel.zlys.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.PopShowUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.utils.SpecialWordsDialog;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.bean.Chapter;
import com.ixvivel.zlys.bean.Checkrecords;
import com.ixvivel.zlys.bean.JypItem;
import com.ixvivel.zlys.bean.JypItemRecord;
import com.ixvivel.zlys.bean.JypRecord;
import com.ixvivel.zlys.bean.Samplingdetial;
import com.ixvivel.zlys.db.BZT_SystemDBHelp;
import com.ixvivel.zlys.db.JZQY_UserDBHelp;
import com.ixvivel.zlys.db.SystemDBOperation;
import com.ixvivel.zlys.db.UserDBOperation;
import com.ixvivel.zlys.net.MobileEduService;
import com.ixvivel.zlys.net.RequestCallBackModel;
import com.ixvivel.zlys.util.Global;
import com.ixvivel.zlys.views.MyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener for its own buttons; every click, handled here or not, is also passed
 * to the base activity through super.onClick at the end of onClick.
 */
public class CheckNoPicActivity extends BaseActivity implements OnClickListener {

    private Button bt_confirm;
    private Button bt_selectcheckrecords;
    private RadioGroup rdg_result;
    private RadioButton rb_yes, rb_no;
    private EditText et_design_require, et_report_code;
    private Context context;
    private Button btn_tszf;
    private UserDBOperation udb;

    private JypItem jypItem;
    private JypRecord jypRecord;

    /**
     * Saved result of this item within the record, or null until one is stored; together with
     * isFirst it decides whether saveResult inserts or updates.
     */
    private JypItemRecord jypItemRecord;

    /**
     * Labels for the record-type popup: index 0 shows the original record read-only and index 1
     * the review record, as handled in RecordTypeAdapter.
     */
    private List<String> recordTypes;
    PopupWindow pop;

    /**
     * Chosen conclusion: 1 for rdb_yes, 2 for rdb_no, and 0 when none is chosen, which blocks
     * saving. It starts at 1, so a new result saved without touching the radio group is stored
     * with a pass of 1.
     */
    private int checkPass = 1;
    private String jypRecordId;
    /**
     * True only when no item result exists yet and the record's checkResult is 0; saveResult then
     * inserts a new row instead of updating.
     */
    private boolean isFirst = false;

    /**
     * Pass value read from the stored item result in the loader; 0, 1 or 2 selects how the radio
     * group is restored.
     */
    private int checkResult = 0;

    /**
     * Ids derived in the background loader: Fx_id is the record's item id, zFb_id is looked up
     * from Fx_id, and Fb_id is looked up from zFb_id. All three go to the check-record query and
     * to SelectCheckedDetailActivity.
     */
    private String Fb_id = "";
    private String zFb_id = "";
    private String Fx_id = "";
    private ListView list;
    AlertDialog dialog;
    private TextView quedingBtn;
    private ImageView serchBtn;
    private DialogAdapter mListAdapter;
    /**
     * Ids of check records the user unticked in the sampling dialog; when the item's rangeType is
     * not 2, confirm deletes their Samplingdetial rows. Entries are only ever added to this list.
     */
    private final List<String> jzjlxqId = new ArrayList<String>();

    /**
     * All check records loaded for the sampling dialog, each flagged as checked when a saved
     * sampling detail references its id; newckList holds the subset matching the dialog's search
     * fields.
     */
    private List<Checkrecords> ckList = new ArrayList<Checkrecords>();
    private List<Checkrecords> newckList = new ArrayList<Checkrecords>();
    /**
     * Sampling details shown in the table under the form; the dialog loader also reloads them to
     * mark which check records are already selected.
     */
    private List<Samplingdetial> saList;
    private SystemDBOperation sdb;
    private EditText dialoget_part;
    private EditText dialoget_name;
    private LinearLayout ll_jzqy;
    private MyListView mListview;
    private ListViewAdapter lvadapter;
    private int isCopy;

    String contentPath = "";

    private SystemDBOperation SystemDB = SystemDBOperation.getInstance();
    /**
     * Network standard dialog while it is open, otherwise null; onClick opens a new one only while
     * this is null, and the dialog's close button resets it.
     */
    private AlertDialog standardDialog = null;
    /**
     * Serial number shown in the standard dialog; it keeps the value from an earlier lookup when a
     * chapter has no standard id.
     */
    private String serialnumber = "";
    private BZT_SystemDBHelp bztSystem = BZT_SystemDBHelp.getInstance();

    /**
     * Values for the intentMark extra sent to SelectCheckedDetailActivity; the sampling dialog's
     * item click sends DIALOT_LIST_ITEM_CLICK, which is 0.
     */
    public static int DIALOT_LIST_ITEM_CLICK = 0;
    public static int MAIN_LIST_ITEM_CLICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checknopic);
        initView();
    }

    /**
     * Binds the views, reads the launch extras and starts the background load. The extras jypItem,
     * jypRecordId and isCopy must be present, because the bundle and jypItem are used without null
     * checks.
     */
    private void initView() {
        iv_standard.setVisibility(View.VISIBLE);
        tv_record_type.setVisibility(View.VISIBLE);
        context = this;
        udb = UserDBOperation.getInstance();
        sdb = SystemDBOperation.getInstance();
        et_design_require = (EditText) findViewById(R.id.et_design_require);
        et_report_code = (EditText) findViewById(R.id.et_report_code);
        et_report_code.setTypeface(Constants.fontFace);
        rdg_result = (RadioGroup) findViewById(R.id.rdg_result);
        rb_yes = (RadioButton) findViewById(R.id.rdb_yes);
        rb_no = (RadioButton) findViewById(R.id.rdb_no);
        bt_confirm = (Button) findViewById(R.id.bt_confirm);
        bt_selectcheckrecords = (Button) findViewById(R.id.bt_selectcheckrecords);
        mListview = (MyListView) findViewById(R.id.lvcheckrecords);//表格检查列表
        ll_jzqy = (LinearLayout) findViewById(R.id.ll_jzqy);//见证取样
        bt_confirm.setOnClickListener(this);
        btn_tszf = (Button) findViewById(R.id.btn_tszfs);
        btn_tszf.setOnClickListener(this);
        bt_selectcheckrecords.setOnClickListener(this);
        tv_record_type.setVisibility(View.INVISIBLE);
        recordTypes = new ArrayList<String>();
        recordTypes.add("原记录");
        recordTypes.add("复    查");
        Bundle bundle = getIntent().getExtras();
        jypItem = (JypItem) bundle.get("jypItem");
        jypRecordId = bundle.getString("jypRecordId");
        isCopy = bundle.getInt("isCopy");
        mEditTitle.setText(jypItem.getName());
        // Database reads run off the UI thread; onPostExecute then fills the form and builds the
        // sampling dialog, so any code touching jypRecord relies on this task having finished.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // getJypItemRecord gives the item's saved result within this record, or null when
                // none exists yet; the branch in onPostExecute depends on that null.
                jypRecord = udb.getJypRecord(jypRecordId);
                jypItemRecord = udb
                        .getJypItemRecord(jypRecordId, jypItem.getId());
                // Walks up the hierarchy: the record's item id gives the sub-department id, which
                // in turn gives the department id. The order matters because each lookup uses the
                // previous result.
                Fx_id = jypRecord.getItemId();
                zFb_id = sdb.getsub_dep_idByJyp_Id(Fx_id);
                Fb_id = sdb.getdep_idByJyp_Id(zFb_id);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Loads the sampling table first, then decides between insert mode and update
                // mode.
                getJzDetail();
                // No saved item result: if the record's overall checkResult is already nonzero,
                // the screen stays in update mode (isFirst false). Otherwise the record-type label
                // is hidden and the first save inserts.
                if (jypItemRecord == null) {
                    int checkResult = jypRecord.getCheckResult();
                    if (checkResult != 0) {
                        isFirst = false;
                    } else {
                        tv_record_type.setVisibility(View.GONE);
                        isFirst = true;
                    }
                } else {
                    // The setChecked calls below fire the radio listener registered after
                    // execute(), so checkPass ends up matching the stored pass. clearCheck reports
                    // id -1, which the listener ignores, so a pass of 0 clears checkPass here and
                    // a save asks for a conclusion.
                    checkResult = jypItemRecord.getPass();
                    // res is the record-level result, separate from the item's pass, and it alone
                    // decides whether the form is editable.
                    int res = jypRecord.getCheckResult();
                    isFirst = false;
                    if (checkResult == 0) {
                        rdg_result.clearCheck();
                        checkPass = 0;
                    } else if (checkResult == 1) {
                        rb_yes.setChecked(true);
                    } else if (checkResult == 2) {
                        rb_no.setChecked(true);
                    }
                    et_design_require.setText(jypItemRecord.getDesginReq());
                    et_report_code.setText(jypItemRecord.getCheck_content());
                    if (res == 0) {
                        setClickAble(true);
                    } else {
                        setClickAble(false);
                    }
                }
                // Builds the sampling dialog without showing it (flag 0), so its check records
                // load and the sampling section's visibility is set.
                createJZDialog(0);
            }

        }.execute();

        // Maps the selected button to checkPass; any other id, including -1 from clearCheck,
        // leaves checkPass unchanged.
        rdg_result.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.rdb_yes) {
                    checkPass = 1;
                } else if (checkedId == R.id.rdb_no) {
                    checkPass = 2;
                }
            }
        });

    }

    /**
     * 加载见证取样明细列表
     */
    private void getJzDetail() {
        // Emptying ckList also empties the list the sampling dialog's adapter holds, so the dialog
        // stays empty until createJZDialog reloads it.
        if (ckList != null && ckList.size() > 0) {//如果不为空
            ckList.clear();//清空集合
        }
        saList = udb.getAllSaplingdetial(Constants.MONOMER_ID,
                jypItem.getId(), jypRecord.getId());
        // With no details the table is hidden rather than shown empty; otherwise its height is set
        // to the sum of its rows.
        if (saList == null || saList.size() == 0) {
            mListview.setVisibility(View.GONE);//不显示列表
        } else {//取样点不为空  就把默认的那个取样集合（Samplingdetial）作为Adapter的参数集合
            lvadapter = new ListViewAdapter(saList);
            mListview.setAdapter(lvadapter);
            setListViewHeightBasedOnChildren(mListview);//根据子项计算列表高度
            mListview.setVisibility(View.VISIBLE);//显示列表
        }

    }

    /**
     * Sets the list's height to fit every row. Example: three rows measured at 60 px with a 2 px
     * divider give 180 + 10 + 2 × 2 = 194 px. The adapter must be a ListViewAdapter, since the
     * cast throws ClassCastException for any other adapter; a null list or adapter returns without
     * change.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null) {//如果是空的就直接返回
            return;
        }

        ListViewAdapter listadapter = (ListViewAdapter) listView.getAdapter();
        if (listadapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listadapter.getCount(); i++) {//总共的条数
            View listItem = listadapter.getView(i, null, listView);//获取每个子项View
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height
            // regardless of the list's width.
            listItem.measure(0, 0);//计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();// 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider for each gap between rows, plus 10 px. With a single row the divider
        // term is 0; an empty adapter would give 10 minus one divider height, but getJzDetail only
        // calls this with a non-empty list.
        params.height = totalHeight + 10
                + (listView.getDividerHeight() * (listadapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * 保存记录
     */
    private void saveResult() {
        // checkPass is set to 0 only where a stored pass of 0 is restored with clearCheck, so this
        // toast appears only until the user picks a button.
        if (checkPass == 0) {
            showShortToast("请选择验收结论！");
        } else {
            // 存库
            if (isFirst) {
                JypItemRecord jypItemRecord = new JypItemRecord();
                jypItemRecord.setId(UUID.randomUUID().toString());
                jypItemRecord.setJypPosition_id(jypRecordId);
                jypItemRecord.setItem_id(jypItem.getId());
                jypItemRecord.setCheck_begin_row(jypItem.getRow());
                jypItemRecord.setCheck_begin_col(jypItem.getCol());
                jypItemRecord.setX_radio_position(jypItem.getRadioPosition());
                jypItemRecord.setDesginReq(et_design_require.getText()
                        .toString());
                jypItemRecord.setCheck_content(et_report_code.getText()
                        .toString());
                jypItemRecord.setPageIndex(jypItem.getPageIndex());
                jypItemRecord.setRadioIndex(0);
                jypItemRecord.setPass(checkPass);
                // The toast, the isFirst reset and finish happen only when the insert reports
                // success; on failure the screen stays open without a message.
                if (udb.insertJypItemRecord(jypItemRecord)) {
                    showShortToast("保存成功！");
                    isFirst = false;
                    finish();
                }
            } else {
                // Update path rewrites every field of the loaded result. When no result was loaded
                // (the record is already checked and nothing is saved for this item), nothing is
                // written.
                if (jypItemRecord != null) {
                    jypItemRecord.setJypPosition_id(jypRecordId);
                    jypItemRecord.setItem_id(jypItem.getId());
                    jypItemRecord.setCheck_begin_row(jypItem.getRow());
                    jypItemRecord.setCheck_begin_col(jypItem.getCol());
                    jypItemRecord.setX_radio_position(jypItem.getRadioPosition());
                    jypItemRecord.setDesginReq(et_design_require.getText()
                            .toString());
                    jypItemRecord.setCheck_content(et_report_code.getText()
                            .toString());
                    jypItemRecord.setPageIndex(jypItem.getPageIndex());
                    jypItemRecord.setRadioIndex(0);
                    jypItemRecord.setPass(checkPass);
                    // Finishes without a toast on a successful update; a failed update leaves the
                    // screen open.
                    if (udb.updateJypItemRecord(jypItemRecord)) {
                        finish();
                    }
                }
            }
        }

    }

    /**
     * 显示记录方式
     *
     * @param v
     */
    private void showRecordTypePop(View v) {
        // The popup matches the anchor's width and is one anchor height tall per label; with a 48
        // px anchor and two labels it is 96 px tall.
        View view = LayoutInflater.from(context).inflate(
                R.layout.select_pop_layout, null);
        ListView lv_select = (ListView) view.findViewById(R.id.lv_select);
        RecordTypeAdapter sAdapter = new RecordTypeAdapter();
        lv_select.setAdapter(sAdapter);
        int width = v.getWidth();
        int height = v.getHeight();
        height *= recordTypes.size();
        // A new popup is created on each click and stored in pop, which the row click in
        // RecordTypeAdapter dismisses.
        pop = new PopupWindow(view);
        pop.setFocusable(true);
        // A background drawable, together with focusable and outside-touchable, lets a touch
        // outside the popup close it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setWidth(width);
        pop.setHeight(height);
        pop.setOutsideTouchable(true);
        pop.showAsDropDown(v);
    }

    /**
     * Toggles the two text inputs, both radio buttons and both action buttons together; the
     * read-only modes rely on this to block edits and saves.
     */
    private void setClickAble(boolean isCan) {
        et_design_require.setEnabled(isCan);
        et_report_code.setEnabled(isCan);
        rb_yes.setEnabled(isCan);
        rb_no.setEnabled(isCan);
        bt_confirm.setEnabled(isCan);
        btn_tszf.setEnabled(isCan);
    }

    /**
     * Each call rebuilds the dialog and its views and replaces the list, dialog, button and
     * edit-field references that other methods use. With flag 1, from the select button, the
     * dialog is shown at once while its records are still loading in the background.
     */
    public void createJZDialog(final int flag) {
        //flag的值为0，那么创建的对话框只是为了初始化Dialog窗口，而不是点击需要显示的弹框
        AlertDialog.Builder builder = new Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialogview,null);
        builder.setView(view);
        list = (ListView) view.findViewById(R.id.dialog_listview);
        quedingBtn = (TextView) view.findViewById(R.id.quding_btn);
        serchBtn = (ImageView) view.findViewById(R.id.dialog_serch);
        dialoget_part = (EditText) view.findViewById(R.id.dialog_edit_part);
        dialoget_name = (EditText) view.findViewById(R.id.dialog_edit_name);
        // The dialog is created before the task below sets the list adapter, so a dialog shown
        // with flag 1 starts empty and fills in when loading ends.
        dialog = builder.create();
        if (flag == 1) {//如果是1，点击按钮需要显示弹框
            dialog.show();
        }
        //Dialog的宽高设置
        WindowManager wm = getWindowManager();
        // The dialog is 90% of the screen width and 70% of its height; on a 1080 × 1920 display
        // that is 972 × 1344 px.
        double dwidth = 0.90 * wm.getDefaultDisplay().getWidth();
        int width = (int) dwidth;
        double dheight = 0.70 * wm.getDefaultDisplay().getHeight();
        int height = (int) dheight;
        dialog.getWindow().setLayout(width, height);

        //确定按钮
        quedingBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jypItem.getRangeType() != 2) {//rangeType不为2时，删除 jzjlxqId 中记录对应的取样点
                    for (int i = 0; i < jzjlxqId.size(); i++) {
                        // The item's own details are also deleted on each pass, so for rangeType
                        // other than 2 they are cleared only when at least one record was
                        // unticked. All deletions run before the inserts below, so a record
                        // unticked and then ticked again ends with one new row.
                        udb.deleteSamplingdetialByjypuintck_id(jzjlxqId.get(i), Constants.MONOMER_ID, jypRecordId);
                        udb.deleteSamplingdetialByjypuintitem_id(jypItem.getId(), Constants.MONOMER_ID, jypRecordId);
                    }
                } else {//只删除该检查项对应的取样点信息
                    udb.deleteSamplingdetialByjypuintitem_id(jypItem.getId(), Constants.MONOMER_ID, jypRecordId);
                }
                //ischecked 为true需要将对象里的信息封装到表格列表中
                for (int i = 0; i < ckList.size(); i++) {
                    if (ckList.get(i).getIschecked() == true) {
                        Checkrecords ckr = ckList.get(i);
                        // For rangeType other than 2, any existing detail for this check record
                        // under the record is removed first, so each ticked record keeps a single
                        // row; for rangeType 2 the item-level delete above has already cleared the
                        // old rows.
                        if (jypItem.getRangeType() != 2) {
                            udb.deleteSamplingdetialByjypuintck_id(ckr.getId(), Constants.MONOMER_ID, jypRecordId);
                        }
                        // Copies the check record's name, part, count, sampler, witness and entry
                        // time into a new detail row linked to the record, the item and the unit.
                        Samplingdetial sd = new Samplingdetial();
                        sd.setId(UUID.randomUUID().toString());
                        sd.setJypjl_id(jypRecordId);
                        sd.setJypitem_id(jypItem.getId());
                        sd.setUnit_id(Constants.MONOMER_ID);
                        sd.setCk_id(ckr.getId());
                        sd.setSam_name(ckr.getSampling_name());//取样名称
                        sd.setSam_point(ckr.getQybw());//取样部位
                        sd.setSam_num(String.valueOf(ckr.getSimplingNum()));//取样数量
                        sd.setSam_ren(ckr.getQyr());
                        sd.setJzr_ren(ckr.getJzr());
                        sd.setJcr_time(ckr.getSreportentrytime());
                        udb.insertSd(sd);
                    }
                }

                // Refreshes the table from the database and closes the dialog; because getJzDetail
                // empties ckList, the dialog has to be rebuilt through createJZDialog before it is
                // shown again.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        getJzDetail();
                        dialog.dismiss();
                    }
                });
            }
        });
        //查找按钮
        serchBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are matched with contains, so an empty field matches every row. For
                // example, name "A" with an empty part keeps every record whose name contains "A".
                String text_name = dialoget_name.getText().toString().trim();
                String text_part = dialoget_part.getText().toString().trim();
                if (newckList != null && newckList.size() > 0) {
                    newckList.clear();
                }
                //按名称和部位筛选
                for (int i = 0; i < ckList.size(); i++) {
                    String sampLing_name = ckList.get(i).getSampling_name();//取样名称
                    String part = ckList.get(i).getQybw();//取样部位
                    if (sampLing_name.contains(text_name) && part.contains(text_part)) {
                        newckList.add(ckList.get(i));
                    }
                }
                // An empty result falls back to the full list instead of an empty dialog;
                // positions sent on item click then refer to whichever list is shown.
                if ((text_name == null && text_part == null) || newckList.size() == 0) {//没有筛选结果时显示全部
                    mListAdapter = new DialogAdapter(ckList);
                    list.setAdapter(mListAdapter);
                } else {//创建一个新的集合传递给Adapter来显示
                    mListAdapter = new DialogAdapter(newckList);
                    list.setAdapter(mListAdapter);
                }
            }
        });
        // Opens the detail screen for the clicked record with the hierarchy ids and the unit id,
        // then closes the dialog; position is within the displayed list, which may be filtered.
        list.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(CheckNoPicActivity.this, SelectCheckedDetailActivity.class);
                Checkrecords ckr = (Checkrecords) parent.getItemAtPosition(position);
                String ckrId = ckr.getId();
                intent.putExtra("position", position);
                intent.putExtra("intentMark", DIALOT_LIST_ITEM_CLICK);
                intent.putExtra("jypID", jypRecord.getJypId());
                intent.putExtra("jypPositionID", jypRecord.getId());
                intent.putExtra("Fb_id", Fb_id);
                intent.putExtra("zFb_id", zFb_id);
                intent.putExtra("Fx_id", Fx_id);
                intent.putExtra("unitProjectID", Constants.MONOMER_ID);
                intent.putExtra("ckr_id", ckrId);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        // Records load into a task-local list, and that list becomes ckList only in onPostExecute,
        // so the swap happens on the UI thread where the listeners read it.
        new AsyncTask<String, String, String>() {
            private List<Checkrecords> loaded;

            @Override
            protected String doInBackground(String... params) {
                loaded = JZQY_UserDBHelp.getInstance().getAllCheckRecordsBySamId(Fb_id, zFb_id, Fx_id, Constants.MONOMER_ID, jypRecord.getJypId());
                // With rangeType other than 2, every detail of the record counts, so a record
                // picked under any item shows as ticked; with rangeType 2, only this item's
                // details count.
                if (jypItem != null && jypItem.getRangeType() != 2) {
                    saList = udb.getAllSaplingdetial(Constants.MONOMER_ID,jypRecord.getId());
                } else {
                    saList = udb.getAllSaplingdetial(Constants.MONOMER_ID,jypItem.getId(), jypRecord.getId());
                }
                // The nested scan marks a record as ticked when any detail references its id; its
                // cost grows with the number of records times the number of details.
                for (Checkrecords cks : loaded) {
                    for (Samplingdetial sam : saList) {
                        if (cks.getId().equals(sam.getCk_id())) {
                            cks.setIschecked(true);
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                // The adapter is replaced with one over the freshly loaded list, which drops any
                // earlier search filter.
                ckList = loaded;
                mListAdapter = new DialogAdapter(ckList);
                list.setAdapter(mListAdapter);
                if (flag == 0) {//flag的值为0，那么创建的对话框只是为了初始化Dialog窗口
                    // On initialisation, the sampling section is shown only in the MobileXMXT
                    // version and only when check records exist.
                    if (Constants.mVerEnum == VerEnum.MobileXMXT) {
                        if (ckList != null && ckList.size() > 0) {
                            ll_jzqy.setVisibility(View.VISIBLE);
                        } else {
                            ll_jzqy.setVisibility(View.GONE);
                        }
                    } else {
                        ll_jzqy.setVisibility(View.GONE);
                    }
                }
            }

        }.execute();
        //取样名称
        dialoget_name.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the non-empty names, duplicates included, and offers them in a popup
                // anchored at the name field; nothing appears when no record has a name.
                List<String> nameList = new ArrayList<String>();
                for (Checkrecords ckrecord : ckList) {
                    String name = ckrecord.getSampling_name();
                    if (TextUtils.isEmpty(name)) {
                        continue;
                    }
                    nameList.add(name);
                }
                if (nameList != null && nameList.size() > 0) {
                    PopShowUtil.showPop(CheckNoPicActivity.this, nameList,
                            dialoget_name);
                }
            }
        });
        //取样部位
        dialoget_part.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the name picker, but for sampling parts anchored at the part field.
                List<String> partList = new ArrayList<String>();
                for (Checkrecords ckrecord : ckList) {
                    String part = ckrecord.getQybw();
                    if (TextUtils.isEmpty(part)) {
                        continue;
                    }
                    partList.add(part);
                }
                if (partList != null && partList.size() > 0) {
                    PopShowUtil.showPop(CheckNoPicActivity.this, partList,
                            dialoget_part);
                }
            }
        });
    }

    /**
     * Binds check records to the dialog rows and keeps each record's ischecked flag in step with
     * its checkbox, so the confirm handler can read the selections from ckList. A filtered list
     * shares the same Checkrecords objects as ckList, so ticks made in a filtered view still reach
     * ckList.
     */
    class DialogAdapter extends BaseAdapter {
        List<Checkrecords> lists;

        String number;
        String name;
        String buwei;
        String jperson;
        String qperson;
        String date;

        @Override
        public int getCount() {
            return lists.size();
        }

        public DialogAdapter(List<Checkrecords> lists) {
            this.lists = lists;
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(CheckNoPicActivity.this, R.layout.dialogitme, null);
                holder = new ViewHolder();
                holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkBox);
                holder.text1 = (TextView) convertView.findViewById(R.id.itme1);
                holder.text2 = (TextView) convertView.findViewById(R.id.itme2);
                holder.text3 = (TextView) convertView.findViewById(R.id.itme3);
                holder.text4 = (TextView) convertView.findViewById(R.id.itme4);
                holder.text5 = (TextView) convertView.findViewById(R.id.itme5);
                holder.text6 = (TextView) convertView.findViewById(R.id.itme6);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // ckr is captured on each bind, so the click records the id of the record the row
            // currently shows.
            final Checkrecords ckr = lists.get(position);
            holder.text1.setText(ckr.getSampling_name());
            holder.text2.setText(ckr.getQybw());
            holder.text3.setText(String.valueOf(ckr.getSimplingNum()));
            holder.text4.setText(ckr.getQyr());
            holder.text5.setText(ckr.getJzr());
            holder.text6.setText(ckr.getSreportentrytime());

            // The checkbox state is set from the model on every bind, because a recycled row still
            // carries the previous row's state.
            holder.checkbox.setChecked(ckr.getIschecked());
            holder.checkbox.setTag(position);
            if (!lists.get(position).getIschecked()) {

            } else {
                holder.checkbox.setChecked(true);
            }
            // tag 保存勾选前的状态
            holder.checkbox.setTag(holder.checkbox.isChecked());
            holder.checkbox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click flips both the model flag and the tag. A box that was ticked (b
                    // true) becomes unticked, and its id is queued in jzjlxqId for deletion on
                    // confirm.
                    boolean b = (Boolean) v.getTag();
                    lists.get(position).setIschecked(!b);
                    v.setTag(!b);
                    if (b) {
                        String strId = ckr.getId();
                        jzjlxqId.add(strId);
                    }
                }
            });
            return convertView;
        }

        private class ViewHolder {
            TextView text1;
            TextView text2;
            TextView text3;
            TextView text4;
            TextView text5;
            TextView text6;
            CheckBox checkbox;
        }
    }

    /**
     * Distance between the first two pointers; callers must make sure at least two pointers are
     * down, since index 1 is read directly. Example: points (0,0) and (30,40) are 50 apart.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Pinch-to-zoom for a TextView's text. mode counts the fingers down, and once two or more are
     * down, each move rescales the text by how much the finger distance changed. The starting size
     * is read from the view on the first touch and then tracked in textSize.
     */
    class ZoomHiddenListener implements View.OnTouchListener {
        private int mode = 0;
        float oldDist;
        TextView textView = null;
        float textSize = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The touched view must be a TextView; otherwise the cast throws ClassCastException.
            textView = (TextView) v;
            if (textSize == 0)
                textSize = textView.getTextSize();
            // Masking strips the pointer index, so events from extra fingers match
            // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    mode = 1;
                    break;
                case MotionEvent.ACTION_UP:
                    mode = 0;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    mode -= 1;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // The baseline distance is taken when the extra finger lands, so the first
                    // move is compared against that spread.
                    oldDist = spacing1(event);
                    mode += 1;
                    break;
                case MotionEvent.ACTION_MOVE:

                    if (mode >= 2) {
                        float newDist = spacing(event);
                        {
                            // Moves within 1 px of the baseline are ignored. Otherwise the size is
                            // scaled by the ratio and the baseline moves; for example, a baseline
                            // of 200 px rising to 220 px gives a ratio of 1.1, turning 30 px text
                            // into 33 px.
                            if (newDist > oldDist + 1) {
                                zoom(newDist / oldDist);
                                oldDist = newDist;
                            }
                            if (newDist < oldDist - 1) {
                                zoom(newDist / oldDist);
                                oldDist = newDist;
                            }
                        }
                    }
                    break;
                default:
            }
            // Returns true to consume every event, which keeps the following move events coming to
            // this listener.
            return true;
        }

        /**
         * The size is set in pixels to match getTextSize, which reports pixels.
         */
        private void zoom(float f) {
            textSize = textSize * f;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        private float spacing1(MotionEvent event) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }
    }

    /**
     * Shows the locally stored standard text for the given id, with pinch-zoom on the text. The
     * window content is replaced after show(), then the window is offset 20 px on y and sized to
     * 70% of the screen in each direction.
     */
    public void OpenHiddenstandardDialog(String ybtwId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_hidden_guiding, null);
        TextView hiddenguiding = (TextView) view.findViewById(R.id.hiddenguiding);

        hiddenguiding.setText(SystemDB.findybtw(ybtwId));    //得到隐蔽验收项目标准
        builder.setCancelable(true);

        hiddenguiding.setOnTouchListener(new ZoomHiddenListener());
        AlertDialog gdstandardDialog = builder.create();

        gdstandardDialog.show();
        gdstandardDialog.getWindow().setContentView(view);

        gdstandardDialog.getWindow().getAttributes().y = 20;//设置弹出框的位置
        gdstandardDialog.getWindow().setLayout((int) (getWindowManager().getDefaultDisplay().getWidth() * 0.7), (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.7));
    }

    /**
     * Looks up the chapter locally, then fetches its content URL over the network and shows it in
     * a WebView dialog. Each failure path (missing chapter, no network, failed request, a code
     * other than 1, bad JSON) ends with a toast.
     */
    public void openStandardDialog(String chapterId) {
        //根据Chapter_id取得Chapter数据，再根据Standard_id获取serialnumber，contentPath从网络获取
        Chapter chap = bztSystem.getChapterByID(chapterId);
        if (chap == null) {
            this.showShortToast("对不起，没有找到对应的规范！");
        } else {
            if (!TextUtils.isEmpty(chap.getStandard_id())) {
                serialnumber = bztSystem.getSerialnumberById(chap.getStandard_id());
            }
            //判断网络之后再去查询网络的数据
            if (!PhoneUtil.checkNetInfo(CheckNoPicActivity.this)) {
                ToastUtil.showToast(CheckNoPicActivity.this, "请检查网络连接");
            } else {
                showConnectionProgress();
                MobileEduService service = MobileEduService.getInstance(CheckNoPicActivity.this);
                service.getChapterContent(chapterId, "getChapterContentNet", new RequestCallBackModel() {
                    @Override
                    public void onSuccess(String result, String tag) {
                        super.onSuccess(result, tag);
                        Log.i("standard_tag", result);
                        closeConnectionProgress();
                        // The dialog is built only when the callback's code is 1; the JSON must
                        // carry a ContentUrl string, and a missing key throws the JSONException
                        // handled below.
                        if (code == 1) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // contentPath is kept in a field and loaded into the WebView
                                // below.
                                contentPath = jsonObject.getString("ContentUrl");
                                Log.i("standard_tag", "net  contentPath: " + contentPath);

                                AlertDialog.Builder builder = new AlertDialog.Builder(CheckNoPicActivity.this);
                                View view = View.inflate(CheckNoPicActivity.this, R.layout.dialog_guifan, null);
                                TextView tv_serialnumber = (TextView) view.findViewById(R.id.tv_serialnumber);
                                WebView wv_guifan = (WebView) view.findViewById(R.id.wv_guifan);
                                Button bt_guifan_close = (Button) view.findViewById(R.id.bt_guifan_close);
                                tv_serialnumber.setText(serialnumber);
                                //显示网页内容

                                WebSettings set = wv_guifan.getSettings();
                                set.setBuiltInZoomControls(true);
                                set.setUseWideViewPort(true);
                                if (Global.ScreenHeight == 1200 && Global.ScreenDpi == 400) {
                                    set.setLoadWithOverviewMode(true);
                                    set.setTextSize(TextSize.NORMAL);
                                    set.setSupportZoom(true); // 设置可以支持缩放
                                }
                                set.setTextSize(TextSize.NORMAL);
                                set.setSupportZoom(true); // 设置可以支持缩放
                                wv_guifan.loadUrl(contentPath);
                                set.setLoadWithOverviewMode(true);
                                // Not cancelable, so only the close button dismisses it; that
                                // button also clears standardDialog so the standard icon can open
                                // a new one.
                                builder.setCancelable(false);
                                standardDialog = builder.create();
                                standardDialog.show();
                                //这里是设置窗口的内容页面,引入自定义的页面
                                standardDialog.getWindow().setContentView(view);
                                standardDialog.getWindow().getAttributes().y = 20;
                                // The window takes 85% of the screen's width and height and is
                                // offset 20 px on y; on a 1080 × 1920 display that is 918 × 1632
                                // px.
                                standardDialog.getWindow().setLayout((int) (getWindowManager().getDefaultDisplay().getWidth() * 0.85), (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.85));

                                bt_guifan_close.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        standardDialog.cancel();
                                        standardDialog = null;
                                    }
                                });


                            } catch (JSONException e) {
                                closeConnectionProgress();
                                showShortToast("对不起，没有找到对应的规范！");
                                e.printStackTrace();
                            }
                        } else {
                            closeConnectionProgress();
                            showShortToast("对不起，没有找到对应的规范！");
                        }

                    }

                    @Override
                    public void onFailed(VolleyError error) {
                        closeConnectionProgress();
                        showShortToast("对不起，没有找到对应的规范！");
                    }

                });
            }

        }
    }

    /**
     * Routes clicks by view identity or id; afterwards every click also goes to the base
     * activity's handler.
     */
    @Override
    public void onClick(View v) {
        if (v == tv_record_type) {
            showRecordTypePop(tv_record_type);
        } else if (v == iv_standard) {
            String ybtwId = jypItem.getContent_id();
            // rangeType 100 uses the local hidden-item standard even when the content id is empty.
            // Other items open the network standard only when the content id is non-empty and no
            // standard dialog is already open.
            if (jypItem.getRangeType() == 100) {//隐蔽项的标准单独获取
                OpenHiddenstandardDialog(ybtwId);
            } else {
                if (!TextUtils.isEmpty(jypItem.getContent_id())) {
                    if (standardDialog == null) {
                        openStandardDialog(jypItem.getContent_id());
                    }
                } else {
                    if (!TextUtils.isEmpty(jypItem.getContent_id())) {
                        if (standardDialog == null) {
                            openStandardDialog(jypItem.getContent_id());
                        }
                    }
                }
            }

        } else if (v.getId() == R.id.bt_confirm) {
            // Once the record's overall checkResult is nonzero, the item is locked and saving is
            // refused with a toast.
            int result = jypRecord.getCheckResult();
            if (result != 0) {
                showShortToast("记录已检查，不能修改检查项数据");
                return;
            } else {
                saveResult();
            }

        } else if (v.getId() == R.id.bt_selectcheckrecords) {//见证取样
            // Rebuilds and shows the dialog, reloading the check records so the ticks match the
            // saved details.
            createJZDialog(1);
        } else if (v.getId() == R.id.btn_tszfs) {// 特殊字符
            new SpecialWordsDialog(context, et_report_code);
        }
        super.onClick(v);
    }

    /**
     * Lists the record-type labels in the popup; a row click closes the popup and switches the
     * form between the original record and the review.
     */
    class RecordTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return recordTypes.size();
        }

        @Override
        public Object getItem(int position) {
            return recordTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.zlys_layout_spinner_item, parent, false);
                holder.itemText = (TextView) convertView
                        .findViewById(R.id.zlys_itemText);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final String text = recordTypes.get(position);
            holder.itemText.setText(text);
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    // Original record: read from the parent record when jypRecord has a pid,
                    // otherwise from this record, and shown read-only with the save button hidden.
                    // The local checkPass only picks the radio button; the radio listener then
                    // updates the field.
                    if (position == 0) {
                        tv_record_type.setText(text);
                        setClickAble(false);
                        if (TextUtils.isEmpty(jypRecord.getPid())) {
                            jypItemRecord = udb.getJypItemRecord(jypRecordId,
                                    jypItem.getId());
                        } else {
                            jypItemRecord = udb.getJypItemRecord(
                                    jypRecord.getPid(), jypItem.getId());
                        }
                        et_design_require.setText(jypItemRecord
                                .getDesginReq());
                        et_report_code.setText(jypItemRecord.getCheck_content());
                        int checkPass = jypItemRecord.getPass();
                        Log.w("record_tag", "checkpass == " + checkPass);
                        if (checkPass == 1) {
                            rb_yes.setChecked(true);
                            rb_no.setChecked(false);
                        } else if (checkPass == 2) {
                            rb_yes.setChecked(false);
                            rb_no.setChecked(true);
                        }
                        bt_confirm.setVisibility(View.GONE);
                    } else if (position == 1) {
                        // Review without a parent record: if the checkPass field is 1, the user is
                        // told no review is needed and the label reverts to the first entry;
                        // otherwise nothing changes. With a parent, this record's own result is
                        // reloaded, editing is enabled and the save button is shown.
                        if (TextUtils.isEmpty(jypRecord.getPid())) {
                            if (checkPass == 1) {
                                showShortToast("检查合格，无需复查");
                                tv_record_type.setText(recordTypes.get(0));
                            }
                        } else {
                            jypItemRecord = udb.getJypItemRecord(jypRecordId,
                                    jypItem.getId());
                            tv_record_type.setText(text);
                            setClickAble(true);
                            et_design_require.setText(jypItemRecord.getDesginReq());
                            et_report_code.setText(jypItemRecord.getCheck_content());

                            int pass = jypItemRecord.getPass();
                            if (pass == 0) {
                                rb_yes.setChecked(false);
                                rb_no.setChecked(false);
                            } else if (pass == 1) {
                                rb_yes.setChecked(true);
                                rb_no.setChecked(false);
                            } else if (pass == 2) {
                                rb_yes.setChecked(false);
                                rb_no.setChecked(true);
                            }
                            bt_confirm.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView itemText;
        }

    }

    /**
     * Binds saved sampling details to the table rows under the form, one detail per row across six
     * text columns; rows are recycled through ViewHolder tags.
     */
    class ListViewAdapter extends BaseAdapter {
        private List<Samplingdetial> data;
        private String jypitem_id;

        public ListViewAdapter(List<Samplingdetial> data) {
            this.data = data;
        }

        public void setjypitem_id(String jypitem_id) {
            this.jypitem_id = jypitem_id;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;//返回position
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vHolder;
            if (convertView == null) {
                vHolder = new ViewHolder();
                convertView = View.inflate(CheckNoPicActivity.this,
                        R.layout.teighdwg_listview, null);
                vHolder.text1 = (TextView) convertView.findViewById(R.id.itme1);
                vHolder.text2 = (TextView) convertView.findViewById(R.id.itme2);
                vHolder.text3 = (TextView) convertView.findViewById(R.id.itme3);
                vHolder.text4 = (TextView) convertView.findViewById(R.id.itme4);
                vHolder.text5 = (TextView) convertView.findViewById(R.id.itme5);
                vHolder.text6 = (TextView) convertView.findViewById(R.id.itme6);
                // 将上面的布局中所有的控件注册起来，防止每次都去初始化这些易耗费时间的控件
                convertView.setTag(vHolder);
            } else {
                vHolder = (ViewHolder) convertView.getTag();
            }
            Samplingdetial sd = data.get(position);
            vHolder.text1.setText(sd.getSam_name());
            vHolder.text2.setText(sd.getSam_point());
            vHolder.text3.setText(sd.getSam_num());
            vHolder.text4.setText(sd.getSam_ren());
            vHolder.text5.setText(sd.getJzr_ren());
            vHolder.text6.setText(sd.getJcr_time());

            return convertView;
        }

        class ViewHolder {
            TextView text1;// 名称
            TextView text2;// 部位
            TextView text3;// 数量
            TextView text4;// 取样人
            TextView text5;// 见证人
            TextView text6;// 时间
        }
    }
}
