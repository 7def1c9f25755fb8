/*
 * Screen for setting up a 旁站 check record: the user builds the part text from typed input, an
 * autocomplete history and two grids of tokens, and picks date, weather, linked Fbfxgl entries
 * and, for item type "3" projects, a flow section. init fills the fields from intent extras, from
 * the stored record named by check_side_id, or from the latest record for side_id, whose linked
 * entries it copies under a fresh id. On confirm, saveCheckSide either updates the stored
 * CheckSide or inserts a new one, counts it against a plan, saves the linked entries and opens the
 * follow-up activity named by enterFlag. The grid adapter feeds each tapped token to addText,
 * which edits the part field at the cursor.
 */
package com.ixvivel.mobilejlpz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.PZApplication;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.mobilejlpz.bean.CheckSide;
import com.ixvivel.mobilejlpz.bean.Fbfxgl;
import com.ixvivel.mobilejlpz.db.UserDBOperation;
import com.ixvivel.mobilejlpz.util.DatePickDialogUtil;
import com.ixvivel.mobilejlpz.util.GLdialog;
import com.ixvivel.mobilejlpz.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.FlowSection;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.CheckPartUtil;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;
import com.ixvivel.xmxtcommonlib.view.FlowSectionPop;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class CheckPartActivity extends BaseActivity {

    private TextView tv_confirms;
    private Context context;
    private TextView tv_side_date;
    private TextView tv_side_weather;
    private TextView tv_fbfx;
    private DatePickDialogUtil datePickUtil;
    private AutoCompleteTextView et_check_part;
    private CheckSide mCheckSide;
    private String name;
    private String projectId;
    private String check_side_id;
    /**
     * Tokens for the first grid in the default layout; the entry "删除" is handled by addText as
     * delete-one-character rather than inserted.
     */
    private String[] wordsFj = {"区", "号", "层", "段", "轴线", "单元", "~", "-", "/", "删除"};
    /**
     * Alternative first-grid tokens used when isGd is true; also ends with "删除".
     */
    private String[] wordsGd = {"站", "层", "轴", "侧", "里程", "标高", "~", "-", "+", "/", "删除"};
    private String[] words2 = {"A", "B", "C", "D", "E", "F", "G", "H", "0", "1", "2", "3", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "4", "5", "6", "R", "S", "T", "U", "V", "W", "X",
            "Y", "Z", "7", "8", "9", "①", "②", "③", "④", "⑤", "⑥", "⑦", "⑧", "⑨", "⑩", "⑪",
            "⑫", "⑬", "⑭", "⑮", "⑯", "⑰", "⑱", "⑲", "⑳"};
    /**
     * Built on the first tap of tv_fbfx and reused afterwards.
     */
    private GLdialog gldialog;
    private MyGridView gv_part_select1;
    private MyGridView gv_part_select2;
    private MyGridViewAdapter gvAdapter1;
    private UserDBOperation udb;
    private String part;
    private String side_id;
    private int enterFlag = 0;//0:进入CheckSideActivity，1：进入CustomCheckSideActivity
    private LinearLayout ll_fbfx;
    private TextView mFlowSectionTv;
    private List<Fbfxgl> mfbfxlist = new ArrayList<Fbfxgl>();
    /**
     * Set only when tv_fbfx is tapped; saveCheckSide restamps and inserts mfbfxlist only when it
     * is true, so entries copied from history in init, already inserted there, are not inserted a
     * second time.
     */
    boolean isGlFbfx = false;
    /**
     * Generated once per screen; it becomes the id of a newly created CheckSide and the
     * checkrecord_id of history entries copied in init, so those entries point at the record saved
     * later.
     */
    private String _id = "";
    /**
     * Replaced by the database project only in the item-type "3" case; otherwise this empty
     * Project stays unused.
     */
    private Project monomer = new Project();
    /**
     * Holds the selected flow section; its id and name are written into the record on either save
     * path, even when the flow section row is hidden.
     */
    private FlowSection mFlowSection = new FlowSection();
    private List<FlowSection> mFlowSections = new ArrayList<FlowSection>();
    private View mFlowSectionView;
    private boolean isGd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_part_jlpz);

        init();
        setListener();
    }

    /**
     * isGd must be decided first because it chooses the first grid's tokens and whether the
     * flow-section row shows.
     */
    private void init() {
        if (PZApplication.mVerEnum == VerEnum.MobileXMXT) {
            if(TextUtils.equals(UserDBOperationXMXTCommom.getInstance().getProjectItemType(),"3")){
                isGd = true;
                monomer = UserDBOperationXMXTCommom.getInstance().getProjectById(Constants.MONOMER_ID);
                mFlowSections = UserDBOperationXMXTCommom.getInstance().getFlowSectionByPid(monomer.getId());
            }
        }


        context = this;
        _id = UUID.randomUUID().toString().trim();
        udb = UserDBOperation.getInstance();
        part = getIntent().getStringExtra("part");
        side_id = getIntent().getStringExtra("side_id");
        name = getIntent().getStringExtra("name");
        projectId = getIntent().getStringExtra("projectId");
        enterFlag = getIntent().getIntExtra("enterFlag", 0);
        // Falls back to Constants.MONOMER_ID when no projectId extra is given; the id is later
        // stamped on the record and its linked entries.
        if (TextUtils.isEmpty(projectId)) {
            projectId = Constants.MONOMER_ID;
        }


        et_check_part = (AutoCompleteTextView) findViewById(R.id.tv_check_part);
        FontUtil.yinYongFonts_TextView(
                context,
                "fonts/Numbers.TTF",
                et_check_part, "");
        gv_part_select1 = (MyGridView) findViewById(R.id.gv_part_select1);
        gv_part_select2 = (MyGridView) findViewById(R.id.gv_part_select2);
        tv_confirms = (TextView) findViewById(R.id.tv_confirm);
        tv_side_date = (TextView) findViewById(R.id.tv_side_date);
        tv_side_weather = (TextView) findViewById(R.id.tv_side_weather);
        tv_fbfx = (TextView) findViewById(R.id.tv_fbfx);
        ll_fbfx = (LinearLayout) findViewById(R.id.ll_fbfx);
        mFlowSectionView = findViewById(R.id.view_flow_section);
        mFlowSectionTv = (TextView) findViewById(R.id.tv_flow_section);
        if (isGd) {
            gvAdapter1 = new MyGridViewAdapter(wordsGd);
            mFlowSectionView.setVisibility(View.VISIBLE);
        } else {
            gvAdapter1 = new MyGridViewAdapter(wordsFj);
            mFlowSectionView.setVisibility(View.GONE);
        }
        MyGridViewAdapter gvAdapter2 = new MyGridViewAdapter(words2);
        gv_part_select1.setAdapter(gvAdapter1);
        gv_part_select2.setAdapter(gvAdapter2);
        CheckSide historyRecord = null;
        // A part extra wins; only without it does the latest record for side_id prefill the part
        // and become historyRecord for copying linked entries below.
        if (!TextUtils.isEmpty(part)) {
            et_check_part.setText(part);
            et_check_part.setSelection(part.length());
        } else if (!TextUtils.isEmpty(side_id)) {
            //获取最近一次的施工记录，用于在新增时，自动读取上一次的关联分部分项数据
            String hisId = udb.getMax_Id(side_id);
            historyRecord = udb.getCheckSide(hisId);
            if (historyRecord != null && !TextUtils.isEmpty(historyRecord.getPart())) {
                et_check_part.setText(historyRecord.getPart());
                et_check_part.setSelection(historyRecord.getPart().length());
            }
        }
        mEditTitle.setText("旁站设置");
        check_side_id = getIntent().getStringExtra("check_side_id");
        if (!TextUtils.isEmpty(check_side_id)) {
            mfbfxlist = udb.getFbfx(check_side_id);
        }
        // Editing an existing record: its stored part replaces any text set above, and its date,
        // weather, linked name and flow section are shown.
        if (!TextUtils.isEmpty(check_side_id)) {
            mCheckSide = udb.getCheckSide(check_side_id);
            if (!TextUtils.isEmpty(mCheckSide.getPart())) {
                et_check_part.setText(mCheckSide.getPart());
                et_check_part.setSelection(mCheckSide.getPart().length());
            }

            tv_side_weather.setText(mCheckSide.getWeather());
            tv_side_date.setText(mCheckSide.getCheckDate());
            tv_fbfx.setText(mCheckSide.getGlFbfxName());

            mFlowSection.setID(mCheckSide.getFlowSectionId());
            mFlowSection.setFlowSectionName(mCheckSide.getFlowSectionName());
            mFlowSectionTv.setText(mCheckSide.getFlowSectionName());
        } else {
            // New records default the date to now, formatted by longToDate4.
            tv_side_date.setText(TimeUtil.longToDate4(System.currentTimeMillis()));
        }
        // Only for a new record with a history record: the history's linked entries get new ids,
        // checkrecord_id _id and the current projectId, replace mfbfxlist and are inserted right
        // away.
        if ((mCheckSide == null || TextUtils.isEmpty(mCheckSide.getId())) && historyRecord != null && !TextUtils.isEmpty(historyRecord.getId())) {
            tv_fbfx.setText(historyRecord.getGlFbfxName());
            List<Fbfxgl> history_mfbfxlist = new ArrayList<Fbfxgl>();
            history_mfbfxlist = udb.getFbfx(historyRecord.getId());
            if (history_mfbfxlist != null && history_mfbfxlist.size() > 0) {
                for (int i = 0; i < history_mfbfxlist.size(); i++) {
                    history_mfbfxlist.get(i).set_id(UUID.randomUUID().toString());//加入上一次的关联分部分项
                    history_mfbfxlist.get(i).setCheckrecord_id(_id);
                    history_mfbfxlist.get(i).setUnitProjectId(projectId);
                }
                mfbfxlist.clear();
                mfbfxlist.addAll(history_mfbfxlist);
                udb.insertFnfxgl(history_mfbfxlist);
            }
        }

        if (!TextUtils.isEmpty(check_side_id)) {
            // Records flagged as custom hide the linked-entry row so it cannot be changed here.
            boolean isCustomerRecord = udb.isCuscomerCheckSideRrcord(check_side_id);
            if (isCustomerRecord) {
                ll_fbfx.setVisibility(View.GONE);
            }
        }
        // Stored parts feed the field's autocomplete.
        List<String> historyParts = udb.getCheckPart();
        CheckPartUtil.setAutoPart(this, historyParts, et_check_part);
    }

    private void setListener() {
        tv_confirms.setOnClickListener(this);
        tv_side_date.setOnClickListener(this);
        tv_side_weather.setOnClickListener(this);
        tv_fbfx.setOnClickListener(this);
        mFlowSectionTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_confirm) {
            // Saving requires at least one linked entry; otherwise only a toast is shown.
            if (mfbfxlist != null && mfbfxlist.size() > 0) {
                saveCheckSide();
            } else {
                ToastUtil.showToast(context, "请设置关联分项");
            }
        } else if (viewId == R.id.tv_side_date) {
            if (datePickUtil == null) {
                datePickUtil = new DatePickDialogUtil(this, null);
            }
            datePickUtil.dateTimePicKDialog(tv_side_date);
        } else if (viewId == R.id.tv_side_weather) {
            selectWeather();
        } else if (viewId == R.id.tv_fbfx) {
            isGlFbfx = true;
            // Later taps reuse the same dialog via dialogshow instead of building a new one.
            if (gldialog == null) {
                gldialog = new GLdialog(CheckPartActivity.this, mfbfxlist,
                        tv_fbfx);
            } else {
                gldialog.dialogshow();
            }
        } else if (viewId == R.id.tv_flow_section) {
            // A new popup is built on each tap, given the current flow section id and the text
            // view; the listener stores the chosen section and shows its name.
            FlowSectionPop flowSectionPop = new FlowSectionPop(context, mFlowSections, mFlowSection.getID(), mFlowSectionTv);
            flowSectionPop.setOnPopFlowSectionSelectListener(new FlowSectionPop.OnPopFlowSectionSelectListener() {
                @Override
                public void onSelect(FlowSection selectFlowSection) {
                    mFlowSection = selectFlowSection;
                    mFlowSectionTv.setText(mFlowSection.getFlowSectionName());
                }
            });
        }
        // Every click, whichever branch ran, is also passed on to BaseActivity.onClick.
        super.onClick(v);
    }

    private void selectWeather() {
        final String[] weathers = getResources().getStringArray(R.array.weather_list);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("选择天气情况");
        builder.setItems(weathers, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes the same weathers array that was shown, so the chosen label is
                // copied straight into the field.
                tv_side_weather.setText(weathers[which]);
            }
        });
        builder.create().show();
    }

    // 保存旁站检查记录
    private void saveCheckSide() {
        // This local part shadows the intent field, so the trimmed text from the field is what
        // gets saved.
        String part = et_check_part.getText().toString().trim();
        String sideDate = tv_side_date.getText().toString().trim();
        String sideWeather = tv_side_weather.getText().toString().trim();
        String sideFbfx = tv_fbfx.getText().toString().trim();
        // Both part and date must be non-empty; weather and the linked name may be empty.
        if (!TextUtils.isEmpty(part) && !TextUtils.isEmpty(sideDate)) {
            // 有历史记录
            if (mCheckSide != null) {
                mCheckSide.setCheckDate(sideDate);
                mCheckSide.setPart(part);
                mCheckSide.setWeather(sideWeather);
                mCheckSide.setGlFbfxName(sideFbfx);
                mCheckSide.setFlowSectionId(mFlowSection.getID());
                mCheckSide.setFlowSectionName(mFlowSection.getFlowSectionName());
                // Update path: the record is updated in place; linked entries are restamped with
                // this record's id and inserted only if the dialog was opened.
                udb.updateCheckSide(mCheckSide);
                if (isGlFbfx) {
                    if (mfbfxlist != null && mfbfxlist.size() > 0) {
                        for (int i = 0; i < mfbfxlist.size(); i++) {
                            Fbfxgl mFbfx = new Fbfxgl();
                            mFbfx = mfbfxlist.get(i);
                            mFbfx.setUnitProjectId(projectId);
                            mFbfx.setCheckrecord_id(mCheckSide.getId());
                        }
                    }
                    udb.insertFnfxgl(mfbfxlist);
                }
            } else {

                // Insert path: the record takes the _id made in onCreate, so entries copied from
                // history already point to it.
                mCheckSide = new CheckSide();
                mCheckSide.setId(_id);// 生成
                mCheckSide.setPart(part);
                mCheckSide.setSideName(name);
                mCheckSide.setSideId(side_id);
                mCheckSide.setProjectId(projectId);// 工程ID

                mCheckSide.setStartTime(TimeUtil.getStringDate1());// 旁站开始时间
                mCheckSide.setEndTime((System.currentTimeMillis() + ""));// 旁站结束时间
                mCheckSide.setCheckDate(sideDate);// 旁站日期
                mCheckSide.setWeather(sideWeather);// 天气情况
                mCheckSide.setGlFbfxName(sideFbfx);// 关联分项
                mCheckSide.setCreatTime(TimeUtil.longToDate(System.currentTimeMillis()));//记录生成时间

                mCheckSide.setFlowSectionId(mFlowSection.getID());
                mCheckSide.setFlowSectionName(mFlowSection.getFlowSectionName());
                udb.insertCheckSide(mCheckSide);

                //累计的旁站次数
                if (getIntent().hasExtra("planid")) {
                    String pid = getIntent().getStringExtra("planid");
                    //实际旁站次数
                    udb.updateCheckNumber(pid, side_id);
                } else {
                    //没有planid，根据月份统计每月的旁站计划统计（旁站计划只有月份无日期)
                    Calendar c = Calendar.getInstance();
                    String month;
                    if (c.get(Calendar.MONTH) + 1 < 10) {
                        month = "0" + (c.get(Calendar.MONTH) + 1);
                    } else {
                        month = (c.get(Calendar.MONTH) + 1) + "";
                    }
                    String date = c.get(Calendar.YEAR) + "-" + month;
                    Log.i("wangtuantuan", "date is : " + date);
                    String planid = udb.getIdByDate(date);
                    if (!TextUtils.isEmpty(planid)) {
                        //实际旁站次数
                        udb.updateCheckNumber(planid, side_id);
                    }
                }
                if (isGlFbfx) {
                    if (mfbfxlist != null && mfbfxlist.size() > 0) {
                        for (int i = 0; i < mfbfxlist.size(); i++) {
                            Fbfxgl mFbfx = new Fbfxgl();
                            mFbfx = mfbfxlist.get(i);
                            mFbfx.setUnitProjectId(projectId);
                            mFbfx.setCheckrecord_id(mCheckSide.getId());
                        }
                        // Unlike the update path, insert runs only when the list is non-empty.
                        udb.insertFnfxgl(mfbfxlist);
                    }
                }

                Intent intent = null;

                // enterFlag picks the next screen, which receives the new record id as "pid" and
                // isNewFlag 1.
                if (enterFlag == 0) {
                    intent = new Intent(context, CheckSideActivity.class);
                } else if (enterFlag == 1) {
                    intent = new Intent(context, CustomCheckSideActivity.class);
                }

                intent.putExtra("pid", mCheckSide.getId());
                intent.putExtra("side_id", side_id);
                intent.putExtra("name", name);
                intent.putExtra("isNewFlag", 1);
                intent.putExtra("projectId", projectId);
                startActivity(intent);
            }
            // The screen closes after either save path; in the insert path the follow-up activity
            // has already been started.
            finish();

        } else {
            showShortToast("请输入旁站部位！");
        }
    }

    /**
     * Edits the part text at the cursor: "删除" removes the character before it, any other token is
     * inserted there, and the cursor is moved past the change.
     */
    private void addText(String text) {
        String startText = et_check_part.getText().toString().trim();
        String endText = null;
        // The text is trimmed before editing, so the cursor can lie beyond its end; clamping keeps
        // substring indexes valid.
        int mStart = Math.min(et_check_part.getSelectionStart(), startText.length());
        if ("删除".equals(text)) {
            // Nothing happens with an empty field or the cursor at the start; e.g. "A区1" with the
            // cursor at 2 becomes "A1" with the cursor at 1.
            if (startText.length() > 0 && mStart > 0) {
                endText = startText.substring(0, mStart - 1)
                        + startText.substring(mStart, startText.length());
                et_check_part.setText(endText);
                et_check_part.setSelection(mStart - 1);
            }
        } else {
            if (TextUtils.isEmpty(startText)) {
                endText = text;
            } else {
                if (mStart == 0) {
                    endText = text + startText;
                } else if (mStart > 0 && mStart < startText.length()) {
                    // Inserts in the middle; e.g. "A1" with the cursor at 1 plus "区" gives "A区1".
                    endText = startText.subSequence(0, mStart) + text
                            + startText.substring(mStart, startText.length());
                } else {
                    endText = startText + text;
                }
            }
            et_check_part.setText(endText);
            // The cursor moves by the token length, so a two-character token such as "轴线" advances
            // it by 2.
            et_check_part.setSelection(mStart + text.length());
        }

    }

    /**
     * Grid adapter over a fixed token array; each cell is a text button whose tap passes its text
     * to addText.
     */
    class MyGridViewAdapter extends BaseAdapter {

        private String ITEMS[];

        public MyGridViewAdapter(String[] words) {
            ITEMS = words;
        }

        @Override
        public int getCount() {
            return ITEMS.length;
        }

        @Override
        public Object getItem(int position) {
            return ITEMS[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Cells are inflated once and reused through ViewHolder; the label, font and listener
            // are applied again on every bind.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.layout_gv_part_item, parent, false);
                holder.bt_part = (TextView) convertView
                        .findViewById(R.id.bt_part);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Two-character tokens such as "轴线" or "单元" are drawn at 13sp so they fit the cell.
            if (ITEMS[position].length() == 2) {
                holder.bt_part.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            }
            // Applies the Numbers.TTF font and passes the token as the label; the tap handler
            // reads that label back.
            FontUtil.yinYongFonts_TextView(
                    context,
                    "fonts/Numbers.TTF",
                    holder.bt_part, ITEMS[position]);

            final TextView button = holder.bt_part;
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The label is read back and trimmed at tap time, so the token sent to addText
                    // matches what the cell shows.
                    String tempText = button.getText().toString().trim();
                    addText(tempText);
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView bt_part;
        }
    }

}
