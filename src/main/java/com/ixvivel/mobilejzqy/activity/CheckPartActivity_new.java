/*
 * Builds the screen where the user picks the usage location (checkpoint) of a sampling point: a
 * unit project from a spinner, a part text typed or composed from a keypad and dictionary words,
 * and a flow section when isGd is set. onCreate runs findView, which decides isGd before the
 * keypad adapter reads it, then setListener, then initData, which reads the intent extras
 * (project_id, simplingpoint, mfbfxlist, checkrecordId) and restores an edited record. The
 * simplingpoint and mfbfxlist objects are changed in place by the listeners, and the confirm
 * button returns both with result code 111 for a new record or 112 for an edited one. The static
 * JzqyValue.selectMonomerId mirrors the selected unit project, and the SELECT_GL_DEP observer
 * reads it.
 */
package com.ixvivel.mobilejzqy.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.mobilejzqy.JzqyApplication;
import com.ixvivel.mobilejzqy.bean.Fbfxgl;
import com.ixvivel.mobilejzqy.bean.Simplingpoint;
import com.ixvivel.mobilejzqy.db.UserDBOperation_JZQY;
import com.ixvivel.mobilejzqy.util.GLdialog;
import com.ixvivel.mobilejzqy.util.JzqyValue;
import com.ixvivel.molilejzqy.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.FlowSection;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.CheckPartUtil;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;
import com.ixvivel.xmxtcommonlib.utils.ViewUtil;
import com.ixvivel.xmxtcommonlib.view.FlowSectionPop;
import com.ixvivel.xmxtcommonlib.view.checkpart.ChooseDictActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CheckPartActivity_new extends BaseActivity {
    /**
     * This activity, stored so the adapters, font helper and popups can use it as their Context.
     */
    private Context context;

    private Spinner sp_unit_project;
    private AutoCompleteTextView tv_check_part;
    private ListView lv_part_select;
    private TextView btn_part_input_ok, btn_part_input_cancel;
    private TextView tv_enter_words;
    private MyGridView gv_part_select;
    private TextView mFlowSectionTv;
    private View mFlowSectionView;
    // 私有变量
    private String project_id = "";
    /**
     * Id of the selected unit project; written into simplingpoint on confirm and on each spinner
     * change after the first.
     */
    private String unitProID = "";
    /**
     * Name of the selected unit project; prefixed to the typed text to form the stored checkpoint,
     * and stripped from it again when an existing record is opened.
     */
    private String unitProName = "";
    private String checkrecordId = "";
    /**
     * Result code passed to setResult: 111 when a new record was created, 112 when an existing one
     * was edited.
     */
    private int RESULT_CODE = 111;
    private String[] ITEMS_1 = new String[]{"区", "号", "层", "段", "轴线", "单元", "", "删除", "",
            "~", "-", "/", "A", "B", "C", "D",
            "E", "F", "G", "H","0", "1", "2", "3",
            "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "4", "5", "6", "R", "S", "T", "U",
            "V", "W", "X", "Y", "Z", "7", "8", "9",};
    /**
     * Keypad rows used when isGd is false; each inner array becomes one grid row, and the "删除" key
     * deletes the character before the cursor instead of inserting text.
     */
    private String[][] ITEMS_2 = new String[][]{{"区", "号", "层", "段", "轴线", "单元", "~", "-", "/", "删除",},
            {"A", "B", "C", "D", "E", "F", "G", "H", "0", "1", "2", "3",},
            {"I", "J", "K", "L", "M", "N", "O", "P", "Q", "4", "5", "6",},
            {"R", "S", "T", "U", "V", "W", "X", "Y", "Z", "7", "8", "9",},
            {"①", "②", "③", "④", "⑤", "⑥", "⑦", "⑧", "⑨", "⑩", "⑪", "⑫",},
            {"⑬", "⑭", "⑮", "⑯", "⑰", "⑱", "⑲", "⑳",},};
    // 项目类型为3时使用的部位
    private String[][] ITEMS_3 = new String[][]{{"站", "层", "轴", "侧", "里程", "标高", "~", "-", "+", "/", "删除",},
            {"A", "B", "C", "D", "E", "F", "G", "H", "0", "1", "2", "3",},
            {"I", "J", "K", "L", "M", "N", "O", "P", "Q", "4", "5", "6",},
            {"R", "S", "T", "U", "V", "W", "X", "Y", "Z", "7", "8", "9",},
            {"①", "②", "③", "④", "⑤", "⑥", "⑦", "⑧", "⑨", "⑩", "⑪", "⑫",},
            {"⑬", "⑭", "⑮", "⑯", "⑰", "⑱", "⑲", "⑳",},};

    /**
     * The record being built or edited; the flow section popup, spinner and confirm button all
     * modify this same object.
     */
    private Simplingpoint simplingpoint;
    private UserDBOperation_JZQY udb;
    private GLdialog gldialog;
    // 项目类型为3时为true，显示流水段
    private boolean isGd = false;
    private List<Project> unitProjects = new ArrayList<Project>();
    /**
     * Associated sub-items passed in through the intent; confirm refuses to finish while it is
     * empty, and a unit project change clears it.
     */
    private List<Fbfxgl> mfbfxlist = new ArrayList<Fbfxgl>();
    private List<FlowSection> mFlowSections = new ArrayList<>();
    /**
     * Set only in edit mode so the next spinner selection callback is consumed without clearing
     * mfbfxlist or the flow section of the restored record.
     */
    private boolean init = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkpart_jzqy_new);
        findView();
        setListener();
        initData();
    }

    /**
     * 将用到的控件实例化
     */
    private void findView() {
        context = this;

        // isGd is true only for the MobileXMXT version with project item type "3"; it selects the
        // ITEMS_3 keypad and shows the flow section row.
        if (Constants.mVerEnum == VerEnum.MobileXMXT &&
                TextUtils.equals(UserDBOperationXMXTCommom.getInstance().getProjectItemType(), "3")) {
            isGd = true;
        }

        sp_unit_project = (Spinner) findViewById(R.id.sp_unit_project);
        tv_check_part = (AutoCompleteTextView) findViewById(R.id.edit_check_part);
        FontUtil.yinYongFonts_TextView(context, "fonts/Numbers.TTF", tv_check_part, "");
        lv_part_select = (ListView) findViewById(R.id.lv_part_select);
        tv_enter_words = (TextView) findViewById(R.id.tv_enter_words);
        lv_part_select.setAdapter(new MyListViewAdapter());
        // Called after setAdapter so the list's height can be measured from the keypad rows it now
        // has.
        ViewUtil.setListViewHeightBasedOnChildren(lv_part_select);

        btn_part_input_ok = (TextView) findViewById(R.id.btn_part_input_ok);
        btn_part_input_cancel = (TextView) findViewById(R.id.btn_part_input_cancel);

        mFlowSectionTv = (TextView) findViewById(R.id.tv_flow_section);
        mFlowSectionView = findViewById(R.id.view_flow_section);
        if (isGd) {
            mFlowSectionView.setVisibility(View.VISIBLE);
        } else {
            mFlowSectionView.setVisibility(View.GONE);
        }
        setTitle("使用部位");
    }

    private void initData() {
        udb = UserDBOperation_JZQY.getInstance();
        project_id = getIntent().getStringExtra("project_id");

        // Unit projects under the parent project; their order is the spinner order, and the first
        // one is the default.
        unitProjects = udb.getProjectsByPid(project_id);

        if (isGd && unitProjects != null && unitProjects.size() > 0) {
            // Flow sections are loaded for the first unit project only; later changes reload them
            // through setFlowSection.
            mFlowSections = UserDBOperationXMXTCommom.getInstance().getFlowSectionByPid(unitProjects.get(0).getId());
        }

        getIntent().getStringExtra("use_part");
        simplingpoint = (Simplingpoint) getIntent().getSerializableExtra("simplingpoint");
        mfbfxlist = (List<Fbfxgl>) getIntent().getSerializableExtra("mfbfxlist");
        if (getIntent().hasExtra("checkrecordId")) {
            checkrecordId = getIntent().getStringExtra("checkrecordId");
        }

        sp_unit_project.setAdapter(new SpinnerUnitPorject(context, unitProjects));

        // Defaults the selection to the first unit project and publishes its id to
        // JzqyValue.selectMonomerId for the observer.
        if (unitProjects != null && unitProjects.size() > 0) {
            unitProID = unitProjects.get(0).getId();
            JzqyValue.selectMonomerId = unitProjects.get(0).getId();

            unitProName = unitProjects.get(0).getProjectName();
        }

        // 如果simplingpoint为空，表示从新建按钮进入本界面，否则是修改进入
        if (simplingpoint == null) {
            // A new record gets a random UUID and is linked to the check record and the default
            // unit project.
            simplingpoint = new Simplingpoint();
            simplingpoint.setId(UUID.randomUUID().toString());
            simplingpoint.setCheckrecords_id(checkrecordId);
            simplingpoint.setProjectId(unitProID);
            RESULT_CODE = 111;
        } else {
            init = true;
            unitProID = simplingpoint.getProjectId();
            JzqyValue.selectMonomerId = unitProID;

            // Finds the stored unit project to restore its name and spinner position; if none
            // matches, the first project's name from above stays in unitProName.
            for (int i = 0; i < unitProjects.size(); i++) {
                if (unitProjects.get(i).getId().equals(unitProID)) {
                    unitProName = unitProjects.get(i).getProjectName();
                    sp_unit_project.setSelection(i);
                }
            }

            mFlowSectionTv.setText(simplingpoint.getFlowSectionName());

            final String usePosition = simplingpoint.getCheckpoint();
            // The stored checkpoint is unitProName followed by the part text, so the first
            // name-length characters are cut off; for example name "1#楼" (3 chars) and checkpoint
            // "1#楼A区3层" leave "A区3层" in the field.
            tv_check_part.setText(simplingpoint.getCheckpoint().substring(unitProName.length(), usePosition.length()));

            RESULT_CODE = 112;
        }

        // Past checkpoints from the database, with unit project names removed, become the
        // autocomplete suggestions for the part field.
        List<String> historyParts = udb.getCheckPart();
        historyParts = getParts(unitProjects, historyParts);
        CheckPartUtil.setAutoPart(this, historyParts, tv_check_part);
    }

    /**
     * For each unit project, each history entry containing its name is added with every occurrence
     * of that name removed, e.g. "1#楼A区" with project "1#楼" gives "A区"; an entry matching two
     * projects is added twice, results are grouped by project, and null or empty input gives an
     * empty list.
     */
    private List<String> getParts(List<Project> unitProjects, List<String> historyParts) {
        List<String> newHistoryParts = new ArrayList<String>();

        if (unitProjects != null && unitProjects.size() > 0 && historyParts != null && historyParts.size() > 0) {
            for (Project project : unitProjects) {
                for (String hisPart : historyParts) {
                    if (hisPart.contains(project.getProjectName())) {
                        newHistoryParts.add(hisPart.replace(project.getProjectName(), "").toString());
                    }
                }
            }
        }

        return newHistoryParts;
    }

    /**
     * 为组件添加监听
     */
    private void setListener() {
        // The popup gets the current flow section list and selected id; a selection writes both id
        // and name into simplingpoint and shows the name.
        mFlowSectionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlowSectionPop flowSectionPop = new FlowSectionPop(context, mFlowSections, simplingpoint.getWaterPeriodID(), mFlowSectionTv);
                flowSectionPop.setOnPopFlowSectionSelectListener(new FlowSectionPop.OnPopFlowSectionSelectListener() {
                    @Override
                    public void onSelect(FlowSection selectFlowSection) {
                        mFlowSectionTv.setText(selectFlowSection.getFlowSectionName());
                        simplingpoint.setWaterPeriodID(selectFlowSection.getID());
                        simplingpoint.setFlowSectionName(selectFlowSection.getFlowSectionName());
                    }
                });
            }
        });

        btn_part_input_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // At least one associated sub-item is required; otherwise a toast asks the user to
                // set one and the screen stays open.
                if (mfbfxlist != null && mfbfxlist.size() > 0) {
                    // 设置部位
                    simplingpoint.setProjectId(unitProID);
                    // Checkpoint is stored as the unit project name followed by the trimmed part
                    // text, the form that initData strips again on edit.
                    simplingpoint.setCheckpoint(unitProName + tv_check_part.getText().toString().trim());

                    Intent intent = new Intent();
                    intent.putExtra("simplingpoint", simplingpoint);
                    // List is cast to Serializable for putExtra, so the runtime list passed in
                    // must be serializable.
                    intent.putExtra("mfbfxlist", (Serializable) mfbfxlist);
                    setResult(RESULT_CODE, intent);
                    finish();
                } else {
                    ToastUtil.showToast(context, "请设置关联分项");
                }

            }
        });
        btn_part_input_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first tap only constructs the dialog with the current list and record; later
                // taps call dialogshow on that same instance.
                if (gldialog == null) {
                    gldialog = new GLdialog(CheckPartActivity_new.this, mfbfxlist, simplingpoint, 0);
                } else {
                    gldialog.dialogshow();
                }
            }
        });

        // 点击输入词语
        tv_enter_words.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 输入词语
                ChooseDictActivity.actionStartForResult(CheckPartActivity_new.this, 3);

            }
        });

        // 单位工程选择改变事件
        sp_unit_project.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Skips exactly one callback in edit mode, the one following the restored
                // setSelection, so the record loaded from the intent is kept.
                if (init) {
                    init = false;
                } else {
                    // A real change moves the record to the new unit project, drops associated
                    // items, updates the shared id and name, and reloads flow sections.
                    unitProID = unitProjects.get(position).getId();
                    simplingpoint.setProjectId(unitProID);
                    // 如果有关联分项，清空掉
                    mfbfxlist.clear();

                    JzqyValue.selectMonomerId = unitProID;

                    unitProName = unitProjects.get(position).getProjectName();
                    setFlowSection(unitProjects.get(position).getId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // When associated items are chosen elsewhere, any item without a unit project id is given
        // the current JzqyValue.selectMonomerId and this check record id; items that already have
        // one are left unchanged.
        AppObserverUtils.registerObserver(JzqyApplication.SELECT_GL_DEP, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object object) {
                if (mfbfxlist != null && mfbfxlist.size() > 0) {
                    for (int i = 0; i < mfbfxlist.size(); i++) {
                        if (TextUtils.isEmpty(mfbfxlist.get(i).getUnitProjectId())) {
                            mfbfxlist.get(i).setUnitProjectId(JzqyValue.selectMonomerId);
                            mfbfxlist.get(i).setCheckrecord_id(checkrecordId);
                        }
                    }
                }
            }
        });
    }

    /**
     * Joins every associated item as "fb/zfb/fx," with a trailing comma kept after the last entry;
     * returns an empty string for a null or empty list.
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
     * 切换单位工程时加载流水段
     *
     * @param depProID
     */
    private void setFlowSection(String depProID) {
        // Only for isGd: loads the new unit project's flow sections and clears the shown name and
        // the record's flow section id and name, so no section from another project remains.
        if (isGd) {
            mFlowSections = UserDBOperationXMXTCommom.getInstance().getFlowSectionByPid(depProID);
            mFlowSectionTv.setText("");
            simplingpoint.setWaterPeriodID(null);
            simplingpoint.setFlowSectionName(null);
        }
    }

    /**
     * 自定义适配器SpinnerUnitPorject 用于下拉关联单位
     */
    class SpinnerUnitPorject extends BaseAdapter {
        private Context c;
        private List<Project> mlist;

        private SpinnerUnitPorject(Context c, List<Project> mlist) {
            super();
            this.c = c;
            this.mlist = mlist;
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(c).inflate(
                        R.layout.choosesampleitems, null);
                vh.tv_unitName = (TextView) convertView
                        .findViewById(R.id.tv_Choosesample);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            Project pro = mlist.get(position);
            vh.tv_unitName.setText(pro.getProjectName());
            return convertView;
        }

        class ViewHolder {
            TextView tv_unitName;
        }
    }

    /**
     * 自定义适配器MyGridViewAdapter 用于显示手动输入的部位
     */
    class MyGridViewAdapter extends BaseAdapter {
        private String[] ITEMS;

        public MyGridViewAdapter(String[] iTEMS) {
            super();
            ITEMS = iTEMS;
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
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_gv_part_item_jzqy, parent, false);
                holder.bt_part = (TextView) convertView.findViewById(R.id.bt_part);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Two-character labels such as "轴线" or "里程" are drawn at 13sp to fit the cell.
            if (ITEMS[position].length() == 2) {
                holder.bt_part.setTextSize(
                        TypedValue.COMPLEX_UNIT_SP, 13);
            }

            // Applies the numbers font and sets the label text in the same call.
            FontUtil.yinYongFonts_TextView(context, "fonts/Numbers.TTF", holder.bt_part, ITEMS[position]);

            final TextView button = holder.bt_part;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label is read back from the button, trimmed, and passed to addText,
                    // which handles "删除" as delete.
                    addText(button.getText().toString().trim());
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView bt_part;
        }

    }

    /**
     * Edits the part field at the cursor: "删除" removes the character before it, any other text is
     * inserted there. For example "A区" with cursor 1 and key "3" gives "A3区" with cursor 2, and
     * "删除" then gives "A区" with cursor 1.
     */
    private void addText(final String txt) {
        String trim = tv_check_part.getText().toString().trim();
        // The cursor is clamped to the trimmed length because trimming can make the text shorter
        // than the field's actual content.
        int start = Math.min(tv_check_part.getSelectionStart(), trim.length());

        if ("删除".equals(txt)) {
            // 删除
            if (trim.length() > 0 && start > 0) {
                trim = trim.substring(0, start - 1) + trim.substring(start, trim.length());
                tv_check_part.setText(trim);
                tv_check_part.setSelection(start - 1);
            }
        } else {
            String text;

            // Empty text takes the input as is; cursor 0 prepends, a cursor inside inserts, and a
            // cursor at the end appends.
            if (TextUtils.isEmpty(trim)) {
                text = txt;
            } else if (start == 0) {
                text = txt + trim;
            } else if (start > 0 && start < trim.length()) {
                text = trim.subSequence(0, start) + txt + trim.substring(start, trim.length());
            } else {
                text = trim + txt;
            }

            tv_check_part.setText(text);
            // Places the cursor right after the inserted text, e.g. start 2 plus a 2-character
            // word gives 4.
            tv_check_part.setSelection(txt.length() + start);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择词语返回，插入到部位输入框
        if (requestCode == 11 && resultCode == RESULT_OK) {
            // The chosen word comes back in the "word" extra and goes in at the cursor; an empty
            // word is ignored.
            String txt = data.getStringExtra("word");
            if (!TextUtils.isEmpty(txt)) {
                addText(txt);
            }
        }
    }

    /**
     * 自定义适配器MyListViewAdapter 用于显示简单的固定部位
     */
    class MyListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            int length = ITEMS_2.length;
            if (isGd) {
                length = ITEMS_3.length;
            }
            return length;
        }

        @Override
        public Object getItem(int position) {
            String word = ITEMS_2[position].toString();
            if (isGd) {
                word = ITEMS_3[position].toString();
            }
            return word;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call and convertView is not reused.
            View mView = LayoutInflater.from(context).inflate(
                    R.layout.layout_select_part_item, parent, false);
            // 创建自己的gridview
            MyGridView gv = (MyGridView) mView.findViewById(R.id.part_select);
            // 设置每个gridview一行有几列，最后一行沿用上一行的列数
            int numCols;
            // When there are at least two rows, the last row takes the previous row's column
            // count; ITEMS_2's last row has 8 keys but gets 12 columns, so its keys keep the width
            // of the row above.
            if (position == getCount() - 1 && getCount() >= 2) {
                if (isGd) {
                    numCols = ITEMS_3[position - 1].length;
                } else {
                    numCols = ITEMS_2[position - 1].length;
                }
            } else {    // 其余情况，列数等于本行的项数
                if (isGd) {
                    numCols = ITEMS_3[position].length;
                } else {
                    numCols = ITEMS_2[position].length;
                }
            }
            gv.setNumColumns(numCols);
            // 创建自己的gridview用的适配器
            if (isGd) {
                gv.setAdapter(new MyGridViewAdapter(ITEMS_3[position]));
            } else {
                gv.setAdapter(new MyGridViewAdapter(ITEMS_2[position]));
            }
            return mView;
        }
    }
}
