/*
 * Lets the user compose an inspection-part string, attach a drawing with marked points, and hand
 * the result back to the caller. The part text is built by typing, by tapping keys in a grid of
 * rows (ITEMS_2, or ITEMS_3 for type "3" projects), or by inserting a word returned from
 * ChooseDictActivity. A drawing comes either from FileSelect or from a camera or gallery image
 * copied under Constants.DRAWING_PATH. Each new drawing clears the stored points and opens
 * DwgActivityNew with request code 100, whose result replaces the file, name and points. Confirm
 * writes part, file, filename, point_xy and mFlowSection into the launching intent and finishes
 * with result code 211.
 */
package com.ixvivel.cloudzljc.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudaqjc.util.FileOperateUtil;
import com.ixvivel.cloudzljc.view.FileSelect;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.DwgActivityNew;
import com.ixvivel.xmxtcommonlib.bean.FlowSection;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.CheckPartUtil;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;
import com.ixvivel.xmxtcommonlib.utils.ViewUtil;
import com.ixvivel.xmxtcommonlib.view.FlowSectionPop;
import com.ixvivel.xmxtcommonlib.view.checkpart.ChooseDictActivity;

import java.util.ArrayList;
import java.util.List;

public class CheckPartActivity extends BaseActivity {

    private AutoCompleteTextView tv_check_part;
    private ListView lv_part_select;

    private TextView tv_enter_words;
    private TextView tv_confirm;
    private ImageButton btn_select_drawing;
    private ImageButton btn_takephoto;
    private TextView tv_drawing_name;
    private TextView tv_marker_count;

    private Context  context;
    private UserDBHelperZLJC udb;
    private FlowSection mFlowSection;//流水段
    private String part;
    /**
     * mFilePath, mFileName and mPointXY describe the current drawing and are shared by
     * initDrawing, setMarker, startDwgActivity and the confirm result; mPointXY holds the marked
     * points separated by "|".
     */
    private String mFilePath;
    private String mFileName;
    private String mPointXY;

    private CreateBmpFactory mBmpFactory;
    private View    mFlowSectionView;
    private TextView mFlowSectionTv;

    private String[] ITEMS_1 = {"区", "号", "层", "段", "轴线", "单元",
            "", "删除", "",   "~", "-", "/", "A", "B", "C", "D", "E",
            "F", "G", "H", "0", "1", "2", "3", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "4", "5", "6", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z", "7", "8", "9"};

    /**
     * Key rows for ordinary projects: each inner array becomes one grid row in the ListView, and
     * the last row is shorter than the rest.
     */
    private String[][] ITEMS_2 = {
            {"区", "号", "层", "段", "轴线", "单元","~", "-", "/", "删除"},
            {"A", "B", "C", "D", "E", "F", "G", "H", "0", "1", "2", "3"},
            {"I", "J", "K", "L", "M", "N", "O", "P", "Q", "4", "5", "6"},
            {"R", "S", "T", "U", "V", "W", "X", "Y", "Z", "7", "8", "9"},
            {"①", "②", "③", "④", "⑤", "⑥","⑦", "⑧", "⑨", "⑩", "⑪", "⑫"},
            {"⑬", "⑭", "⑮", "⑯", "⑰", "⑱", "⑲", "⑳"}
    };

    /**
     * Key rows used instead of ITEMS_2 when isGd is true; the first row has eleven keys rather
     * than ten.
     */
    private String[][] ITEMS_3 = {
            {"站", "层", "轴","侧", "里程", "标高","~", "-", "+", "/", "删除"},
            {"A", "B", "C", "D", "E", "F", "G", "H", "0", "1", "2", "3"},
            {"I", "J", "K", "L", "M", "N", "O", "P", "Q", "4", "5", "6"},
            {"R", "S", "T", "U", "V", "W", "X", "Y", "Z", "7", "8", "9"},
            {"①", "②", "③", "④", "⑤", "⑥","⑦", "⑧", "⑨", "⑩", "⑪", "⑫"},
            {"⑬", "⑭", "⑮", "⑯", "⑰", "⑱", "⑲", "⑳"}
    };

    /**
     * 是否为类型"3"的项目，默认false
     */
    private boolean isGd = false;

    /**
     * 所属单体
     */
    private Project monomer = new Project();
    /**
     * Stays empty unless isGd is set, in which case it holds the flow sections whose parent is the
     * monomer's id.
     */
    private List<FlowSection> mFlowSections = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_part_zljc);
        mBmpFactory = new CreateBmpFactory(this);

        init();
        setListener();
    }

    private void init(){
        context = this;
        udb = UserDBHelperZLJC.getInstance();

        setTitle("选择部位");

        // isGd, the monomer and its flow sections are loaded only for the MobileXMXT build when
        // the project item type is "3"; otherwise the flow-section row stays hidden.
        if (MobileZljcApplication.mVerEnum == VerEnum.MobileXMXT) {
            String mPtId = UserDBOperationXMXTCommom.getInstance().getProjectItemType();
            if (TextUtils.equals(mPtId, "3")) {
                isGd = true;
                monomer = UserDBOperationXMXTCommom.getInstance().getProjectById(Constants.MONOMER_ID);
                mFlowSections = UserDBOperationXMXTCommom.getInstance().getFlowSectionByPid(monomer.getId());
            }
        }

        // Extras from the caller pre-fill the screen; any of them may be absent and then stays
        // null.
        part = getIntent().getStringExtra("part");
        mPointXY = getIntent().getStringExtra("point_xy");
        mFilePath = getIntent().getStringExtra("file");
        mFileName = getIntent().getStringExtra("filename");
        mFlowSection = (FlowSection)getIntent().getSerializableExtra("mFlowSection");
        // A blank FlowSection is used when none was passed, so the later getFlowSectionName and
        // getID calls have an object to work on.
        if (mFlowSection == null){
            mFlowSection = new FlowSection();
        }
        tv_drawing_name = (TextView) findViewById(R.id.tv_drawing_name);
        tv_marker_count = (TextView) findViewById(R.id.tv_marker_count);
        tv_check_part = (AutoCompleteTextView)findViewById(R.id.tv_check_part);
        FontUtil.yinYongFonts_TextView(context, "fonts/Numbers.TTF", tv_check_part, "");
        lv_part_select = (ListView)findViewById(R.id.lv_part_select);
        tv_enter_words = (TextView)findViewById(R.id.tv_enter_words);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        btn_select_drawing = (ImageButton) findViewById(R.id.btn_select_drawing);
        btn_takephoto = (ImageButton)findViewById(R.id.btn_takephoto);

        mFlowSectionView = findViewById(R.id.view_flow_section);
        mFlowSectionTv = (TextView) findViewById(R.id.tv_flow_section);

        if (isGd){
            mFlowSectionView.setVisibility(View.VISIBLE);
            mFlowSectionTv.setText(mFlowSection.getFlowSectionName());
        }else{
            mFlowSectionView.setVisibility(View.GONE);
        }

        lv_part_select.setAdapter(new MyListViewAdapter());
        ViewUtil.setListViewHeightBasedOnChildren(lv_part_select);
        if(!TextUtils.isEmpty(part)){
            String string = part;
            tv_check_part.setText(string);
            tv_check_part.setSelection(string.length());
        }

        // Reads point_xy, file and filename from the intent a second time and refreshes the
        // drawing name and marker count.
        initDrawing(getIntent());

        // Parts stored in the database are handed to CheckPartUtil together with the input field.
        List<String> historyParts = udb.getCheckPart();

        CheckPartUtil.setAutoPart(this, historyParts, tv_check_part);
    }

    private void setListener(){

        mFlowSectionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup gets the full section list, the currently selected section's ID and
                // the label view; a selection replaces mFlowSection and its displayed name.
                FlowSectionPop flowSectionPop = new FlowSectionPop(context, mFlowSections, mFlowSection.getID(), mFlowSectionTv);
                flowSectionPop.setOnPopFlowSectionSelectListener(new FlowSectionPop.OnPopFlowSectionSelectListener() {
                    @Override
                    public void onSelect(FlowSection selectFlowSection) {
                        mFlowSection = selectFlowSection;
                        mFlowSectionTv.setText(mFlowSection.getFlowSectionName());
                    }
                });
            }
        });

        btn_select_drawing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileSelect chosen = new FileSelect(CheckPartActivity.this);
                chosen.setOnFileSelecteListener(new FileSelect.OnFileSelecteListener() {
                    @Override
                    public void onFileSelected(String filePath, String fileName) {
                        // An empty file name leaves the current drawing untouched.
                        if (!TextUtils.isEmpty(fileName)) {
                            mFileName = fileName;
                            mFilePath = filePath;
                            // Points from the previous drawing are dropped, so the marker count is
                            // hidden and DwgActivityNew opens with no points.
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
            public void onClick(View view) {
                new MyPopBottom(context, "取消",
                        new String[]{"拍照", "从图库中选择"},Boolean.TRUE).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                    @Override
                    public void myListItemClick(int pos, String content) {
                        // Item 0 is "拍照" (camera); any other item opens the gallery. Either result
                        // comes back through onActivityResult's final branch.
                        if (pos == 0){
                            mBmpFactory.OpenCamera();
                        }else{
                            mBmpFactory.OpenGallery();
                        }
                    }

                    @Override
                    public void myCancleClick(String content) {

                    }
                });
            }
        });

        tv_enter_words.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseDictActivity.actionStartForResult(CheckPartActivity.this, 1);
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The launching intent is reused, so any extras the caller sent travel back with
                // the updated values.
                Intent intent = getIntent();
                String part = tv_check_part.getText().toString().trim();

                intent.putExtra("part", part);

                intent.putExtra("file", mFilePath);
                intent.putExtra("filename", mFileName);
                intent.putExtra("point_xy", mPointXY);
                intent.putExtra("mFlowSection", mFlowSection);
                setResult(211, intent);

                finish();
            }
        });

        tv_drawing_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDwgActivity();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 11 with RESULT_OK carries a "word" extra, which is inserted at the cursor; an
        // empty word is ignored.
        if(requestCode == 11 && resultCode == RESULT_OK){
            String txt = data.getStringExtra("word");
            if(!TextUtils.isEmpty(txt)){
                addText(txt);
            }
        }else if(requestCode == 100 && resultCode == 200){
            initDrawing(data);
        }else{
            // Every other result is given to CreateBmpFactory as a possible camera or gallery
            // result. A non-empty image path is posted to mHandler as message 546.
            if (mBmpFactory != null) {
                mBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {
                    @Override
                    public void onFilish(String imgPath) {
                        if (!TextUtils.isEmpty(imgPath)) {
                            //自行处理拿到的图片路径
                            Message msg = new Message();
                            msg.obj = imgPath;
                            msg.what = 546;
                            mHandler.sendMessage(msg);
                        }
                    }
                });
            }
        }
    }

    /**
     * Inserts txt at the cursor, or for "删除" deletes the character before it. The text is trimmed
     * first, so the cursor index is clamped to the trimmed length.
     */
    private void addText(String txt){
        String before = tv_check_part.getText().toString().trim();
        int start = Math.min(tv_check_part.getSelectionStart(), before.length());
        String after = "";
        if("删除".equals(txt)){
            // Deletion example: text "A1B" with the cursor at 2 becomes "A" + "B" = "AB", and the
            // cursor moves to 1. Nothing happens when the cursor is at 0.
            if(before.length() > 0 && start > 0){
                after = before.substring(0, start - 1) + before.substring(start, before.length());
                tv_check_part.setText(after);
                tv_check_part.setSelection(start - 1);
            }
        }else{
            if(TextUtils.isEmpty(before)){
                after = txt;
            }else{
                // Insertion example: text "A1" with the cursor at 1 and txt "层" gives "A层1". A
                // cursor at 0 prepends, and a cursor at or past the end appends.
                if(start == 0){
                    after = txt + before;
                }else if(start > 0 && start < before.length()){
                    after = before.subSequence(0, start) + txt + before.substring(start, before.length());
                }else{
                    after = before + txt;
                }
            }
            tv_check_part.setText(after);
            // The cursor lands just after the inserted text, e.g. 1 + 1 = 2 in the example above.
            tv_check_part.setSelection(start + txt.length());
        }
    }

    /**
     * Supplies one ListView row per key array, each row holding its own grid; isGd chooses between
     * ITEMS_3 and ITEMS_2 in every method.
     */
    class MyListViewAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            int count = ITEMS_2.length;
            if (isGd){
                count = ITEMS_3.length;
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            String word = ITEMS_2[position].toString();
            if (isGd){
                word = ITEMS_3[position].toString();
            }
            return word;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("deprecation")
        @SuppressLint("ViewHolder")
		@Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View v = LayoutInflater.from(context)
                    .inflate(R.layout.layout_select_part_item_zljc, parent, false);
            MyGridView gv = (MyGridView)v.findViewById(R.id.part_select);

            // the last row uses the previous row's column count
            int numColumns = 0;
            // The last row takes the column count of the row above it, so its eight keys sit in a
            // twelve-column grid and line up left with the full rows. The getCount() >= 2 check
            // keeps position - 1 from going below zero.
            if (position == getCount() - 1 && getCount() >= 2){
                if (isGd){
                    numColumns = ITEMS_3[position-1].length;
                }else{
                    numColumns = ITEMS_2[position - 1].length;
                }
            }else{
                if (isGd){
                    numColumns = ITEMS_3[position].length;
                }else {
                    numColumns = ITEMS_2[position].length;
                }
            }
            gv.setNumColumns(numColumns);
            if (isGd){
                gv.setAdapter(new MyGridViewAdapter(ITEMS_3[position], position));
            }else{
                gv.setAdapter(new MyGridViewAdapter(ITEMS_2[position], position));
            }
            return v;
        }
    }

    /**
     * Shows one key row; mIndex is the row's index in the outer array and is used only to pick
     * text sizes.
     */
    class MyGridViewAdapter extends BaseAdapter{

        private int mIndex;
        private String[] ITEMS;

        public MyGridViewAdapter(String[] ITEMS, int index) {
            this.ITEMS = ITEMS;
            this.mIndex = index;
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

        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if(convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.layout_gv_part_item, parent, false);
                holder.bt_part = (TextView) convertView.findViewById(R.id.bt_part);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            // Two-character keys such as "轴线" or "删除" get 13sp text.
            if(ITEMS[position].length() == 2){
				holder.bt_part.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
            }

            // Row 5 and the cells at positions 10 and 11 of row 4 (⑪ and ⑫) get 18dip text; this
            // is applied after the 13sp rule.
            if(mIndex == 5 || (mIndex == 4 && (position == 10 || position == 11))){
				holder.bt_part.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            }
            holder.bt_part.setText(ITEMS[position]);
			final TextView button = holder.bt_part;
            holder.bt_part.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Unlike addText, grid keys ignore the cursor. "删除" removes the last character
                    // of the trimmed text, and any other key appends its label; the cursor is then
                    // moved to the end.
                    String before = tv_check_part.getText().toString().trim();
                    if(button.getText().equals("删除")){
                        if(before.length() > 0){
                            before = before.substring(0, before.length() - 1);
                            tv_check_part.setText(before);
                            tv_check_part.setSelection(before.length());
                        }
                    }else{
                        String txt = button.getText().toString().trim();
                        before += txt;
                        tv_check_part.setText(before);
                        tv_check_part.setSelection(before.length());
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView bt_part;
        }

    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 546){
                String path = (String) msg.obj;
                // The file name is the current epoch milliseconds plus ".png", e.g.
                // "1700000000000.png", so separate picks normally get separate files.
                mFileName = System.currentTimeMillis() + ".png";
                mFilePath = Constants.DRAWING_PATH + mFileName;
                mPointXY = null;

                FileOperateUtil.copyFile(path, mFilePath);

                setMarker();
                startDwgActivity();
            }
        }
    };


    /**
     * Replaces all three drawing fields from data, including with nulls when the extras are
     * missing, then refreshes the display.
     */
    private void initDrawing(Intent data){
        mPointXY = data.getStringExtra("point_xy");
        mFilePath = data.getStringExtra("file");
        mFileName = data.getStringExtra("filename");
        setMarker();
    }

    private void setMarker(){
        tv_drawing_name.setText(mFileName);
        if(!TextUtils.isEmpty(mPointXY)){
            // The number of points is the number of "|"-separated pieces; "1,2|3,4" gives 2. A
            // string made only of "|" splits to zero pieces because Java drops trailing empty
            // strings, so the count is hidden.
            int pointSize = mPointXY.split("\\|").length;
            if(pointSize > 0){
                tv_marker_count.setVisibility(View.VISIBLE);
                tv_marker_count.setText(pointSize + "");
            }else{
                tv_marker_count.setVisibility(View.GONE);
            }
        }else{
            tv_marker_count.setText("");
            tv_marker_count.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the marking screen for the current file with request 100, so the result reaches
     * onActivityResult's second branch. Without a file path it only shows a toast.
     */
    private void startDwgActivity(){
        if(!TextUtils.isEmpty(mFilePath)){
            Intent intent = new Intent(CheckPartActivity.this, DwgActivityNew.class);
            intent.putExtra("file", mFilePath);
            intent.putExtra("filename", mFileName);
            intent.putExtra("point_xy", mPointXY);
            startActivityForResult(intent, 100);
        }else{
            Toast.makeText(context, "请先选择一张图纸", Toast.LENGTH_SHORT).show();
        }
    }

    // 实现字符串转换为Unicode
    public static String string2Unicode(String string) {

        StringBuffer unicode = new StringBuffer();

        for (int i = 0; i < string.length(); i++) {

            // 取出每一个字符
            char c = string.charAt(i);

            // 转换为unicode
            unicode.append("\\u" + Integer.toHexString(c));
        }

        return unicode.toString();
    }


}
