/*
 * Lets the user build the text for an inspection location and attach an optional drawing before a
 * safety acceptance record is created. The user picks a monomer from the projects stored under
 * Constants.PROJECT_ID and types the rest of the location with on-screen key rows or dictionary
 * words. A file can be chosen or a photo taken; either one opens DwgActivityNew, whose result
 * updates the shared mFilePath, mFileName and mPointXY, and setMarker shows them. Confirming
 * forwards the location, the drawing and the values received at launch to
 * SafeAcceptanceItemActivity. Leaving through back deletes every stored row for the record id
 * received at launch.
 */
package com.ixvivel.cloudaqjc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.AqjcApplication;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.FileOperateUtil;
import com.ixvivel.cloudaqjc.view.FileSelect;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.DwgActivityNew;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;
import com.ixvivel.xmxtcommonlib.utils.ViewUtil;
import com.ixvivel.xmxtcommonlib.view.checkpart.ChooseDictActivity;

import java.util.List;
import java.util.UUID;

public class CheckPartActivity_AQYS extends BaseActivity {

    private ListView lv_part_select;

    private TextView tv_drawing_name;
    private TextView tv_marker_count;
    private TextView tv_monomer_select;
    private EditText tv_check_part;
    private MyGridView gv_part_select;
    private TextView tv_enter_words;
    private TextView tv_confirm;

    private ImageButton btn_select_drawing;
    private ImageButton btn_takephoto;

    private MonomerAdapter monomerAdapter;

    /**
     * Monomers under Constants.PROJECT_ID, loaded once in init; the monomer dialog adapter reads
     * this same list, and a monomer added here is appended to it so it shows up without a reload.
     */
    List<Project> projects;
    private String monomerName;

    private AlertDialog selectMonomerDialog;
    private AlertDialog addMonomerDialog;

    private Context context;
    private Activity mActivity;
    private String mPid;
    private String part;
    /**
     * Index into projects of the selected monomer; it comes from the launch intent, the monomer
     * dialog changes it, and it is sent on as "position".
     */
    private int pos;
    private String content;
    private int uploaded;
    /**
     * Id of the record being created; deleteRecord uses it as the key for every table it clears.
     */
    private String id_2;

    /**
     * Drawing state shared by file selection, the camera path, the drawing screen result and
     * deleteDwg; setMarker must be called after any change so the labels stay in step.
     */
    private String mFilePath;
    private String mFileName;
    /**
     * Marker points as segments separated by '|'; null or empty means none, and setMarker counts
     * the segments.
     */
    private String mPointXY;
    /**
     * These launch values are only carried through and passed unchanged to the next screen.
     */
    private int select_click;
    private int marked;

    private CreateBmpFactory mBmpFactory;
    private AqjcUserDBOperation udb;

    private String ITEMS_1[] = {"区", "号", "层", "段", "轴线", "单元", "", "删除", "", "~", "-", "/", "A", "B", "C", "D", "E", "F", "G", "H",
            "0", "1", "2", "3", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "4", "5", "6", "R", "S", "T", "U", "V", "W", "X",
            "Y", "Z", "7", "8", "9"};
    /**
     * Standard key rows: row 0 holds unit words, separators and the 删除 key, which addText treats
     * as backspace; the later rows hold letters, digits and circled numbers.
     */
    private String ITEMS_2[][] = {{"区", "号", "层", "段", "轴线", "单元", "~", "-", "/", "删除"}, {"A", "B", "C", "D", "E", "F", "G", "H",
            "0", "1", "2", "3"}, {"I", "J", "K", "L", "M", "N", "O", "P", "Q", "4", "5", "6"}, {"R", "S", "T", "U", "V", "W", "X",
            "Y", "Z", "7", "8", "9"}, {"①", "②", "③", "④", "⑤", "⑥", "⑦", "⑧", "⑨", "⑩", "⑪", "⑫"},
            {"⑬", "⑭", "⑮", "⑯", "⑰", "⑱", "⑲", "⑳"}};
    /**
     * Alternative key rows, used when isGd is set, with different unit words and an extra "+"
     * separator.
     */
    private String ITEMS_3[][] = {{"站", "层", "轴", "侧", "里程", "标高", "~", "-", "+", "/", "删除"}, {"A", "B", "C", "D", "E", "F", "G", "H",
            "0", "1", "2", "3"}, {"I", "J", "K", "L", "M", "N", "O", "P", "Q", "4", "5", "6"}, {"R", "S", "T", "U", "V", "W", "X",
            "Y", "Z", "7", "8", "9"}, {"①", "②", "③", "④", "⑤", "⑥", "⑦", "⑧", "⑨", "⑩", "⑪", "⑫"},
            {"⑬", "⑭", "⑮", "⑯", "⑰", "⑱", "⑲", "⑳"}};
    /**
     * Chooses ITEMS_3 over ITEMS_2 in MyListViewAdapter; set only for the MobileXMXT version when
     * the project item type is "3".
     */
    private boolean isGd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before initDrawing, because setMarker writes to views that init looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_part_aqjc_aqys);
        mActivity = this;
        init();
        initDrawing(getIntent());
        setListener();
    }

    /**
     * Reads the launch extras, looks up the views, builds the key rows and shows the saved monomer
     * and location.
     */
    private void init() {
        setTitle("选择部位");
        mPid = getIntent().getStringExtra("pid");
        content = getIntent().getStringExtra("content");
        id_2 = getIntent().getStringExtra("_id");
        uploaded = getIntent().getIntExtra("uploaded", 0);
        select_click = getIntent().getIntExtra("select_click", 0);
        marked = getIntent().getIntExtra("marked", 0);
        if (AqjcApplication.mVerEnum == VerEnum.MobileXMXT) {
            if (TextUtils.equals(UserDBOperationXMXTCommom.getInstance().getProjectItemType(), "3")) {
                isGd = true;
            }
        }
        context = this;
        udb = AqjcUserDBOperation.getInstance();
        pos = getIntent().getIntExtra("position", 0);
        part = getIntent().getStringExtra("part");

        tv_drawing_name = (TextView) findViewById(R.id.tv_drawing_name);
        tv_marker_count = (TextView) findViewById(R.id.tv_marker_count);
        tv_monomer_select = (TextView) findViewById(R.id.tv_monomer_select);
        tv_check_part = (EditText) findViewById(R.id.tv_check_part);
        FontUtil.yinYongFonts_TextView(mActivity, "fonts/Numbers.TTF", tv_check_part, "");
        lv_part_select = (ListView) findViewById(R.id.lv_part_select);
        tv_enter_words = (TextView) findViewById(R.id.tv_enter_words);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);

        btn_select_drawing = (ImageButton) findViewById(R.id.btn_select_drawing);
        btn_takephoto = (ImageButton) findViewById(R.id.btn_takephoto);

        lv_part_select.setAdapter(new MyListViewAdapter());
        // Called after the adapter is set, because the height is worked out from the rows the
        // adapter supplies.
        ViewUtil.setListViewHeightBasedOnChildren(lv_part_select);

        projects = udb.getProjectsByPid(Constants.PROJECT_ID);
        // pos must be a valid index into projects whenever the list is not empty.
        if (projects.size() > 0) {
            tv_monomer_select.setText(projects.get(pos).getProjectName());
            if (!TextUtils.isEmpty(part)) {
                // part was built by the confirm handler as monomer name + typed text, so the
                // length of the name is cut off the front; for example "1号楼3层" with name "1号楼"
                // leaves "3层".
                tv_check_part.setText(part.substring(projects.get(pos).getProjectName().length(), part.length()));
            }
        }
    }

    /**
     * Wires the drawing, camera, monomer, dictionary and confirm controls; called from onCreate
     * once init has assigned the views.
     */
    private void setListener() {
        tv_drawing_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the drawing screen needs both a name and a path; after deleteDwg both
                // are empty, so the user sees a toast instead.
                if ((!TextUtils.isEmpty(mFileName)) && (!TextUtils.isEmpty(mFilePath))) {
                    startDwgActivity();
                } else {
                    Toast.makeText(mActivity, "请选择图片", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // A long press asks for confirmation and then clears the attached drawing.
        tv_drawing_name.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                deleteDwg();
                return true;
            }
        });
        btn_select_drawing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileSelect chosen = new FileSelect(mActivity);
                chosen.setOnFileSelecteListener(new FileSelect.OnFileSelecteListener() {
                    @Override
                    public void onFileSelected(String filePath, String fileName) {
                        if (!TextUtils.isEmpty(fileName)) {
                            mFileName = fileName;
                            mFilePath = filePath;
                            // A newly chosen file starts with no markers, so the old points are
                            // dropped before the drawing screen opens.
                            mPointXY = null;
                            setMarker();
                            startDwgActivity();
                        }
                    }
                });
                chosen.showChosenDialog();
            }
        });

        btn_takephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The factory is created lazily; onActivityResult passes camera results to it only
                // when it exists.
                if (mBmpFactory == null) {
                    mBmpFactory = new CreateBmpFactory(mActivity);
                }
                mBmpFactory.OpenCamera();
            }
        });
        tv_monomer_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectMonomerDialog();
            }
        });

        tv_enter_words.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen word comes back through onActivityResult and is inserted at the
                // cursor.
                ChooseDictActivity.actionStartForResult(mActivity, 2);
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SafeAcceptanceItemActivity.class);

                // The monomer name and the trimmed typed text are joined with nothing between
                // them; init relies on this layout when it splits part again.
                String part = tv_monomer_select.getText().toString() + tv_check_part.getText().toString().trim();
                intent.putExtra("part", part);
                intent.putExtra("position", pos);
                intent.putExtra("file", mFilePath);
                intent.putExtra("pid", mPid);
                intent.putExtra("content", content);
                intent.putExtra("filename", mFileName);
                intent.putExtra("uploaded", uploaded);
                intent.putExtra("_id", id_2);
                intent.putExtra("point_xy", mPointXY);
                intent.putExtra("select_click", select_click);
                intent.putExtra("marked", marked);
                // finish() here does not call deleteRecord, so confirming keeps the record, while
                // leaving through back removes it.
                intent.putExtra("isNewRecord", 1);

                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 删除图纸
     */
    private void deleteDwg() {
        // Only the sure button acts; it sets the name, path and points to empty strings, and
        // setMarker then clears the name and hides the count.
        new SimpleDialog(context, "温馨提示", "确定删除图纸吗？", "取消", "确定", false)
                .SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
                    @Override
                    public void onMySure() {
                        mFilePath = "";
                        mFileName = "";
                        mPointXY = "";
                        setMarker();
                    }

                    @Override
                    public void onMyCancle() {

                    }
                });
    }

    /**
     * 启动图纸界面
     */
    private void startDwgActivity() {
        // Request code 100 pairs with the result code 200 check in onActivityResult, which reads
        // the updated file and points back through initDrawing.
        Intent intent = new Intent(mActivity, DwgActivityNew.class);
        intent.putExtra("file", mFilePath);
        intent.putExtra("filename", mFileName);
        intent.putExtra("point_xy", mPointXY);
        intent.putExtra("flag", 3);
        startActivityForResult(intent, 100);

    }

    /**
     * Applies one key press to the location field at the cursor; 删除 removes the character before
     * the cursor, and any other label is inserted there.
     */
    private void addText(String item_select) {
        String item_input = tv_check_part.getText().toString().trim();
        int selectionStart = tv_check_part.getSelectionStart();
        if ("删除".equals(item_select)) {
            if (item_input.length() > 0 && selectionStart > 0) {
                // Backspace example: "3层A" with the cursor at 2 becomes "3A" with the cursor at 1;
                // nothing happens at position 0 or on empty text.
                item_input = item_input.substring(0, selectionStart - 1) + item_input.substring(selectionStart, item_input.length());
                tv_check_part.setText(item_input);
                tv_check_part.setSelection(selectionStart - 1);
            }
        } else {
            // An empty field just takes the label; otherwise the label goes in front at cursor 0,
            // into the middle for an inner cursor, and at the end in every other case.
            if (TextUtils.isEmpty(item_input)) {
                tv_check_part.setText(item_select);
            } else {
                if (selectionStart == 0) {
                    tv_check_part.setText(item_select + item_input);
                } else if (selectionStart > 0 && selectionStart < item_input.length()) {
                    CharSequence text = item_input.subSequence(0, selectionStart);
                    item_input = text + item_select + item_input.substring(selectionStart, item_input.length());
                    tv_check_part.setText(item_input);
                } else {
                    tv_check_part.setText(item_input + item_select);
                }
            }
            // Puts the cursor right after the inserted label; for example inserting "层" into "3A"
            // at cursor 1 gives "3层A" with the cursor at 2.
            tv_check_part.setSelection(selectionStart + item_select.length());
        }
    }

    /**
     * Builds a new monomer picker each time it is called, with the current pos checked.
     */
    private void showSelectMonomerDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_select_monomer_aqjc, null);
        ImageView iv_add_monomer = (ImageView) view.findViewById(R.id.iv_add_monomer);
        ListView lv_monomer = (ListView) view.findViewById(R.id.lv_monomer);
        // Adding monomers is offered only when Constants.IS_PERSONAL is set.
        if (Constants.IS_PERSONAL) {
            iv_add_monomer.setVisibility(View.VISIBLE);
        } else {
            iv_add_monomer.setVisibility(View.GONE);
        }

        // The returned dialog replaces the field, so later dismiss and show calls act on the
        // newest picker.
        selectMonomerDialog = showAndSetDialog(view, selectMonomerDialog);

        monomerAdapter = new MonomerAdapter(pos);
        lv_monomer.setSelection(pos);
        lv_monomer.setAdapter(monomerAdapter);
        iv_add_monomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddMonomerDialog();
                // The picker is closed while the add dialog is open; cancel in the add dialog
                // shows it again.
                selectMonomerDialog.dismiss();
            }
        });
    }

    /**
     * Collects a monomer name, stores it as a new child project of Constants.PROJECT_ID for the
     * current user, and then reopens the picker.
     */
    private void showAddMonomerDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_add_monomer_dialog_aqjc, null);
        final EditText et_monomer_name = (EditText) view.findViewById(R.id.et_monomer_name);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        addMonomerDialog = showAndSetDialog(view, addMonomerDialog);

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String monomerName = et_monomer_name.getText().toString().trim();
                if (TextUtils.isEmpty(monomerName)) {
                    showShortToast("请输入单体名称");
                } else {
                    Project monomer = new Project();
                    // Each new monomer gets a random UUID as its id, so two entries can share a
                    // name only if the database allows it.
                    monomer.setId(UUID.randomUUID().toString());
                    monomer.setProjectName(monomerName);
                    monomer.setParentId(Constants.PROJECT_ID);
                    monomer.setUserId(Constants.USER_ID);

                    // A positive result is treated as a duplicate name and nothing is added to the
                    // in-memory list.
                    int res = udb.insertProject(monomer, 1);
                    if (res > 0) {
                        showShortToast("存在同名单体，添加失败");
                    } else {
                        showShortToast("添加单体成功");
                        if (projects != null) {
                            projects.add(monomer);
                        }
                        addMonomerDialog.dismiss();
                        // The picker is built again so its adapter shows the monomer just appended
                        // to projects.
                        showSelectMonomerDialog();

                    }
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addMonomerDialog.dismiss();
                // Shows the picker dismissed when the add button was pressed.
                selectMonomerDialog.show();
            }
        });
    }

    /**
     * Always builds and shows a new dialog around view; the dialog passed in is never reused, so
     * callers must store the return value.
     */
    private AlertDialog showAndSetDialog(View view, AlertDialog alertDialog) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setView(view);
        // Window attributes are changed after show(), sizing the dialog to 80 percent of the
        // screen width with height fitted to its content, for example 864 px on a 1080 px wide
        // display.
        alertDialog = builder.create();
        alertDialog.show();
        /**
         *设置布局参数
         */
        alertDialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        Point size = new Point();
        d.getSize(size);
        lp.width = (int) (size.x * 0.8);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        alertDialog.getWindow().setAttributes(lp);
        return alertDialog;
    }

    /**
     * Lists the projects as single-choice rows; a tap moves the check, writes the chosen name into
     * tv_monomer_select, updates pos and closes the picker.
     */
    class MonomerAdapter extends BaseAdapter {
        /**
         * Index of the row drawn as checked; it starts from pos and changes on each tap.
         */
        private int position;

        public MonomerAdapter(int position) {
            this.position = position;
        }

        public void setSelectedPosition(int position) {
            this.position = position;
        }


        @Override
        public int getCount() {
            return projects.size();
        }

        @Override
        public Object getItem(int i) {
            return projects.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;

            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.layout_monomer_item_aqjc, viewGroup, false);

                holder.iv_check = (ImageView) view.findViewById(R.id.iv_check);
                holder.tv_monomer_name = (TextView) view.findViewById(R.id.tv_monomer_name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The check image is set on every bind because recycled rows keep the image from their
            // previous row.
            if (this.position == position) {
                holder.iv_check.setImageResource(R.drawable.rb_checked);
            } else {
                holder.iv_check.setImageResource(R.drawable.rb_default);
            }

            holder.tv_monomer_name.setText(projects.get(position).getProjectName());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setSelectedPosition(position);
                    notifyDataSetChanged();
                    monomerName = projects.get(position).getProjectName();
                    tv_monomer_select.setText(monomerName);
                    // pos must be updated too, since confirm and a later reopen of the picker both
                    // read it.
                    pos = position;
                    selectMonomerDialog.dismiss();
                }
            });
            return view;
        }

        class ViewHolder {
            ImageView iv_check;
            TextView tv_monomer_name;
        }
    }

    /**
     * Shows one key per label in a grid; a tap sends that label to addText.
     */
    class MyGridViewAdapter extends BaseAdapter {
        private String[] ITEMS;

        public MyGridViewAdapter(String[] ITEMS) {
            this.ITEMS = ITEMS;
        }

        class ViewHolder {
            TextView bt_part;
        }

        @Override
        public int getCount() {
            return ITEMS.length;
        }

        @Override
        public Object getItem(int i) {
            return ITEMS[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;

            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.layout_gv_part_item_aqjc, viewGroup, false);
                holder.bt_part = (TextView) view.findViewById(R.id.bt_part);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Two-character labels such as 轴线 or 里程 are shown at 13sp.
            if (ITEMS[i].length() == 2) {
                //设置bt_part的textSize为13sp
                holder.bt_part.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            }
            FontUtil.yinYongFonts_TextView(mActivity, "fonts/Numbers.TTF", holder.bt_part, ITEMS[i]);
            final TextView button = holder.bt_part;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label is read back from the view and trimmed before it is inserted.
                    addText(button.getText().toString().trim());
                }
            });
            return view;
        }
    }

    /**
     * One row per key group, each row a grid of keys, taken from ITEMS_3 when isGd is set and from
     * ITEMS_2 otherwise.
     */
    class MyListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Both key sets have six rows, so the count does not change with isGd.
            int length = ITEMS_2.length;
            if (isGd) {
                length = ITEMS_3.length;
            }
            return length;
        }

        @Override
        public Object getItem(int i) {
            String s = ITEMS_2[i].toString();
            if (isGd) {
                s = ITEMS_3[i].toString();
            }
            return s;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }


        @Override
        @SuppressLint("ViewHolder")
        public View getView(final int i, View view, ViewGroup viewGroup) {
            int length = 0;
            // Each row is inflated fresh, not recycled, which the lint suppression allows.
            view = LayoutInflater.from(context).inflate(R.layout.layout_select_part_item_aqjc, viewGroup, false);
            MyGridView gv_part_select = (MyGridView) view.findViewById(R.id.part_select);
            // The last row takes the column count of the row above it, so its keys keep the same
            // width; for example the 8 circled numbers ⑬–⑳ are laid out in 12 columns, leaving 4
            // cells empty.
            if (i == getCount() - 1 && getCount() > 1) {
                length = ITEMS_2[i - 1].length;
                if (isGd) {
                    length = ITEMS_3[i - 1].length;
                }
            } else {
                if (isGd) {
                    length = ITEMS_3[i].length;
                } else {
                    length = ITEMS_2[i].length;
                }
            }
            gv_part_select.setNumColumns(length);
            if (isGd) {
                gv_part_select.setAdapter(new MyGridViewAdapter(ITEMS_3[i]));
            } else {
                gv_part_select.setAdapter(new MyGridViewAdapter(ITEMS_2[i]));
            }
            return view;
        }
    }

    /**
     * Routes results: dictionary words are inserted at the cursor, an edited drawing refreshes the
     * drawing state, and anything else goes to the camera helper if it was created.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The dictionary screen returns the chosen word in "word".
        if (requestCode == 11 && resultCode == RESULT_OK) {
            String word = data.getStringExtra("word");
            if (!TextUtils.isEmpty(word)) {
                addText(word);
            }
        } else if (requestCode == 100 && resultCode == 200) {
            // The drawing screen returns its file, file name and points in the same extras as the
            // launch intent, so initDrawing can read either one.
            initDrawing(data);
        } else {
            if (mBmpFactory != null) {
                mBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {
                    @Override
                    public void onFilish(String picPath) {
                        if (!TextUtils.isEmpty(picPath)) {
                            // The photo path is passed through mHandler, where the copy and the
                            // drawing screen launch happen.
                            Message msg = new Message();
                            msg.obj = picPath;
                            msg.what = 546;
                            mHandler.sendMessage(msg);
                        }
                    }
                });
            }
        }
    }

    /**
     * Handles message 546, turning a camera photo into a drawing: the photo is copied under
     * Constants.DRAWING_PATH with the current millisecond count plus ".png" as its name, markers
     * are cleared, and the drawing screen opens.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 546) {
                String path = (String) msg.obj;
                mFileName = System.currentTimeMillis() + ".png";
                mFilePath = Constants.DRAWING_PATH + mFileName;
                mPointXY = null;
                // The copy must be in place before startDwgActivity sends mFilePath to the drawing
                // screen.
                FileOperateUtil.copyFile(path, mFilePath);
                setMarker();
                startDwgActivity();
            }
        }
    };

    /**
     * Loads the drawing state from the "point_xy", "file" and "filename" extras and refreshes the
     * labels; used with both the launch intent and the drawing screen result.
     */
    private void initDrawing(Intent data) {
        mPointXY = data.getStringExtra("point_xy");
        mFilePath = data.getStringExtra("file");
        mFileName = data.getStringExtra("filename");
        setMarker();
    }

    /**
     * Shows the file name and the number of marker points; for example "a|b|c" shows 3.
     */
    private void setMarker() {
        tv_drawing_name.setText(mFileName);
        if (!TextUtils.isEmpty(mPointXY)) {
            int pointSize = mPointXY.split("\\|").length;
            if (pointSize > 0) {
                tv_marker_count.setVisibility(View.VISIBLE);
                tv_marker_count.setText(pointSize + "");
            } else {
                tv_marker_count.setVisibility(View.GONE);
            }
        } else {
            // With no points, the count is cleared and hidden.
            tv_marker_count.setText("");
            tv_marker_count.setVisibility(View.GONE);
        }
    }

    /**
     * The back icon from the base layout deletes the record after the base handling has run.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (com.ixvivel.commonlib.R.id.iv_common_back == v.getId()) {
            deleteRecord();
        }
    }

    /**
     * Removes the rows keyed by id_2 from seven tables and then tells observers of FLUSH_AQYS to
     * refresh.
     */
    private void deleteRecord() {
        udb.deleteSafeRecodes(id_2);
        udb.deleteSafeRecodesCheck(id_2);
        udb.deleteSafeRecodesItemRecheck(id_2);
        udb.deleteSafeAqysRecheck(id_2);
        udb.deleteSafeAqysItem(id_2);
        udb.deleteSafePhoto(id_2);
        udb.deleteSafeOther(id_2);
        AppObserverUtils.notifyDataChange(AqjcApplication.FLUSH_AQYS, null, null);
    }

    /**
     * System back also discards the record, the same as the back icon.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        deleteRecord();
    }
}
