/*
 * Collects a check position, a capacity with its unit and optional drawings for a new JypRecord,
 * saves it and opens AcceptanceRecordActivity. onCreate calls init, which loads the projects,
 * reads the intent extras (or the record held by CopyRecordModel when flag is 36), builds the part
 * keyboard, the lexicon grid and the unit spinner, then loads the range limit and drawing
 * requirement in an AsyncTask. setListener then wires the buttons. Camera, gallery and file
 * results are appended to drawingsSelect, a TzglActivity result replaces it, and each path ends by
 * posting message 514 to the Handler, which redraws the drawing list. Confirm validates the input,
 * inserts the record with its drawing photos and copies of any linked check data, notifies
 * observers and finishes.
 */
package com.ixvivel.zlys.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.FileUtils;
import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.mobiletzgl.activity.TzglActivity;
import com.ixvivel.mobiletzgl.bean.Drawing;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.FlowSection;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.CheckPartUtil;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;
import com.ixvivel.xmxtcommonlib.utils.ViewUtil;
import com.ixvivel.xmxtcommonlib.view.FlowSectionPop;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.ZlysApplication;
import com.ixvivel.zlys.adapter.DrawingsSelectAdapter;
import com.ixvivel.zlys.bean.HiddenCheckRecord;
import com.ixvivel.zlys.bean.JypItemRecord;
import com.ixvivel.zlys.bean.JypRecord;
import com.ixvivel.zlys.bean.Photo;
import com.ixvivel.zlys.db.SystemDBOperation;
import com.ixvivel.zlys.db.UserDBOperation;
import com.ixvivel.zlys.util.CopyRecordModel;
import com.ixvivel.zlys.util.CreateBmpFactory;
import com.ixvivel.zlys.util.DraiwngsDialog;
import com.ixvivel.zlys.util.FileOperateUtil;
import com.ixvivel.zlys.util.FileUtil;
import com.ixvivel.zlys.util.TimeUtil;
import com.ixvivel.zlys.views.AbstractListViewAdapter;
import com.ixvivel.zlys.views.FileSelect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 新建检验批
 */
public class NewJypActivity extends BaseActivity {

    private UserDBOperation udb;
    private SystemDBOperation sdb;

    private MyGridView gv_common_words;
    private AutoCompleteTextView et_check_part;
    private EditText et_jyp_capacity;
    private Spinner sp_unit_select;
    private LinearLayout ll_drawing_container, ll_common_words_container, ll_jyp_rl;
    private ListView lv_drawing_path, lv_part_select;
    private ImageView iv_select_drawing, iv_take_photo;
    private Button bt_confirm;

    private Activity mActivity;
    private boolean needDrawing = false;
    /**
     * Both are looked up by the ids in Constants; monomer is dereferenced in init without a null
     * check, so MONOMER_ID must resolve to a stored project.
     */
    private Project project, monomer;
    /**
     * Shared selection list: read by the drawing adapter, the drawing dialog and the confirm
     * button, appended to by the Handler and replaced by the TzglActivity result.
     */
    private List<Drawing> drawingsSelect = new ArrayList<Drawing>();
    /**
     * Created once per screen; the flow section picker writes its id and name here before confirm
     * fills in the remaining fields.
     */
    private JypRecord jypRecord = new JypRecord();
    /**
     * Stays empty unless flag is 36; confirm uses it to find a hidden check record to copy.
     */
    private String jypId, itemId, oldRecordId = "";// 旧的检验批Id
    /**
     * Capacity upper limit from sdb; 0 turns the limit check off.
     */
    private int rangeValue;
    /**
     * Intent extra, defaulting to -1; the value 36 takes the record fields from CopyRecordModel
     * and is passed on as "isCopy".
     */
    private int flag;
    private int checkTypeId;
    /**
     * Index into capacityUnits; it selects the initial spinner item.
     */
    private int unitType;
    /**
     * Set by the file-select callback and by message 513, then read by message 515.
     */
    private String drawingPath;// 拷贝的施工图路径

    private CreateBmpFactory mBmpFactory;
    private String mFileName;// 保存的拍照、相册、和本地图纸的名字及类型

    private View mFlowSectionView;
    private TextView mFlowSectionTv;
    /**
     * True when the project item type is "3"; it switches the keyboard to ITEMS_3, shows the flow
     * section row and skips capacity validation.
     */
    private boolean isGd = false;
    /**
     * Only filled for MobileZLYS, where it feeds the drawing dialog.
     */
    private List<Drawing> mDrawings = new ArrayList<Drawing>();
    /**
     * Only filled for MobileXMXT when isGd holds; otherwise the flow section picker gets an empty
     * list.
     */
    private List<FlowSection> mFlowSections = new ArrayList<FlowSection>();

    private DrawingsSelectAdapter drawingsAdapter;

    /**
     * Grid positions map one to one to this list, so the grid click handler indexes it directly.
     */
    private List<String> lexicon;

    /**
     * Created by showUnitPop and dismissed from a TypeSelectAdapter row click.
     */
    private PopupWindow popupWindow;
    /**
     * Created on the first drawing click and reused afterwards through showDialog.
     */
    private DraiwngsDialog mDialog;

    // 部位选择键盘（普通工程）
    private String[][] ITEMS_2 = {{"区", "号", "层", "段", "轴线", "单元", "~", "-", "/", "删除"},
            {"A", "B", "C", "D", "E", "F", "G", "H", "0", "1", "2", "3"},
            {"I", "J", "K", "L", "M", "N", "O", "P", "Q", "4", "5", "6"},
            {"R", "S", "T", "U", "V", "W", "X", "Y", "Z", "7", "8", "9"},
            {"①", "②", "③", "④", "⑤", "⑥", "⑦", "⑧", "⑨", "⑩", "⑪", "⑫"},
            {"⑬", "⑭", "⑮", "⑯", "⑰", "⑱", "⑲", "⑳"}};
    // 部位选择键盘（轨道工程）
    private String[][] ITEMS_3 = {{"站", "层", "轴", "侧", "里程", "标高", "~", "-", "+", "/", "删除"},
            {"A", "B", "C", "D", "E", "F", "G", "H", "0", "1", "2", "3"},
            {"I", "J", "K", "L", "M", "N", "O", "P", "Q", "4", "5", "6"},
            {"R", "S", "T", "U", "V", "W", "X", "Y", "Z", "7", "8", "9"},
            {"①", "②", "③", "④", "⑤", "⑥", "⑦", "⑧", "⑨", "⑩", "⑪", "⑫"},
            {"⑬", "⑭", "⑮", "⑯", "⑰", "⑱", "⑲", "⑳"}};
    /**
     * Spinner order matters: the selected position is stored as the record's unitType, so
     * reordering would change what stored values mean.
     */
    private String[] capacityUnits = {"平方米", "立方米", "米", "房间", "部", "樘", "台", "件", "组", "套", "处",
            "批", "根", "个", "段"};

    /**
     * The layout must be set before init, because init calls findViewById, and init must run
     * before setListener, whose listeners use those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_jyp);

        // Kept so that inner classes can pass the activity to FileSelect, CreateBmpFactory and
        // FontUtil.
        mActivity = this;

        init();

        setListener();

    }

    /**
     * Loads data and binds the views; the order matters because isGd must be known before the
     * keyboard adapter is attached and checkTypeId before the lexicon is loaded.
     */
    private void init() {

        setTitle("新建检验批");

        udb = UserDBOperation.getInstance();
        sdb = SystemDBOperation.getInstance();

        project = udb.getProjectById(Constants.PROJECT_ID);
        monomer = udb.getProjectById(Constants.MONOMER_ID);

        // For MobileXMXT the item type comes from the common XMXT database and flow sections are
        // loaded for the monomer; otherwise the item type comes from UserDBOperation and no flow
        // sections are loaded.
        if (ZlysApplication.mVerEnum == VerEnum.MobileXMXT) {
            if (TextUtils.equals(UserDBOperationXMXTCommom.getInstance().getProjectItemType(), "3")) {
                isGd = true;
                mFlowSections = UserDBOperationXMXTCommom.getInstance().getFlowSectionByPid(monomer.getId());
            }
        } else {
            if (TextUtils.equals(UserDBOperation.getInstance().getProjectItemType(), "3")) {
                isGd = true;
            }
        }

        if (Constants.mVerEnum == VerEnum.MobileZLYS) {
            // FileUtil.findDrawings is given the JKYDrawing folder under SD_PATH and the
            // drawing_property string array.
            mDrawings = FileUtil.findDrawings(Constants.SD_PATH + "/JKYDrawing", getResources().getStringArray(R.array.drawing_property));
        }
        et_check_part = (AutoCompleteTextView) findViewById(R.id.et_check_part);
        // Applies the Numbers font to the position field.
        FontUtil.yinYongFonts_TextView(mActivity, "fonts/Numbers.TTF", et_check_part, "");
        lv_part_select = (ListView) findViewById(R.id.lv_part_select);
        ll_common_words_container = (LinearLayout) findViewById(R.id.ll_common_words_container);
        gv_common_words = (MyGridView) findViewById(R.id.gv_common_words);
        et_jyp_capacity = (EditText) findViewById(R.id.et_jyp_capacity);
        sp_unit_select = (Spinner) findViewById(R.id.sp_unit_select);
        ll_drawing_container = (LinearLayout) findViewById(R.id.ll_drawing_container);

        lv_drawing_path = (ListView) findViewById(R.id.lv_drawing_path);
        // Hidden until drawingsSelect has at least one entry; message 514 and the copy branch
        // toggle it.
        lv_drawing_path.setVisibility(View.GONE);
        iv_select_drawing = (ImageView) findViewById(R.id.iv_select_drawing);
        iv_take_photo = (ImageView) findViewById(R.id.iv_take_photo);
        bt_confirm = (Button) findViewById(R.id.bt_confirm);
        ll_jyp_rl = (LinearLayout) findViewById(R.id.ll_jyp_rl);

        mFlowSectionView = findViewById(R.id.view_flow_section);
        mFlowSectionTv = (TextView) findViewById(R.id.tv_flow_section);

        // The flow section row is only shown for isGd projects.
        if (isGd) {
            mFlowSectionView.setVisibility(View.VISIBLE);
        } else {
            mFlowSectionView.setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.tv_monomer_name)).setText("单 体 名 称 ："
                + monomer.getProjectName());

        flag = getIntent().getIntExtra("flag", -1);

        // Normal path: ids come from the intent and unitType from sdb; an out-of-range unitType is
        // reset to 0 so setSelection stays in bounds (for example, 15 with 15 units becomes 0).
        if (flag != 36) {
            checkTypeId = getIntent().getIntExtra("checkTypeId", -1);
            jypId = getIntent().getStringExtra("jypId");
            itemId = getIntent().getStringExtra("itemId");
            unitType = sdb.getUnitTypeByJypID(jypId);
            if (unitType >= capacityUnits.length) {
                unitType = 0;
            }

        } else {
            // flag 36 path: every value comes from CopyRecordModel's record, checkTypeId is looked
            // up from its jypId, and the capacity, position and drawings are prefilled from that
            // record.
            oldRecordId = CopyRecordModel.getInstance().getJypRecord().getId();
            jypId = CopyRecordModel.getInstance().getJypRecord().getJypId();

            checkTypeId = sdb.getCheckTypeIdByJypID(jypId);

            itemId = CopyRecordModel.getInstance().getJypRecord().getItemId();
            unitType = CopyRecordModel.getInstance().getJypRecord().getUnitType();
            drawingPath = CopyRecordModel.getInstance().getJypRecord().getDrawingPath();

            et_jyp_capacity.setText(CopyRecordModel.getInstance().getJypRecord().getCapacity());
            et_check_part.setText(CopyRecordModel.getInstance().getJypRecord().getCheckPosition());
            drawingsSelect = udb.getDrawingPhotos(CopyRecordModel.getInstance().getJypRecord().getId());
            if (drawingsSelect.size() > 0) {
                lv_drawing_path.setVisibility(View.VISIBLE);
            } else {
                lv_drawing_path.setVisibility(View.GONE);
            }
            // drawingsAdapter is still null during init, so this creates it; the same
            // create-or-update logic appears in message 514.
            if (drawingsAdapter == null) {
                drawingsAdapter = new DrawingsSelectAdapter(context, drawingsSelect, lv_drawing_path);
                lv_drawing_path.setAdapter(drawingsAdapter);
                ViewUtil.setListViewHeightBasedOnChildren(lv_drawing_path);
            } else {
                drawingsAdapter.setData(drawingsSelect);
            }

        }

        // One keyboard row per list item; ViewUtil sets the list height from its rows.
        lv_part_select.setAdapter(new MyListViewAdapter());
        ViewUtil.setListViewHeightBasedOnChildren(lv_part_select);

        // Depends on checkTypeId, so it must run after both branches above have set it.
        lexicon = sdb.getLexicon(checkTypeId);
        if (lexicon != null && lexicon.size() > 0) {
            ll_common_words_container.setVisibility(View.VISIBLE);
            gv_common_words.setNumColumns(4);
            gv_common_words.setAdapter(new ArrayAdapter<String>(this, R.layout.lexicon_item, R.id.tv_lexicon, lexicon));
        } else {
            ll_common_words_container.setVisibility(View.GONE);
        }
        // Items are bound before setSelection, so the index applies to the capacityUnits entries.
        sp_unit_select.setAdapter(new ArrayAdapter<String>(this,
                R.layout.item_spinner, R.id.textview1, capacityUnits));
        sp_unit_select.setSelection(unitType);
        // Runs the two sdb queries off the UI thread; until onPostExecute runs, confirm sees
        // rangeValue as 0 and needDrawing as false.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                showConnectionProgress();
            }

            @Override
            protected Void doInBackground(Void... params) {
                rangeValue = sdb.getRangeFromJYP(jypId);
                needDrawing = sdb.getNeedDrawing(jypId);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                closeConnectionProgress();
                // For example, a rangeValue of 100 shows the hint "限值为100".
                if (rangeValue != 0) {
                    et_jyp_capacity.setHint("限值为" + rangeValue);
                }
                // The drawing section is only hidden here and never shown again by this screen.
                if (!needDrawing) {
                    ll_drawing_container.setVisibility(View.GONE);
                }
            }
        }.execute();

        // The jyp_rl row is hidden only when the project is isGd and its rule id equals this exact
        // string.
        if (isGd && TextUtils.equals(Constants.PROJECT_RULEID, "{0F4944D5-9900-47E2-9E71-D9C6DABC2901}")) {
            ll_jyp_rl.setVisibility(View.GONE);
        } else {
            ll_jyp_rl.setVisibility(View.VISIBLE);
        }

        // Previously used parts feed the auto-complete of the position field.
        List<String> historyParts = udb.getCheckPart();
        CheckPartUtil.setAutoPart(this, historyParts, et_check_part);

    }

    /**
     * Wires every click handler; it must run after init has found the views.
     */
    private void setListener() {
        mFlowSectionTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup receives the current flow section id; on selection the id and name are
                // written into jypRecord and saved on confirm.
                FlowSectionPop flowSectionPop = new FlowSectionPop(context, mFlowSections, jypRecord.getFlowSectionId(), mFlowSectionTv);
                flowSectionPop.setOnPopFlowSectionSelectListener(new FlowSectionPop.OnPopFlowSectionSelectListener() {

                    @Override
                    public void onSelect(FlowSection selectFlowSection) {
                        mFlowSectionTv.setText(selectFlowSection.getFlowSectionName());
                        jypRecord.setFlowSectionId(selectFlowSection.getID());
                        jypRecord.setFlowSectionName(selectFlowSection.getFlowSectionName());
                    }
                });
            }
        });

        tv_project_names.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Inserts the tapped lexicon word at the cursor; a cursor of -1 or one at the end appends.
        // For example, with "1层" and the cursor at 0, the word goes in front.
        gv_common_words.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                int index = et_check_part.getSelectionStart();
                Editable editable = et_check_part.getEditableText();
                if (index < 0 || index >= editable.length()) {
                    editable.append(lexicon.get(position));
                } else {
                    editable.insert(index, lexicon.get(position));
                }
            }
        });

        // Opens the drawing picker for this build: a dialog over mDrawings for MobileZLYS, or
        // TzglActivity for MobileXMXT.
        iv_select_drawing.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new FileSelect(mActivity);
                if (Constants.mVerEnum == VerEnum.MobileZLYS) {
                    if (mDialog == null) {
                        mDialog = new DraiwngsDialog(context, mDrawings, drawingsSelect);
                    } else {
                        mDialog.showDialog(context, mDrawings, drawingsSelect);
                    }
                    // The dismiss listener is set again on every click; confirming the dialog
                    // posts 514 to redraw the list.
                    mDialog.setOndimissListener(new DraiwngsDialog.OnDismiss() {

                        @Override
                        public void onOkDismiss() {
                            Message msg = new Message();
                            msg.what = 514;
                            handler.sendMessage(msg);
                        }
                    });
                } else if (Constants.mVerEnum == VerEnum.MobileXMXT) {
                    // Only allowed when the stored model_id contains "1"; the current selection is
                    // sent along, and the result comes back through onActivityResult with request
                    // code 101.
                    if (PreferenceUtil.getString("model_id", "").contains("1")) {
                        Intent intent = new Intent(context, TzglActivity.class);
                        intent.putExtra("drawingsSelect", (Serializable) drawingsSelect);
                        intent.putExtra("interFlag", 1);
                        startActivityForResult(intent, 101);
                    } else {
                        ToastUtil.showToast(context, "还没有获取图纸管理的权限，不能进行选择图纸的操作");
                    }
                }

            }
        });

        // The cap of 5 drawings is checked only here, before the camera or gallery is opened.
        iv_take_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (drawingsSelect.size() >= 5) {
                    ToastUtil.showToast(context, "最多选择5张图纸");
                    return;
                }
                new MyPopBottom(context, "取消", new String[]{"相机", "照片"}, true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {

                    @Override
                    public void myListItemClick(int itemPosition, String itemContent) {
                        // Position 0 opens the camera and 1 the gallery; both results arrive in
                        // onActivityResult, which relies on mBmpFactory being created here.
                        if (itemPosition == 0) {
                            if (mBmpFactory == null) {
                                mBmpFactory = new CreateBmpFactory(mActivity);
                            }
                            mBmpFactory.OpenCamera();
                        } else if (itemPosition == 1) {
                            if (mBmpFactory == null) {
                                mBmpFactory = new CreateBmpFactory(mActivity);
                            }
                            mBmpFactory.OpenGallery();
                        } else if (itemPosition == 2) {
                            // On a non-empty path and name, the file-select branch stores both in
                            // fields and posts 515, which builds the Drawing from them.
                            FileSelect chosen = new FileSelect(mActivity);
                            chosen.setOnFileSelecteListener(new FileSelect.OnFileSelecteListener() {

                                @Override
                                public void onFileSelected(String filePath, String fileName) {
                                    if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(fileName)) {
                                        mFileName = fileName;
                                        drawingPath = filePath;
                                        Message msg = new Message();
                                        msg.obj = filePath;
                                        msg.what = 515;
                                        handler.sendMessage(msg);
                                    }
                                }
                            });
                            chosen.showChosenDialog();
                        }
                    }

                    @Override
                    public void myCancleClick(String cancleContent) {
                    }
                });

            }
        });

        // Validates the input, then writes the record, the photos and any copied data before
        // opening AcceptanceRecordActivity.
        bt_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String checkPosition = et_check_part.getText().toString().trim();

                if (TextUtils.isEmpty(checkPosition)) {
                    showShortToast("请输入检验批部位");
                    return;
                }

                // For isGd projects the capacity is not checked at all and may be empty.
                String capacity = et_jyp_capacity.getText().toString().trim();
                if (!isGd) {
                    if (TextUtils.isEmpty(capacity)) {
                        showShortToast("请输入检验批容量");
                        return;
                    }
                    try {
                        // A non-integer or overflowing value such as "12.5" throws and shows the
                        // error toast. With rangeValue 50, "60" fails the limit; "0" and "-5" pass
                        // the limit but fail the positive check.
                        if (rangeValue != 0 && Integer.valueOf(capacity) > rangeValue) {
                            showShortToast("输入的检验批容量超出了限值！");
                            return;
                        }
                        if (Integer.parseInt(capacity) <= 0) {
                            showShortToast("输入的检验批容量必须大于 0");
                            return;
                        }
                    } catch (Exception e) {
                        showShortToast("输入的检验批容量为错误的值");
                        return;
                    }
                }
                // Time is formatted by TimeUtil.longToDate1 from the current clock.
                String checkTime = TimeUtil.longToDate1(System.currentTimeMillis());

                // A new id on every tap; photos, the copied check record and item records are all
                // keyed to it.
                String id = UUID.randomUUID().toString();
                jypRecord.setId(id);
                jypRecord.setPid("");

                jypRecord.setUserId(Constants.USER_ID);
                jypRecord.setJypId(jypId);
                jypRecord.setProjectId(Constants.MONOMER_ID);
                jypRecord.setCheckPosition(checkPosition);
                jypRecord.setCheckTime(checkTime);
                // A new record starts with result 0, recheck result -1 and uploaded 0.
                jypRecord.setCheckResult(0);
                jypRecord.setRecheckResult(-1);
                jypRecord.setUploaded(0);
                // An empty capacity, possible only when isGd holds, is stored as "0".
                jypRecord.setCapacity(TextUtils.isEmpty(capacity) ? "0" : capacity);
                // The unit comes from the current spinner position, not from the initial unitType.
                jypRecord.setUnitType(sp_unit_select.getSelectedItemPosition());
                jypRecord.setItemId(itemId);

                // The drawing check happens before any insert, so returning here leaves the
                // database untouched.
                if (needDrawing) {
                    if (drawingsSelect == null || drawingsSelect.size() == 0) {
                        showShortToast("请选择一张图纸！");
                        return;
                    }
                    // One Photo row per selected drawing, linked to the new record through
                    // hcRecordId.
                    for (int i = 0; i < drawingsSelect.size(); i++) {
                        Photo photo = new Photo();
                        photo.setId(UUID.randomUUID().toString());

                        photo.setHcRecordId(jypRecord.getId());
                        String dbGetPath = drawingsSelect.get(i).getPath();
                        String name;
                        String photoPath;

                        // A path without "storage" is rebuilt under FileUtils.getDrawingPath and
                        // named by the drawing name plus the path's extension (name "A1" with
                        // "/a/b.pdf" gives "A1.pdf"); a path with "storage" is used unchanged.
                        if (!dbGetPath.contains("storage")) {
                            name = drawingsSelect.get(i).getName() + drawingsSelect.get(i).getPath().substring(dbGetPath.lastIndexOf("."));
                            photoPath = FileUtils.getDrawingPath() + FileUtils.getFileName(drawingsSelect.get(i).getPath(), drawingsSelect.get(i).getName() + "_");
                        } else {
                            name = drawingsSelect.get(i).getName();
                            photoPath = drawingsSelect.get(i).getPath();
                        }
                        photo.setName(name);
                        photo.setPath(photoPath);
                        photo.setCheckItemID("");
                        photo.setTakeTime(String.valueOf(System.currentTimeMillis()));
                        photo.setTakePlace("");
                        photo.setPhoto_type(drawingsSelect.get(i).getType());
                        photo.setUpload(0);
                        udb.insertPhoto(photo);
                    }
                }

                // The record is inserted after its photos.
                udb.insertJypRecord(jypRecord);

                // 把原来的检查记录复制一份到新检查批里面去
                HiddenCheckRecord curHcRecord = udb.getHcRecord(oldRecordId, jypId);
                if (curHcRecord != null && !TextUtils.isEmpty(curHcRecord.getId())) {
                    String oldHcId = curHcRecord.getId();
                    String hcId = UUID.randomUUID().toString();
                    curHcRecord.setId(hcId);
                    curHcRecord.setJypRecordId(jypRecord.getId());
                    udb.insertHCheckRecord(curHcRecord);

                    List<Photo> photos = udb.getPhotos(oldHcId);
                    if (photos != null && photos.size() > 0) {
                        for (Photo photo : photos) {
                            photo.setId(UUID.randomUUID().toString());
                            photo.setHcRecordId(hcId);
                            udb.insertPhoto(photo);
                        }
                    }
                }

                // Tells observers of JYP_RECORD_CHANGE that the records changed.
                AppObserverUtils.notifyDataChange(ZlysApplication.JYP_RECORD_CHANGE, null, null);

                Intent intent = new Intent(context,
                        AcceptanceRecordActivity.class);
                intent.putExtra("jypId", jypId);
                intent.putExtra("jypRecordId", jypRecord.getId());
                intent.putExtra("isCopy", flag);
                // The first drawing's path is passed on, using the same "storage" rule as the
                // photo loop.
                if (needDrawing) {
                    if (!drawingsSelect.get(0).getPath().contains("storage")) {
                        intent.putExtra("drawingPath", FileUtils.getDrawingPath() + FileUtils.getFileName(drawingsSelect.get(0).getPath(), drawingsSelect.get(0).getName() + "_"));
                    } else {
                        intent.putExtra("drawingPath", drawingsSelect.get(0).getPath());
                    }

                }

                // For flag 36, the source record's item records are re-inserted with new ids and
                // the new record id as their position id.
                if (flag == 36) {
                    // 把原来的检查记录复制一份到新检查批里面去
                    List<JypItemRecord> itemRecords = udb.getJypItemRecord(CopyRecordModel.getInstance().getJypRecord().getId());
                    for (int i = 0; i < itemRecords.size(); i++) {
                        JypItemRecord itemRecord = itemRecords.get(i);
                        itemRecord.setId(UUID.randomUUID().toString());
                        itemRecord.setJypPosition_id(id);
                        udb.insertJypItemRecord(itemRecord);
                    }
                }
                // finish removes this screen, so going back does not return to the form.
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Created on the main thread, so messages run there. 513 copies a camera or gallery image, 515
     * adds a chosen file, and both then post 514, which redraws the list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 513:
                    // 拍照或者相册 完成的图纸
                    String path = (String) msg.obj;
                    // The image is copied into DRAWING_PATH as "<current millis>.png", and the
                    // Drawing points at the copy, not the source.
                    mFileName = (System.currentTimeMillis() + ".png");
                    drawingPath = Constants.DRAWING_PATH + mFileName;
                    FileOperateUtil.copyFile(path, drawingPath);

                    Drawing drawing1 = new Drawing();
                    drawing1.set_id(UUID.randomUUID().toString().trim());
                    drawing1.setPath(drawingPath);
                    drawing1.setName(mFileName);
                    drawing1.setType(1);
                    drawingsSelect.add(drawing1);

                    Message msg1 = new Message();
                    msg1.what = 514;
                    handler.sendMessage(msg1);
                    break;
                case 514:
                    // Shows the list only when it has entries, then creates the adapter or hands
                    // it the current list, which may have been replaced by onActivityResult.
                    if (drawingsSelect.size() > 0) {
                        lv_drawing_path.setVisibility(View.VISIBLE);
                    } else {
                        lv_drawing_path.setVisibility(View.GONE);
                    }
                    if (drawingsAdapter == null) {
                        drawingsAdapter = new DrawingsSelectAdapter(context, drawingsSelect, lv_drawing_path);
                        lv_drawing_path.setAdapter(drawingsAdapter);
                        ViewUtil.setListViewHeightBasedOnChildren(lv_drawing_path);
                    } else {
                        drawingsAdapter.setData(drawingsSelect);
                    }
                    break;
                case 515:
                    // 本地文件选择的图纸
                    Drawing drawing2 = new Drawing();
                    drawing2.set_id(UUID.randomUUID().toString().trim());
                    drawing2.setPath(drawingPath);
                    drawing2.setName(mFileName);
                    drawing2.setType(1);
                    drawingsSelect.add(drawing2);

                    Message msg3 = new Message();
                    msg3.what = 514;
                    handler.sendMessage(msg3);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Request 101 with result 102 is the TzglActivity answer and replaces the selection. Any other
     * result goes to mBmpFactory if it exists, which reports a path; a non-empty path is posted as
     * 513. Results are ignored while mBmpFactory is null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == 102) {
            drawingsSelect = (List<Drawing>) data.getSerializableExtra("drawingsSelect");
            Message msg = new Message();
            msg.what = 514;
            handler.sendMessage(msg);
        } else if (mBmpFactory != null) {
            mBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {

                @Override
                public void onFilish(String path) {
                    if (!TextUtils.isEmpty(path)) {
                        Message msg = new Message();
                        msg.obj = path;
                        msg.what = 513;
                        handler.sendMessage(msg);
                    }
                }
            });
        }
    }

    /**
     * Builds a dropdown of the monomer's unit projects, or shows a toast when there is no project
     * or it has no units.
     */
    private void showUnitPop() {
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.layout_unitpop, null);
        TextView tv_maxlength = (TextView) contentView
                .findViewById(R.id.tv_maxlength);
        String maxLengthUnit = "";
        Project p = udb.getProjectsByUnitid(Constants.MONOMER_ID);
        if (p != null) {
            List<Project> monop = p.getUnitProject();
            if (monop != null && monop.size() > 0) {
                // Finds the longest unit name and puts it in tv_maxlength before contentView is
                // measured.
                for (Project monomer : monop) {
                    String mName = monomer.getProjectName();
                    if (mName.length() > maxLengthUnit.length()) {
                        maxLengthUnit = mName;
                    }
                }
                tv_maxlength.setText(maxLengthUnit);
                contentView.measure(0, 0);
                popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                ListView lv_units = (ListView) contentView
                        .findViewById(R.id.lv_units);
                lv_units.setAdapter(new TypeSelectAdapter(context, p
                        .getUnitProject()));
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.update();
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow
                        .showAsDropDown(tv_project_names, 10000, 0);
            } else {
                showShortToast("请选择工程");
            }
        } else {
            showShortToast("请选择工程");
        }
    }

    /**
     * Lists unit projects; tapping a row switches the current monomer.
     */
    class TypeSelectAdapter extends AbstractListViewAdapter<Project> {

        public TypeSelectAdapter(Context context, List<Project> lists) {
            super(context, lists);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.layout_unit_item, parent, false);

                holder.text = (TextView) convertView.findViewById(R.id.text);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final String uName = lists.get(position).getProjectName();
            final String uId = lists.get(position).getId();
            holder.text.setText(uName);
            convertView
                    .setBackgroundResource(R.drawable.selector_commonjyp_item_bg);
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Updates the title, closes the popup opened by showUnitPop, sets MONOMER_ID,
                    // saves it under the user id (or "default_user" when that is empty) and
                    // notifies HOMEPAGER_PROJECT_CHANGE.
                    tv_project_names.setText(project.getProjectName() + "—" + uName);
                    popupWindow.dismiss();
                    Constants.MONOMER_ID = uId;
                    getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE)
                            .edit().putString(TextUtils.isEmpty(Constants.USER_ID) ? "default_user" : Constants.USER_ID, uId).commit();
                    AppObserverUtils
                            .notifyDataChange(ZlysApplication.HOMEPAGER_PROJECT_CHANGE, null, null);
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView text;
        }

    }

    /**
     * Each list row is one keyboard row, drawn as a grid of keys; ITEMS_3 is used for isGd
     * projects and ITEMS_2 otherwise.
     */
    class MyListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            int count = ITEMS_2.length;
            if (isGd)
                count = ITEMS_3.length;
            return count;
        }

        @Override
        public Object getItem(int position) {
            String word = ITEMS_2[position].toString();
            if (isGd)
                word = ITEMS_3[position].toString();
            return word;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call, without reusing convertView.
            View view = LayoutInflater.from(context).inflate(R.layout.layout_select_part_item_zlys, parent, false);

            MyGridView gv = (MyGridView) view.findViewById(R.id.part_select);
            int numColumns = 0;

            // 最后一行沿用上一行的列数
            if (position == getCount() - 1 && getCount() >= 2) {
                if (isGd)
                    numColumns = ITEMS_3[position - 1].length;
                else
                    numColumns = ITEMS_2[position - 1].length;
            } else {
                if (isGd)
                    numColumns = ITEMS_3[position].length;
                else
                    numColumns = ITEMS_2[position].length;
            }

            gv.setNumColumns(numColumns);
            if (isGd)
                gv.setAdapter(new MyGridViewAdapter(ITEMS_3[position]));
            else
                gv.setAdapter(new MyGridViewAdapter(ITEMS_2[position]));

            return view;
        }

    }

    /**
     * Draws the keys of one keyboard row; each key edits et_check_part directly.
     */
    class MyGridViewAdapter extends BaseAdapter {
        private String[] items;

        public MyGridViewAdapter(String[] items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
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
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_gv_part_item, parent, false);
                holder.bt_part = (TextView) convertView.findViewById(R.id.bt_part);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Two-character labels such as "轴线", "里程" or "删除" are drawn at 13sp.
            if (items[position].length() == 2) {
                holder.bt_part.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
            }
            FontUtil.yinYongFonts_TextView(mActivity, "fonts/Numbers.TTF", holder.bt_part, items[position]);
            final TextView button = holder.bt_part;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Works on the trimmed text. "删除" drops the last character; any other key is
                    // appended at the end, whatever the cursor position, and the cursor is then
                    // moved to the end. For example, "A区" plus "1" gives "A区1", and deleting
                    // restores "A区".
                    String trim = et_check_part.getText().toString().trim();
                    if (button.getText().equals("删除")) {
                        if (trim.length() > 0) {
                            trim = trim.substring(0, trim.length() - 1);
                            et_check_part.setText(trim);
                            // 设置光标
                            et_check_part.setSelection(trim.length());
                        }
                    } else {
                        trim = trim + button.getText().toString().trim();
                        et_check_part.setText(trim);
                        // 设置光标
                        et_check_part.setSelection(trim.length());
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView bt_part;
        }

    }
}
