/*
 * Lets the user build a check-part description and optionally attach a marked drawing or a photo,
 * then returns the result to the caller with result code 211. onCreate runs init, which sets up
 * the key grid, the monomer list and history autocomplete; initDrawing then loads any drawing
 * passed in; setListener wires the buttons last. The monomer index pos, the projects list and the
 * drawing trio mFilePath/mFileName/mPointXY are shared by the dialogs, the adapters and
 * onActivityResult. Drawings are viewed in DwgActivityNew under request 100, whose result 200
 * flows back through initDrawing. Camera photos arrive through CreateBmpFactory and mHandler,
 * which copy the photo and open it as a drawing.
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
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.DwgActivityNew;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.CheckPartUtil;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;
import com.ixvivel.xmxtcommonlib.utils.ViewUtil;
import com.ixvivel.xmxtcommonlib.view.checkpart.ChooseDictActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 检查部位界面
 */
public class CheckPartActivity extends BaseActivity {

    private TextView tv_marker_count;
    private TextView tv_monomer_select;
    private AutoCompleteTextView tv_check_part;
    private ListView lv_part_select;
    private TextView tv_enter_words;
    private Button mCancleBtn;
    private TextView tv_drawing_name;
    private Context context;
    private AqjcUserDBOperation udb;
    private ImageButton btn_select_drawing;
    private ImageButton btn_takephoto;
    private CreateBmpFactory mBmpFactory;
    private String monomerName;
    private AlertDialog selectMonomerDialog;
    private String mPointXY;// 所选的点  |为分隔每个点
    private String mFilePath;
    private String mFileName;
    private Activity mActivity;
    private AlertDialog addMonomerDialog;
    private MonomerAdapter monomerAdapter;
    private String part;
    /**
     * Monomers under Constants.PROJECT_ID; pos indexes into this list, and added monomers are
     * appended in memory.
     */
    List<Project> projects;

    private String[] ITEMS_1 = {"区", "号", "层", "段", "轴线", "单元", "", "删除", "", "~", "-", "/", "A", "B", "C", "D", "E", "F", "G", "H", "0", "1", "2", "3", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "4", "5", "6", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "7", "8", "9"};
    /**
     * Key rows for the part keyboard; MyListViewAdapter shows one grid row per inner array, and
     * each key goes through addText, where the "删除" key acts as backspace.
     */
    private String[][] ITEMS_2 = {{"区", "号", "层", "段", "轴线", "单元", "~", "-", "/", "删除"}, {"A", "B", "C", "D", "E", "F", "G", "H", "0", "1", "2", "3"}, {"I", "J", "K", "L", "M", "N", "O", "P", "Q", "4", "5", "6"}, {"R", "S", "T", "U", "V", "W", "X", "Y", "Z", "7", "8", "9"}, {"①", "②", "③", "④", "⑤", "⑥", "⑦", "⑧", "⑨", "⑩", "⑪", "⑫"}, {"⑬", "⑭", "⑮", "⑯", "⑰", "⑱", "⑲", "⑳"}};
    /**
     * Key rows used instead of ITEMS_2 when isGd is set; the first row differs, adding "+" and
     * station/mileage/elevation keys.
     */
    private String[][] ITEMS_3 = {{"站", "层", "轴", "侧", "里程", "标高", "~", "-", "+", "/", "删除"}, {"A", "B", "C", "D", "E", "F", "G", "H", "0", "1", "2", "3"}, {"I", "J", "K", "L", "M", "N", "O", "P", "Q", "4", "5", "6"}, {"R", "S", "T", "U", "V", "W", "X", "Y", "Z", "7", "8", "9"}, {"①", "②", "③", "④", "⑤", "⑥", "⑦", "⑧", "⑨", "⑩", "⑪", "⑫"}, {"⑬", "⑭", "⑮", "⑯", "⑰", "⑱", "⑲", "⑳"}};

    /**
     * Decides for the whole screen whether MyListViewAdapter reads ITEMS_3 or ITEMS_2.
     */
    private boolean isGd = false;//是否是高铁 default false

    /**
     * Selected monomer index, seeded from the "position" extra and sent back under the same key on
     * confirm.
     */
    private int pos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_part_aqjc_aqjc);
        mActivity = this;
        init();
        initDrawing(getIntent());
        setListener();
    }

    private void init() {
        setTitle("选择部位");

        // Only this version combined with project item type "3" switches the keyboard to ITEMS_3;
        // otherwise isGd stays false.
        if (AqjcApplication.mVerEnum == VerEnum.MobileXMXT && TextUtils.equals(UserDBOperationXMXTCommom.getInstance().getProjectItemType(), "3")) {
            isGd = true;//高铁
        }
        context = this;

        udb = AqjcUserDBOperation.getInstance();
        // The caller passes back the earlier index and full part so editing resumes where it left
        // off.
        pos = getIntent().getIntExtra("position", 0);
        part = getIntent().getStringExtra("part");

        tv_drawing_name = (TextView) findViewById(R.id.tv_drawing_name);
        tv_marker_count = (TextView) findViewById(R.id.tv_marker_count);
        tv_monomer_select = (TextView) findViewById(R.id.tv_monomer_select);
        tv_check_part = (AutoCompleteTextView) findViewById(R.id.tv_check_part);
        FontUtil.yinYongFonts_TextView(mActivity, "fonts/Numbers.TTF", tv_check_part, "");

        lv_part_select = (ListView) findViewById(R.id.lv_part_select);
        tv_enter_words = (TextView) findViewById(R.id.tv_enter_words);
        mCancleBtn = (Button) findViewById(R.id.btn_confirm);
        btn_select_drawing = (ImageButton) findViewById(R.id.btn_select_drawing);
        btn_takephoto = (ImageButton) findViewById(R.id.btn_takephoto);

        lv_part_select.setAdapter(new MyListViewAdapter());
        ViewUtil.setListViewHeightBasedOnChildren(lv_part_select);

        projects = udb.getProjectsByPid(Constants.PROJECT_ID);
        // With no monomers nothing is prefilled; otherwise pos must be a valid index into
        // projects, or get(pos) throws.
        if (projects.size() > 0) {
            tv_monomer_select.setText(projects.get(pos).getProjectName());
            if (!TextUtils.isEmpty(part)) {
                // The stored part is monomer name plus part text, as built on confirm, so the
                // name's length is cut off the front: name "1号楼" and part "1号楼3层" leave "3层".
                tv_check_part.setText(part.substring(projects.get(pos).getProjectName().length(), part.length()));
            }
        }

        // History entries also carry a monomer prefix, so getParts strips it before they feed the
        // autocomplete.
        List<String> historyParts = udb.getCheckPart();
        historyParts = getParts(projects, historyParts);
        CheckPartUtil.setAutoPart(this, historyParts, tv_check_part);
    }

    /**
     * 去除单位拼接到检查部位前面的内容
     *
     * @param unitProjects
     * @param historyParts
     * @return
     */

    private List<String> getParts(List<Project> unitProjects, List<String> historyParts) {
        // Entries that contain no current monomer name are dropped, and an empty list comes back
        // when either input is null or empty.
        List<String> newHistoryParts = new ArrayList<>();

        if (unitProjects != null && unitProjects.size() > 0 && historyParts != null && historyParts.size() > 0) {
            for (Project project : unitProjects) {
                for (String hisPart : historyParts) {
                    // Matches the name anywhere in the entry, not just at the start; an entry
                    // containing two monomer names is added once per name.
                    if (hisPart.contains(project.getProjectName())) {
                        // replace removes every occurrence: with monomer "A栋", "A栋3层" becomes
                        // "3层".
                        newHistoryParts.add(hisPart.replace(project.getProjectName(), "").toString());
                    }
                }
            }
        }

        return newHistoryParts;
    }

    private void setListener() {
        //查看图纸
        tv_drawing_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both name and path are needed, since DwgActivityNew receives both.
                if (!TextUtils.isEmpty(mFileName) && !TextUtils.isEmpty(mFilePath)) {
                    startDwgActivity();
                } else {
                    Toast.makeText(mActivity, "请选择图纸", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 长按删除所选图纸
        tv_drawing_name.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                deleteDwg();
                return true;
            }
        });

        //显示文件选择器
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
                            // A newly chosen file starts with no markers, so points from the
                            // previous drawing are not carried onto it.
                            mPointXY = null;
                            setMarker();
                            startDwgActivity();
                        }
                    }
                });
                chosen.showChosenDialog();
            }
        });

        //拍照
        btn_takephoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Created lazily; onActivityResult only routes unmatched results to it once it
                // exists, so a camera result needs the button to have been pressed first.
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

        //进入拼词界面
        tv_enter_words.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the word-picker screen; onActivityResult inserts a returned "word" extra
                // at the cursor through addText.
                ChooseDictActivity.actionStartForResult(mActivity, 2);
            }
        });

        mCancleBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reuses the launching intent, so extras the caller sent go back too, with these
                // keys overwritten.
                Intent intent = getIntent();
                String part = tv_check_part.getText().toString().trim();
                // Re-prefixes the monomer name that init stripped off; with no monomers the part
                // text is returned bare.
                monomerName = projects.size() > 0 ? projects.get(pos).getProjectName() : "";
                intent.putExtra("part", monomerName + part);
                intent.putExtra("position", pos);
                intent.putExtra("point_xy", mPointXY);
                intent.putExtra("file", mFilePath);
                intent.putExtra("filename", mFileName);
                // Callers recognise this screen's result by code 211, not RESULT_OK.
                setResult(211, intent);
                finish();
            }
        });
    }

    /**
     * 删除图纸
     */
    private void deleteDwg() {
        SimpleDialog simpleDialog = new SimpleDialog(context, "温馨提示", "确定删除图纸吗？", "取消", "确定", false);
        simpleDialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
            @Override
            public void onMySure() {
                // Clearing to empty strings, not null, makes setMarker hide the count and blank
                // the name, and the viewer check on tap then asks for a drawing.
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

    private void startDwgActivity() {
        Intent intent = new Intent(mActivity, DwgActivityNew.class);
        intent.putExtra("file", mFilePath);
        intent.putExtra("filename", mFileName);
        intent.putExtra("point_xy", mPointXY);
        // The viewer answers with result 200 carrying point_xy, file and filename, which
        // onActivityResult hands to initDrawing.
        startActivityForResult(intent, 100);
    }


    private void addText(String txt) {
        // Works on the trimmed text while the cursor comes from the field, so both are treated as
        // the same offsets.
        String trim = tv_check_part.getText().toString().trim();
        int start = tv_check_part.getSelectionStart();
        // Backspace: removes the character just before the cursor; at position 0 or on empty text
        // nothing changes.
        if ("删除".equals(txt)) {
            if (trim.length() > 0 && start > 0) {
                // For "3A层" with the cursor at 2 this gives "3层" and the cursor moves to 1.
                trim = trim.substring(0, start - 1) + trim.substring(start, trim.length());

                tv_check_part.setText(trim);
                tv_check_part.setSelection(start - 1);
            }

        } else {
            if (TextUtils.isEmpty(trim)) {//为空的时候直接添加
                trim = txt;
            } else {
                if (start == 0) {
                    trim = txt + trim;
                } else if (start > 0 && start < trim.length()) {// 把传入的字符串插入到光标选中的位置

                    // Inserts at the cursor: "3层" with the cursor at 1 and "A" gives "3A层"; a
                    // cursor at the end takes the append branch below.
                    trim = trim.subSequence(0, start) + txt + trim.substring(start, trim.length());
                } else {
                    trim = trim + txt;
                }
            }

            tv_check_part.setText(trim);
            // Places the cursor right after the inserted text: start 1 plus length 1 gives 2.
            tv_check_part.setSelection(txt.length() + start);
        }
    }


    private void showSelectMonomerDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_select_monomer_aqjc, null);
        ImageView iv_add_monomer = (ImageView) view.findViewById(R.id.iv_add_monomer);
        ImageView iv_dialog_back = (ImageView) view.findViewById(R.id.iv_dialog_back);
        ListView lv_monomer = (ListView) view.findViewById(R.id.lv_monomer);
        // Only personal accounts may add monomers, so the add icon is hidden otherwise.
        if (Constants.IS_PERSONAL) {
            iv_add_monomer.setVisibility(View.VISIBLE);
        } else {
            iv_add_monomer.setVisibility(View.GONE);
        }

        // A new dialog is built on every call; the previous instance in the field is replaced, not
        // reused.
        selectMonomerDialog = showAndSetDialog(view, selectMonomerDialog);

        // A fresh adapter on each open picks up monomers appended to projects and marks the
        // current pos.
        monomerAdapter = new MonomerAdapter(pos);

        lv_monomer.setSelection(pos);
        lv_monomer.setAdapter(monomerAdapter);

        iv_add_monomer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showAddMonomerDialog();
                selectMonomerDialog.dismiss();
            }
        });

        iv_dialog_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectMonomerDialog != null) {
                    selectMonomerDialog.dismiss();
                }
            }
        });
    }

    private void showAddMonomerDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_add_monomer_dialog_aqjc, null);
        final EditText et_monomer_name = (EditText) view.findViewById(R.id.et_monomer_name);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        addMonomerDialog = showAndSetDialog(view, addMonomerDialog);

        tv_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String monomerName = et_monomer_name.getText().toString().trim();
                if (TextUtils.isEmpty(monomerName)) {
                    showShortToast("请输入单体名称");
                } else {
                    Project monomer = new Project();
                    monomer.setId(UUID.randomUUID().toString());
                    monomer.setProjectName(monomerName);
                    monomer.setParentId(Constants.PROJECT_ID);
                    monomer.setUserId(Constants.USER_ID);

                    // A positive result is treated as a same-name monomer already existing;
                    // anything else counts as inserted.
                    int res = udb.insertProject(monomer, 1);
                    if (res > 0) {
                        showShortToast("存在同名单体，添加失败");
                    } else {
                        showShortToast("添加单体成功");
                        // Appended locally so the reopened list shows the new monomer without
                        // reloading from the database.
                        if (projects != null) {
                            projects.add(monomer);
                        }
                        addMonomerDialog.dismiss();
                        // Reopening rebuilds the list dialog, which needs the new adapter to
                        // display the added entry.
                        showSelectMonomerDialog();
                    }
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addMonomerDialog.dismiss();
                // The list dialog was dismissed when this dialog opened, so cancelling shows it
                // again.
                selectMonomerDialog.show();
            }
        });
    }

    private AlertDialog showAndSetDialog(View view, AlertDialog dialog) {
        // The incoming dialog argument is ignored and replaced; callers store the returned
        // instance themselves.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setView(view);
        dialog = builder.create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        // Window attributes are read after show(), then resized to 80% of the screen width: on a
        // 1080-pixel-wide screen that is 864 pixels, with wrap-content height.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();

        // 获取和WindowManager相关的对象
        WindowManager m = this.getWindowManager();
        Display d = m.getDefaultDisplay();
        // 取得屏幕尺寸
        Point outSize = new Point();
        d.getSize(outSize);

        // 宽度为屏幕宽度的80%
        layoutParams.width = (int) (outSize.x * 0.8);
        // 高度自适应
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 设置窗口属性
        dialog.getWindow().setAttributes(layoutParams);
        return dialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the word picker: a non-empty "word" extra is inserted at the cursor.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            String txt = data.getStringExtra("word");
            if (!TextUtils.isEmpty(txt)) {
                addText(txt);
            }
        } else if (requestCode == 100 && resultCode == 200) {
            // The viewer's result replaces the drawing trio and refreshes the name and marker
            // count.
            initDrawing(data);
        } else if (mBmpFactory != null) {
            // Any other result goes to the camera helper; a non-empty photo path is posted to
            // mHandler as message 546.
            mBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {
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

    private void initDrawing(Intent data) {
        // Shared by onCreate (caller's extras) and the viewer result, so both use the keys
        // point_xy, file and filename; missing extras become null.
        mPointXY = data.getStringExtra("point_xy");
        mFilePath = data.getStringExtra("file");
        mFileName = data.getStringExtra("filename");
        //更新图纸名称和图纸标记个数
        setMarker();
    }

    private void setMarker() {
        tv_drawing_name.setText(mFileName);
        if (!TextUtils.isEmpty(mPointXY)) {
            // Points are separated by "|": "a|b|c" counts 3.
            int pointSize = mPointXY.split("\\|").length;
            // split drops trailing empty strings, so a value made only of separators such as "|"
            // gives 0 and hides the count.
            if (pointSize > 0) {
                tv_marker_count.setVisibility(View.VISIBLE);
                tv_marker_count.setText("" + pointSize);
            } else {
                tv_marker_count.setVisibility(View.GONE);
            }
        } else {
            // Null or empty points clear and hide the count badge.
            tv_marker_count.setText("");
            tv_marker_count.setVisibility(View.GONE);
        }
    }

    class MyListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One list row per inner array of the active key table.
            int count = ITEMS_2.length;
            if (isGd) {//高铁
                count = ITEMS_3.length;
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            String word = ITEMS_2[position].toString();
            if (isGd) {//高铁
                word = ITEMS_3[position].toString();
            }
            return word;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressLint("ViewHolder")//hold 无意义
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = LayoutInflater.from(context).inflate(R.layout.layout_select_part_item_aqjc, parent, false);
            MyGridView gv = (MyGridView) view.findViewById(R.id.part_select);

            // 最后一行沿用上一行的列数
            int numColumns;
            // The last row copies the previous row's column count so its keys keep the same width:
            // ITEMS_2's last row has 8 keys but gets 12 columns, leaving 4 empty slots.
            if (position == getCount() - 1 && getCount() >= 2) {
                if (isGd) {
                    numColumns = ITEMS_3[position - 1].length;
                } else {
                    numColumns = ITEMS_2[position - 1].length;
                }

            } else {
                if (isGd) {
                    numColumns = ITEMS_3[position].length;
                } else {
                    numColumns = ITEMS_2[position].length;
                }
            }
            // Every other row gets exactly as many columns as keys, e.g. 10 for the first ITEMS_2
            // row.
            gv.setNumColumns(numColumns);
            if (isGd) {
                gv.setAdapter(new MyGridViewAdapter(ITEMS_3[position]));
            } else {
                gv.setAdapter(new MyGridViewAdapter(ITEMS_2[position]));
            }
            return view;
        }
    }

    class MonomerAdapter extends BaseAdapter {
        /**
         * Index of the checked row, kept separately from the row being drawn.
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
        public Object getItem(int position) {
            return projects.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_monomer_item_aqjc, parent, false);

                holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
                holder.tv_monomer_name = (TextView) convertView.findViewById(R.id.tv_monomer_name);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Only the selected row shows the checked icon; recycled views are reset either way.
            if (this.position == position) {
                holder.iv_check.setImageResource(R.drawable.rb_checked);
            } else {
                holder.iv_check.setImageResource(R.drawable.rb_default);
            }

            holder.tv_monomer_name.setText(projects.get(position).getProjectName());

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Marks the tapped row, redraws the checks, and copies the choice into pos and
                    // the header before closing the list.
                    MonomerAdapter.this.setSelectedPosition(position);
                    notifyDataSetChanged();
                    monomerName = projects.get(position).getProjectName();
                    tv_monomer_select.setText(monomerName);
                    pos = position;
                    selectMonomerDialog.dismiss();
                }
            });

            return convertView;
        }

        class ViewHolder {
            ImageView iv_check;
            TextView tv_monomer_name;
        }
    }


    class MyGridViewAdapter extends BaseAdapter {

        /**
         * One row of key labels from ITEMS_2 or ITEMS_3.
         */
        private String[] ITEMS;

        public MyGridViewAdapter(String[] iTEMS) {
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
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_gv_part_item_aqjc, parent, false);
                holder.bt_part = (TextView) convertView.findViewById(R.id.bt_part);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Two-character labels such as "轴线" or "删除" get a 13sp size so they fit in a key.
            if (ITEMS[position].length() == 2) {
                holder.bt_part.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            }
            // The label text goes to FontUtil together with the numbers font.
            FontUtil.yinYongFonts_TextView(mActivity, "fonts/Numbers.TTF", holder.bt_part, ITEMS[position]);

            final TextView button = holder.bt_part;
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The key's trimmed label goes to addText, so "删除" acts as backspace and every
                    // other label is inserted.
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
     * Created with the activity on the main thread, so message 546 posted from the camera callback
     * is handled there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 546) {
                String path = (String) msg.obj;
                // The photo gets a timestamp name under Constants.DRAWING_PATH and starts with no
                // markers.
                mFileName = System.currentTimeMillis() + ".png";
                mFilePath = Constants.DRAWING_PATH + mFileName;
                mPointXY = null;
                // The copy is what mFilePath points to, so it must come before the viewer opens
                // that path.
                FileOperateUtil.copyFile(path, mFilePath);

                setMarker();
                startDwgActivity();

            }
        }
    };
}
